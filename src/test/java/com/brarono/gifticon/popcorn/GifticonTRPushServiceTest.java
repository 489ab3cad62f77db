package com.brarono.gifticon.popcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.brarono.gifticon.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class GifticonTRPushServiceTest {

    @Test
    public void popupLinksWithoutLinkTypeOpenInTheAppAndLinksWithoutSchemeLoad() {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        GifticonTRPushService popup = Robolectric.buildService(GifticonTRPushService.class,
                new Intent().putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=7003&cMsgType=S")).create().startCommand(0, 1).get();
        WebView view = new WebView(app);

        // A relative link with no scheme returns false, so the WebView itself loads it and no
        // activity is started.
        assertFalse(popup.webViewClient.shouldOverrideUrlLoading(view, "event/detail.do?eventId=3"));
        // Uri.encode escapes the "?" and "=" of the inner link, so it arrives as the single url
        // parameter of the openBrowser request.
        popup.webViewClient.shouldOverrideUrlLoading(view, "request://openBrowser?url=" + Uri.encode("event/detail.do?eventId=3"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // Because the link carries no link type, it opens inside the app through SplashActivity
        // with target "4" rather than in a browser.
        assertEquals("4", opened.getStringExtra("target"));
        assertEquals("event/detail.do?eventId=3", opened.getStringExtra("targetUrl"));

        // the next push's popup opens its own link
        Robolectric.buildService(GifticonTRPushService.class, new Intent().putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=7004&cMsgType=S"))
                .create().startCommand(0, 2).get().webViewClient.shouldOverrideUrlLoading(view, "request://openBrowser?url=" + Uri.encode("event/detail.do?eventId=4"));
        assertEquals("event/detail.do?eventId=4", shadowOf(app).getNextStartedActivity().getStringExtra("targetUrl"));
    }
}
