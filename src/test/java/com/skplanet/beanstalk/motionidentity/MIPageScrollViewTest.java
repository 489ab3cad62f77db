/*
 * Checks MIPageScrollView with five 100-px pages in a 300x100 viewport. It asserts that the pages
 * sit side by side, then feeds a drag of 130 px leftwards that pauses before release. With
 * snapping on, the view must settle on the page nearest the drag rather than where the finger
 * stopped. The settle is played by advancing the main looper and calling computeScroll by hand.
 */
package com.skplanet.beanstalk.motionidentity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MIPageScrollViewTest {

    /**
     * Every event uses down time 0 and y 50; only the event time and x change.
     */
    private static void touch(View v, int action, long time, float x) {
        MotionEvent e = MotionEvent.obtain(0, time, action, x, 50f, 0);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void laysItsPagesSideBySideAndSnapsADragToTheNearestPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MIPageScrollView pages = new MIPageScrollView(activity);
        pages.enableSnap(true);
        for (int i = 0; i < 5; i++) {
            // plain SimpleLayout params, as a program adding views would give
            pages.addView(new View(activity), new SimpleLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Three 100-px pages fit the 300-px viewport; the five pages make 500 px of content to
        // scroll across.
        activity.setContentView(pages, new ViewGroup.LayoutParams(300, 100));
        SimpleLayoutTest.layOut(pages, 300, 100);
        // Page i starts at 100*i, so page 1 is at 100 and page 4 at 400.
        assertEquals(100, pages.getChildAt(1).getLeft());
        assertEquals(400, pages.getChildAt(4).getLeft());

        // The finger goes from 250 to 120, a scroll of 130 px. It rests at 120 for 300 ms before
        // lifting, so the nearest page boundary, 100, decides the snap rather than a fling.
        touch(pages, MotionEvent.ACTION_DOWN, 0, 250f);
        touch(pages, MotionEvent.ACTION_MOVE, 300, 200f);
        touch(pages, MotionEvent.ACTION_MOVE, 600, 120f);
        touch(pages, MotionEvent.ACTION_MOVE, 900, 120f);
        touch(pages, MotionEvent.ACTION_UP, 950, 120f);
        // Twenty steps of 50 ms give the snap one second of frames.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pages.computeScroll();
        }
        assertEquals(100, pages.getScrollX());
        assertEquals(1, pages.getFirstDisplayedChildIndex());
    }
}
