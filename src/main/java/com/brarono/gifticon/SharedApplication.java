/*
 * Sets up the app process at startup. It enables crash reporting outside dev mode, gives the app
 * context to the Volley helpers and SDKs, and loads both preference stores. It then fills the
 * WebView cookie store for the base URL with the Android id, the restored token, the phone number
 * and the device id. The token and the phone number sit in plain form in public fields and in
 * encrypted form in PrefsManager. restoreGifticonCk reads them back, and setGifticonCk writes them
 * through saveGifticonCk. The public fields also hold a MainActivity reference and KCP payment
 * result state for other components.
 */
package com.brarono.gifticon;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.log.DebugLog;

import com.android.volley.VolleyLog;
import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brarono.gifticon.push.DeviceIdHelper;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.PreferencesManager;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.VolleyManager;
import com.brarono.gifticon.util.VolleyerUtil;

public class SharedApplication extends Application {

    /**
     * Assigned in onCreate, so the static getter returns null before the application has been
     * created.
     */
    private static Context appContext;

    /**
     * An empty string means there is no token; the encrypted copy lives in PrefsManager.
     */
    public String gifticonCk = "";
    public String deviceLastPn ="";

    static {
        // Runs at class load, before onCreate, so Volley debug logging is off from the start.
        VolleyLog.DEBUG = false;

    }

    private static final String TAG = SharedApplication.class.getSimpleName();

    public boolean ready = true;

    // KCP 결제 결과 (kcp/ResultRcvActivity)
    public boolean b_type = false;
    public Uri m_uriResult = null;

    public static Context getGifticonAppContext() {
        return appContext;
    }

    private MainActivity mainActivity = null;

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * gifticonCk 로드
     */
    public void restoreGifticonCk() {

        DebugLog.logVerbose(TAG + " restoreGifticonCk:");

        try {
            String encGifticonCk = PrefsManager.getInstance().getGifticonCk();
            DebugLog.logVerbose(TAG + " : encGifticonCk = " + encGifticonCk);

            // An empty stored value gives "" without any decryption attempt.
            gifticonCk = StringUtils.isEmpty(encGifticonCk) ? "" : AesCrypto.transformWithMetaKey(this, "DECODE", encGifticonCk, "com.brarono.gifticon.cktoken");
            DebugLog.logVerbose(TAG + " : gifticonCk restored");

            // Note: WkbView의 경우 쿠기를 미리 복원
            CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=" + gifticonCk);


            // This call sits in the same try, so a decryption failure above skips both the token
            // cookie and the phone-number restore.
            restoreDeviceLastPn();
        } catch (Exception e) {
            DebugLog.logDebug(SharedApplication.this.getClass().getSimpleName() + " : " + e);
        }
    }

    /**
     * gifticonCk 저장
     */
    private void saveGifticonCk() {
        DebugLog.logVerbose(TAG + " saveGifticonCk:");

        try {
            // The token and phone number are both encrypted with the same meta key alias, the one
            // restore uses to decrypt them.
            String encGifticonck = StringUtils.isEmpty(gifticonCk) ? "" : AesCrypto.transformWithMetaKey(this, "ENCODE", gifticonCk, "com.brarono.gifticon.cktoken");
            DebugLog.logVerbose(TAG + " : encGifticonCk = " + encGifticonck);

            PrefsManager.getInstance().setGifticonCk(encGifticonck);

            // The phone number is read fresh on each save, so the stored value and the mdn cookie
            // follow the device's current number.
            deviceLastPn = PhoneUtils.getPhoneNumber(getApplicationContext());
            DebugLog.logVerbose(TAG + " deviceLastPn:" + deviceLastPn);
            String encDeviceLastPn = StringUtils.isEmpty(deviceLastPn) ? "" : AesCrypto.transformWithMetaKey(this, "ENCODE", deviceLastPn, "com.brarono.gifticon.cktoken");
            DebugLog.logVerbose(TAG + " encDevicePn:" + encDeviceLastPn);

            PrefsManager.getInstance().setLastPn(encDeviceLastPn);

            // Note: WkbView의 경우 쿠기를 미리 복원
            CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "mdn=" + encDeviceLastPn);

        } catch (Exception e) {
            DebugLog.logDebug(SharedApplication.this.getClass().getSimpleName() + " : " + e);
        }
    }

    /**
     * gifticonCk 업데이트
     */
    public void setGifticonCk(String gifticonCk) {
        DebugLog.logVerbose(TAG + "== setGifticonCk is called");

        // Note: 값이 없으면 저장되었던 값을 삭제함
        if (StringUtils.isEmpty(gifticonCk)) {
            // Clearing touches only the field and the preference, not cookies already set.
            this.gifticonCk = "";
            PrefsManager.getInstance().setGifticonCk(null);
            return;
        }

        // Note: 기존 값과 비교하여 업데이트 된 경우 저장함
        if (!gifticonCk.equals(this.gifticonCk)) {
            this.gifticonCk = gifticonCk;
            saveGifticonCk();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Outside dev mode, a missing package info still leaves collection enabled, only without
        // the VERSION key.
        if (UrlUtil.getInstance().isDevMode() == false) {

            try {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

                String appVer = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                FirebaseCrashlytics.getInstance().setCustomKey("VERSION", appVer);
            } catch (PackageManager.NameNotFoundException e) {
                DebugLog.logDebug(SharedApplication.this.getClass().getSimpleName() + " : " + e);
            }
        }

        DebugLog.logVerbose(TAG + " : onCreate is called");
        VolleyManager.setAppContext(this);
        VolleyerUtil.setContext(this);
        appContext = getApplicationContext();
        FacebookSdk.sdkInitialize(appContext);
        CookieSyncManager.createInstance(appContext);

        // The preference stores must be initialized before the cookie setup below, because
        // restoreGifticonCk reads from PrefsManager.
        PrefsManager.getInstance().init(this.getApplicationContext());
        PreferencesManager.getInstance().load(this.getApplicationContext());

        setAndroidIdCookie();
        restoreGifticonCk();
        setDeviceIdCookie();
    }

    @SuppressLint("HardwareIds")
    private void setAndroidIdCookie() {
        // The Android id is sent as is, unlike the encrypted values in the other cookies.
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "rakeext=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private void setDeviceIdCookie() {
        DebugLog.logVerbose(TAG + " setDeviceId:");

        try {
            String deviceId = DeviceIdHelper.getDeviceId(this);
            DebugLog.logVerbose(TAG + " : Device ID = " + deviceId);

            // The device id is encrypted with the build key variant rather than the meta key alias
            // used for the token.
            String encDeviceId = StringUtils.isEmpty(deviceId) ? "" : AesCrypto.transformWithBuildKey(this, "ENCODE", deviceId);
            DebugLog.logVerbose(TAG + " : encDeviceId = " + encDeviceId);

            CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "deviceId=" + encDeviceId);

            // 남아있는 endpointId, groupId 쿠키는 만료 처리
            String curCookieStr = CookieManager.getInstance().getCookie(UrlUtil.getInstance().getBaseUrl());
            if (curCookieStr != null && curCookieStr.contains("endpointId")) {
                CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "endpointId=" + ";" + "expires=Mon, 17 Oct 2011 10:47:11 UTC;");
            }
            if (curCookieStr != null && curCookieStr.contains("groupId")) {
                CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "groupId=" + ";" + "expires=Mon, 17 Oct 2011 10:47:11 UTC;");
            }
        } catch (Exception e) {
            DebugLog.logDebug(SharedApplication.this.getClass().getSimpleName() + " : " + e);
        }
    }

    private void restoreDeviceLastPn() {

        String encDeviceLastPn = PrefsManager.getInstance().getLastPn();
        DebugLog.logVerbose(TAG + " encDeviceLastPn:" + encDeviceLastPn);

        try {
            // If decryption fails, deviceLastPn keeps its previous value.
            deviceLastPn = StringUtils.isEmpty(encDeviceLastPn) ? "" : AesCrypto.transformWithMetaKey(this, "DECODE", encDeviceLastPn, "com.brarono.gifticon.cktoken");
        } catch (Exception e) {
            DebugLog.logDebug(SharedApplication.this.getClass().getSimpleName() + " : " + e.getMessage());
        }

        // Note: WkbView의 경우 쿠기를 미리 복원
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "mdn=" + encDeviceLastPn);
        DebugLog.logVerbose(TAG + " deviceLastPn:" + deviceLastPn);

    }


}
