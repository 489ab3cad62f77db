// Stand-in for the Kakao SDK v1 KakaoLink result (the app carries it renamed as kakao.KakaoResult), not on Maven
// Central: the intent handed to KakaoTalk.
package kakao;

import android.content.Intent;

public class KakaoResult {
    public final Intent intent;

    public KakaoResult(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "KakaoResult{" + intent + "}";
    }
}
