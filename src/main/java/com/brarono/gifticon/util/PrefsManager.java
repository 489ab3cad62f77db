/*
 * Wraps one private SharedPreferences file, GifticonPref, behind an eagerly created singleton with
 * typed accessors for device, push token, notice and notification settings. init must run with a
 * Context before any accessor, because prefs stays null until then and every getter and setter
 * dereferences it. Setters go through the generic put methods and commit synchronously, and each
 * getter names the default returned when the key is absent.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    private static PrefsManager instance = new PrefsManager();

    public static PrefsManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs;

    private PrefsManager() {}

    public String getDeviceId() { return getStringPref("user.deviceId", ""); }

    public void setDeviceId(String deviceId) { putStringPref("user.deviceId", deviceId); };

    public String getLastPn() { return getStringPref("device.last.pn", ""); }

    /**
     * Returns 940515 when no event id has been stored.
     */
    public int getGcmEventId() { return getIntPref("gcm.eventid", 940515); }

    public void setLastPn(String lastPn) { putStringPref("device.last.pn", lastPn); };

    public void setGcmEventId(int eventId) { putIntPref("gcm.eventid", eventId); }

    public String getGcmToken() { return getStringPref("gcm.token", ""); }

    public void setGcmToken(String token) { putStringPref("gcm.token", token); }

    /**
     * Defaults to 5 when never set.
     */
    public int getGcmTokenRepeat() { return getIntPref("gcm.token.repeat", 5); }

    public void setGcmTokenRepeat(int repeat) { putIntPref("gcm.token.repeat", repeat); }

    public boolean isGcmTokenSentToServer() { return getBooleanPref("gcm.send.token.to.server", false); }

    public void setGcmTokenSentToServer(boolean b) { putBooleanPref("gcm.send.token.to.server", b); }

    public void setPassSetOnLoginFlag(boolean b) { putBooleanPref("pass.set.on.login.flag", b); }

    public String getGifticonCk() { return getStringPref("gifticon.ck", ""); }

    public void setGifticonCk(String ck) { putStringPref("gifticon.ck", ck); }

    public boolean isNoticePermission() { return getBooleanPref("notice.permission", false); }

    public void setNoticePermission(boolean b) { putBooleanPref("notice.permission", b); }

    /**
     * Notice repeat and confirm default to true, while notice permission defaults to false.
     */
    public boolean isNoticeRepeat() { return getBooleanPref("notice.repeat", true); }

    public void setNoticeRepeat(boolean b) { putBooleanPref("notice.repeat", b); }

    public boolean isNoticeConfirm() { return getBooleanPref("notice.confirm", true); }

    public void setNoticeConfirm(boolean b) { putBooleanPref("notice.confirm", b); }

    public String getNoticeSeq() { return getStringPref("notice.seq", ""); }

    public void setNoticeSeq(String seq) { putStringPref("notice.seq", seq); }

    public int getNoticeReshowDate() { return getIntPref("notice.reshow.date", 0); }

    /**
     * Stored as a plain int with no format check; the getter returns 0 when absent.
     */
    public void setNoticeReshowDate(int yyyymmdd) { putIntPref("notice.reshow.date", yyyymmdd); }

    public void setNoticeViewDate(int date) { putIntPref("notice.view.date", date); }

    /**
     * All three notification categories default to enabled.
     */
    public boolean isNotiEvent() { return getBooleanPref("setting.noti.event", true); }

    public void setNotiEvent(boolean b) { putBooleanPref("setting.noti.event", b);}

    public boolean isNotiGifticon() { return getBooleanPref("setting.noti.gifticon", true); }

    public void setNotiGifticon(boolean b) { putBooleanPref("setting.noti.gifticon", b); }

    public boolean isNotiAnniversary() { return getBooleanPref("setting.noti.anniversary", true); }

    public void setNotiAnniversary(boolean b) { putBooleanPref("setting.noti.anniversary", b); }

    public String getStringPref(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public int getIntPref(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public boolean getBooleanPref(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    /**
     * MODE_PRIVATE keeps the file private to this app; calling init again only fetches the same
     * named file.
     */
    public void init(Context context) {
        prefs = context.getSharedPreferences("GifticonPref", Context.MODE_PRIVATE);
    }

    /**
     * commit writes on the calling thread and returns a success flag, which these setters discard.
     */
    public void putBooleanPref(String key, boolean val) {
        prefs.edit().putBoolean(key, val).commit();
    }

    public void putIntPref(String key, int val) {
        prefs.edit().putInt(key, val).commit();
    }

    public void putStringPref(String key, String val) {
        prefs.edit().putString(key, val).commit();
    }
}
