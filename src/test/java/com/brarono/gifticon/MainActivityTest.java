/*
 * Tests MainActivity's header tabs, drawer and rotation, and holds static helpers that the other
 * test classes share. startMain launches the app through its launcher intent and answers the
 * first-start dialog if shown. It waits for the splash to start the next activity and for four
 * prefetched home sections, then builds MainActivity from the captured intent. waitUntil, idle and
 * settle drive Robolectric's main looper by hand, because posted work runs only when told to while
 * server answers come from other threads. BaseActivity's static prefetch manager outlives each
 * activity, so tearDown clears it after every test.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.util.PermissionUtil;
import com.brarono.gifticon.util.PrefetchManager;
import com.brarono.gifticon.widget.SimpleGifticonFragment46;
import com.brarono.gifticon.widget.WebContentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app at its launcher as Android would and returns the MainActivity the splash opens. */
    public static MainActivity startMain() {
        GifticonServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // Granting the phone permissions up front keeps the splash from asking for them.
        shadowOf(app).grantPermissions(PermissionUtil.getPhonePermissions());
        // The splash reads the line number; an empty one ends the start with an alert, as
        // SplashActivityTest shows.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
        // Resolving the launch intent through the package manager makes the manifest's launcher
        // entry part of the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        if (ShadowDialog.getLatestDialog() != null) {
            // the permission notice of the first start
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        }
        // A one-element array lets the lambda store the intent, since captured locals must be
        // effectively final.
        final Intent[] main = new Intent[1];
        waitUntil(() -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // the splash doesn't wait for the home sections' data; a slow answer would leave a section empty
        final PrefetchManager prefetch = BaseActivity.prefetchManager;
        waitUntil(() -> prefetch.hotDeal != null && prefetch.gifticonBest != null && prefetch.presentGift != null
                && prefetch.freeticonCategory != null);
        // Building MainActivity from the splash's own intent passes on whatever extras the splash
        // set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        idle();
        return activity;
    }

    /** The prefetched home data is static, as it lives as long as the process; it must not reach the next test. */
    public static void forgetPrefetch() {
        BaseActivity.prefetchManager = null;
    }

    @After
    public void tearDown() {
        forgetPrefetch();
    }

    /** Runs the main looper while the stand-in answers on other threads, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The 60-second limit uses the wall clock, not the looper's clock, because the answers
        // come from real threads.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round moves the looper's clock 100 ms so delayed posts fire, and the 10 ms
            // sleep gives the server threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs only what is due now, without moving the looper's clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws frames while the clock runs, as the screen would, so slides and scrolls run to their end. */
    public static void settle(MainActivity activity) {
        // A 1x1 bitmap suffices: drawing only drives animations, and the pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 40 rounds of 50 ms give 2 seconds of looper time, each preceded by a full draw.
        for (int i = 0; i < 40; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static ViewGroup header(MainActivity activity) {
        // The header is child 1 of mainContent; the tests click its children 0 (menu), 1 (home), 3
        // (brand page) and 5 (search).
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mainContent)).getChildAt(1);
    }

    @Test
    public void headerTabsSwitchContentAndBack() {
        MainActivity activity = startMain();
        ViewGroup header = header(activity);

        header.getChildAt(3).performClick();
        idle();
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        assertTrue(content instanceof WebContentFragment);
        // The fragment gets the page as a relative path in its "url" argument.
        assertEquals("shopping/brand/main.do", content.getArguments().getString("url"));
        assertTrue(header.getChildAt(3).isSelected());

        header.getChildAt(1).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof SimpleGifticonFragment46);
        // Clicking child 1 must restore the home fragment, mark the main content shown and bring
        // back the banner pane.
        assertTrue(activity.getWebController().isMainContentShown());
        assertNotNull(activity.findViewById(R.id.bannerPane));

        header.getChildAt(5).performClick();
        // Search opens a separate WebContentActivity, so the home content underneath stays shown.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("search/main.do", search.getStringExtra("url"));
        assertTrue(activity.getWebController().isMainContentShown());
    }

    @Test
    public void headerMenuOpensTheDrawerAndBackClosesIt() {
        MainActivity activity = startMain();
        header(activity).getChildAt(0).performClick();
        settle(activity);
        assertTrue(activity.isMenuOpen());
        // With the drawer open, back closes the drawer instead of finishing.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.isMenuOpen());
        assertFalse(activity.isFinishing());

        // With the drawer closed, the first back only shows the exit toast and the second
        // finishes.
        activity.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsTheHomeTab() {
        MainActivity activity = startMain();
        // "+land" changes the resource qualifiers; the test then passes the new configuration in
        // itself, as an activity that handles rotation would receive it.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        idle();
        assertTrue(activity.getWebController().isMainContentShown());
        assertTrue(header(activity).getChildAt(1).isSelected());
    }
}
