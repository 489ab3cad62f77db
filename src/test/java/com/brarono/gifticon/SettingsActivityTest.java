/*
 * Tests SettingsActivity against the local GifticonServer, with a session cookie set before each
 * test. The first test waits for the OCB point text as the sign that settings loaded, checks the
 * toggles, and taps one through the window. It then pauses the activity, reads the parameters the
 * server last received on the settings path, and reopens the screen to see the change kept. The
 * second test switches to another user and checks that the gift lock toggle stays put until
 * AppPassActivity reports success. The server is reset before and after each test so stored
 * settings do not carry over.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarono.gifticon.util.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The path whose last posted parameters lastParams returns.
     */
    private static final String SETTINGS = "app45/me/appSettings.do";
    private GifticonServer server;

    @Before
    public void setUp() {
        server = GifticonServer.ensureStarted();
        server.reset();
        CookieManager.getInstance().setCookie(System.getProperty("gifticon.server.url"), "gifticonck=CK-HONG-1001");
    }

    @After
    public void tearDown() {
        // the next test class finds the stand-in's users as shipped
        server.reset();
    }

    /** A user's tap at the view's centre, through the window. */
    private static void tap(Activity activity, View view) {
        // Finds the view in window coordinates, so the touch goes through the decor view's hit
        // testing, as a real finger would; e.g. a 120x48 view at (40,300) is tapped at (100,324).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling the touch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreLoadedAndPostedBackOnLeaving() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        TextView ocbPoint = activity.findViewById(R.id.ocb_point);
        // The OCB text is filled when the load answer arrives, so it marks the toggles as set too.
        MainActivityTest.waitUntil(() -> ocbPoint.getText().length() > 0);

        // hong01: gift lock off, gifticon and anniversary notices on, event notices off, 1500 OCB points
        ToggleButton eventToggle = activity.findViewById(R.id.btn_push_noti);
        assertFalse(((ToggleButton) activity.findViewById(R.id.btn_gift_lock)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.btn_birthday_noti)).isChecked());
        assertFalse(eventToggle.isChecked());
        assertEquals("1,500점", ocbPoint.getText().toString());

        tap(activity, eventToggle);
        // The settings are posted on leaving, so pausing is what sends them.
        controller.pause();
        // Waiting for notiEventYn tells the settings post apart from an earlier request on the
        // same path without that key.
        MainActivityTest.waitUntil(() -> server.lastParams(SETTINGS) != null && server.lastParams(SETTINGS).containsKey("notiEventYn"));
        Map<String, String> posted = server.lastParams(SETTINGS);
        // Only the tapped setting changes; the others are posted with their loaded values.
        assertEquals("Y", posted.get("notiEventYn"));
        assertEquals("Y", posted.get("notiAnnivYn"));
        assertEquals("N", posted.get("lockRcvGiftYn"));
        assertTrue(PrefsManager.getInstance().isNotiEvent());

        // A new activity loads from the server again, so a checked toggle shows the server kept
        // the change.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView ocbAgain = again.findViewById(R.id.ocb_point);
        MainActivityTest.waitUntil(() -> ocbAgain.getText().length() > 0);
        assertTrue(((ToggleButton) again.findViewById(R.id.btn_push_noti)).isChecked());
    }

    @Test
    public void giftLockChangesOnlyAfterThePasswordCheck() throws Exception {
        // kimsu has an app password and the gift lock on
        CookieManager.getInstance().setCookie(System.getProperty("gifticon.server.url"), "gifticonck=CK-KIM-2002");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView passLabel = activity.findViewById(R.id.btn_my_gift);
        TextView ocbPoint = activity.findViewById(R.id.ocb_point);
        MainActivityTest.waitUntil(() -> ocbPoint.getText().length() > 0 && passLabel.getText().length() > 0);
        ToggleButton lock = activity.findViewById(R.id.btn_gift_lock);
        assertTrue(lock.isChecked());

        // The click must not flip the lock; it only starts the password check.
        lock.performClick();
        assertTrue(lock.isChecked());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppPassActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("auth", started.intent.getStringExtra("action"));

        // receiveResult delivers the password screen's success to the activity, which only then
        // turns the lock off.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "success"));
        assertFalse(lock.isChecked());
    }
}
