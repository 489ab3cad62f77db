/*
 * Tests that the check box and radio button drawables each run a motion whenever the checked state
 * changes. checkRunsItsMotion puts the button on screen, installs the drawable as the button
 * drawable, and toggles checked on and then off. After each toggle the drawable reports the new
 * checked state and is running. It has stopped after one second of looper time and a draw.
 */
package com.skplanet.beanstalk.visualidentity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.skplanet.beanstalk.motionidentity.MICompoundButtonStateDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VICheckBoxDrawableTest {

    /**
     * Shared by both drawable kinds; it takes the CompoundButton and drawable types so either pair
     * can be passed.
     */
    private static void checkRunsItsMotion(Activity activity, android.widget.CompoundButton button, MICompoundButtonStateDrawable drawable) {
        // The button becomes the activity content before its drawable is installed.
        activity.setContentView(button);
        button.setButtonDrawable(drawable);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888));
        button.setChecked(true);
        assertTrue(drawable.isChecked());
        // Checking starts the drawable's motion right away, before any looper time passes.
        assertTrue(drawable.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawable.draw(canvas);
        // The motion is seen as finished only after a draw that follows the one second advance.
        assertFalse(drawable.isRunning());

        button.setChecked(false);
        assertFalse(drawable.isChecked());
        // Unchecking starts a new motion, just as checking did.
        assertTrue(drawable.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawable.draw(canvas);
        assertFalse(drawable.isRunning());
    }

    @Test
    public void checkBoxAndRadioButtonDrawablesAnimateEachCheckChange() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        checkRunsItsMotion(activity, new CheckBox(activity), new VICheckBoxDrawable(activity, "Agree"));
        // The same activity is reused; this setContentView replaces the check box with the radio
        // button.
        checkRunsItsMotion(activity, new RadioButton(activity), new VIRadioButtonDrawable(activity, "One"));
    }
}
