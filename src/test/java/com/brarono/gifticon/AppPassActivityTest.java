/*
 * Robolectric tests of the app password screen, driven through its digit buttons. The register
 * action takes four digits, asks for them again, and finishes with the password in its result; the
 * auth action checks four digits. GifticonServer is reset around each test, and the cookie set for
 * the server URL decides whose password is checked. Typing idles the main looper so that each
 * click's posted work has run before the assertions.
 */
package com.brarono.gifticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class AppPassActivityTest {
    /**
     * Indexed by digit value, so type can look a button up with c - '0'. The register and auth
     * layouts use different ids, hence two tables.
     */
    private static final int[] SETTING_KEYS = {R.id.btn_digit0, R.id.btn_digit1, R.id.btn_digit2, R.id.btn_digit3,
            R.id.btn_digit4, R.id.btn_digit5, R.id.btn_digit6, R.id.btn_digit7, R.id.btn_digit8, R.id.btn_digit9};
    private static final int[] AUTH_KEYS = {R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4,
            R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9};

    @Before
    public void setUp() {
        GifticonServer.ensureStarted().reset();
        // The URL comes from a system property; wrongPasswordIsRefused overwrites this cookie with
        // another value.
        CookieManager.getInstance().setCookie(System.getProperty("gifticon.server.url"), "gifticonck=CK-HONG-1001");
    }

    @After
    public void tearDown() {
        // the next test class finds the stand-in's users as shipped
        GifticonServer.ensureStarted().reset();
    }

    private static AppPassActivity start(String action) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("action", action);
        return Robolectric.buildActivity(AppPassActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int[] keys, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(keys[c - '0']).performClick();
        }
        // Clicks may post work to the main thread, and idling runs it so the dots, title and
        // dialogs are current.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText(int id) {
        // The most recently shown dialog, so this reads the alert raised by the last typed digits.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void passwordIsSetTwiceThenVerified() throws Exception {
        AppPassActivity setting = start("register");
        type(setting, SETTING_KEYS, "25");
        // After two digits, the second filled dot shows and the third stays hidden.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.filled_pass_dot_2).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.filled_pass_dot_3).getVisibility());
        type(setting, SETTING_KEYS, "80");
        // The fourth digit moves the screen to its confirm step without finishing.
        assertEquals(setting.getString(R.string.app_pass_setting_confirm_title),
                ((TextView) setting.findViewById(R.id.title_text)).getText().toString());

        type(setting, SETTING_KEYS, "2581");
        // A confirm entry that differs in its last digit raises the mismatch alert and keeps the
        // screen open.
        assertEquals(setting.getString(R.string.app_pass_mismatch), dialogText(R.id.alert_message));
        assertFalse(setting.isFinishing());

        type(setting, SETTING_KEYS, "2580");
        // Finishing can happen after the looper idle, so this polls for it.
        MainActivityTest.waitUntil(setting::isFinishing);
        Intent result = shadowOf(setting).getResultIntent();
        assertEquals("success", result.getStringExtra("result"));
        assertEquals("2580", result.getStringExtra("pass"));

        // A fresh auth screen then accepts the same four digits.
        AppPassActivity auth = start("auth");
        type(auth, AUTH_KEYS, "2580");
        MainActivityTest.waitUntil(auth::isFinishing);
        assertEquals("success", shadowOf(auth).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        CookieManager.getInstance().setCookie(System.getProperty("gifticon.server.url"), "gifticonck=CK-KIM-2002");
        AppPassActivity auth = start("auth");
        type(auth, AUTH_KEYS, "1111");
        // The refusal dialog appears later than the clicks, so the test waits for it before
        // reading its text.
        MainActivityTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialogText(R.id.alert_message).startsWith("비밀번호가 일치하지 않습니다"));
        assertFalse(auth.isFinishing());
    }
}
