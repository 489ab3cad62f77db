/*
 * Wraps one private SharedPreferences file named by PREF_NAME behind a singleton created eagerly.
 * load must run with a Context before any getter or setter, because pref stays null until then and
 * every accessor uses it. The typed get and put methods write through commit, and each named
 * accessor pairs a key constant with a fixed default, so an unset value reads as that method's
 * default.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 사용자 단말에 값을 저장하기 위한 class
 */
public class PreferencesManager {

	/**
	 * Keys for the shared file; a key without a named accessor in this class can still be used
	 * with the typed get and put methods.
	 */
	public static final String PREF_KEY_GIFTICON_CK = "gifticon.ck";
	public static final String PREF_KEY_DEVICE_LAST_PN = "device.last.pn";
	public static final String PREF_KEY_APP_INTRO_SHOW_FLAG = "app.intro.show.flag";
	public static final String PREF_KEY_PUSHPLANET_ENDPOINTID_UPDATE_FLAG = "pushplanet.endpointid.update.flag";
	public static final String PREF_KEY_PASS_SET_ON_LOGIN_FLAG = "pass.set.on.login.flag";
	public static final String PREF_KEY_FB_ACCESS_TK = "fb.access.tk";
	public static final String PREF_KEY_ENDPOINT_ID_SENT_FLAG = "endpoint.id.sent.flag";
	public static final String PREF_KEY_NOTICE_SEQ = "notice.seq";
	public static final String PREF_KEY_NOTICE_REPEAT = "notice.repeat";
	public static final String PREF_KEY_NOTICE_VIEW_DATE = "notice.view.date";
	public static final String PREF_KEY_NOTICE_RESHOW_DATE = "notice.reshow.date";
	public static final String PREF_KEY_NOTICE_CONFIRM = "notice.confirm";
	
	public static final String PREF_KEY_SETTING_NOTI_GIFTICON = "setting.noti.gifticon";
	public static final String PREF_KEY_SETTING_NOTI_ANNIVERSARY = "setting.noti.anniversary";
	public static final String PREF_KEY_SETTING_NOTI_EVENT = "setting.noti.event";
	
	public static final String PREF_KEY_USER_GENDER = "user.gender";

	private final static String TAG = PreferencesManager.class.getSimpleName();

	public static final String PREF_NAME = "GifticonPref";

	/**
	 * Created when the class loads, so getInstance needs no lock, but it holds no preferences
	 * until load runs.
	 */
	private static PreferencesManager manager = new PreferencesManager();
	private SharedPreferences pref;

	private PreferencesManager() {
	}

	public static PreferencesManager getInstance() {
		return manager;
	}

	public SharedPreferences getPreferences() {
		// Null until load has been called.
		return pref;
	}

	public void load(Context context) {
		// Calling load again replaces the reference; the same name and mode open the same file.
		this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	/**
	 * 정수형 값을 설정.
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            int값
	 */
	public void putInt(String key, int value) {
		// commit writes before returning, so the value is saved when putInt returns; its boolean
		// result is discarded.
		pref.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return pref.getLong(key, defValue);
	}

	/**
	 * Long 값을 설정.
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            long값
	 */
	public void putLong(String key, long value) {
		pref.edit().putLong(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return pref.getBoolean(key, defValue);
	}

	/**
	 * Boolean 값 세팅!!
	 */
	public void putBoolean(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		return pref.getString(key, defValue);
	}

	/**
	 * String 값 세팅~!!
	 */
	public void putString(String key, String value) {
		pref.edit().putString(key, value).commit();
	}

	/**
	 * 지니티콘 인증키 값 가져오기
	 */
	public String getGifticonCk() {
		// "" when no key has been stored yet.
		return getString(PREF_KEY_GIFTICON_CK, "");
	}

	/**
	 * 지니티콘 인증키 값 셋업
	 * 
	 */
	public void setGifticonCk(String ck) {
		putString(PREF_KEY_GIFTICON_CK, ck);
	}

	/**
	 * 마지막 로그인 전화번호 값 가져오기
	 */
	public String getDeviceLastPn() {
		return getString(PREF_KEY_DEVICE_LAST_PN, "");
	}

	/**
	 * 마지막 로그인 전화번호 값 셋업
	 * 
	 */
	public void setDeviceLastPn(String pn) {
		putString(PREF_KEY_DEVICE_LAST_PN, pn);
	}
	
	/**
	 * 앱 인트로 페이지 노출 유무 값 가져오기
	 */
	public boolean getAppIntroShowFlag() {
		// Defaults to true, so the intro shows until setAppIntroShowFlag(false) is stored.
		return getBoolean(PREF_KEY_APP_INTRO_SHOW_FLAG, true);
	}
	
	/**
	 * 푸시 플래닛30 Endpoint ID 업데이트 유무 값 가져오기
	 */
	public boolean getPushPlanet30EndpointUpdateFlag() {
		// Defaults to false until the flag is set.
		return getBoolean(PREF_KEY_PUSHPLANET_ENDPOINTID_UPDATE_FLAG, false);
	}
	
	/**
	 * 앱 인트로 페이지 노출 유무 값 설정
	 * 
	 */
	public void setAppIntroShowFlag(boolean flag) {
		putBoolean(PREF_KEY_APP_INTRO_SHOW_FLAG, flag);
	}
	
	/**
	 * 푸시 플래닛30 Endpoint ID 업데이트 유무 값 설정
	 * 
	 */
	public void setPushPlanet30EndpointUpdateFlag(boolean flag) {
		putBoolean(PREF_KEY_PUSHPLANET_ENDPOINTID_UPDATE_FLAG, flag);
	}
	
	public boolean getPassSetOnLoginFlag() {
		// Defaults to true when the flag has never been stored.
		return getBoolean(PREF_KEY_PASS_SET_ON_LOGIN_FLAG, true);
	}
	
	public void setPassSetOnLoginFlag(boolean flag) {
		putBoolean(PREF_KEY_PASS_SET_ON_LOGIN_FLAG, flag);
	}
	
	public String getNoticeSeq() {
		// Stored as a string; "" means none has been saved.
		return getString(PREF_KEY_NOTICE_SEQ, "");
	}

	public void setNoticeSeq(String value) {
		putString(PREF_KEY_NOTICE_SEQ, value);
	}
	
	public boolean getNoticeRepeat() {
		// The repeat and confirm flags both default to true.
		return getBoolean(PREF_KEY_NOTICE_REPEAT, true);
	}

	public void setNoticeRepeat(boolean value) {
		putBoolean(PREF_KEY_NOTICE_REPEAT, value);
	}
	
	public int getNoticeViewDate() {
		// Stored as an int, 0 when unset; the reshow value below follows the same rule.
		return getInt(PREF_KEY_NOTICE_VIEW_DATE, 0);
	}

	public void setNoticeViewDate(int value) {
		putInt(PREF_KEY_NOTICE_VIEW_DATE, value);
	}

	public int getNoticeReshowDate() {
		return getInt(PREF_KEY_NOTICE_RESHOW_DATE, 0);
	}
	
	public void setNoticeReshowDate(int value) {
		putInt(PREF_KEY_NOTICE_RESHOW_DATE, value);
	}
	
	public boolean getNoticeConfirm() {
		return getBoolean(PREF_KEY_NOTICE_CONFIRM, true);
	}
	
	public void setNoticeConfirm(boolean value) {
		putBoolean(PREF_KEY_NOTICE_CONFIRM, value);
	}

	/* 지니티콘(기프트샵) 알림설정 - 지니티콘 알림 */
	public boolean getSettingNotiGifticon() {
		// Each notification setting defaults to on until the user turns it off.
		return getBoolean(PREF_KEY_SETTING_NOTI_GIFTICON, true);
	}
	
	public void setSettingNotiGifticon(boolean value) {
		putBoolean(PREF_KEY_SETTING_NOTI_GIFTICON, value);
	}
	
	/* 지니티콘(기프트샵) 알림설정 - 기념일 알림 */
	public boolean getSettingNotiAnniversary() {
		return getBoolean(PREF_KEY_SETTING_NOTI_ANNIVERSARY, true);
	}
	
	public void setSettingNotiAnniversary(boolean value) {
		putBoolean(PREF_KEY_SETTING_NOTI_ANNIVERSARY, value);
	}
	
	/* 지니티콘(기프트샵) 알림설정 - 이벤트 알림 */
	public boolean getSettingNotiEvent() {
		return getBoolean(PREF_KEY_SETTING_NOTI_EVENT, true);
	}
	
	public void setSettingNotiEvent(boolean value) {
		putBoolean(PREF_KEY_SETTING_NOTI_EVENT, value);
	}
}
