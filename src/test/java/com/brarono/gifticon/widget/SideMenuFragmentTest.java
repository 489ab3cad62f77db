/*
 * Tests the side menu in MainActivity against GifticonServer. startAs optionally sets the
 * gifticonck cookie for the server URL, launches MainActivity and waits until either the guest or
 * the logged-in layout is visible. Tests then click menu rows and check texts, started intents
 * with their request codes, or a switch to the guest layout. setUp and tearDown reset the server,
 * and tearDown also empties FileProvider's static sCache through reflection. The photo test
 * answers the camera chooser (request 4) and the crop (request 11), writes a PNG where the crop
 * points, then polls the profile endpoint until the picture URL changes and the image loader has
 * cached it.
 */
package com.brarono.gifticon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.MainActivityTest;
import com.brarono.gifticon.R;
import com.brarono.gifticon.SettingsActivity;
import com.brarono.gifticon.SharedApplication;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.VolleyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class SideMenuFragmentTest {
    /**
     * Login token used by most tests and by profilePicturePath when it reads the profile directly.
     */
    private static final String HONG = "CK-HONG-1001";
    /**
     * Set in setUp; tearDown resets it and the session test changes a login status on it.
     */
    private GifticonServer server;

    @Before
    public void setUp() {
        server = GifticonServer.ensureStarted();
        server.reset();
    }

    @After
    public void tearDown() throws Exception {
        // the next test class finds the stand-in's users as shipped
        server.reset();
        // FileProvider keeps the folders of the first app it served, and each test gets new ones
        Field paths = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection with setAccessible is the only way to
        // reach it.
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * A null token sets no cookie, so the menu is expected to come up in the guest layout.
     */
    private static MainActivity startAs(String token) {
        if (token != null) {
            CookieManager.getInstance().setCookie(System.getProperty("gifticon.server.url"), "gifticonck=" + token);
        }
        // setup() runs create, start and resume, so the profile request has started when waiting
        // begins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View guest = activity.findViewById(R.id.guest_layout);
        View loggedIn = activity.findViewById(R.id.loggedin_layout);
        // both stay hidden until the profile reply tells which one to show
        MainActivityTest.waitUntil(() -> guest.getVisibility() == View.VISIBLE || loggedIn.getVisibility() == View.VISIBLE);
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
        // The expected cash text is built from the app's own format resource with 12000, so it
        // follows that resource's wording.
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
        MainActivityTest.waitUntil(() -> guest.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loggedin_layout).getVisibility());
        // Logout must also clear the stored gifticonck token, not only switch the layout.
        assertTrue(StringUtils.isEmpty(PrefsManager.getInstance().getGifticonCk()));
    }

    @Test
    public void settingsRowOpensSettings() throws Exception {
        MainActivity activity = startAs(HONG);
        activity.findViewById(R.id.setting_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The settings screen is started for a result with request code 9.
        assertEquals(9, started.requestCode);
    }

    @Test
    public void cashRowOpensTheCashPageOnceAPasswordIsSaved() throws Exception {
        // Uses a second account's token rather than HONG.
        MainActivity activity = startAs("CK-KIM-2002");
        activity.findViewById(R.id.point_layout).performClick();
        // The cash page starts only after a server reply, so peek waits without taking the intent
        // and get then takes it.
        MainActivityTest.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebContentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("mygifticon/cash/main.do", started.getStringExtra("url"));
    }

    @Test
    public void agreedProfilePhotoIsUploadedAndShown() throws Exception {
        MainActivity activity = startAs(HONG);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission and mounted external storage are set before the click, since the photo
        // flow starts right after the terms are agreed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        activity.findViewById(R.id.profile_img).performClick();
        // Idling commits the terms dialog fragment so findFragmentByTag("dialog") can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment terms = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        terms.getView().findViewById(R.id.dialog_agree_button).performClick();

        // the camera writes the file it was given, then the crop writes its output
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, chooser.requestCode);
        // The camera result carries no data intent, so the app has to use the file it gave the
        // camera.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra("output");
        // The output URI's path starts with "/cache/"; stripping it maps the rest onto
        // getCacheDir(), e.g. "/cache/a.jpg" becomes cacheDir/a.jpg.
        File cropFile = new File(activity.getCacheDir(), output.getPath().substring("/cache/".length()));
        try (OutputStream out = new FileOutputStream(cropFile)) {
            // A 96 × 96 PNG written to that file serves as the crop's output before the crop
            // result is delivered.
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // the stand-in keeps the picture for hong01; the reloaded menu fetches it from the URL the profile now gives
        String base = System.getProperty("gifticon.server.url");
        // The server is polled directly until it reports the new picture path, since the upload
        // finishes asynchronously.
        MainActivityTest.waitUntil(() -> profilePicturePath(base).startsWith("/img/profile/hong01_"));
        String url = UrlUtil.addGifticonUrlPrefix(profilePicturePath(base));
        // (0, 0) asks for the cache entry of an image loaded with no size limit.
        MainActivityTest.waitUntil(() -> VolleyManager.getImageLoader().isCached(url, 0, 0));
    }

    private static String profilePicturePath(String base) {
        try {
            // base must end with "/", since the endpoint path is appended to it directly.
            URLConnection connection = new URL(base + "app45/me/profile.do").openConnection();
            connection.setRequestProperty("Cookie", "gifticonck=" + HONG);
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("item").getString("prfImgUrl");
            }
        } catch (Exception e) {
            // Wraps checked exceptions so the method can be called inside the lambdas given to
            // waitUntil.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void endedSessionOnThePasswordFlagShowsTheGuestMenu() throws Exception {
        MainActivity activity = startAs(HONG);
        // Login status 3 for this token is set only after the menu has loaded, so it takes effect
        // on the cash row's check.
        server.setLoginStatus(HONG, 3);
        activity.findViewById(R.id.point_layout).performClick();
        View guest = activity.findViewById(R.id.guest_layout);
        MainActivityTest.waitUntil(() -> guest.getVisibility() == View.VISIBLE);
    }
}
