/*
 * Tests SmartHomeArcSeekBar, whose thumb moves along an arc whose shape depends on the view's
 * width. The bar gets a track, progress and 20 px thumb drawable, is laid out at 200 by 100, and
 * its progress is set to 0. The test presses exactly where the arc puts progress 0, which brings
 * the bar to PREPARED. It then drags to a point near the top of the arc and releases, and expects
 * progress between 35 and 60 with the state UPDATING. The touch helper only dispatches events; the
 * test drives frames itself where it needs them.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.seekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.skplanet.beanstalk.SimpleLayoutTest;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeArcSeekBarTest {

    /**
     * Sends one event at the given point; no frames are run, so callers drive frames themselves
     * where a motion has to finish.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void draggingTheThumbAlongTheArcSetsTheProgress() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SmartHomeArcSeekBar bar = new SmartHomeArcSeekBar(activity);
        // A ShapeDrawable has no intrinsic size by default; giving it 20 by 20 gives the thumb a
        // size to place and hit-test against.
        ShapeDrawable thumb = new ShapeDrawable();
        thumb.setIntrinsicWidth(20);
        thumb.setIntrinsicHeight(20);
        bar.setSeekBarDrawable(new SmartHomeSeekBarDrawable(new ColorDrawable(Color.GRAY), new ColorDrawable(Color.BLUE), thumb));
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        // The 200 px width fixes the arc used below: radius 300, centre (100, 325).
        SimpleLayoutTest.layOut(bar, 200, 100);
        bar.setProgress(0);
        // Setting progress 0 and running frames puts the thumb at the arc's start before it is
        // touched.
        SimpleLayoutTest.frames(bar, 3, 300);

        // width 200: a circle of radius 300 centred at (100, 325); progress 0 sits at 255 degrees
        float x = 100 + 300 * (float) Math.cos(Math.toRadians(255));
        // Worked figure: cos 255 degrees is about -0.259 and sin 255 degrees is about -0.966, so
        // the press lands near (22.4, 35.2), on the thumb.
        float y = 325 + 300 * (float) Math.sin(Math.toRadians(255));
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        SimpleLayoutTest.frames(bar, 3, 300);
        // A press on the thumb, followed by frames, puts the bar in PREPARED.
        assertEquals(MIPullToRefreshState.MI_STATE_PREPARED, bar.getPullToRefreshState());
        touch(bar, MotionEvent.ACTION_MOVE, 60f, 30f);
        // (116, 25) lies about 300.4 px from the centre at about 273 degrees, just past the top of
        // the arc; the earlier move to (60, 30) is a point on the way there.
        touch(bar, MotionEvent.ACTION_MOVE, 116f, 25f);
        touch(bar, MotionEvent.ACTION_UP, 116f, 25f);
        // Idling runs the work posted by the release; only then are the progress and state
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // dragged to about the top of the arc, less the touch slop
        assertTrue("progress " + bar.getProgress(), bar.getProgress() > 35 && bar.getProgress() < 60);
        // Releasing after the drag moves the state to UPDATING.
        assertEquals(MIPullToRefreshState.MI_STATE_UPDATING, bar.getPullToRefreshState());
    }
}
