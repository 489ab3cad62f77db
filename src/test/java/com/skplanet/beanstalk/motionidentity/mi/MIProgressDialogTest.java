/*
 * Robolectric tests for how MIProgressDialog shows and closes around a progress bar. showWith
 * wraps the bar in a FrameLayout and hands that layout to MIProgressDialog.show together with the
 * bar's id. An indeterminate VILoadingProgressBar keeps the dialog open after dismiss until frames
 * have been driven through the bar. A plain determinate MIProgressBar lets dismiss close the
 * dialog at once.
 */
package com.skplanet.beanstalk.motionidentity.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.skplanet.beanstalk.SimpleLayoutTest;
import com.skplanet.beanstalk.visualidentity.VILoadingProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MIProgressDialogTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own started activity
     * from this initializer.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Builds the dialog's content around the given bar and shows it; callers choose the bar type
     * and whether it is indeterminate.
     */
    private MIProgressDialog showWith(MIProgressBar bar, boolean indeterminate) {
        FrameLayout content = new FrameLayout(activity);
        // The id set here is repeated as the third argument of show below; changing one without
        // the other breaks that pairing.
        bar.setId(7);
        bar.setIndeterminate(indeterminate);
        // A fixed 60 by 60 size gives the bar a non-empty area inside the content layout.
        content.addView(bar, new FrameLayout.LayoutParams(60, 60));
        return MIProgressDialog.show(activity, content, 7);
    }

    @Test
    public void showsItsContentAndClosesOnceTheBarHasPlayedItsOutro() {
        VILoadingProgressBar bar = new VILoadingProgressBar(activity);
        MIProgressDialog dialog = showWith(bar, true);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, bar.getVisibility());

        dialog.dismiss();
        // Right after dismiss the dialog is still showing, so dismissal here is deferred rather
        // than immediate.
        assertTrue(dialog.isShowing());
        // Frames are driven through the bar with the shared helper; only after this does the
        // dialog close and the bar become INVISIBLE.
        SimpleLayoutTest.frames(bar, 40, 100);
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void closesAtOnceWhenTheBarHasNoOutroToPlay() {
        // A determinate MIProgressBar has nothing left to play, so the same dismiss call closes
        // the dialog in the same step.
        MIProgressDialog dialog = showWith(new MIProgressBar(activity), false);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
