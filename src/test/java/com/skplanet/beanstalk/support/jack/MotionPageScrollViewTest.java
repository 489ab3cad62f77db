/*
 * Tests MotionPageScrollView as a horizontal pager of equally wide pages. Four plain views are
 * added as pages and a listener records every onPageSelected position. After layout each page is
 * offset by the view's 300 px width. A jump has to land on the page, scroll to its offset and
 * report exactly one selection. A swap exchanges the views at two indices.
 */
package com.skplanet.beanstalk.support.jack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionPageScrollViewTest {

    @Test
    public void pagesThroughItsPagesAndSwapsTwo() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MotionPageScrollView pages = new MotionPageScrollView(activity);
        View[] views = new View[4];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(activity);
            // Pages are added in order, so views[i] starts at page index i; the swap assertions
            // below rely on this.
            pages.addPage(views[i]);
        }
        // Holds each position reported to onPageSelected, so the assertion below can check that
        // the jump produced exactly one selection.
        final ArrayList<Integer> selected = new ArrayList<>();
        pages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { selected.add(position); }
        });
        activity.setContentView(pages, new ViewGroup.LayoutParams(300, 200));
        // Idling the main looper runs the pending layout pass that positions the pages.
        shadowOf(Looper.getMainLooper()).idle();
        // The page width is the view's 300 px, so page 1 starts at x 300.
        assertEquals(300f, views[1].getX(), 0f);

        pages.jumpPageTo(2, false);
        // One second of looper time is enough for the jump to finish before its result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pages.getCurrentPageIndex());
        // Worked figure: page 2 times the 300 px page width gives a scroll offset of 600.
        assertEquals(600, pages.getScrollX());
        // Only page 2 is reported, with no selection for page 1 on the way there.
        assertEquals("[2]", selected.toString());

        // The views at indices 0 and 3 trade places; each view reports its new index and getPageAt
        // returns the moved view.
        pages.swapPages(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pages.getPageIndex(views[3]));
        assertEquals(3, pages.getPageIndex(views[0]));
        assertEquals(views[3], pages.getPageAt(0));
    }
}
