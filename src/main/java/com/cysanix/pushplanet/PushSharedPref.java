/*
 * Wraps SharedPreferences. Reads go straight to the preferences, while putString opens one editor
 * on first use and collects values until commit writes them synchronously and drops the editor.
 */
package com.cysanix.pushplanet;

import android.content.SharedPreferences;

/**
 * Preferences of the push library; puts are collected and written by commit.
 */
class PushSharedPref {

	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	PushSharedPref(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putString(key, value);
	}

	public void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
