// Stand-in for the Kakao SDK v1 KakaoLink service (the app carries it renamed as kakao.KakaoSender), which needs
// Kakao's servers and an app key, not on Maven Central: hands the feed message to KakaoTalk when it is installed,
// else reports the failure.
package kakao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public class KakaoSender {
    private static final KakaoSender instance = new KakaoSender();

    public static KakaoSender getInstance() {
        return instance;
    }

    public void sendFeedTemplate(Activity activity, FeedTemplate template, ResponseCallback<KakaoResult> callback) {
        try {
            activity.getPackageManager().getPackageInfo("com.kakao.talk", 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onFailure(new ErrorResult("카카오톡이 설치되어 있지 않습니다."));
            return;
        }

        Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("title", template.content.title)
                .appendQueryParameter("imageUrl", template.content.imageUrl)
                .appendQueryParameter("description", template.content.description)
                .appendQueryParameter("link", template.content.link.mobileWebUrl)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage("com.kakao.talk");
        activity.startActivity(intent);
        callback.onSuccess(new KakaoResult(intent));
    }
}
