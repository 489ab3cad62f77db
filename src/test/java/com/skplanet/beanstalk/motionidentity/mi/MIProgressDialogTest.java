package com.skplanet.beanstalk.motionidentity.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.skplanet.beanstalk.visualidentity.VILoadingProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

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
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            bar.draw(canvas);
        }
        assertFalse(dialog.isShowing());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
