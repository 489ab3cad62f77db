/*
 * Keeps a single process-wide copy of the AOM registration state that AOMAdaptor reads and changes
 * under its own lock. The first getInstance call loads the version, app id and token from a
 * private preferences file named after this class. save writes those three values back. The
 * pending requester is held in memory only.
 */
package com.cysanix.pushplanet;

import android.content.Context;

class AOMState {

	private static final String TAG = AOMState.class.getSimpleName();

	/** A lock for static synchronization */
	private static final Object LOCK = AOMState.class;

	/** A field holding singleton instance */
	private static volatile AOMState INSTANCE = null;

	public final Context context;

	/**
	 * Null means no AOM registration is waiting for a result. AOMAdaptor sets it in register and
	 * clears it once a result or an error has been sent. It is never saved, so it does not survive
	 * a process restart.
	 */
	public PushEndpoint requester = null;

	public String version;

	public String appId;

	public String token;

	private final PushSharedPref prefs;

	/**
	 * Double-checked locking; the volatile INSTANCE makes the unlocked first read valid. Only the
	 * first caller's context is used, reduced to its application context so that no shorter-lived
	 * context is retained.
	 */
	public static AOMState getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new AOMState(context.getApplicationContext());
				}
			}
		}
		return INSTANCE;
	}

	protected AOMState(Context context) {
		PushUtils.debug(TAG, String.format("loading state..."));

		this.context = context;

		this.prefs = new PushSharedPref(context.getSharedPreferences(getClass().getName(),
				Context.MODE_PRIVATE));

		// Each key falls back to a default when it is absent. On first run the app id and token
		// are both empty strings.
		version = prefs.getString("PP_VERSION", "3.1.3");
		PushUtils.debug(TAG, String.format("--%s = %s", "PP_VERSION", version));
		appId = prefs.getString("AOM_APP_ID", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "AOM_APP_ID", "" + appId));
		token = prefs.getString("TOKEN", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "TOKEN", "" + token));
	}

	public void save() {
		PushUtils.debug(TAG, String.format("saving state..."));

		synchronized (prefs) {
			prefs.putString("PP_VERSION", version);
			PushUtils.debug(TAG, String.format("--%s = %s", "PP_VERSION", version));
			prefs.putString("AOM_APP_ID", appId);
			PushUtils.debug(TAG, String.format("--%s = %s", "AOM_APP_ID", "" + appId));
			prefs.putString("TOKEN", token);
			PushUtils.debug(TAG, String.format("--%s = %s", "TOKEN", "" + token));

			prefs.commit();
		}
	}
}
