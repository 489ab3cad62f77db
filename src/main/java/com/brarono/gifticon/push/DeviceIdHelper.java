/*
 * Produces a device identifier whose base part is stored in preferences on first use, with a hash
 * of the build's device fields appended. The base is the Android ID prefixed with "A" when it
 * passes a variety check, and otherwise a random UUID prefixed with "U". Once a value is stored,
 * later calls return it without reading system settings again.
 */
package com.brarono.gifticon.push;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.log.DebugLog;

import com.brarono.gifticon.util.PrefsManager;

import java.util.Hashtable;
import java.util.UUID;

public abstract class DeviceIdHelper
{
    private static final String TAG = "d";
    public static String getDeviceId(final Context context)
    {
        String deviceId = null;

        PrefsManager pref = PrefsManager.getInstance();
        deviceId = pref.getDeviceId();
        // The suffix is recomputed on every call and never stored; only the part before "-" is
        // kept in preferences.
        if (deviceId != null && deviceId.length() > 0) {
            return deviceId + "-" + getDeviceIdSpec();
        }

        // Up to three reads are made. A null or empty result tries again, while any throwable ends
        // the loop.
        for(int i = 0; i < 3; i++) {
            try {
                deviceId =
                        Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
                if(deviceId != null && deviceId.length() > 0) {
                    deviceId = "A" + deviceId;
                    break;
                }
            }
            catch(Throwable e) {
                DebugLog.logVerbose(TAG + " getDeviceID - failed getting android id");
                break;
            }
        }

        // This also rejects the null left when every read came back empty. The check runs on the
        // value with its "A" prefix.
        if(!isValidDeviceId(deviceId)) {
            deviceId = "U" + generateUuid();
        }

        pref.setDeviceId(deviceId);

        return deviceId + "-" + getDeviceIdSpec();
    }

    private static String getDeviceIdSpec()
    {
        // Eight lowercase hex digits of the concatenated fields' hash; a negative hash prints its
        // two's-complement bits, e.g. -1 gives ffffffff.
        return String.format("%08x", (Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).hashCode());
    }

    public static String generateUuid()
    {
        // 32 hex characters: the UUID's 36 characters minus its four dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Rejects values of five characters or fewer. Longer values need at least length/2 distinct
     * characters, and no character may occur more than length/3 times, both using integer
     * division.
     */
    private static boolean isValidDeviceId(String value)
    {
        if(value == null || value.length() <= 5) return false;

        Hashtable<Character, Integer> hash = new Hashtable<>();
        int maxL = 0;

        for(int i = 0; i < value.length(); i++) {
            int val = 1;
            if (hash.containsKey(value.charAt(i))) {
                val += (int) hash.get(value.charAt(i));
            }
            hash.put(value.charAt(i), val);
            if (maxL < val) {
                maxL = val;
            }
        }

        // For a 17-character value, this needs at least 8 distinct characters and no character
        // more than 5 times, so "A0000000000000000" fails.
        if(hash.size() >= value.length() / 2 && maxL <= value.length() / 3) {
            return true;
        }

        return false;
    }
}
