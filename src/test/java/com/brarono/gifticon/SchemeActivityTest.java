package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brarono.gifticon.util.UrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
    /** Delivers the link as Android would (through the manifest's filter) and returns the start it opens. */
    private static Intent open(String redirectUrl) {
        // Uri.encode escapes the URL's ?, = and / so the whole address stays one redirectUrl
        // value.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("gifticon://web?redirectUrl=" + Uri.encode(redirectUrl)));
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(SchemeActivity.class.getName(), name);
        SchemeActivity activity = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        return start;
    }

    @Test
    public void aLinkOpensTheStartWithItsPage() {
        Intent start = open("mygifticon/main.do?tab=2");
        // A relative path gives target "4", a full URL under the base gives "99"; targetUrl keeps
        // each in the form given.
        assertEquals("4", start.getStringExtra("target"));
        assertEquals("mygifticon/main.do?tab=2", start.getStringExtra("targetUrl"));

        String event = UrlUtil.getInstance().getBaseUrl() + "event/detail.do?eventId=E01";
        start = open(event);
        assertEquals("99", start.getStringExtra("target"));
        assertEquals(event, start.getStringExtra("targetUrl"));
    }

    @Test
    public void aPageOfAnotherHostOpensTheStartAlone() {
        // A foreign host must give a start with neither extra, so the splash opens with no page.
        Intent start = open("http://elsewhere.example/mygifticon/main.do");
        assertNull(start.getStringExtra("target"));
        assertNull(start.getStringExtra("targetUrl"));
    }
}
