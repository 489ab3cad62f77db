/*
 * Passes data and flags straight to android.util.Base64.encode.
 */
package com.cysanix.pushplanet.util;

import android.util.Base64;

public class Base64Codec {
	/**
	 * flags as android.util.Base64's (2 = NO_WRAP).
	 */
	public static byte[] encode(byte[] data, int flags) {
		return Base64.encode(data, flags);
	}
}
