package com.brarono.gifticon.util;

import android.util.Log;

public class SystemUtil {
	/**
	 * The throwable's stack trace as text, for the logs.
	 */
	public static String getStackTrace(Throwable e) {
		return Log.getStackTraceString(e);
	}
}
