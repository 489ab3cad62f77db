/*
 * Checks that a tap flips the switch and reports the new state once: the view is laid out at 78 by
 * 48, sent a lone ACTION_UP at (10, 10) twice, and the listener's list is checked after each tap.
 */
package com.skplanet.beanstalk.visualidentity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VISwitchViewTest {

    @Test
    public void aTapSlidesTheThumbOverAndReportsTheNewStateOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VISwitchView view = new VISwitchView(activity);
        final ArrayList<Boolean> changes = new ArrayList<>();
        view.setOnSwitchChangeListener(changes::add);
        activity.setContentView(view);
        SimpleLayoutTest.layOut(view, 78, 48);

        // Only an up event is sent, with no down before it, so the test expects an up alone to
        // count as a tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0));
        // Runs the main looper's queued and delayed work for one simulated second, so whatever the
        // tap posted has run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[true]", changes.toString());

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The whole list is compared, so a repeated or missing report on either tap fails here.
        assertEquals("[true, false]", changes.toString());
    }
}
