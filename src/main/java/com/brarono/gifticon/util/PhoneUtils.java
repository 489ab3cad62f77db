/*
 * Answers device and user questions through static calls with no shared state: Korean mobile
 * number checks and lookup, app version name, screen brightness, model and SDK level, and whether
 * the current Android user is the owner. getPhoneNumber prefers a number held by the UrlUtil
 * singleton over the one read from the SIM.
 */
package com.brarono.gifticon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.DebugLog;

public abstract class PhoneUtils {
    private static final String LOG_TAG = "o";

    /**
     * Only 10- or 11-character strings starting with 010, 011 or 016 to 019 pass. A 12-character
     * string clears the outer length check but fails the inner one, so it is rejected. For
     * example, 01012345678 gives true and 0212345678 gives false. The characters after the prefix
     * are not checked.
     */
    public static boolean isValidPhoneNumber(String number){
        boolean isPhone = false;
        String[] phoneArry = {"010","011","016","017","018","019"};
        //전화번호 자리수 확인 ( 10,11,12자리 확인)
        if (number.length() >= 10 && number.length() <= 12) {
            String toTwo = number.substring(0, 3);
            //phoneArry 리스트에 일치한 값이 있는지 확인
            for (int i = 0; i < 6; i++) {
                if (toTwo.equals(phoneArry[i]) && (number.length() == 10 || number.length() == 11)) {
                    isPhone = true;
                    break;
                }
            }
        }

        return isPhone;
    }
    public static String getAppVersionName(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi.versionName;
    }

    /**
     * Returns -1 when the system brightness setting is absent, otherwise the stored raw value.
     */
    public static int getScreenBrightness(Context context) {
        int mScreenBrightness = -1;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            mScreenBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            DebugLog.logDebug("PhoneUtil " + e);
        }
        return mScreenBrightness;
    }

    /**
     * A non-empty UrlUtil number is returned first. Otherwise the line-1 number is normalised:
     * +82-10-1234-5678 becomes 0-10-1234-5678, then 01012345678 once the hyphens are dropped. Any
     * exception while reading, such as a missing phone permission, leaves an empty string.
     */
    public static String getPhoneNumber(Context context) {

        String mMyNumber = "";

        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String line1Number = telManager.getLine1Number();

            if (line1Number.startsWith("+82")) {
                line1Number = "0" + line1Number.substring(3);
            }
            mMyNumber = line1Number.replace("-", "");

        } catch (Exception ex) {
            DebugLog.logInfo(LOG_TAG + ex.toString());
        }

        DebugLog.logInfo(LOG_TAG + " : UrlUtil.getInstance().getPhoneNumber() = " + UrlUtil.getInstance().getPhoneNumber());


        if (!TextUtils.isEmpty(UrlUtil.getInstance().getPhoneNumber())) {
            DebugLog.logInfo(LOG_TAG + " : UrlUtil.getInstance().getPhoneNumber() = " + UrlUtil.getInstance().getPhoneNumber());
            return UrlUtil.getInstance().getPhoneNumber();
        } else {
            DebugLog.logInfo(LOG_TAG + " : mMyNumber = " + mMyNumber);
            return mMyNumber;
        }
    }


    public static String getDeviceModel() { return Build.MODEL; }

    public static int getSdkVersion() { return Build.VERSION.SDK_INT; }

    /**
     * Calls UserManager's getUserHandle through reflection and returns true only for handle 0; any
     * failure, including the method being absent, gives false.
     */
    public static boolean isOwnerUser(Context context) {
        boolean ret = false;

        try {
            Object hdl = UserManager.class.getMethod("getUserHandle").invoke(context.getSystemService("user"));
            ret = (Integer) hdl == 0;
        } catch (Exception e) {
        }

        return ret;
    }
}
