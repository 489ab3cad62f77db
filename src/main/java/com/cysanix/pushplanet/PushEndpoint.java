/*
 * PushIntent whose endpoint fields all live as intent extras under the EXTRA_ keys. Setters and
 * markAppInfoChanged write extras and the getters read them back as strings. updateState copies a
 * whole state bundle onto the intent at once. A getter returns null for a key nobody has put. The
 * no-argument constructor gets a fresh transaction id from PushIntent; the Intent constructor
 * wraps an existing request.
 */
package com.cysanix.pushplanet;

import android.content.Intent;
import android.os.Bundle;

/**
 * A request about this device's endpoint: register, block or unblock. PushState.prepare fills in
 * the endpoint fields before it goes to the server.
 */
public class PushEndpoint extends PushIntent {

	/**
	 * Action names for the three request kinds. No constructor here sets an action.
	 */
	public static final String ACTION_REGISTER = "com.cysanix.pushplanet.PushEndpoint.REGISTER";
	public static final String ACTION_BLOCK = "com.cysanix.pushplanet.PushEndpoint.BLOCK";
	public static final String ACTION_UNBLOCK = "com.cysanix.pushplanet.PushEndpoint.UNBLOCK";

	/**
	 * Package-private keys: other packages put these values in through updateState and read them
	 * through the getters.
	 */
	static final String EXTRA_ENDPOINT_ID = "com.cysanix.pushplanet.ENDPOINT_ID";
	static final String EXTRA_DEVICE_ID = "com.cysanix.pushplanet.DEVICE_ID";
	static final String EXTRA_APP_VERSION = "com.cysanix.pushplanet.APP_VERSION";
	static final String EXTRA_GCM_SENDER_ID = "com.cysanix.pushplanet.GCM_SENDER_ID";
	static final String EXTRA_AOM_APP_ID = "com.cysanix.pushplanet.AOM_APP_ID";
	static final String EXTRA_HOST = "com.cysanix.pushplanet.HOST";
	static final String EXTRA_APP_KEY = "com.cysanix.pushplanet.APP_KEY";
	/**
	 * Stored as a boolean extra.
	 */
	static final String EXTRA_ADD_SYSTEM_RECEIVER = "com.cysanix.pushplanet.ADD_SYSTEM_RECEIVER";
	static final String EXTRA_CHANNEL_TRANSACTION_ID = "com.cysanix.pushplanet.CHANNEL_TRANSACTION_ID";
	/**
	 * Set only to true, by markAppInfoChanged.
	 */
	static final String EXTRA_APP_INFO_CHANGED = "com.cysanix.pushplanet.APP_INFO_CHANGED";

	public PushEndpoint() {
		super();
	}

	public PushEndpoint(Intent intent) {
		super(intent);
	}

	public void setAddSystemReceiver(boolean addSystemReceiver) {
		putExtra(EXTRA_ADD_SYSTEM_RECEIVER, addSystemReceiver);
	}

	public void setChannelTransactionId(String channelTransactionId) {
		putExtra(EXTRA_CHANNEL_TRANSACTION_ID, channelTransactionId);
	}

	public String getChannelTransactionId() {
		return getStringExtra(EXTRA_CHANNEL_TRANSACTION_ID);
	}

	public void markAppInfoChanged() {
		putExtra(EXTRA_APP_INFO_CHANGED, true);
	}

	/**
	 * Takes over the endpoint fields of the current state (see PushState.getEndpointState).
	 */
	public void updateState(Bundle endpointState) {
		// putExtras merges. Keys in endpointState overwrite the same keys here, and all other
		// extras, the transaction id among them, stay unless the bundle holds them too.
		putExtras(endpointState);
	}

	public String getEndpointId() {
		return getStringExtra(EXTRA_ENDPOINT_ID);
	}

	public String getGcmSenderId() {
		return getStringExtra(EXTRA_GCM_SENDER_ID);
	}

	public String getAomAppId() {
		return getStringExtra(EXTRA_AOM_APP_ID);
	}

	public String getHost() {
		return getStringExtra(EXTRA_HOST);
	}

	public String getAppKey() {
		return getStringExtra(EXTRA_APP_KEY);
	}

	/**
	 * Package-private, unlike the other getters.
	 */
	String getDeviceId() {
		return getStringExtra(EXTRA_DEVICE_ID);
	}
}
