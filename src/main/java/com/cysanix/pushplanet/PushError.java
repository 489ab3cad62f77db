package com.cysanix.pushplanet;

import android.content.Intent;

/**
 * A failed request. It keeps the request's extras, so callers can still see what failed.
 */
public class PushError extends PushIntent {

	static final String EXTRA_REASON = "com.cysanix.pushplanet.REASON";

	/**
	 * With no request (a transaction that gave no result) the reason is "no response".
	 */
	public PushError(PushIntent intent) {
		super(intent == null ? new Intent() : intent);
		if (getReason() == null) {
			putExtra(EXTRA_REASON, intent == null ? "no response" : "aborted");
		}
	}

	public PushError(PushIntent intent, String reason) {
		super(intent == null ? new Intent() : intent);
		putExtra(EXTRA_REASON, reason);
	}

	public PushError(PushIntent intent, String reason, String transactionId) {
		this(intent, reason);
		putExtra(EXTRA_TRANSACTION_ID, transactionId);
	}

	public PushError(String transactionId, String reason) {
		super(new Intent());
		putExtra(EXTRA_TRANSACTION_ID, transactionId);
		putExtra(EXTRA_REASON, reason);
	}

	public String getReason() {
		return getStringExtra(EXTRA_REASON);
	}
}
