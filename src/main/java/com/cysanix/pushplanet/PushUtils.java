/*
 * Gathers static helpers shared by the push code: tagged logging, URL-safe Base64, random and
 * hash-based strings, a device id built from the Android id or a random UUID, and a check that a
 * message's target matches this app. Debug output is switched off because DEBUG is false, while
 * warnings and errors always reach Logcat under the tag PP- plus VERSION, with messages formatted
 * as "[tag] msg".
 */
package com.cysanix.pushplanet;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cysanix.pushplanet.util.Base64Codec;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.UUID;

public class PushUtils
{
    private static final String tag =
        PushUtils.class.getSimpleName();
    
    public static final String VERSION =
        "3.1.3";
    
    public static final String ENC =
        "UTF-8";
    
    public static final boolean DEBUG =
        false;
    
    public static void debug(String tag, String msg)
    {
        // Returns at once while DEBUG is false, as does the overload that takes a Throwable.
        if (!PushUtils.DEBUG) {
            return;
        } else {
            Log.d("PP-" + PushUtils.VERSION, String.format("[%s] ",
                    tag) + msg);
        }
    }
    
    public static void debug(String tag, String msg, Throwable t)
    {
        if (PushUtils.DEBUG) {
            Log.d(("PP-" + PushUtils.VERSION), String.format("[%s] ",
                    tag) + msg, t);
        }
    }
    
    public static void warning(String tag, String msg)
    {
        Log.w(("PP-" + PushUtils.VERSION), String.format("[%s] ",
                tag) + msg);
    }
    
    public static void warning(String tag, String msg, Throwable t)
    {
        Log.w(("PP-" + PushUtils.VERSION), String.format("[%s] ",
                tag) + msg, t);
    }
    
    public static void error(String tag, String msg)
    {
        Log.e(("PP-" + PushUtils.VERSION), String.format("[%s] ",
                tag) + msg);
    }
    
    public static void error(String tag, String msg, Throwable t)
    {
        Log.e(("PP-" + PushUtils.VERSION), String.format("[%s] ",
                tag) + msg, t);
    }
    
    public static String encodeBase64String(byte[] data)
    {
        // Swaps '+' and '/' for '-' and '_' so the output fits the URL-safe alphabet; any padding
        // from the codec is left as is.
        return new String(Base64Codec.encode(data, 2))
            .replace('+', '-').replace('/', '_');
    }
    
    public static String getUUID()
    {
        String uuid = UUID.randomUUID().toString();
        // Stripping the four hyphens leaves 32 hex digits.
        uuid = uuid.replace("-", "");
        return uuid;
    }
    
    public static boolean stringEquals(String s1, String s2)
    {
        // Null and empty count as equal: ("", null) is true, (null, "a") is false.
        return TextUtils.isEmpty(s1) ? TextUtils.isEmpty(s2) : s1.equals(s2);
    }
    
    public static Class<?> getMessageCenter(Context context) {
    	return PushState.load(context).messageCenter;
    }
    
    public static String makeSHA(String text) {
    	String message;
    	
    	try {
    		MessageDigest md = MessageDigest.getInstance("SHA-1");
    		// getBytes uses the platform default charset, so non-ASCII text is hashed in that
    		// encoding.
    		md.update(text.getBytes());
    		BigInteger hash = new BigInteger(1, md.digest());
	    	// BigInteger hex drops leading zeros, so a digest starting with byte 0x0a yields 39
	    	// digits instead of 40; a missing algorithm yields "".
	    	message = hash.toString(16);
		} catch (NoSuchAlgorithmException e) {
			message = "";
		}
    	
    	return message;
    }
    
	public static String makeMD5(String text) {
    	String message;
    	
    	try {
    		MessageDigest md = MessageDigest.getInstance("MD5");
    		md.update(text.getBytes());
    		BigInteger hash = new BigInteger(1, md.digest());
	    	// Same leading-zero trimming as makeSHA, so results can be shorter than 32 digits.
	    	message = hash.toString(16);
		} catch (NoSuchAlgorithmException e) {
			message = "";
		}
    	
    	return message;
    }
    
	public static String getDeviceId(Context context) {
		String id = null;
        // Tries up to three times for a non-empty Android id; an exception stops the attempts at
        // once.
        for (int i = 0; i < 3; ++i) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
                if ((id != null) && (id.length() > 0)) {
                    id = 'A' + id;
                    break;
                }
                id = null;
            } catch (Throwable t) {
                debug(tag, "--failed getting android id", t);
                id = null;
                break;
            }
        }
        // The check runs on the id with its 'A' prefix; null or implausible ids fall back to 'U'
        // plus a fresh UUID, which differs on each call.
        if (!isPlausibleAndroidId(id)) {
            id = 'U' + getUUID();
        }
        
        id += '-';
        // Appends the hash of the build fields as eight hex digits; negative hashes print in two's
        // complement, e.g. -1 becomes ffffffff.
        id += String.format("%08x", (Build.DEVICE + Build.MANUFACTURER +
                Build.MODEL + Build.PRODUCT).hashCode());
		
        return id;
	}
	
    // Rejects ids with too few distinct characters or one character repeated too often.
    private static boolean isPlausibleAndroidId(String id)
    {
        boolean result =
            (id != null) && (id.length() > 5);
        if (result) {
            final Hashtable histogram = new Hashtable();
            int mc = 0;
            for (int i = 0; i < id.length(); ++i) {
                int c = 0;
                if (histogram.containsKey(id.charAt(i))) {
                    c = (Integer)histogram.get(id.charAt(i)) + 1;
                } else {
                    c = 1;
                }
                histogram.put(id.charAt(i), c);
                mc = c > mc ? c : mc;
            }
            // e.g. for 17 characters at least 8 must be distinct and none may appear more than 5
            // times; "Aaaaaaa" fails with 2 distinct of 7.
            result =
                (histogram.size() >= (id.length() / 2)) &&
                (mc <= (id.length() / 3));
        }
        return result;
    }
    
    static boolean isForThisApp(String targetAppId, String appId)
    {
        boolean result =
            false;
        if (!(TextUtils.isEmpty(targetAppId)) && !(TextUtils.isEmpty(appId))) {
            String ept = ZBase32.decode(targetAppId);
            // Keeps the decoded target from its last '/' onward, slash included, and accepts when
            // the decoded appId ends with that suffix; a target with no slash never matches.
            int appIdOffset = ept.lastIndexOf("/");
            if (appIdOffset >= 0) {
                ept = ept.substring(appIdOffset);
                result = ZBase32.decode(appId).endsWith(ept);
                if (!result) {
                    debug(tag, String.format("This message is for another app(%s).", ept));
                }
            }
        }
        
        // Every rejection, including one for empty arguments, is logged as an error.
        if (!result) {
            error(tag, String.format("Ignore this message(%s).", targetAppId));
        }
        return result;
    }
}
