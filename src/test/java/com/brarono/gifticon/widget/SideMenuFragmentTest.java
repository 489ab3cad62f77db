package com.brarono.gifticon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.SettingsActivity;
import com.brarono.gifticon.SharedApplication;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class SideMenuFragmentTest {
    private static final String HONG = "CK-HONG-1001";
    private GifticonServer server;

    @Before
    public void setUp() {
        server = GifticonServer.ensureStarted();
        server.reset();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity startAs(String token) throws InterruptedException {
        if (token != null) {
            CookieManager.getInstance().setCookie(System.getProperty("gifticon.server.url"), "gifticonck=" + token);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View guest = activity.findViewById(R.id.guest_layout);
        View loggedIn = activity.findViewById(R.id.loggedin_layout);
        waitFor(() -> guest.getVisibility() != loggedIn.getVisibility());
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInProfileFillsTheMenu() throws Exception {
        MainActivity activity = startAs(HONG);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loggedin_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.guest_layout).getVisibility());
        assertEquals("홍*동", text(activity, R.id.user_txt));
        assertEquals("010-****-5678", text(activity, R.id.number_txt));
        assertEquals(activity.getString(R.string.side_menu_cash_fmt, 12000), text(activity, R.id.point_txt));
        assertEquals("3개", text(activity, R.id.mypage_txt));
        assertEquals("2", text(activity, R.id.noti_new));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_layout).getVisibility());
    }

    @Test
    public void guestGetsTheGuestLayout() throws Exception {
        MainActivity activity = startAs(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guest_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_layout).getVisibility());
    }

    @Test
    public void logoutReturnsToTheGuestMenu() throws Exception {
        MainActivity activity = startAs(HONG);
        ((SharedApplication) activity.getApplication()).setGifticonCk(HONG);
        activity.findViewById(R.id.logout_layout).performClick();
        View guest = activity.findViewById(R.id.guest_layout);
        waitFor(() -> guest.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loggedin_layout).getVisibility());
        assertTrue(StringUtils.isEmpty(PrefsManager.getInstance().getGifticonCk()));
    }

    @Test
    public void settingsRowOpensSettings() throws Exception {
        MainActivity activity = startAs(HONG);
        activity.findViewById(R.id.setting_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9, started.requestCode);
    }

    @Test
    public void endedSessionOnThePasswordFlagShowsTheGuestMenu() throws Exception {
        MainActivity activity = startAs(HONG);
        server.setLoginStatus(HONG, 3);
        activity.findViewById(R.id.point_layout).performClick();
        View guest = activity.findViewById(R.id.guest_layout);
        waitFor(() -> guest.getVisibility() == View.VISIBLE);
    }
}
