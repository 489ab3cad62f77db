/*
 * Tests that VIButtonDrawable, set as a Button's background, starts a motion on each press and on
 * each release. setPressed on the button reaches the drawable's pressed state and starts its
 * motion at once. After 300 ms of looper time and one draw, the motion has ended. The same holds
 * for the release.
 */
package com.skplanet.beanstalk.visualidentity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VIButtonDrawableTest {

    @Test
    public void pressAndReleaseEachRunTheButtonMotionToItsEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Button button = new Button(activity);
        VIButtonDrawable drawable = new VIButtonDrawable(activity);
        // The drawable receives the button's pressed state only because it is installed as the
        // background.
        button.setBackground(drawable);
        activity.setContentView(button);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));

        button.setPressed(true);
        assertTrue(drawable.isPressed());
        // The motion is running right after the state change, before the clock has moved.
        assertTrue(drawable.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // isRunning is checked only after a draw that follows the 300 ms advance.
        drawable.draw(canvas);
        assertFalse(drawable.isRunning());

        button.setPressed(false);
        assertFalse(drawable.isPressed());
        // Releasing starts a second motion of its own rather than reversing or skipping the first.
        assertTrue(drawable.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        drawable.draw(canvas);
        assertFalse(drawable.isRunning());
    }
}
