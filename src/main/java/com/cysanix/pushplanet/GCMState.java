/*
 * Keeps a single process-wide copy of the GCM registration state that GCMAdaptor reads and changes
 * under its own lock. The first getInstance call loads the version, sender id, token, host and app
 * key from a private preferences file named after this class. save writes all five back.
 * GCMAdaptor compares the stored token, host and app key with a new registration to decide between
 * COMMITTED and REGISTERED. The pending requester is held in memory only.
 */
package com.cysanix.pushplanet;

import android.content.Context;

class GCMState {

	private static final String TAG = GCMState.class.getSimpleName();

	/** A lock for static synchronization */
	private static final Object LOCK = GCMState.class;

	/** A field holding singleton instance */
	private static volatile GCMState INSTANCE = null;

	public final Context context;

	/**
	 * Null means no GCM registration is in flight. It is cleared after a result or an IOException
	 * from the background registration thread. It is never saved.
	 */
	public PushEndpoint requester = null;

	public String version;

	public String senderId;

	public String token;

	public String host;

	public String appKey;

	private final PushSharedPref prefs;

	/**
	 * Double-checked locking on the volatile INSTANCE. Only the first caller's context is used,
	 * and only as its application context.
	 */
	public static GCMState getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new GCMState(context.getApplicationContext());
				}
			}
		}
		return INSTANCE;
	}

	protected GCMState(Context context) {
		PushUtils.debug(TAG, String.format("loading state..."));

		this.context = context;

		this.prefs = new PushSharedPref(context.getSharedPreferences(getClass()
				.getName(), Context.MODE_PRIVATE));

		version = prefs.getString("PP_VERSION", "3.1.3");
		PushUtils.debug(TAG, String.format("--%s = %s", "PP_VERSION", version));
		senderId = prefs.getString("SENDER_ID", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "SENDER_ID", ""
				+ senderId));
		// With the empty defaults used on first run, any non-empty registration id differs from
		// the stored token, so the first registration is reported as REGISTERED.
		token = prefs.getString("TOKEN", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "TOKEN", "" + token));
		host = prefs.getString("HOST", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "HOST", "" + host));
		appKey = prefs.getString("APP_KEY", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "APP_KEY", ""
				+ appKey));
	}

	public void save() {
		PushUtils.debug(TAG, String.format("saving state..."));

		// Locking on prefs keeps two concurrent save calls from interleaving their puts before the
		// single commit.
		synchronized (prefs) {
			prefs.putString("PP_VERSION", version);
			PushUtils.debug(TAG,
					String.format("--%s = %s", "PP_VERSION", version));
			prefs.putString("SENDER_ID", senderId);
			PushUtils.debug(TAG, String.format("--%s = %s", "SENDER_ID", ""
					+ senderId));
			prefs.putString("TOKEN", token);
			PushUtils.debug(TAG, String.format("--%s = %s", "TOKEN", "" + token));
			prefs.putString("HOST", host);
			PushUtils.debug(TAG, String.format("--%s = %s", "HOST", "" + host));
			prefs.putString("APP_KEY", appKey);
			PushUtils.debug(TAG, String.format("--%s = %s", "APP_KEY", ""
					+ appKey));

			prefs.commit();
		}
	}
}
