/*
 * Public entry points that log under the tag "[Gifticon]", one per level. Each does nothing unless
 * the shared LogMode reports logging on, and long messages are split by the Logger helpers.
 */
package com.brarono.gifticon.util.logger;

/**
 * Log 출력 Class (Gifticon-ui 전용)
 *   
 */
public class LoggerUi extends Logger {

	private static final String TAG = "[Gifticon]";

	public static void d(String msg) {
		if (logmode.ismLogMode() == true) {
			dLogger(TAG, msg);
		}
	}
	
	public static void e(String msg) {
		if (logmode.ismLogMode() == true) {
			eLogger(TAG, msg);
		}
	}
	
	public static void i(String msg) {
		if (logmode.ismLogMode() == true) {
			iLogger(TAG, msg);
		}
	}
	
	public static void w(String msg) {
		if (logmode.ismLogMode() == true) {
			wLogger(TAG, msg);
		}
	}
	
	public static void v(String msg) {
		if (logmode.ismLogMode() == true) {
			vLogger(TAG, msg);
		}
	}
}
