/*
 * Answers package and task questions: whether this app's package is on top of the running tasks,
 * its version name, whether one version string is newer than another, keyguard state, and which
 * activities can open a file. A static BroadcastReceiver and a static flag work together:
 * setLockScreenReceiver registers the receiver and clears the flag, a screen-off broadcast sets
 * it, isUnLockScreen reads and clears it, and removeUnLockReceiver unregisters and clears it. Each
 * screen-off is therefore reported by at most one isUnLockScreen call.
 */
package com.brarono.gifticon.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.brarono.gifticon.SharedApplication;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageUtil {
	
	/**
	 * Set true only by UnLockReceiver on screen-off; cleared by each read, register and
	 * unregister.
	 */
	private static boolean isUnLock = false;

	public static boolean isBackground(Context context) {
		String packageName = "";
		boolean isBackground = false;

		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) gives at most the top task; get(0) on an empty list throws, which
			// the catch below absorbs.
			ActivityManager.RunningTaskInfo mTopActvity = mActivityManager.getRunningTasks(1)
					.get(0);
			packageName = mTopActvity.topActivity.getPackageName();
		} catch (Exception e) {
		}

		// Any failure above leaves packageName empty, which never equals the app's package, so the
		// app is reported as being in the background.
		if (!context.getPackageName().equals(packageName)) {
			isBackground = true;
		}

		return isBackground;
	}

	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		String version = "";
		try {
			info = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Stays "" when the package lookup throws NameNotFoundException.
			version = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}
	
	public static String getVersionName() {
		// Without an application context the result is "" and PackageManager is never touched.
		if (SharedApplication.getGifticonAppContext() == null) return "";
		return getVersionName(SharedApplication.getGifticonAppContext());
	}

	public static boolean isVersionUpdatable(String oldVersion, String newVersion){
		// Allows leading spaces, takes the first three dot-separated integers and ignores the
		// rest, so "1.2.10-beta" gives 1, 2 and 10.
		final Pattern VERSION_PATTERN = Pattern.compile("^\\s*(\\d+)\\.(\\d+)\\.(\\d+).*$");
		Matcher matcher = VERSION_PATTERN.matcher(oldVersion);

		int[] oldVerSplitByDot;
		
		if(matcher.find()) {
			oldVerSplitByDot = new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3))};
		} else {
			// 기존 버전 형식에 이상이 있으면 업데이트하지 않는다.
			return false; 
		}
				
		matcher = VERSION_PATTERN.matcher(newVersion);
		int[] newVerSplitByDot;
		
		if(matcher.find()) {
			newVerSplitByDot = new int[] {Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3))};
		} else {
			// 새로운 버전에 이상이 있으면 업데이트하지 않는다.
			return false;
		}

		// Major, minor and patch are compared in order, and the first difference decides: old
		// 1.2.9 against new 1.3.0 gives true at index 1, old 2.0.0 against new 1.9.9 gives false
		// at index 0.
		for (int i = 0; i< newVerSplitByDot.length; i++) {
			if (newVerSplitByDot[i] > oldVerSplitByDot[i]) {
				return true;
			} else if (newVerSplitByDot[i] < oldVerSplitByDot[i]) {
				return false;
			}
		}
		
		// Equal versions fall through to here, so the same version is never reported as updatable.
		return false;
	}
	
	/**
	 * 키 가드(잠금화면) 설정되었는지 확인 체크
	 * @param cont
	 * @return bool
	 */
	public static boolean isLockScreen(Context cont)
	{
		// True while the keyguard is limiting input, that is, while the lock screen is showing.
		KeyguardManager km = (KeyguardManager)cont.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();		
	}
	
	
	
	/**
	 * 화면 꺼짐 수신 여부 Flag 를 반환하고 초기화
	 */
	public static boolean isUnLockScreen()
	{
		// Read-and-reset: a second call returns false until another screen-off arrives.
		boolean retValue = isUnLock;
		isUnLock = false;
		return retValue;		
	}
	
	
	/**
	 * 화면 꺼짐(SCREEN_OFF) 시 Flag 를 설정하는 Receiver 를 등록
	 * @param activity
	 */
	public static void setLockScreenReceiver(Activity activity)
	{
		// Cleared first so a screen-off flag set before this registration is not reported.
		isUnLock = false;
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		try{
			// Any registration exception is swallowed; the flag then stays false.
			activity.registerReceiver(UnLockReceiver, intentFilter);
		}catch(Exception ex){
			
		}
	}	
	
	/**
	 * 등록된 Receiver 삭제
	 * @param activity
	 */
	public static void removeUnLockReceiver(Activity activity)
	{
		if (UnLockReceiver != null)
		{
			// 등록된 적이 없는데 삭제시 에러가 발생할 수 있으므로 try chatch 감싸줌.
			try{
				// Cleared afterwards whether or not the unregister succeeded.
				activity.unregisterReceiver(UnLockReceiver); 
			}catch(Exception ex){			
				
			}
		}
		
		isUnLock = false;
	}	

	
	/**
	 * 화면 꺼짐 시 Flag 를 설정하는 Receiver
	 */ 
	private static BroadcastReceiver UnLockReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();

	        // 화면이 꺼지면 Flag 설정
	        if(action.equals(Intent.ACTION_SCREEN_OFF) ){
	            // Only SCREEN_OFF sets the flag, and that is the only action in the filter used at
	            // registration.
	            isUnLock = true;
	        }
	    }
	};
	
	
	public static List<ResolveInfo> getActionCategoryMimetypePackage(PackageManager pm, String action, String filePath)
			throws NullPointerException {
		Intent i = new Intent(action);
		// The MIME type is looked up from the extension that StringUtil.getExtension returns; an
		// unknown extension gives a null type on the intent.
		File file = new File(filePath).getAbsoluteFile();

		MimeTypeMap map = MimeTypeMap.getSingleton();
		String mimetype = map.getMimeTypeFromExtension(StringUtil.getExtension(filePath));
		i.setDataAndType(Uri.fromFile(file), mimetype);
		// Only activities that accept the default category are returned.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(i,
				PackageManager.MATCH_DEFAULT_ONLY);

		if (resInfo == null || resInfo.isEmpty()) {
			// A null or empty result is signalled with NullPointerException, so callers must catch
			// it to learn that no activity can open the file.
			throw new NullPointerException();
		}

		return resInfo;
	}
	
	/**************************************************************
	 * ActivityManager를 이용한 currentActivity 검사
	 * - 최상위 Activity 클래스명에 주어진 이름 중 하나가 포함되어 있는지 확인
	 *************************************************************/
	public static boolean isTopActivityCompare(Context context, String... className) {
		// A null array returns false, and an empty one falls through the loop to false.
		if (className == null) {
			return false;
		}
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
		for(int i = 0; i < className.length; i++) {
			String topActivity = info.get(0).topActivity.getClassName();
			// Substring match: "Main" matches a top class named com.example.MainActivity.
			if (topActivity.indexOf(className[i]) != -1) {
				return true;
			}
		}
		return false;
	}

	
	/**************************************************************
	 * ActivityManager를 이용한 currentActivity 검사
	 * - 최상위 Activity 클래스명이 주어진 이름 중 하나와 같은지 확인
	 *************************************************************/
	public static boolean isTopActivityCompare2(Context context, String... className) {
		boolean ret = false;
		if (className == null) return ret;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentName = taskInfo.get(0).topActivity;
        for (String name : className) {
            // Exact full class-name match, unlike the substring test in isTopActivityCompare; the
            // loop goes on after a match without changing the result.
            if(componentName.getClassName().equals(name)){
                ret = true;
            }
        }
		return ret;
	}

}
