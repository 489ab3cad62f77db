/*
 * Checks that NoticeActivity shows a notice taken from the server and records it as seen. On close
 * with the week toggle set, it must return the notice's link and store a reshow date one week
 * ahead. The notice comes from a fresh PrefetchManager run against a plain Activity, picked by
 * sequence N1002 from its list, so the activity gets the server's data rather than a hand-built
 * object.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.util.PrefetchManager;
import com.brarono.gifticon.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void theServersNoticeIsShownAndMarkedSeen() throws Exception {
        GifticonServer.ensureStarted().reset();
        // the start's prefetch asks 1005 for the notices
        PrefetchManager prefetch = new PrefetchManager();
        // A local PrefetchManager leaves BaseActivity's static one untouched.
        prefetch.startPrefetch(Robolectric.buildActivity(Activity.class).setup().get(), false);
        MainActivityTest.waitUntil(() -> prefetch.notices != null);
        NoticeDto notice = null;
        // notices holds plain Objects, so each is cast; if N1002 is absent, notice stays null.
        for (Object n : prefetch.notices) {
            if ("N1002".equals(((NoticeDto) n).noticeSeq)) notice = (NoticeDto) n;
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("notice", notice);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        assertEquals("앱 새 단장 안내", ((TextView) activity.findViewById(R.id.noticeTitle)).getText().toString());
        // The sequence is saved when the notice is shown, before any click.
        assertEquals("N1002", PrefsManager.getInstance().getNoticeSeq());

        // "don't show for a week", then the link
        ((ToggleButton) activity.findViewById(R.id.hideTodayToggle)).setChecked(true);
        // Closing with the toggle checked must end the activity with the notice's link type and
        // URL.
        activity.findViewById(R.id.btnClose).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("more", shadowOf(activity).getResultIntent().getStringExtra("linkType"));
        assertEquals("event/detail.do?eventId=E01", shadowOf(activity).getResultIntent().getStringExtra("linkUrl"));
        // One week is 7×24×3600×1000 = 604,800,000 ms; the yyyyMMdd text parsed as an int is the
        // form the preferences store.
        String week = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L));
        assertEquals(Integer.parseInt(week), PrefsManager.getInstance().getNoticeReshowDate());
        assertTrue(activity.isFinishing());
    }
}
