/*
 * Checks the show and dismiss cycles of the two popup types, and the state field they keep in step
 * with them. The dialog is shown and dismissed with motion lists from BasicMotions; the main
 * looper is advanced so those motions run and the completion callback fires. The window is shown
 * over a parent view and cancelled without any motion.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.BasicMotions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionPopupTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void dialogShowsWithMotionAndReportsTheEnd() {
        // The content is a bare view, and the dialog's content and background views are read back
        // for the motions.
        MotionPopupDialog popup = new MotionPopupDialog(activity, new View(activity));
        final Object[] completed = new Object[1];
        // The content gets a null motion for 300 ms, and the background a fade with colour
        // 0xff000000 and the values 0f then 1f; the callback stores its second argument.
        popup.showWithMotion(BasicMotions.createNullMotionList(popup.getContentView(), 300),
                BasicMotions.createFadeMotionList(popup.getBackgroundView(), 300, 0xff000000, 0f, 1f),
                (type, popupShown) -> completed[0] = popupShown);
        // The dialog is showing and in the POPUP state right after the call, before any motion
        // frame has run.
        assertTrue(popup.isShowing());
        assertEquals(MotionPopup.POPUP_STATE_POPUP, popup.mState);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the fade, the background's colour is exactly 0xff000000.
        assertEquals(0xff000000, ((ColorDrawable) popup.getBackgroundView().getBackground()).getColor());
        // The callback's second argument was the dialog itself.
        assertEquals(popup, completed[0]);

        // The dismiss fade passes colour 0 and the values 1f then 0f, the reverse of the show, and
        // passes no callback.
        popup.dismissWithMotion(BasicMotions.createNullMotionList(popup.getContentView(), 300),
                BasicMotions.createFadeMotionList(popup.getBackgroundView(), 300, 0, 1f, 0f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the looper has run the dismiss motions, the dialog is hidden and back to IDLE.
        assertFalse(popup.isShowing());
        assertEquals(MotionPopup.POPUP_STATE_IDLE, popup.mState);
    }

    @Test
    public void windowShowsOverItsParentAndCancels() {
        View parent = new View(activity);
        // The parent is attached to the activity's window before show is called with it.
        activity.setContentView(parent);
        MotionPopupWindow popup = new MotionPopupWindow(activity, new View(activity));
        popup.show(parent);
        assertTrue(popup.isShowing());
        assertEquals(MotionPopup.POPUP_STATE_POPUP, popup.mState);

        // The asserts follow with no looper time passed, so cancel hides the window and resets the
        // state within the call.
        popup.cancel();
        assertFalse(popup.isShowing());
        assertEquals(MotionPopup.POPUP_STATE_IDLE, popup.mState);
    }
}
