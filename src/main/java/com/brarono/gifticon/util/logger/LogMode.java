/*
 * Decides once, at construction, whether logging is on: it is on only if a file named gifticon.log
 * exists in the external storage directory, and it stays off otherwise.
 */
package com.brarono.gifticon.util.logger;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 로그전략
 * 
 */
public class LogMode {

	private static final String STR_PRE_DEPLOY_TEST_DIR = "/sdcard";
	
	private boolean mLogMode = false;
	
	public LogMode() {
		checkLogMode();
	}
	
	/**
	 * 로그 모드 체크
	 */
	private boolean checkLogMode() {

		File file = null;
		
		String filePath = STR_PRE_DEPLOY_TEST_DIR;
	
		String fileName = "gifticon.log";
			
		// If the canonical path can't be resolved, the path stays at "/sdcard".
		try {
			filePath = Environment.getExternalStorageDirectory().getCanonicalPath();
		} catch (IOException e) {
			;
		}
		
		try {
			
			file = new File(filePath, fileName);
			if (file.exists()) {
				setmLogMode(true);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public boolean ismLogMode() {
		return mLogMode;
	}

	private void setmLogMode(boolean mLogMode) {
		this.mLogMode = mLogMode;
	}

}
