/*
 * Feeds PrefetchManager a hand-built 1005 notice reply through handleMessage, after startPrefetch
 * on a bare activity, and checks which notice activity is started and that the notice step stays
 * unfinished. notice builds a NoticeDto from a sequence and a view type, always with view button
 * type "A".
 */
package com.brarono.gifticon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.brarono.gifticon.NoticeActivity;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.network.response.NoticesRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefetchManagerTest {
    private static NoticeDto notice(String seq, String viewType) {
        NoticeDto n = new NoticeDto();
        n.noticeSeq = seq;
        n.viewType = viewType;
        n.viewBtnType = "A";
        return n;
    }

    /** A popup notice ("C") in the 1005 reply opens that notice and holds the start until it is answered. */
    @Test
    public void popupNoticeOpensTheNoticeItFound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefetchManager prefetchManager = new PrefetchManager();
        prefetchManager.startPrefetch(activity, false);

        NoticesRes reply = new NoticesRes();
        reply.items.add(notice("N1", "A"));
        reply.items.add(notice("N2", "C"));
        // Message.obtain(target, what, arg1, arg2, obj) puts 1005 in arg1 and the reply in obj,
        // with no target handler.
        prefetchManager.handleMessage(Message.obtain(null, 0, 1005, 0, reply));

        // N1, of view type "A", is passed over; the started NoticeActivity carries N2, the "C"
        // popup.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("N2", ((NoticeDto) shown.getSerializableExtra("notice")).noticeSeq);
        // noticesDone stays false while the popup notice is open, holding back the rest of the
        // start.
        assertFalse(prefetchManager.noticesDone);
    }
}
