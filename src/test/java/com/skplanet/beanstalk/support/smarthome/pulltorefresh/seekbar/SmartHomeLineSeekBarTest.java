/*
 * Tests SmartHomeLineSeekBar's drag handling and the rollback after a failed update. The bar gets
 * 50 px of thumb range padding on each side of its 300 px width, so at progress 0 the thumb sits
 * at x 50. A press away from the thumb is declined. A press on the thumb brings the bar to
 * PREPARED, and a 100 px drag sets progress between 30 and 60 with the state UPDATING.
 * goIntoAdvancedState(false) then returns the bar to IDLE with its progress back at 0.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.seekbar;

import static org.junit.Assert.assertEquals;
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
public class SmartHomeLineSeekBarTest {

    /**
     * Every touch uses y 20, the vertical middle of the 40 px tall bar, so only x changes between
     * events.
     */
    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0));
    }

    @Test
    public void draggingTheThumbSetsTheProgressAndAFailedUpdateRollsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartHomeLineSeekBar bar = new SmartHomeLineSeekBar(activity);
        // The bar is disabled and then enabled again before use, and the touches below still have
        // to be accepted afterwards.
        bar.setEnabled(false);
        bar.setEnabled(true);
        ShapeDrawable thumb = new ShapeDrawable();
        thumb.setIntrinsicWidth(20);
        thumb.setIntrinsicHeight(20);
        bar.setSeekBarDrawable(new SmartHomeSeekBarDrawable(new ColorDrawable(Color.GRAY), new ColorDrawable(Color.BLUE), thumb));
        // With 50 px of padding on each side of the 300 px width, the thumb travels between x 50
        // and x 250.
        bar.setThumbRangePadding(50, 50);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(300, 40));
        activity.setContentView(root);
        SimpleLayoutTest.layOut(bar, 300, 40);
        bar.setProgress(0);
        // Progress 0 followed by frames puts the thumb at x 50 before any touch.
        SimpleLayoutTest.frames(bar, 3, 300);

        // the thumb sits at x 50 (progress 0); a press outside it is declined
        assertEquals(false, bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150f, 20f, 0)));
        // The press at x 50 lands on the thumb and, after frames, leaves the bar in PREPARED.
        touch(bar, MotionEvent.ACTION_DOWN, 50f);
        SimpleLayoutTest.frames(bar, 3, 300);
        assertEquals(MIPullToRefreshState.MI_STATE_PREPARED, bar.getPullToRefreshState());
        touch(bar, MotionEvent.ACTION_MOVE, 100f);
        touch(bar, MotionEvent.ACTION_MOVE, 150f);
        // The drag covers 100 px, from x 50 to x 150; the release at the same x ends it.
        touch(bar, MotionEvent.ACTION_UP, 150f);
        shadowOf(Looper.getMainLooper()).idle();
        // The dragged value is read after idling, once the release has been processed.
        int dragged = bar.getProgress();
        assertEquals(true, dragged > 30 && dragged < 60);
        assertEquals(MIPullToRefreshState.MI_STATE_UPDATING, bar.getPullToRefreshState());

        // false reports a failed update; after the frames the state is IDLE and the progress is
        // back at 0, its value before the drag.
        bar.goIntoAdvancedState(false);
        SimpleLayoutTest.frames(bar, 3, 300);
        assertEquals(MIPullToRefreshState.MI_STATE_IDLE, bar.getPullToRefreshState());
        assertEquals(0, bar.getProgress());
    }
}
