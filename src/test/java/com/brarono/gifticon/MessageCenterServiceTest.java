/*
 * Tests MessageCenterService's push registration and message handling against the local
 * GifticonServer. Robolectric only records started services, so run() takes each intent the app
 * starts, hands those addressed to MessageCenterService to onHandleIntent and pumps the main
 * looper between them. It stops when a condition holds or 20 seconds pass. registered() supplies a
 * GCM registration id through a system property, registers, and waits for the endpoint-update flag
 * in preferences. The message tests then broadcast a GCM RECEIVE intent and wait for a
 * notification, while the last two tests cover a refused update and a registration retried after
 * failure.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.webkit.CookieManager;

import com.brarono.gifticon.network.response.PushUpdateRes;
import com.brarono.gifticon.util.PreferencesManager;
import com.brarono.gifticon.util.SimpleHandler;
import com.brarono.gifticon.util.UrlUtil;
import com.cysanix.pushplanet.GCMAdaptor;
import com.cysanix.pushplanet.PushNotification;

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

    /**
     * Shared stop condition for run(): true once preferences record the endpoint update.
     */
    private static final Callable<Boolean> ENDPOINT_UPDATED = new Callable<Boolean>() {
        public Boolean call() {
            return PreferencesManager.getInstance().getPushPlanet30EndpointUpdateFlag();
        }
    };

    /** Registers with PushPlanet until the server took the endpoint (9005). */
    private static MessageCenterService registered() throws Exception {
        GifticonServer.ensureStarted();
        // The registration id comes from this property; the retry test clears it to make the first
        // registration fail.
        System.setProperty("gcm.registration.id", "gcm-registration-1");
        // One service instance, created here, receives every intent run() hands over.
        MessageCenterService service = Robolectric.setupService(MessageCenterService.class);
        // register only queues intents; nothing is processed until run() delivers them.
        MessageCenterService.register(RuntimeEnvironment.getApplication());
        run(service, ENDPOINT_UPDATED);
        return service;
    }

    /** Broadcasts a GCM message as GCM delivers it, with the given text (none if null), and waits for its notification. */
    private static int notificationsAfterMessage(MessageCenterService service, String messageId, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses GCM's receive action, so sendBroadcast reaches the receivers registered for it.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("has_more", "false");
        message.putExtra("message_id", messageId);
        if (text != null) message.putExtra("message", text);
        // user_data is a JSON object encoded as a string inside a string extra.
        message.putExtra("user_data", "{\"msgSeq\":7001,\"msgType\":\"A\",\"recvMDN\":\"01012345678\","
                + "\"sender\":\"김철수\",\"sendDT\":\"20261217090000\"}");
        app.sendBroadcast(message);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        run(service, new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(notifications).getAllNotifications().isEmpty();
            }
        });
        // Counted after the wait, so a message that produced more than one notification fails the
        // equality checks.
        return shadowOf(notifications).getAllNotifications().size();
    }

    @Test
    public void registersWithPushPlanetAndTurnsAGcmMessageIntoANotification() throws Exception {
        MessageCenterService service = registered();
        // After registration, the base URL's cookies must carry an endpointId whose value starts
        // with "E".
        assertTrue(CookieManager.getInstance().getCookie(UrlUtil.getInstance().getBaseUrl()).contains("endpointId=E"));

        assertEquals(1, notificationsAfterMessage(service, "m-7001", "선물이 도착했어요"));
    }

    @Test
    public void aMessageWithoutTextStillGivesItsNotification() throws Exception {
        MessageCenterService service = registered();

        assertEquals(1, notificationsAfterMessage(service, "m-7002", null));
    }

    @Test
    public void aRefusedEndpointUpdateLeavesTheFlagDown() {
        MessageCenterService service = Robolectric.setupService(MessageCenterService.class);

        // as SendRequestUtil hands on a 9005 answer whose resultCode isn't 0: the PushUpdateRes has no item
        Message.obtain(new SimpleHandler(service), 1, 9005, 0, new PushUpdateRes()).sendToTarget();
        // Delivers the message to the handler.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferencesManager.getInstance().getPushPlanet30EndpointUpdateFlag());
    }

    @Test
    public void aFailedGcmRegistrationIsTriedAgainOnTheNextRegister() throws Exception {
        GifticonServer.ensureStarted();
        // Without the property, the first registration fails.
        System.clearProperty("gcm.registration.id");
        Application app = RuntimeEnvironment.getApplication();
        MessageCenterService service = Robolectric.setupService(MessageCenterService.class);
        MessageCenterService.register(app);
        // until GCM's failure (no registration id: unreachable) reaches the service
        final ShadowApplication started = shadowOf(app);
        run(service, new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the error intent queued, so the next run() call hands it to the
                // service before the new registration's intents.
                Intent next = started.peekNextStartedService();
                // The channel type separates GCM's error from other error intents.
                return next != null && "com.cysanix.pushplanet.PushNotification.ERROR".equals(next.getAction())
                        && GCMAdaptor.CHANNEL_TYPE.equals(new PushNotification(next).getChannelType());
            }
        });

        System.setProperty("gcm.registration.id", "gcm-registration-1");
        MessageCenterService.register(app);
        run(service, ENDPOINT_UPDATED);
        assertTrue("the endpoint registers on the second try", PreferencesManager.getInstance().getPushPlanet30EndpointUpdateFlag());
    }

    /** Hands the service what the app starts, as Android would, until done or 20 s have passed. */
    private static void run(MessageCenterService service, Callable<Boolean> done) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each intent, so an intent queued when it turns true
        // stays for the next call.
        while (!done.call() && System.currentTimeMillis() < end) {
            Intent next = app.getNextStartedService();
            if (next != null) {
                // Intents for other components are taken off the queue and dropped.
                if (next.getComponent() != null
                        && MessageCenterService.class.getName().equals(next.getComponent().getClassName())) {
                    service.onHandleIntent(next);
                }
            } else {
                // The clock moves and real time passes only when the queue is empty.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
    }
}
