/*
 * Tests that VIPopupWindow shows over an anchor view and then dismisses, with each motion
 * reporting completion once. The show uses motion type 2 and the dismiss type 1, the reverse of
 * VIPopupDialogTest. Each callback appends its type to a shared list, which holds one entry after
 * the show and two after the dismiss. Two seconds of looper time pass before each check.
 */
package com.skplanet.beanstalk.visualidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VIPopupWindowTest {

    @Test
    public void showsOverItsAnchorWithTheCurvedMotionAndDismissesWithThePopupOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View anchor = new View(activity);
        // The anchor is attached as the activity content so the popup has an attached view to show
        // over.
        activity.setContentView(anchor);
        VIPopupWindow popup = new VIPopupWindow(activity, new View(activity));
        final ArrayList<Object> completed = new ArrayList<>();

        // The anchor goes first, then motion type 2; the popup reports showing before any looper
        // time passes.
        popup.showWithVIMotion(anchor, 2, (type, value) -> completed.add(type));
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One completion means the show's callback ran exactly once.
        assertEquals(1, completed.size());

        popup.dismissWithVIMotion(1, (type, value) -> completed.add(type));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the dismiss motion the popup is closed and a second completion has been recorded.
        assertFalse(popup.isShowing());
        assertEquals(2, completed.size());
    }
}
