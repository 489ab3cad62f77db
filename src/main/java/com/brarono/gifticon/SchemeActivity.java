/*
 * Turns an incoming VIEW intent into a launch of SplashActivity and then finishes. It reads the
 * "redirectUrl" query parameter and passes it through isAllowedUrl. Substring checks then map the
 * URL to a "target" code plus "targetUrl" extra, and a URL-decoded fallback covers anything else.
 * If the URL is rejected at any step, SplashActivity still starts, just without target extras.
 */
package com.brarono.gifticon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.splashscreen.SplashScreen;

import app.log.DebugLog;

import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.net.URLDecoder;

public class SchemeActivity extends BaseActivity {
    /**
     * These matchers test for the path anywhere in the string, query included, not just at the
     * start.
     */
    private boolean isThemeUrl(String redirectUrl) {
        return redirectUrl.contains("theme/main.do");
    }

    boolean isBrandUrl(String redirectUrl) {
        return redirectUrl.contains("shopping/brand/main.do");
    }

    boolean isSearchUrl(String redirectUrl) { return redirectUrl.contains("search/main.do");}

    boolean isMyGifticonUrl(String redirectUrl) {
        return redirectUrl.contains("mygifticon/main.do");
    }

    /**
     * A URL with no scheme (a relative path such as "theme/main.do?id=1") or the gifticon scheme
     * passes. Any other URL must start with one of the two base URLs from UrlUtil.
     */
    private boolean isAllowedUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || "gifticon".equalsIgnoreCase(scheme)) {
            return true;
        }
        return url.startsWith(UrlUtil.getInstance().getBaseUrl()) || url.startsWith(UrlUtil.getInstance().getAltBaseUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The androidx splash screen has to be installed before super.onCreate.
        SplashScreen.installSplashScreen(this);

        super.onCreate(savedInstanceState);

        Intent eventIntent = getIntent();
        // Only VIEW intents are handled. Any other action leaves this activity open without
        // starting anything.
        if (Intent.ACTION_VIEW.equals(eventIntent.getAction())) {
            DebugLog.logVerbose("SchemeActivity ACTION_VIEW:true");
            Uri uri = eventIntent.getData();
            DebugLog.logVerbose("SchemeActivity uri:" + uri);

            // With no data URI the redirect is empty, so SplashActivity is started with no target.
            String redirectUrl = (uri == null) ? "" : uri.getQueryParameter("redirectUrl");
            DebugLog.logVerbose("SchemeActivity redirectUrl:" + redirectUrl);

            Intent intent = new Intent(this, SplashActivity.class);
            // With CLEAR_TOP plus SINGLE_TOP, an existing SplashActivity in the task receives this
            // intent instead of a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (StringUtils.isNotEmpty(redirectUrl)) {
                // Note: 연결url이 상대 경로이거나 앱 스킴이거나 허용된 호스트로 시작하는 경우에만 처리
                if (isAllowedUrl(redirectUrl)) {
                    // The first match wins. For example, a URL containing both
                    // "mygifticon/main.do" and "search/main.do" gets target "4".
                    if (StringUtils.isNotEmpty(redirectUrl) && isMyGifticonUrl(redirectUrl)) {
                        intent.putExtra("target", "4");
                        intent.putExtra("targetUrl", redirectUrl);
                    } else if (StringUtils.isNotEmpty(redirectUrl) && isSearchUrl(redirectUrl)) {
                        intent.putExtra("target", "5");
                        intent.putExtra("targetUrl", redirectUrl);
                    }else if (StringUtils.isNotEmpty(redirectUrl) && isThemeUrl(redirectUrl)) {
                        intent.putExtra("target", "2");
                        intent.putExtra("targetUrl", redirectUrl);
                    } else if (StringUtils.isNotEmpty(redirectUrl) && isBrandUrl(redirectUrl)) {
                        intent.putExtra("target", "3");
                        intent.putExtra("targetUrl", redirectUrl);
                    } else if (StringUtils.isNotEmpty(redirectUrl)) {
                        try {
                            // The allow check above saw the still-encoded string, so the decoded
                            // form is checked again before use. When the decoded URL has target=4,
                            // the app-scheme wrapper is stripped first so that only the inner URL
                            // is kept.
                            String decodedUrl = URLDecoder.decode(redirectUrl, "utf-8");

                            if (decodedUrl.contains("target") && "4".equals(Uri.parse(decodedUrl).getQueryParameter("target"))) {
                                decodedUrl = decodedUrl.replace("gifticon://web?redirectUrl=", "");
                            }

                            if (isAllowedUrl(decodedUrl)) {
                                intent.putExtra("target", "99");
                                intent.putExtra("targetUrl", decodedUrl);
                            }
                        } catch (Exception e) {
                            // On a decoding failure the intent goes out without target extras.
                            DebugLog.logDebug(this.getClass().getSimpleName() + redirectUrl);
                        }

                    }
                }
            }

            // Every VIEW intent ends here, even a rejected one.
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
