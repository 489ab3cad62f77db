/*
 * Tests VILoadingPopupDialog, which is given its loading frames as BitmapDrawables and closes
 * itself once the loading animation ends. frames builds a list that alternates between two loading
 * drawables and is also used by the popup window test. After showVILoading the dialog is showing,
 * and it stays showing right after dismissVILoading. Once three seconds of looper time have
 * passed, the content view has stopped animating and the dialog is closed.
 */
package com.skplanet.beanstalk.visualidentity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.skplanet.beanstalk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VILoadingPopupDialogTest {

    /**
     * Even indices get loading_0000 and odd ones loading_0001, so a count of 3 gives 0000, 0001,
     * 0000; the cast throws if a resource is not a BitmapDrawable.
     */
    static ArrayList<BitmapDrawable> frames(Activity activity, int count) {
        ArrayList<BitmapDrawable> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            frames.add((BitmapDrawable) activity.getResources().getDrawable(i % 2 == 0 ? R.drawable.loading_0000 : R.drawable.loading_0001));
        }
        return frames;
    }

    @Test
    public void takesItsFramesAsDrawablesAndClosesItselfOnceTheLoadingEnds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VILoadingPopupDialog popup = new VILoadingPopupDialog(activity);
        // Three frames, the dot resource, two more frames and the numbers 300, 400 and 200 are
        // passed as given.
        popup.setLoadingImageDrawables(activity, frames(activity, 3), R.drawable.loading_dot, frames(activity, 2), 300, 400, 200);

        popup.showVILoading(true);
        assertTrue(popup.isShowing());
        popup.dismissVILoading();
        // dismissVILoading does not close the dialog at once; the closing waits for the loading to
        // end.
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The content view is a VILoadingImageView, and its animation has ended by the time the
        // dialog is gone.
        assertFalse(((VILoadingImageView) popup.getContentView()).isAnimating());
        assertFalse(popup.isShowing());
    }
}
