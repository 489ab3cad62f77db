/*
 * Runs SplashActivity from launch to each outcome against the local GifticonServer: reaching
 * MainActivity, a forced update, an unreachable server, a refused phone permission and a missing
 * phone number. Before each test the server is reset, phone permissions are granted, a line number
 * is set and BaseActivity's static prefetch manager is cleared. Each test changes one of these to
 * reach its case. startController confirms the first-start notice and waits until the prefetch is
 * fully loaded, after which moving the looper's clock lets the splash act on what it got. Dialogs
 * are read through ShadowDialog, and the next started activity shows where the start went.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brarono.gifticon.util.PermissionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.GifticonServer;

/** The start as Android runs it: the launcher SplashActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private GifticonServer server;

    @Before
    public void setUp() {
        server = GifticonServer.ensureStarted();
        server.reset();
        // Clearing first keeps a manager left by another class from making isFullyLoaded true
        // early.
        MainActivityTest.forgetPrefetch();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissions());
        // A number with the +82 country prefix, unlike the national form startMain uses.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
    }

    @After
    public void tearDown() {
        MainActivityTest.forgetPrefetch();
    }

    /** Launches the splash, confirms the permission notice and lets the prefetch run until the poll can act. */
    private SplashActivity start() {
        return startController().get();
    }

    private ActivityController<SplashActivity> startController() {
        // Built without a launch intent, unlike startMain.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.confirm_button).performClick();
        // The splash creates prefetchManager only after the notice is confirmed; waitUntil fails
        // after 60 seconds if loading never completes.
        MainActivityTest.waitUntil(() -> BaseActivity.prefetchManager.isFullyLoaded());
        return controller;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startReachesMainWithTheServersData() throws InterruptedException {
        SplashActivity splash = start();
        // One second of looper time lets the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // These values come from the server, so the prefetch must have finished before
        // MainActivity was started.
        assertEquals("4.6.0", BaseActivity.prefetchManager.version.newVersion);
        assertEquals("N1001", ((com.brarono.gifticon.dto.NoticeDto) BaseActivity.prefetchManager.notices.get(0)).noticeSeq);
        assertNotNull(BaseActivity.prefetchManager.topEvents);
    }

    @Test
    public void forcedUpdateSendsToTheStoreAndEndsTheStart() throws InterruptedException {
        // Raising the required version on the server must give the compulsory-update alert.
        server.setCompulsionVersion("9.0.0");
        SplashActivity splash = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.version_compulsory_title), text(alert, R.id.alert_title));
        alert.findViewById(R.id.alert_ok_button).performClick();

        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brarono.gifticon", store.getDataString());
        // After sending to the store, the splash must start nothing else, MainActivity included.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pauseAndResumeUnderTheUpdateDialogShowNoSecondDialog() throws InterruptedException {
        server.setCompulsionVersion("9.0.0");
        ActivityController<SplashActivity> controller = startController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.version_compulsory_title), text(alert, R.id.alert_title));
        // Counts the dialogs shown so far, to compare after pause and resume.
        int shown = ShadowDialog.getShownDialogs().size();

        controller.pause().resume();
        // After pause, resume and 8 seconds of looper time, the count must be unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void unreachableServerEndsInTheRetryAlert() throws InterruptedException {
        // Stops the server; the next test's setUp calls ensureStarted again.
        GifticonServer.stop();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // 50 rounds of idle and a 20 ms sleep give the failing requests at least a second of real
        // time without moving the looper's clock; the 7 seconds after that let the retries run
        // out.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("다시 시도", text(alert, R.id.alert_ok_button));
        assertEquals("종료", text(alert, R.id.alert_cancel_button));
        // No activity may start while the retry alert waits.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        alert.findViewById(R.id.alert_cancel_button).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void refusedPhonePermissionOffersTheAppSettings() {
        // Denying both phone permissions overrides the grant from setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Robolectric does not answer permission requests, so the denial is handed in by hand with
        // the permissions the splash asked for.
        splash.onRequestPermissionsResult(20, asked, new int[]{PackageManager.PERMISSION_DENIED});

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("나중에", text(alert, R.id.alert_later_button));
        assertEquals("앱 설정", text(alert, R.id.alert_allow_button));
        alert.findViewById(R.id.alert_allow_button).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void noPhoneNumberEndsTheStartWithItsAlert() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // An empty line number stands for a phone with no number.
        shadowOf(telephony).setLine1Number("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.invalid_ctn_no_message), text(alert, R.id.alert_message));
        // The start stops before any prefetch, so no manager is created.
        assertNull(BaseActivity.prefetchManager);
        alert.findViewById(R.id.alert_ok_button).performClick();
        assertTrue(splash.isFinishing());
    }
}
