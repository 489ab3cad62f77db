/*
 * Tests that VIPopupDialog's show and dismiss motions each report their completion once. Each
 * callback appends the type it receives to a shared list. After two seconds of looper time the
 * list holds one entry for the show and then a second for the dismiss, at which point the dialog
 * is no longer showing.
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
public class VIPopupDialogTest {

    @Test
    public void showsAndDismissesWithVIMotionsAndReportsEachEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The dialog wraps a plain View as its content.
        VIPopupDialog popup = new VIPopupDialog(activity, new View(activity));
        final ArrayList<Object> completed = new ArrayList<>();

        // Motion type 1 is used for showing; the dialog reports showing at once, while the
        // callback fires only after the looper runs.
        popup.showWithVIMotion(1, (type, value) -> completed.add(type));
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one completion after the show, so the callback is not repeated.
        assertEquals(1, completed.size());

        // Dismissing uses motion type 2, and its completion is appended to the same list.
        popup.dismissWithVIMotion(2, (type, value) -> completed.add(type));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(popup.isShowing());
        // The second entry comes from the dismiss, and the dialog has closed by then.
        assertEquals(2, completed.size());
    }
}
