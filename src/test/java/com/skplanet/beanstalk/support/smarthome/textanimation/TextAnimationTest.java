/*
 * Tests that a TextAnimation drawable in scrolling mode reports its motion through
 * onMotionListener. The drawable is hosted in an ImageView, given bounds, and started. The loop
 * then advances the main looper 40 ms at a time and draws after each advance, for 800 ms in total.
 * The listener has to receive exactly start, two repeats and end, in that order; cancel is not
 * recorded.
 */
package com.skplanet.beanstalk.support.smarthome.textanimation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import com.skplanet.beanstalk.motionidentity.mi.MIDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TextAnimationTest {

    @Test
    public void countsFromTheStartToTheEndValueOneRepeatPerStep() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextAnimation text = new TextAnimation();
        // The motion type constant is used exactly as the class names it.
        text.setMotionType(TextAnimation.MOTION_SCROLING);
        // The values run from 0 to 3; the third argument, 240, is passed as is.
        text.setValues(0, 3, 240);
        // Events are recorded in arrival order, so the final assertion checks both the count and
        // the order of the callbacks.
        final ArrayList<String> events = new ArrayList<>();
        text.setOnMotionListener(new MIDrawable.onMotionListener() {
            public void onStart(MIDrawable d) { events.add("start"); }
            public void onEnd(MIDrawable d) { events.add("end"); }
            public void onCancel(MIDrawable d) { }
            public void onRepeat(MIDrawable d) { events.add("step"); }
        });
        // Setting the drawable on an ImageView attached to the activity gives it a host view.
        ImageView host = new ImageView(activity);
        host.setImageDrawable(text);
        activity.setContentView(host);
        // Explicit bounds give the drawable a 200 by 80 area to draw into, matching the canvas
        // below.
        text.setBounds(0, 0, 200, 80);

        text.start();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888));
        // Twenty steps of 40 ms give 800 ms of looper time, with a draw after every step so the
        // motion can advance and report its events.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            text.draw(canvas);
        }
        // Exactly two repeats are reported between start and end.
        assertEquals("[start, step, step, end]", events.toString());
    }
}
