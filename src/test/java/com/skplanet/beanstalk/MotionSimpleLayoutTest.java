/*
 * Checks that MotionSimpleLayout plays per-child motions: two children get translate motions of
 * different lengths, and a listener whose onStop is called as each motion ends. At each stop it
 * sends a down touch and records whether the layout consumed it while the recording child got
 * nothing. The result shows touches are held while any motion still runs and reach the children
 * once the last one ends.
 */
package com.skplanet.beanstalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.MotionSimpleLayout.BaseViewMotion;
import com.skplanet.beanstalk.MotionSimpleLayout.TranslateViewMotionParams;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MotionSimpleLayoutTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void childMotionsMoveTheChildrenAndHoldTouchesUntilTheLastEnds() {
        final MotionSimpleLayout layout = new MotionSimpleLayout(activity);
        final ArrayList<Integer> touches = new ArrayList<Integer>();
        View menu = SimpleLayoutTest.recordingChild(activity, touches);
        View content = new View(activity);
        layout.addView(menu, new SimpleLayout.LayoutParams(100, 100));
        layout.addView(content, new SimpleLayout.LayoutParams(100, 100));
        activity.setContentView(layout);
        SimpleLayoutTest.layOut(layout, 200, 200);

        // The menu moves 120 pixels right in 200 ms and the content 50 pixels down in 600 ms, so
        // the menu stops first.
        layout.setViewMotion(menu, new BaseViewMotion(menu, 200,
                new TranslateViewMotionParams(new Point(0, 0), new Point(120, 0))));
        layout.setViewMotion(content, new BaseViewMotion(content, 600,
                new TranslateViewMotionParams(new Point(0, 0), new Point(0, 50))));
        final ArrayList<Boolean> heldAtStops = new ArrayList<Boolean>();
        layout.setMotionListener(new MotionPlayer.MotionPlayerListener() {
            public void onStart(MotionPlayer player) {}
            public void onPause(MotionPlayer player) {}
            public void onResume(MotionPlayer player) {}
            public void onStop(MotionPlayer player) {
                // x=130 lies inside the menu only after its 120-pixel shift (120 to 220), while
                // the shifted content spans x 0 to 100.
                heldAtStops.add(layout.dispatchTouchEvent(SimpleLayoutTest.touch(MotionEvent.ACTION_DOWN, 130, 50))
                        && touches.isEmpty());
            }
        });
        layout.playMotion(menu);
        layout.playMotion(content);
        // Idling runs the posted frames until both motions finish.
        shadowOf(Looper.getMainLooper()).idle();

        float[] values = new float[9];
        ((SimpleLayout.LayoutParams) menu.getLayoutParams()).matrix.getValues(values);
        // The menu's matrix holds the full 120-pixel translation, within half a pixel.
        assertEquals(120f, values[Matrix.MTRANS_X], 0.5f);
        // when the menu stopped the content still moved and held the touch; at the content's stop
        // the touch reached the menu
        assertEquals(Arrays.asList(true, false), heldAtStops);
        assertFalse(layout.isRunning());
    }
}
