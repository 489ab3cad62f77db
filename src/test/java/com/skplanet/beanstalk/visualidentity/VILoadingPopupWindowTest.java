/*
 * Tests that VILoadingPopupWindow shows over a parent view and closes itself once dismissVILoading
 * has let its loading end. It reuses the frame list builder from VILoadingPopupDialogTest with two
 * frames and passes null as the last argument. After three seconds of looper time the popup is no
 * longer showing.
 */
package com.skplanet.beanstalk.visualidentity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.skplanet.beanstalk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VILoadingPopupWindowTest {

    @Test
    public void showsOverItsParentAndClosesItselfOnceTheLoadingEnds() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View parent = new View(activity);
        // The parent has to be attached as the activity content before the popup is shown over it.
        activity.setContentView(parent);
        VILoadingPopupWindow popup = new VILoadingPopupWindow(activity);
        // Two alternating frames, the dot resource, and null for the last argument.
        popup.setLoadingImageDrawables(activity, VILoadingPopupDialogTest.frames(activity, 2), R.drawable.loading_dot, null);

        popup.showVILoading(parent);
        assertTrue(popup.isShowing());
        popup.dismissVILoading();
        // The popup closes only after looper time passes, so it is checked after three seconds
        // rather than straight after dismissVILoading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(popup.isShowing());
    }
}
