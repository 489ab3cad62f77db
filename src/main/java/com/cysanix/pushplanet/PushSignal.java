package com.cysanix.pushplanet;

import android.content.Intent;

/**
 * Tells the service that the transaction with this id has ended; its result is then taken from
 * PushTransactionManager.
 */
public class PushSignal extends PushIntent {

	public static final String ACTION_COMPLETE = "com.cysanix.pushplanet.PushSignal.COMPLETE";
	public static final String ACTION_ABORTED = "com.cysanix.pushplanet.PushSignal.ABORTED";

	public PushSignal(Intent intent) {
		super(intent);
	}
}
