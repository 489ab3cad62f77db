/*
 * Decides for each navigation whether the WebView loads a URL itself or hands it to another app.
 * URLs with no scheme, or with http, https, file, javascript or about, stay in the view. Every
 * other scheme becomes an Intent that the activity starts. A parse or launch failure is logged,
 * and a missing ispmobile handler opens dialog 2 when the host is a PayAppInstallActivity.
 */
package app.payment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import app.log.DebugLog;

/**
 * 결제 페이지용 WebViewClient.
 * http, https, file, javascript, about 은 웹뷰에서 열고, 그 밖의 scheme(결제 앱, market, intent)은 해당 앱으로 넘긴다.
 * ISP 앱이 없으면 PayAppInstallActivity의 설치 안내(2)를 띄운다.
 */
public class BaseWebViewClient extends WebViewClient {
    protected final Activity activity;

    public BaseWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();

        // The (?i) flag makes a scheme such as "HTTPS" match too.
        if (scheme == null || scheme.matches("(?i)https?|file|javascript|about")) {
            return false;
        }

        try {
            Intent intent = scheme.equalsIgnoreCase("intent")
                    ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The browsable category, with the component and selector cleared, means an intent:
            // URI parsed from the page resolves only implicitly, among activities that accept
            // browsable links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            activity.startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            DebugLog.logDebug("BaseWebViewClient " + e);

            if (scheme.equalsIgnoreCase("ispmobile") && activity instanceof PayAppInstallActivity) {
                activity.showDialog(2);
            }
        }

        // True on success and on failure, so the WebView never loads a foreign scheme itself.
        return true;
    }
}
