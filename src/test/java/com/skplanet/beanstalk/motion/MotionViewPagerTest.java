package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionViewPagerTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Three text pages, as a program hands them to the pager. */
    static class TextPages extends PagerAdapter {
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
        SimpleLayoutTest.layOut(pager, 300, 200);
        return pager;
    }

    @Test
    public void pagesThroughItsAdapterAndStopsAtTheEnds() {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        MotionViewPager pager = pager(false, selected);
        assertEquals("one", ((TextView) pager.getCurrentItemView()).getText());

        pager.next(false);
        pager.next(false);
        pager.next(false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("three", ((TextView) pager.getCurrentItemView()).getText());
        assertEquals(600, pager.getScrollX());
        SimpleLayoutTest.layOut(pager, 300, 200);
        assertEquals(600, pager.getCurrentItemView().getLeft());
        pager.prev(false);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[1, 2, 1]", selected.toString());
    }

    @Test
    public void loopsPastTheLastAndTheFirstPage() {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        MotionViewPager pager = pager(true, selected);
        pager.next(false);
        pager.next(false);
        pager.next(false);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("one", ((TextView) pager.getCurrentItemView()).getText());
        pager.prev(false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("three", ((TextView) pager.getCurrentItemView()).getText());
    }
}
