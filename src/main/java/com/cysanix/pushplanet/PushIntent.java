package com.cysanix.pushplanet;

import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

/**
 * A request or event of the push library. Everything it carries travels as extras, so it can be
 * handed to startService and read back on the other side.
 */
public class PushIntent extends Intent {

	static final String EXTRA_TRANSACTION_ID = "com.cysanix.pushplanet.TRANSACTION_ID";

	/**
	 * A new request with a fresh transaction id.
	 */
	public PushIntent() {
		super();
		putExtra(EXTRA_TRANSACTION_ID, PushUtils.getUUID());
	}

	public PushIntent(Intent intent) {
		super(intent);
	}

	public static Intent copyOf(Intent intent) {
		return new Intent(intent);
	}

	public String getTransactionId() {
		return getStringExtra(EXTRA_TRANSACTION_ID);
	}

	/**
	 * The same request under another transaction id: same action and the same extras apart from
	 * the id.
	 */
	public boolean isDuplicateOf(PushIntent other) {
		if (other == null || !Objects.equals(getAction(), other.getAction())) {
			return false;
		}
		Bundle mine = getExtras() == null ? new Bundle() : getExtras();
		Bundle theirs = other.getExtras() == null ? new Bundle() : other.getExtras();
		mine.remove(EXTRA_TRANSACTION_ID);
		theirs.remove(EXTRA_TRANSACTION_ID);
		if (!mine.keySet().equals(theirs.keySet())) {
			return false;
		}
		for (String key : mine.keySet()) {
			if (!Objects.deepEquals(mine.get(key), theirs.get(key))) {
				return false;
			}
		}
		return true;
	}
}
