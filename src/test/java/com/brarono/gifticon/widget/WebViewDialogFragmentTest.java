/*
 * Shows a terms page through MainActivity.showWebViewDialog, a DialogFragment tagged "dialog"
 * whose WebView loads the given URL, then checks that agreeing dismisses the dialog and asks for
 * the camera permission.
 */
package com.brarono.gifticon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gifticon.ui.LoadingOverlay;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogFragmentTest {

    @Test
    public void agreeingToTheTermsAsksForTheCamera() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showWebViewDialog("http://127.0.0.1/app45/member/terms_profile.do", new LoadingOverlay(main));
        // Idling lets the fragment transaction run so the dialog and its WebView exist.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment terms = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        WebView page = (WebView) terms.getDialog().findViewById(R.id.dialog_web_view);
        assertEquals("http://127.0.0.1/app45/member/terms_profile.do", shadowOf(page).getLastLoadedUrl());

        terms.getDialog().findViewById(R.id.dialog_agree_button).performClick();
        // The agree click's work runs on the main looper, so it is drained before the permission
        // and dismissal checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
