/*
 * Checks MotionViewPager's paging, looping, page transformer, indicator and intro motion. It uses
 * TextPages, an adapter of text views, and the pager() helper, which builds a three-page pager,
 * records each selected page and lays it out at 300 x 200. Page changes go through next and prev
 * with false, and the tests read the results at once, without advancing the looper. Only the
 * intro-motion test runs the looper, between its draws.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.SimpleLayoutTest;
import com.skplanet.beanstalk.motion.animation.Motion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MotionViewPagerTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Three text pages, as a program hands them to the pager. */
    static class TextPages extends PagerAdapter {
        /**
         * The page count and each page's text come from this array; an empty array gives a pager
         * with no pages.
         */
        final String[] texts;

        TextPages(String... texts) {
            this.texts = texts;
        }

        @Override
        public int getCount() {
            return texts.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText(texts[position]);
            // The page view itself is the key object: it is added here, removed in destroyItem,
            // and matched by identity in isViewFromObject.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private MotionViewPager pager(boolean loop, final ArrayList<Integer> selected) {
        MotionViewPager pager = new MotionViewPager(activity);
        pager.setLoopInfinite(loop);
        pager.setAdapter(new TextPages("one", "two", "three"));
        pager.setOnPageChangeListener(new MotionViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            public void onPageSelected(int position) { selected.add(position); }
            public void onPageScrollStateChanged(int state) {}
        });
        activity.setContentView(pager);
        // Pages are 300 px wide, so page n's scroll offset is 300 * n.
        SimpleLayoutTest.layOut(pager, 300, 200);
        return pager;
    }

    @Test
    public void pagesThroughItsAdapterAndStopsAtTheEnds() {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        MotionViewPager pager = pager(false, selected);
        assertEquals("one", ((TextView) pager.getCurrentItemView()).getText());

        // Three calls to next from page 0 without looping; the third has no page to go to, so the
        // pager stays on 2.
        pager.next(false);
        pager.next(false);
        pager.next(false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("three", ((TextView) pager.getCurrentItemView()).getText());
        // Page 2 at 300 px per page gives a scroll of 600.
        assertEquals(600, pager.getScrollX());
        // A second layout pass must leave the current page's view where the scroll shows it.
        SimpleLayoutTest.layOut(pager, 300, 200);
        assertEquals(600, pager.getCurrentItemView().getLeft());
        pager.prev(false);
        assertEquals(1, pager.getCurrentItem());
        // Only real changes are reported: 1 and 2 from the first two calls to next, nothing from
        // the stopped third, then 1 from prev.
        assertEquals("[1, 2, 1]", selected.toString());
    }

    @Test
    public void anEmptyPagerHasNoCurrentItemView() {
        MotionViewPager pager = new MotionViewPager(activity);
        // No texts means a page count of zero.
        pager.setAdapter(new TextPages());
        activity.setContentView(pager);
        SimpleLayoutTest.layOut(pager, 300, 200);
        assertEquals(null, pager.getCurrentItemView());
    }

    @Test
    public void loopsPastTheLastAndTheFirstPage() {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        MotionViewPager pager = pager(true, selected);
        pager.next(false);
        pager.next(false);
        // With looping, the third next from page 0 wraps back to 0, and prev from 0 below wraps to
        // 2.
        pager.next(false);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("one", ((TextView) pager.getCurrentItemView()).getText());
        pager.prev(false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("three", ((TextView) pager.getCurrentItemView()).getText());
    }

    @Test
    public void turnsItsPagesWithTheTransformerAndMarksTheCurrentOneInTheIndicator() {
        MotionViewPager pager = pager(false, new ArrayList<Integer>());
        pager.setPageTransformer(new MotionViewPager.LondonEyeTransformer());
        // By the time of the assertion, the transformer has already turned the first page for this
        // scroll.
        pager.scrollTo(150, 0); // half way from the first page to the second
        View first = pager.getCurrentItemView();
        assertEquals(-12.5f, first.getRotationX(), 0.01f);

        // The first colour is for the other dots and the second for the current page, as the dot
        // assertion below shows.
        pager.setIndicatorColor(0xff888888, 0xffff0000);
        pager.next(false);
        final ArrayList<Integer> dots = new ArrayList<Integer>();
        // This Canvas subclass records each circle's paint colour instead of drawing, so the list
        // holds the indicator's dots in drawing order.
        pager.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getColor());
            }
        });
        // Three dots, one per page, with the second marked after next moved to page 1.
        assertEquals(Arrays.asList(0xff888888, 0xffff0000, 0xff888888), dots);
    }

    @Test
    public void playsItsIntroMotionOnItsPagesOnce() {
        MotionViewPager pager = pager(true, new ArrayList<Integer>());
        final ArrayList<View> moved = new ArrayList<View>();
        final ArrayList<Integer> states = new ArrayList<Integer>();
        // Each target's Motion records its view when interpolated time reaches 1, and
        // onStateChanged records every state the controller passes through.
        pager.setLayoutMotionController(new MotionViewPager.LayoutMotionController(pager) {
            @Override
            protected Motion onCreateLayoutMotion(SimpleLayout layout, View target) {
                return new Motion(target, 300) {
                    @Override
                    public void onMakeAMotion(View view, float interpolatedTime) {
                        // Only a frame at full time adds the view, so each view counts for one
                        // finished motion.
                        if (interpolatedTime == 1f) {
                            moved.add(view);
                        }
                    }
                };
            }

            @Override
            protected void onStateChanged(int state) {
                states.add(state);
            }
        });
        // Two draws before the looper runs and one after, so a replay of the intro on a later draw
        // would show up in the two lists.
        SimpleLayoutTest.draw(pager);
        SimpleLayoutTest.draw(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SimpleLayoutTest.draw(pager);

        // States 1, 2 and 3 appear once each and in that order, with no repeat from the later
        // draws.
        assertEquals(Arrays.asList(1, 2, 3), states);
        // One finished motion per page child.
        assertEquals(pager.getChildCount(), moved.size());
    }
}
