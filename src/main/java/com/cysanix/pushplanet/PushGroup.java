/*
 * Request to join or leave an endpoint group, carried as an intent. The group id sits in an extra,
 * and the caller's action, ACTION_SUBSCRIBE or ACTION_UNSUBSCRIBE, says which.
 */
package com.cysanix.pushplanet;

import android.content.Intent;

/**
 * A request to join or leave a group of endpoints.
 */
public class PushGroup extends PushIntent {

	public static final String ACTION_SUBSCRIBE = "com.cysanix.pushplanet.PushGroup.SUBSCRIBE";
	public static final String ACTION_UNSUBSCRIBE = "com.cysanix.pushplanet.PushGroup.UNSUBSCRIBE";

	static final String EXTRA_GROUP_ID = "com.cysanix.pushplanet.GROUP_ID";

	/**
	 * Gets a fresh transaction id through PushIntent(); no action is set here.
	 */
	public PushGroup(String groupId) {
		super();
		putExtra(EXTRA_GROUP_ID, groupId);
	}

	/**
	 * Wraps a received intent; getGroupId is null if it has no group extra.
	 */
	public PushGroup(Intent intent) {
		super(intent);
	}

	public String getGroupId() {
		return getStringExtra(EXTRA_GROUP_ID);
	}
}
