/*
 * Robolectric tests of the app info screen against GifticonServer. Each test resets the server,
 * sets the version it reports, builds the activity and waits until the latest-version text shows
 * that version, since the text arrives after setup. The update row's visibility then depends on
 * the reported version. Clicks on the update row and the licences row are checked through the
 * intents they start.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {

    @Test
    public void aNewerVersionOffersTheStoreAndTheLicencesOpenTheirPage() {
        // ensureStarted starts the server on first use, and reset clears what earlier tests set
        // before this version is put in.
        GifticonServer.ensureStarted().reset();
        GifticonServer.ensureStarted().setCurrentVersion("9.1.0");
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        TextView latest = activity.findViewById(R.id.latest_version_intro);
        MainActivityTest.waitUntil(() -> latest.getText().toString().contains("9.1.0"));

        View update = activity.findViewById(R.id.update_view);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // getNextStartedActivity removes the intent it returns, so the later call yields the
        // licences intent and not this one.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brarono.gifticon", store.getDataString());

        activity.findViewById(R.id.oss_view).performClick();
        Intent licences = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), licences.getComponent().getClassName());
        // The licence page goes to WebContentActivity as a relative path in the url extra.
        assertEquals("info/oss.do", licences.getStringExtra("url"));
    }

    @Test
    public void theInstalledVersionHidesTheUpdate() {
        GifticonServer.ensureStarted().reset();
        GifticonServer.ensureStarted().setCurrentVersion("4.6.0");
        AppInfoActivity activity = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        TextView latest = activity.findViewById(R.id.latest_version_intro);
        MainActivityTest.waitUntil(() -> latest.getText().toString().contains("4.6.0"));
        // Only the server's reported version differs from the first test, yet here the update row
        // is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.update_view).getVisibility());
    }
}
