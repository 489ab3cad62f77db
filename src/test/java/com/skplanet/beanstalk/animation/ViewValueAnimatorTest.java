/*
 * Drives two ViewValueAnimator instances against one view: one moves it and one turns it. Each
 * animator's update listener copies its current animated values onto the view, so the view changes
 * only while the main looper runs animation frames. The test then advances that looper past both
 * 200 ms durations and checks the view's final values.
 */
package com.skplanet.beanstalk.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewValueAnimatorTest {

    @Test
    public void movesAndTurnsAViewFromItsAnimatedValues() {
        final View view = new View(Robolectric.setupActivity(Activity.class));
        // Translation runs from (0, 0) to (100, 50), and the listener reads x and y at every
        // frame.
        final ViewValueAnimator move = ViewValueAnimator.ofTranslation(0, 0, 100, 50);
        move.addUpdateListener(animation -> {
            view.setTranslationX(move.getAnimatedX());
            view.setTranslationY(move.getAnimatedY());
        });
        // Of the six rotation values only the last is non-zero, and the assertion below expects Z
        // to end at 90.
        final ViewValueAnimator turn = ViewValueAnimator.ofRotation(0, 0, 0, 0, 0, 90);
        turn.addUpdateListener(animation -> view.setRotation(turn.getAnimatedRotationZ()));
        move.setDuration(200);
        turn.setDuration(200);
        move.start();
        turn.start();
        // Moving the main looper's clock on by one second, five times each 200 ms duration, lets
        // both animators reach their end values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A delta of 0 requires the exact end values, so the final frame must set them exactly.
        assertEquals(100f, view.getTranslationX(), 0f);
        assertEquals(50f, view.getTranslationY(), 0f);
        assertEquals(90f, view.getRotation(), 0f);
    }
}
