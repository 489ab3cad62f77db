/*
 * Drives an FCM data message through the push path and checks what the user sees. receive builds
 * the message intent and starts GifticonFirebaseMessagingService with it. It then runs
 * GifticonGcmListenerJobIntentService's onHandleWork on the same intent directly and advances the
 * main looper until a notification appears. A type A message yields notification 940514 with the
 * server's title and text, and it starts the popcorn overlay. A type S message starts the web
 * popup service instead, while muting gift notices in PrefsManager suppresses both. setUp resets
 * GifticonServer before each test.
 */
package com.brarono.gifticon.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brarono.gifticon.popcorn.GifticonPopcornService;
import com.brarono.gifticon.popcorn.GifticonTRPushService;
import com.brarono.gifticon.util.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class GifticonFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow records every posted notification, which is what the assertions and the wait loop
     * in receive read.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        GifticonServer.ensureStarted().reset();
    }

    @Test
    public void typeAMessageShowsTheServersTextAndStartsThePopcornOverlay() throws Exception {
        receive("7001", "A");

        // 940514 is the notification id both message types are posted under in these tests.
        Notification notification = shadowOf(notifications).getNotification(940514);
        // Title and text are compared with the server's message for sequence 7001, so they must
        // come from the server's reply rather than from the push extras.
        assertEquals("선물이 도착했어요", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("김철수님이 카페 아메리카노 T를 보냈습니다.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals(GifticonPopcornService.class.getName(), overlay.getComponent().getClassName());
        assertEquals("push/msgRedirection.do?nMsgSEQ=7001&cMsgType=A", overlay.getStringExtra("targetUrl"));
    }

    @Test
    public void typeSMessageStartsTheWebPopupAndItsTapOpensMyGifticons() throws Exception {
        receive("7003", "S");

        Intent popup = shadowOf(app).getNextStartedService();
        assertEquals(GifticonTRPushService.class.getName(), popup.getComponent().getClassName());
        assertEquals("push/msgRedirection.do?nMsgSEQ=7003&cMsgType=S", popup.getStringExtra("targetUrl"));
        // The tap target is read from the notification's PendingIntent through its shadow; for
        // type S it opens the gifticon list page, not the pushed URL.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(940514).contentIntent).getSavedIntent();
        assertEquals("4", tap.getStringExtra("target"));
        assertEquals("mygifticon/main.do", tap.getStringExtra("targetUrl"));
    }

    @Test
    public void mutedTypeShowsNothing() throws Exception {
        PrefsManager.getInstance().setNotiGifticon(false);

        receive("7001", "A");

        // With the gift type muted, neither a notification nor any service start may happen.
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A data message as FCM hands it over; Robolectric's JobScheduler only keeps the work queued, so it is run here. */
    private void receive(String seq, String type) throws InterruptedException {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "fcm")
                .putExtra("msgSeq", seq).putExtra("msgType", type).putExtra("recvMDN", "01012345678")
                .putExtra("sender", "gifticon").putExtra("sendDT", "20261217090000");
        Robolectric.buildService(GifticonFirebaseMessagingService.class, message).create().startCommand(0, 1);

        // Calls onHandleWork directly because the queued job would otherwise never run.
        Robolectric.buildService(GifticonGcmListenerJobIntentService.class).create().get().onHandleWork(message);
        // Stops as soon as a notification is posted, or after 100 rounds: 100 × 100 ms gives 10 s
        // of looper time over about 2 s of real time. In the muted test nothing is posted, so all
        // 100 rounds run.
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
