/*
 * Exercises the combo, pie, line and bar graph views through their public hit-testing, path and
 * bounds results after a Robolectric layout and draw. The shared values() helper turns plain
 * floats into a GraphArrayAdapter, which each graph test hands to its view. Each expected
 * coordinate follows from the view size and the values given. The bar test also drives the frame
 * loop by hand, advancing the looper and calling computeScroll until the animated value settles.
 */
package com.skplanet.beanstalk.motion.graph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionGraphViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Item i gets key i, labels "key i" and the value's text, the value itself, and a 10x10 bitmap
     * drawable, in argument order.
     */
    public static GraphAdapter.GraphArrayAdapter values(float... values) {
        GraphAdapter.GraphArrayAdapter adapter = new GraphAdapter.GraphArrayAdapter();
        for (int i = 0; i < values.length; i++) {
            GraphAdapter.GraphData data = new GraphAdapter.GraphData();
            data.setKey(i);
            data.setKeyLabel(Editable.Factory.getInstance().newEditable("key " + i));
            data.setValueLabel(Editable.Factory.getInstance().newEditable(String.valueOf(values[i])));
            data.setValue(values[i]);
            data.setDrawable(new BitmapDrawable(null, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
            adapter.add(data);
        }
        return adapter;
    }

    @Test
    public void comboGraphDrawsABarRowPerItemAsLongAsItsValueAndSelectsATappedBar() {
        MotionComboGraphView graph = new MotionComboGraphView(activity);
        graph.setMaxValue(60);
        graph.setBarWidth(20);
        // A border width of 0 keeps the hit-test numbers below free of any border offset.
        graph.setBarGraphBorderParam(0xff888888, 0);
        graph.setKeyLabelWidth(30);
        graph.setValueLabelWidth(30);
        graph.setLineParams(0xff0000ff, 2, new BitmapDrawable(null, Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888)));
        graph.setGraphAdapter(values(30, 60, 15));
        // A 200x300 view with three items gives 100-px rows; with a maximum of 60 the bars are
        // 30/60, 60/60 and 15/60 of the 200-px width, i.e. 100, 200 and 50 px.
        SimpleLayoutTest.layOut(graph, 200, 300);
        SimpleLayoutTest.draw(graph);

        // rows of 100 px; bars of 100, 200 and 50 px
        assertEquals(0, graph.pointToPosition(90, 50));
        // x 150 lies beyond row 0's 100-px bar, so the point hits nothing.
        assertEquals(-1, graph.pointToPosition(150, 50));
        assertEquals(1, graph.pointToPosition(190, 150));
        assertEquals(2, graph.pointToPosition(40, 250));
        // Row 2's bar ends at 50 px, so x 90 misses it.
        assertEquals(-1, graph.pointToPosition(90, 250));

        // The tap reuses a point already shown to hit position 1, so selection follows the hit
        // test.
        tap(graph, 190, 150);
        assertEquals(1, graph.getSelectIndex());
    }

    private static void tap(View view, float x, float y) {
        // Both events share down time and event time 0, and the view receives them through
        // dispatchTouchEvent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pieGraphSweepsASliceForEachShare() {
        MotionPieGraphView graph = new MotionPieGraphView(activity);
        // A 200x200 square centred on (100,100) bounds the pie.
        graph.setPieBounds(new Rect(0, 0, 200, 200));
        graph.setOutlineParams(2, 0xff000000);
        graph.setGraphAdapter(values(0.25f, 0.5f, 0.25f));
        SimpleLayoutTest.layOut(graph, 200, 200);
        SimpleLayoutTest.draw(graph);

        // from 12 o'clock clockwise: a quarter, a half, a quarter
        assertEquals(0, graph.pointToPosition(150, 50));
        assertEquals(1, graph.pointToPosition(150, 150));
        assertEquals(1, graph.pointToPosition(50, 150));
        assertEquals(2, graph.pointToPosition(50, 50));
        // The corner (199,199) is about 140 px from the centre, outside the 100-px radius, so no
        // slice is hit.
        assertEquals(AdapterView.INVALID_POSITION, graph.pointToPosition(199, 199));
    }

    @Test
    public void lineGraphJoinsAPointPerItemAtItsValueWithTheLineItWasGiven() {
        MotionLineGraphView graph = new MotionLineGraphView(activity);
        LineHChartShape line = new LineHChartShape(graph);
        graph.initLineShape(line, false);
        graph.setMinValue(0);
        graph.setMaxValue(80);
        graph.setLineParams(0xff0000ff, 2);
        // With the range 0 to 80 on a 200-px height, y = 200 - v/80*200 gives 100, 0, 200 and 150.
        // Four items across 400 px sit at the centres of 100-px columns: 50, 150, 250, 350.
        graph.setGraphAdapter(values(40, 80, 0, 20));
        SimpleLayoutTest.layOut(graph, 400, 200);
        SimpleLayoutTest.draw(graph);
        // Rates of 1 for every item give the full-value points asserted below.
        line.setValueRates(new float[] {1, 1, 1, 1});

        ArrayList<PointF> points = line.getPathPoints();
        assertEquals(new PointF(50, 100), points.get(0));
        assertEquals(new PointF(150, 0), points.get(1));
        assertEquals(new PointF(250, 200), points.get(2));
        assertEquals(new PointF(350, 150), points.get(3));

        final ArrayList<Paint> linePaints = new ArrayList<Paint>();
        // This Canvas subclass records the paint of each drawLine call and draws nothing, so the
        // test sees only the line segments.
        graph.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                linePaints.add(paint);
            }
        });
        // Four points joined in order make three segments, each drawn with the color and width
        // from setLineParams.
        assertEquals(3, linePaints.size());
        assertEquals(0xff0000ff, linePaints.get(0).getColor());
        assertEquals(2f, linePaints.get(0).getStrokeWidth(), 0f);
    }

    @Test
    public void barGraphGrowsItsBarToTheValue() {
        MotionBarGraphView graph = new MotionBarGraphView(activity);
        ColorDrawable bar = new ColorDrawable(0xff00ff00);
        graph.setBarDrawable(bar);
        SimpleLayoutTest.layOut(graph, 400, 40);
        final ArrayList<Float> values = new ArrayList<Float>();
        // The listener keeps every reported new value; only the last one is checked.
        graph.setOnGraphListener((view, oldValue, newValue) -> values.add(newValue));

        graph.setBarValue(0.5f, true, MotionBarGraphView.BARMOTION_FROM_ZERO, true);
        // The loop stops as soon as the bar reaches 0.5 and gives up after 100 steps of 50 ms,
        // five seconds of looper time.
        for (int i = 0; i < 100 && graph.getBarValue() < 0.5f; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            graph.computeScroll(); // what each frame of its parent's drawing does
        }
        assertEquals(0.5f, graph.getBarValue(), 0f);
        // Half of the 400-px width gives a 200-px bar, filling the full 40-px height.
        assertEquals(new Rect(0, 0, 200, 40), bar.getBounds());
        assertEquals(0.5f, values.get(values.size() - 1), 0f);
    }
}
