/*
 * Tests the popcorn overlay service under Robolectric. showPopcorn starts the local
 * GifticonServer, allows overlay drawing, starts the service with a type A push's target URL and
 * waits until the window manager holds three views. Each test then acts on those windows: it sends
 * the dismiss broadcast, restarts the service with a second URL, or clicks the icon. It then
 * checks the stopped service, the window count or the targetUrl of the started activity. The
 * windows field is only set inside showPopcorn, so every test calls it before reading windows.
 */
package com.brarono.gifticon.popcorn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brarono.gifticon.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class GifticonPopcornServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's window manager, holding the added overlay views in the order they were
     * added; null until showPopcorn runs.
     */
    private ShadowWindowManagerImpl windows;

    /** Starts the overlay for a type A push and waits for its three windows. */
    private ServiceController<GifticonPopcornService> showPopcorn(String targetUrl) {
        GifticonServer.ensureStarted();
        // Grants the draw-over-other-apps permission through the Settings shadow before the
        // service is created and started.
        ShadowSettings.setCanDrawOverlays(true);
        windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ServiceController<GifticonPopcornService> overlay = Robolectric.buildService(GifticonPopcornService.class,
                new Intent().putExtra("target", "99").putExtra("targetUrl", targetUrl)).create().startCommand(0, 1);
        MainActivityTest.waitUntil(() -> windows.getViews().size() >= 3);
        // waitUntil accepts three or more windows, so this exact check makes an extra window fail
        // the test.
        assertEquals(3, windows.getViews().size());
        return overlay;
    }

    @Test
    public void swipingTheNotificationAwayStopsTheOverlay() throws Exception {
        ServiceController<GifticonPopcornService> overlay = showPopcorn("push/msgRedirection.do?nMsgSEQ=7001&cMsgType=A");

        // the delete intent PushNotifier gives the notification
        app.sendBroadcast(new Intent(app, GifticonPopcornDismissedReceiver.class)
                .setAction("com.brarono.gifticon.popcorn.gifticonpopcorndismiss"));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's stop request is only recorded by Robolectric, which is why the test still
        // destroys the controller itself below.
        assertEquals(GifticonPopcornService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        overlay.destroy();
        // Once onDestroy has run, no overlay window may be left in the window manager.
        assertEquals(0, windows.getViews().size());
    }

    @Test
    public void aSecondPopcornReplacesTheWindowsOfTheFirst() throws Exception {
        ServiceController<GifticonPopcornService> overlay = showPopcorn("push/msgRedirection.do?nMsgSEQ=8301&cMsgType=A");
        // Index 2 is the glow, the third window added; keeping the reference shows whether the
        // second start put a new glow in its place.
        final View firstGlow = windows.getViews().get(2);

        overlay.withIntent(new Intent().putExtra("target", "99")
                .putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=8302&cMsgType=A")).startCommand(0, 2);
        // the second start's glow is the newest window
        MainActivityTest.waitUntil(() -> windows.getViews().get(windows.getViews().size() - 1) != firstGlow);
        // The count stays at three rather than six, so the second start removed the first start's
        // windows instead of adding to them.
        assertEquals(3, windows.getViews().size());
        overlay.destroy();
    }

    @Test
    public void tappingEachPopcornOpensItsOwnMessage() throws Exception {
        // Each round starts and destroys its own overlay, so the second message is checked on a
        // fresh service and not on the first one's windows.
        for (String msg : new String[] {"8201", "8202"}) {
            String targetUrl = "push/msgRedirection.do?nMsgSEQ=" + msg + "&cMsgType=A";
            ServiceController<GifticonPopcornService> overlay = showPopcorn(targetUrl);
            // the windows are the overlay, the icon's container (the icon first) and the glow
            ((ViewGroup) windows.getViews().get(1)).getChildAt(0).performClick();
            // The started activity must carry the exact URL of this round's push, e.g.
            // nMsgSEQ=8202 in the second round, not the first round's.
            assertEquals(targetUrl, shadowOf(app).getNextStartedActivity().getStringExtra("targetUrl"));
            overlay.destroy();
        }
    }
}
