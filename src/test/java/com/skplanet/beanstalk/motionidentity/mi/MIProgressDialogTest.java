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

    @Test
    public void showsItsContentAndClosesOnceTheBarHasPlayedItsOutro() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout content = new FrameLayout(activity);
        VILoadingProgressBar bar = new VILoadingProgressBar(activity);
        bar.setId(7);
        bar.setIndeterminate(true);
        content.addView(bar, new FrameLayout.LayoutParams(60, 60));

        MIProgressDialog dialog = MIProgressDialog.show(activity, content, 7);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, bar.getVisibility());

        dialog.dismiss();
        assertTrue(dialog.isShowing());
        SimpleLayoutTest.frames(bar, 40, 100);
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void closesAtOnceWhenTheBarHasNoOutroToPlay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout content = new FrameLayout(activity);
        MIProgressBar bar = new MIProgressBar(activity);
        bar.setId(7);
        bar.setIndeterminate(false);
        content.addView(bar, new FrameLayout.LayoutParams(60, 60));

        MIProgressDialog dialog = MIProgressDialog.show(activity, content, 7);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
