/*
 * Checks the bar, line and pie charts inside MIChartView. A small adapter over an ArrayList feeds
 * each chart, and layout() adds one chart to a 200x100 view, lays it out and draws it once. That
 * draw sets the bounds of each item's drawable, which the tests then read. Expected positions
 * follow from the 200x100 view, the 10x10 point drawables and the ranges each test sets.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MIChartViewTest {

    /**
     * indexOf relies on equals, so getIndex returns the first matching item or -1 for an item not
     * in the list.
     */
    static class ListAdapter extends MIChartAdapter {
        final ArrayList<MIChartItemData> list = new ArrayList<>();
        public int getCount() { return list.size(); }
        public MIChartItemData getData(int position) { return list.get(position); }
        public int getIndex(MIChartItemData item) { return list.indexOf(item); }
    }

    /**
     * Each point marker is 10x10; the tests' "half a point" is 5 px.
     */
    static ShapeDrawable point() {
        ShapeDrawable d = new ShapeDrawable();
        d.setIntrinsicWidth(10);
        d.setIntrinsicHeight(10);
        return d;
    }

    /**
     * The view is drawn once after layout so that item drawables have bounds before the test reads
     * them.
     */
    static MIChartView layout(MIChartDrawable chart, int fillMode) {
        MIChartView view = new MIChartView(RuntimeEnvironment.getApplication());
        view.setFillMode(fillMode);
        view.addChart(chart);
        SimpleLayoutTest.layOut(view, 200, 100);
        SimpleLayoutTest.draw(view);
        return view;
    }

    @Test
    public void barChartGrowsBarsFromTheBottomByValueWithTheRangeTakenFromItsAdapter() {
        ListAdapter adapter = new ListAdapter();
        float[] values = {10f, 30f, 20f};
        for (int i = 0; i < values.length; i++) {
            MIBarChartItemData data = new MIBarChartItemData(i, values[i]);
            data.setPointDrawable(point());
            adapter.list.add(data);
        }
        // The 20 given here is the bar width asserted below.
        MIBarChart chart = new MIBarChart(adapter, 20);
        layout(chart, 2);

        // No display range is set, so the range is the smallest and largest values in the adapter,
        // 10 and 30.
        assertEquals(10f, chart.getMinDisplayValue(), 0f);
        assertEquals(30f, chart.getMaxDisplayValue(), 0f);
        Rect low = ((MIXYChartItemData) adapter.list.get(0)).getPointDrawable().getBounds();
        Rect high = ((MIXYChartItemData) adapter.list.get(1)).getPointDrawable().getBounds();
        // Both bars end at the bottom edge, 100. The largest value, 30, reaches the top, 0, while
        // the smallest, 10, sits at the floor of the range and has its top at 100, i.e. no height.
        assertEquals(100, low.bottom);
        assertEquals(100, high.bottom);
        assertEquals(0, high.top);
        assertEquals(100, low.top);
        assertEquals(20, high.width());
        // Bars follow adapter order from left to right.
        assertTrue(high.left > low.left);
    }

    @Test
    public void lineChartDrawsADisplayRangeThatDoesNotStartAtZero() {
        ListAdapter adapter = new ListAdapter();
        for (int i = 0; i < 5; i++) {
            MILineChartItemData data = new MILineChartItemData(i, i * 10f);
            data.setPointDrawable(point());
            adapter.list.add(data);
        }
        MILineChart chart = new MILineChart(adapter);
        chart.setLineParam(2, Color.RED);
        chart.setAreaColor(Color.BLUE);
        // Only indexes 2 to 4 are shown, against values 0 to 40.
        chart.setDisplayIndexRange(2, 4);
        chart.setDisplayValueRange(0f, 40f);
        layout(chart, 2);

        // index 2 is the first displayed point, half a point from the left edge
        assertEquals(5, ((MIXYChartItem) chart.getItem(2)).getPointCenter().x);
        // Three points spread from 5 to 200 - 5 = 195 put the last shown index on the right edge
        // less half a point.
        assertEquals(195, ((MIXYChartItem) chart.getItem(4)).getPointCenter().x);
    }

    @Test
    public void lineChartWithoutAnAreaColorDrawsOnlyItsLine() {
        ListAdapter adapter = new ListAdapter();
        for (int i = 0; i < 3; i++) {
            MILineChartItemData data = new MILineChartItemData(i, 20f);
            data.setPointDrawable(point());
            adapter.list.add(data);
        }
        MILineChart chart = new MILineChart(adapter);
        chart.setLineParam(2, Color.RED);
        layout(chart, 2);

        // the line runs through points spread from half a point past the left edge to the right
        assertEquals(5, ((MIXYChartItem) chart.getItem(0)).getPointCenter().x);
        // The same spread holds with no area color: index 0 at 5 and the last of three at 195.
        assertEquals(195, ((MIXYChartItem) chart.getItem(2)).getPointCenter().x);
    }

    @Test
    public void pieChartHitTestsRelativeToItsBoundsAndReportsTheClickedSlice() {
        ListAdapter adapter = new ListAdapter();
        for (int i = 0; i < 2; i++) {
            MIPieChartItemData data = new MIPieChartItemData(i, 0.5f);
            data.setPieDrawable(new ColorDrawable(i == 0 ? Color.RED : Color.GREEN));
            adapter.list.add(data);
        }
        MIPieChart chart = new MIPieChart(adapter);
        final int[] clicked = {-1};
        chart.setChartItemClickListener(new MIChartItemClickListener() {
            public void onItemClick(int position) { clicked[0] = position; }
        });
        // The pie is confined to the right half of the view, so its centre is (150, 50).
        chart.setBounds(100, 0, 200, 100);
        MIChartView view = layout(chart, 0);

        // right half of the pie at (100,0)-(200,100) is slice 0, left half slice 1
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 130f, 50f, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 130f, 50f, 0));
        assertEquals(1, clicked[0]);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 170f, 50f, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 170f, 50f, 0));
        assertEquals(0, clicked[0]);
    }
}
