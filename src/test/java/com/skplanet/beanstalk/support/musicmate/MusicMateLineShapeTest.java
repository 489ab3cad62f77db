/*
 * Tests that a MusicMateLineShape on a MotionLineGraphView draws its smile drawable and then its
 * text bubble after the line motion plays. The graph gets a value range, line colour and width,
 * and an adapter of three values. The smile and bubble drawables are anonymous subclasses whose
 * draw only sets a flag, so the test sees whether each was drawn without painting anything. The
 * graph is laid out and drawn once, the motion is started, and frames are driven through the graph
 * before both flags are checked.
 */
package com.skplanet.beanstalk.support.musicmate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import com.skplanet.beanstalk.SimpleLayoutTest;
import com.skplanet.beanstalk.motion.graph.MotionGraphViewTest;
import com.skplanet.beanstalk.motion.graph.MotionLineGraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicMateLineShapeTest {

    @Test
    public void popsTheSmileAndThenItsBubbleOnceTheLineHasAppeared() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MotionLineGraphView graph = new MotionLineGraphView(activity);
        // The shape is built around the graph and then registered with it through initLineShape,
        // which has to come before the graph is configured and drawn.
        MusicMateLineShape line = new MusicMateLineShape(graph);
        graph.initLineShape(line, false);
        // A 0 to 80 range covers the adapter's three values 40, 80 and 20; the 80 sits exactly at
        // the maximum.
        graph.setMinValue(0);
        graph.setMaxValue(80);
        graph.setLineParams(Color.BLUE, 2);
        graph.setGraphAdapter(MotionGraphViewTest.values(40, 80, 20));
        // One-element arrays let the anonymous drawables below record a draw call into a variable
        // this method can read afterwards.
        final boolean[] smileDrawn = {false};
        line.setSpecialPointDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)) {
            @Override
            public void draw(Canvas canvas) {
                smileDrawn[0] = true;
            }
        });
        final boolean[] bubbleDrawn = {false};
        // One instance is passed for all four bubble slots below, so a draw through any slot sets
        // the same flag.
        ColorDrawable bubble = new ColorDrawable(Color.WHITE) {
            @Override
            public void draw(Canvas canvas) {
                bubbleDrawn[0] = true;
            }
        };
        line.setTextBubble(bubble, bubble, bubble, bubble);
        // Index 1 selects the second of the three adapter values for the smile.
        line.setSmileInitialIndex(1);
        activity.setContentView(graph);
        // A 300 by 200 layout gives the graph real bounds to place its points in.
        SimpleLayoutTest.layOut(graph, 300, 200);

        // A frame is drawn before the motion starts, so the motion begins from an already drawn
        // graph.
        SimpleLayoutTest.draw(graph);
        line.startPlayingMotion();
        // Frames are driven through the graph with the shared helper; both the smile's motion and
        // the bubble that follows it have to finish within these frames.
        SimpleLayoutTest.frames(graph, 30, 100);

        assertEquals(true, smileDrawn[0]);
        // the text bubble follows once the smile's own motion, scheduled through the graph view, ends
        assertEquals(true, bubbleDrawn[0]);
    }
}
