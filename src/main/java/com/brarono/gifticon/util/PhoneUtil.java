/*
 * Reads device and network state through Android system services: airplane mode, the phone number
 * and a check of its format, device ID and model, SDK and app version, Wi-Fi and active
 * connection, roaming, screen brightness, and whether the current user is the primary one. Most
 * methods are separate one-shot queries. getCtnNo also prefers a number held by UrlUtil's shared
 * instance, and networkRoamingCheck combines the two roaming checks.
 */
package com.brarono.gifticon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brarono.gifticon.util.logger.LoggerUi;

import java.lang.reflect.Method;

public class PhoneUtil {
	
	private static final String TAG = PhoneUtil.class.getSimpleName();
	
	public static boolean isAirplaneMode(Context context){
		// A missing setting reads as 0, which counts as not in airplane mode.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	
	public static boolean checkPhoneNo(String ctnNo) {

		boolean isValid = false;
		boolean result = false;
		boolean preNoResult = false;
		String[] preNoPattern = { "010", "011", "016", "017", "018", "019" };
		
		
		// Only length and the first three characters are checked, not whether the rest are digits;
		// a null number throws NullPointerException here.
		if (ctnNo.length() >= 10 && ctnNo.length() <=12) {

			String preNo = ctnNo.substring(0, 3);

			for (int i = 0; i < preNoPattern.length; i++) {

				if (preNo.equals(preNoPattern[i]))
					preNoResult = true;
					
			}
			
			if (preNoResult) {
				// Lengths 10 to 12 pass the outer test, but only 10 or 11 are accepted here, so an
				// 11-character string starting with 010 is valid and a 12-character one never is.
				if (ctnNo.length() == 10 || ctnNo.length() == 11) 
					result = true;
			} 			
			
			isValid = (result) ? true : false;
		}
		
		return isValid;
	}
	
	public static String getCtnNo(Context context) {

		String mMyNumber="";/*전화번호*/
		
		try {
			TelephonyManager tManager =	(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null line number makes startsWith throw; the catch then resets the number to "".
			mMyNumber = tManager.getLine1Number();

			/* 국가번호 제거 */
			if (mMyNumber.startsWith("+82")) {
				// The country prefix is cut before dashes are removed, so "+82-10-1234" becomes
				// "0-10-1234" and then "0101234".
				mMyNumber = "0" + mMyNumber.substring(3);
			}
			
			mMyNumber = mMyNumber.replace("-","");
			
		} catch (Exception e) {
			mMyNumber = "";
			LoggerUi.i(TAG + e.toString());
		}
		
		/* UrlUtil 에 번호가 있으면 우선 사용 */
		if(!TextUtils.isEmpty(UrlUtil.getInstance().getPhoneNumber()))
		{
			// A non-empty number from UrlUtil always wins over the value read from the
			// phone.
			mMyNumber = UrlUtil.getInstance().getPhoneNumber();
		}
		
		return mMyNumber;
	}

	
	public static String getDeviceID(Context context) throws Exception {
		TelephonyManager mTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTM.getDeviceId();
	}
	
	public static String getDeviceModel(){
		return Build.MODEL;
	}
	
	/**
	 * 버전정보를 얻는다.
	 * 
	 * @return SDK 버전
	 */
	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 애플리케이션 버전을 얻는다.
	 * 
	 * @param context 
	 * @return 버전명
	 */
	public static String getAppVersion(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return packageInfo.versionName;
	}
	
	public static boolean isWiFiNetwork(Context context) {
		final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isResult = false;

		if (wifi != null && wifi.isConnected())
			isResult = true;

		return isResult;
	}

	/**
	 * 네트웍 연결 체크
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network gives null, reported as not connected.
		return (networkInfo == null) ? false : networkInfo.isConnected();
	}
	
	
	
	public static boolean isNetworkRoaming(Context context) {
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		return telephonyManager.isNetworkRoaming();
	}

	public static boolean isRoamingOperator(Context context) {
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// The operator string begins with the country code; a null or blank string counts as
		// domestic and so not roaming.
		String operatorId = telephonyManager.getNetworkOperator();
		// 국내(MCC 450) 사업자가 아니면 로밍 사업자로 판단
		return (operatorId == null || operatorId.trim().equals("") || operatorId.startsWith("450")) ? false : true;
	}

	public static boolean networkRoamingCheck(Context context) {
		// True only when the operator is outside 450 and the telephony service also reports
		// roaming.
		return (isRoamingOperator(context) && isNetworkRoaming(context)) ? true : false;
	}
	
	public static int getBrightness(Context context){
		
		// -1 is returned when the brightness setting cannot be read.
		int currentBrightness = -1;
		ContentResolver contentResolver = context.getContentResolver();

		try {
			currentBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			LoggerUi.e("PhoneUtil "+SystemUtil.getStackTrace(e));
			e.printStackTrace();
		}

		return currentBrightness;
	}
	
	public static void setBrightness(Context context, int val) {

		// Clamped to the setting's range of 0 to 255, so 300 becomes 255 and -5 becomes 0.
		if (val < 0)
			val = 0;
		else if (val > 255)
			val = 255;

		ContentResolver contentResolver = context.getContentResolver();
		Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, val);

	}
	
	/**
	 * 디바이스의 소유주인지 체크하는 함수
	 * @param context
	 * @return 소유주 여부
	 */
	public static boolean isDeviceOwner(Context context) {
		boolean returnVal = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// getUserHandle is called through reflection on API 17 and up; handle 0 is the
				// primary user, so any other user gives false.
				Method method = UserManager.class.getMethod("getUserHandle");
				int sharedAccountNo = (Integer) method.invoke(context.getSystemService(Context.USER_SERVICE));

				if (sharedAccountNo == 0) {
					returnVal = true;
				}
			} else {
				// Below API 17 every caller counts as the owner; any reflection failure above
				// leaves false.
				returnVal = true;
			}
		} catch (Exception e) {

		}
		return returnVal;
	}
}
