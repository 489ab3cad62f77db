/*
 * Holds the shared LogMode that subclasses check, and gives one helper per Android log level that
 * splits long messages into pieces of at most 1987 characters. err prefixes a message with the
 * class, method and line of a stack frame. reinit replaces the LogMode, so the log file's presence
 * is checked again.
 */
package com.brarono.gifticon.util.logger;

import android.util.Log;

/**
 * Log 출력 Class
 *   
 */
public class Logger {

	protected static LogMode logmode = new LogMode();
	
	public static void reinit() {
		logmode = new LogMode();
	}
	
	protected static void dLogger(String tag, String msg) {
		
		// Log에서 LimitSize 초과 시 Truncated됨 
		int LIMIT_SIZE = 1987;
		String sPrevMsg = msg;
		String sNewMsg = null;
	
		// A 4000-character message is logged as 1987, 1987 and 26 characters. One of exactly 1987
		// characters gives a single line and nothing after the loop. An empty message logs
		// nothing, and a null one throws.
		while (sPrevMsg.length() >= LIMIT_SIZE) {
			sNewMsg = sPrevMsg.substring(0, LIMIT_SIZE);
 
			sPrevMsg = sPrevMsg.substring(LIMIT_SIZE);
 
			Log.d(tag, sNewMsg);
		}
 
		if (sPrevMsg.length() != 0) {
			Log.d(tag, sPrevMsg);
		}
	} 
		
	protected static void eLogger(String tag, String msg) {
		
		// Log에서 LimitSize 초과 시 Truncated됨 
		int LIMIT_SIZE = 1987;
		String sPrevMsg = msg;
		String sNewMsg = null;
	
		while (sPrevMsg.length() >= LIMIT_SIZE) {
			sNewMsg = sPrevMsg.substring(0, LIMIT_SIZE);
 
			sPrevMsg = sPrevMsg.substring(LIMIT_SIZE);
 
			Log.e(tag, sNewMsg);
		}
 
		if (sPrevMsg.length() != 0) {
			Log.e(tag, sPrevMsg);
		}
	} 
	
	protected static void iLogger(String tag, String msg) {
		
		// Log에서 LimitSize 초과 시 Truncated됨 
		int LIMIT_SIZE = 1987;
		String sPrevMsg = msg;
		String sNewMsg = null;
	
		while (sPrevMsg.length() >= LIMIT_SIZE) {
			sNewMsg = sPrevMsg.substring(0, LIMIT_SIZE);
 
			sPrevMsg = sPrevMsg.substring(LIMIT_SIZE);
 
			Log.i(tag, sNewMsg);
		}
 
		if (sPrevMsg.length() != 0) {
			Log.i(tag, sPrevMsg);
		}
	} 
	
	protected static void wLogger(String tag, String msg) {
		
		// Log에서 LimitSize 초과 시 Truncated됨 
		int LIMIT_SIZE = 1987;
		String sPrevMsg = msg;
		String sNewMsg = null;
	
		while (sPrevMsg.length() >= LIMIT_SIZE) {
			sNewMsg = sPrevMsg.substring(0, LIMIT_SIZE);
 
			sPrevMsg = sPrevMsg.substring(LIMIT_SIZE);
 
			Log.w(tag, sNewMsg);
		}
 
		if (sPrevMsg.length() != 0) {
			Log.w(tag, sPrevMsg);
		}
	} 
		
	protected static void vLogger(String tag, String msg) {
		
		// Log에서 LimitSize 초과 시 Truncated됨 
		int LIMIT_SIZE = 1987;
		String sPrevMsg = msg;
		String sNewMsg = null;
	
		while (sPrevMsg.length() >= LIMIT_SIZE) {
			sNewMsg = sPrevMsg.substring(0, LIMIT_SIZE);
 
			sPrevMsg = sPrevMsg.substring(LIMIT_SIZE);
 
			Log.v(tag, sNewMsg);
		}
 
		if (sPrevMsg.length() != 0) {
			Log.v(tag, sPrevMsg);
		}
	} 
	
	protected static void err(String err) {
		String resultLog = "";

		// Frame 3 of the current thread's stack is read three times, each by a fresh getStackTrace
		// call. Which caller it names depends on how deep err is called from.
		String fullClassName = Thread.currentThread().getStackTrace()[3]
				.getClassName();

		String className = fullClassName.substring(fullClassName
				.lastIndexOf('.') + 1);
		String methodName = Thread.currentThread().getStackTrace()[3]
				.getMethodName();
		int lineNumber = Thread.currentThread().getStackTrace()[3]
				.getLineNumber();

		// The result has the form Class.method():line::message, with the package stripped from the
		// class name.
		resultLog += className + "." + methodName + "():" + lineNumber;
		resultLog += "::" + err;

		Log.d("[MIDAS-ERROR]", resultLog);
	}
}
