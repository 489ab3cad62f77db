/*
 * Checks that GifticonGcmService.initialize sends a logged-in user's FCM token to GifticonServer.
 * The token comes from the firebase.messaging.token system property and the login from a
 * gifticonck cookie on the base URL; tearDown clears both. The test advances the main looper one
 * second at a time until the server has recorded the token and PrefsManager reports it as sent.
 */
package com.brarono.gifticon.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.CookieManager;

import com.brarono.gifticon.MainActivityTest;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.UrlUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class GifticonGcmServiceTest {

    @After
    public void tearDown() {
        System.clearProperty("firebase.messaging.token");
        // Removes every cookie so a later test does not start logged in with this token.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void tokenOfALoggedInUserReachesTheServerThrough3032() throws Exception {
        GifticonServer server = GifticonServer.ensureStarted();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("firebase.messaging.token", "fcm-token-7");
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=CK-HONG-1001");

        GifticonGcmService.initialize(app);
        // Up to 200 rounds of 1 s looper time give 200 s of app time, well past the 30 s wait
        // before 3032, in about 4 s of real time.
        for (int i = 0; i < 200 && server.lastPushToken() == null; i++) {
            // 3005 answers first; 3032 goes out 30 seconds after it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }

        assertEquals("fcm-token-7", server.lastPushToken());
        // The sent flag can be stored after the server has already recorded the token, so it is
        // waited for separately.
        MainActivityTest.waitUntil(() -> PrefsManager.getInstance().isGcmTokenSentToServer());
        assertTrue(PrefsManager.getInstance().isGcmTokenSentToServer());
    }
}
