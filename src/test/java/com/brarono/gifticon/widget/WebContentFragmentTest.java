package com.brarono.gifticon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.brarono.gifticon.ContactListActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.MainActivityTest;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.util.UrlUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.GifticonServer;

@RunWith(RobolectricTestRunner.class)
public class WebContentFragmentTest {
    /**
     * Both fields are set by open, so each test that reads them calls open first.
     */
    private WebContentActivity activity;
    private WebView webView;

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContentActivity.class)
                .putExtra("url", url)
                .putExtra("backBtnYn", "Y");
        // setup drives the activity through creation to resume, so the WebView exists and has a
        // client when open returns.
        activity = Robolectric.buildActivity(WebContentActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.web_view);
    }

    // the page asks the app through a request:// URL
    private void request(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client must claim the URL by returning true, meaning the app handles it instead of
        // the WebView loading it.
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        // Handlers may post work to the main looper; idling runs it before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // waits for the stand-in server's answer to come back to the page
    private void awaitScript(String prefix) {
        // Replies come back after an asynchronous server call, so the last loaded URL is polled
        // instead of read once.
        MainActivityTest.waitUntil(() -> shadowOf(webView).getLastLoadedUrl().startsWith(prefix));
    }

    @After
    public void tearDown() {
        MainActivityTest.forgetPrefetch();
    }

    @Test
    public void closeAuxWebviewFinishesWithTheTarget() {
        open("shopping/brand/detail.do");

        // targetUrl arrives percent-encoded and is expected decoded in the result intent.
        request("request://closeAuxWebview?target=3&targetUrl=shopping%2Fbrand%2Fmain.do");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("3", result.getStringExtra("target"));
        assertEquals("shopping/brand/main.do", result.getStringExtra("targetUrl"));
        // The read defaults to false, so a pass shows the activity set refreshes to true.
        assertTrue(result.getBooleanExtra("refreshes", false));
    }

    @Test
    public void showBottomPopupLimitsTheQuantityToMaxQty() {
        open("shopping/brand/detail.do");

        // Decoded, the request carries ordUrl=order/request.do, ordForMeParameters=?prodId=P1001,
        // isShipper=N and maxQty=3.
        request("request://showBottomPopup?ordUrl=order%2Frequest.do&ordForMeParameters=%3FprodId%3DP1001&isShipper=N&maxQty=3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_popup).getVisibility());

        EditText quantity = (EditText) activity.findViewById(R.id.count_float_value);
        assertEquals("1", quantity.getText().toString());
        // 5 is above maxQty 3, which raises an alert; after its OK button the field holds 3.
        quantity.setText("5");
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.alert_ok_button).performClick();

        assertEquals("3", quantity.getText().toString());
        // more than three digits are dropped; a quantity under 1 and a letter bring their own alerts
        quantity.append("000");
        assertEquals("3", quantity.getText().toString());
        quantity.setText("0");
        // Only the start of the message is compared, so the check does not depend on the rest of
        // the alert text.
        assertTrue(alertMessage().startsWith("하나 이상의 수량을 선택해야 합니다."));
        quantity.append("x");
        assertTrue(alertMessage().startsWith("잘못된 숫자가 입력되었습니다."));
    }

    @Test
    public void replacingTheQuantityChecksTheResultingNumber() {
        open("shopping/brand/detail.do");
        request("request://showBottomPopup?ordUrl=order%2Frequest.do&ordForMeParameters=%3FprodId%3DP1001&isShipper=N&maxQty=3");
        EditText quantity = (EditText) activity.findViewById(R.id.count_float_value);

        // "1" selected and replaced by "2" is 2, not 12
        quantity.getText().replace(0, 1, "2");
        assertEquals("2", quantity.getText().toString());
        // Replacing the digit opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        // an emptied field is no wrong number
        quantity.getText().delete(0, 1);
        assertEquals("", quantity.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void orderingZeroWithoutMaxQtyAsksForOneOrMore() {
        // started from the launcher, so the splash's prefetch is there as the order needs it
        MainActivityTest.startMain();
        open("shopping/brand/detail.do");
        // This request has no maxQty, so only the lower limit of one applies.
        request("request://showBottomPopup?ordUrl=order%2Frequest.do&ordForMeParameters=%3FprodId%3DP1001&isShipper=N");
        // the first tap opens the quantity panel, the second orders
        activity.findViewById(R.id.order_select_button).performClick();
        View panel = activity.findViewById(R.id.quantity_popup);
        // The panel animates in, so the test waits until it is visible and fully opaque before
        // typing into it.
        MainActivityTest.waitUntil(() -> panel.getVisibility() == View.VISIBLE && panel.getAlpha() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.count_float_value)).setText("0");
        // The last URL is recorded so the next assertion can show the second tap loaded nothing
        // new.
        String shown = shadowOf(webView).getLastLoadedUrl();
        activity.findViewById(R.id.order_select_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no order page with ordCount=0
        assertEquals(shown, shadowOf(webView).getLastLoadedUrl());
        assertTrue(alertMessage().startsWith("하나 이상의 수량을 선택해야 합니다."));
    }

    private static String alertMessage() {
        // Assumes a dialog has been shown; with none, getLatestDialog returns null and this
        // throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString();
    }

    @Test
    public void imgDownloadSavesTheVoucherPicture() throws Exception {
        // ensureStarted brings the server up if needed and reset clears state left by earlier
        // tests.
        GifticonServer.ensureStarted().reset();
        open("mygifticon/present/detail.do");
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=CK-HONG-1001");
        // Mounted external storage lets the picture be written under its gifticon directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "gifticon");

        request("request://imgDownload?pocId=1&ordNo=O2001&ordSeq=1&prodId=P1001&prodSeq=1");

        awaitScript("javascript:app.web.imgDownload({'status' : '1'})");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // Exactly one file appears, named with the gifticon_img_ prefix and holding data.
        assertTrue(saved[0].getName().startsWith("gifticon_img_") && saved[0].length() > 0);
    }

    @Test
    public void aHostLookupFailureInATabShowsTheErrorPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after selecting the tab lets its fragment and WebView be created before they are
        // looked up.
        main.selectTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        WebView tab = (WebView) main.findViewById(R.id.web_view);

        // Reports a host lookup failure for the tab's page, with the URL built by
        // addGifticonUrlPrefix.
        shadowOf(tab).getWebViewClient().onReceivedError(tab, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", UrlUtil.addGifticonUrlPrefix("mygifticon/main.do"));

        assertEquals("file:///android_asset/error_page.html", shadowOf(tab).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showContactsOpensThePickerOnceReadContactsIsGranted() {
        open("mygifticon/present/send.do");

        request("request://showContacts");
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not answer permission requests itself, so the test grants the
        // permission and calls onRequestPermissionsResult with the captured request code.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void modifyProfileImageUploadsTheCroppedPicture() throws Exception {
        GifticonServer.ensureStarted().reset();
        open("member/profile.do");
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=CK-HONG-1001");

        request("request://modifyProfileImage");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker result is returned as OK with no data, which still leads on to a crop
        // request.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written to the crop output so the upload has a non-empty file.
        new FileOutputStream(activity.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())
                .write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Only a prefix is matched because the uploaded path's file name continues past it.
        awaitScript("javascript:app.web.modifyProfileImage({'status' : '1', 'profileImgPath' : '/img/profile/hong01_");
    }

    @Test
    public void sendGifticonToKakaoHandsTheServersMessageToKakaoTalk() throws Exception {
        GifticonServer.ensureStarted().reset();
        open("mygifticon/present/detail.do");
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=CK-HONG-1001");
        PackageInfo kakaoTalk = new PackageInfo();
        kakaoTalk.packageName = "com.kakao.talk";
        // Registering the package makes the messenger appear installed to the activity.
        shadowOf(activity.getPackageManager()).installPackage(kakaoTalk);

        request("request://sendGifticonToKakao?pocId=1&ordNo=O2001&ordSeq=1&prodId=P1001&prodSeq=1");

        awaitScript("javascript:app.web.sendGifticonToKakao({'status' : '1'})");
        Uri link = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("kakaolink", link.getScheme());
        // The started intent carries a kakaolink URI whose link parameter includes the order
        // number.
        assertTrue(link.getQueryParameter("link").contains("ordNo=O2001"));
    }

    @Test
    public void sendGifticonToFacebookWithoutMessengerOffersItInTheStore() {
        GifticonServer.ensureStarted().reset();
        open("mygifticon/present/detail.do");
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=CK-HONG-1001");

        request("request://sendGifticonToFacebook?pocId=1&ordNo=O2001&ordSeq=1&prodId=P1001&prodSeq=1");

        awaitScript("javascript:app.web.sendGifticonToFacebook({'status' : '2'})");
        // With no messenger package installed the reply status is 2 and the store page for the app
        // is opened.
        assertEquals("market://details?id=com.facebook.orca", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
