package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.brarono.gifticon.util.PreferencesManager;
import com.brarono.gifticon.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterServiceTest {

    @Test
    public void registersWithPushPlanetAndTurnsAGcmMessageIntoANotification() throws Exception {
        GifticonServer.ensureStarted();
        System.setProperty("gcm.registration.id", "gcm-registration-1");
        final Application app = RuntimeEnvironment.getApplication();
        MessageCenterService service = Robolectric.setupService(MessageCenterService.class);

        MessageCenterService.register(app);
        run(service, new Callable<Boolean>() {
            public Boolean call() {
                return PreferencesManager.getInstance().getPushPlanet30EndpointUpdateFlag();
            }
        });
        assertTrue(CookieManager.getInstance().getCookie(UrlUtil.getInstance().getBaseUrl()).contains("endpointId=E"));

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("has_more", "false");
        message.putExtra("message_id", "m-7001");
        message.putExtra("message", "선물이 도착했어요");
        message.putExtra("user_data", "{\"msgSeq\":7001,\"msgType\":\"A\",\"recvMDN\":\"01012345678\","
                + "\"sender\":\"김철수\",\"sendDT\":\"20261217090000\"}");
        app.sendBroadcast(message);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        run(service, new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        });
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** Hands the service what the app starts, as Android would, until done or 20 s have passed. */
    private static void run(MessageCenterService service, Callable<Boolean> done) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Intent next = app.getNextStartedService();
            if (next != null) {
                if (next.getComponent() != null
                        && MessageCenterService.class.getName().equals(next.getComponent().getClassName())) {
                    service.onHandleIntent(next);
                }
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
    }
}
