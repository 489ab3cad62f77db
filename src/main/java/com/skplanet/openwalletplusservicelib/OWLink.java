package com.skplanet.openwalletplusservicelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.skplanet.pmss.secure.intent.SecureIntentMaker;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class OWLink {
	private static final String TAG = "OWLink";
	private static final String THIRD_OWLINK_TAG = "3RD_OWLink";
	
	public static final String APIVERSION = "2.1";
	/**
	 * Command codes sent both as the CMD query parameter of the intent data and as the CMD extra.
	 */
	public static final String AUTHCMD = "10000";
	public static final String AGREECMD = "10050";
	public static final String NOWINDOWAUTH = "10100";
	public static final String DYNAMICWINDOWAUTH = "10150";
	public static final String HASOWPMEMBERID = "10200";
	public static final String AUTHOCB = "11000";
	public static final String CALLWEBVIEW = "12000";
	public static final String SCHEME = "owplus20";
	
	/**
	 * Request codes passed to startActivityForResult, so the caller's onActivityResult can tell
	 * which request returned.
	 */
	public static final int OWPMEMBERIDCHECK = 19998;
	public static final int SMARTWALLETREQUEST = 19999;
	
	public static final int SUCCESS = 0;
	public static final int ERROR_UNKNOWN = -2;
	public static final int NOTSUPPORTED = 2;
	
	/**
	 * This is constant true, so supportValueToSharedPreference always writes with apply rather
	 * than commit.
	 */
	public static final boolean AFTER_FROYO = true;
		
	private static final String SYNCCOUPONCMD = "473";
	private static final String MOVETABCMD = "470";
	
	public OWLink() {
		Log.e(THIRD_OWLINK_TAG, "OWLink created");
	}
	
	public JSONObject checkSmartWallet(Context context) {
		Log.e(THIRD_OWLINK_TAG, "called checkSmartWallet()");
		Uri owpcontentsUri = Uri.parse("content://provider.owp/appinfo");
		// Returns null when the cursor is null or the VALUE text is not valid JSON; the cursor is
		// closed in the finally block whenever one was obtained.
		Cursor owpcontentsCursor = context.getContentResolver().query(owpcontentsUri, null, null, null, null);
		
		
		if(owpcontentsCursor != null){
			try {
				// Only the first row is read. The column name VALUE matches the single column that
				// OwpProvider serves.
				owpcontentsCursor.moveToFirst();
				String appInfo = owpcontentsCursor.getString(owpcontentsCursor.getColumnIndex("VALUE"));

				return new JSONObject(appInfo);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			finally{
				owpcontentsCursor.close();
			}
		}
		
		
		return null;
	}
	
	public int checkSmartWalletToActivity(Activity activity, String owppid, String callback){
		Log.e(THIRD_OWLINK_TAG, "called authSmartWallet");
		try {	
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.skt.skaf.OA00026910", 
											"com.skplanet.openwalletplusservicelib.OWPMobileWebViewActivity"));
			// The command appears both in the URI and as an extra; the partner ID and callback
			// travel only as extras.
			intent.setData(Uri.parse(SCHEME+"://MW_PUSH?CMD="+HASOWPMEMBERID));
			intent.putExtra("scheme", SCHEME);
			intent.putExtra("CMD", HASOWPMEMBERID);
			intent.putExtra("swappid", owppid);		/// owp 파트너 ID 값
			intent.putExtra("callback", callback);	/// 결과값을 받을 콜백 URL 
			// ActivityNotFoundException maps to NOTSUPPORTED; any other exception is logged and
			// falls through to ERROR_UNKNOWN.
			activity.startActivityForResult(SecureIntentMaker.getSecureIntent(intent), OWPMEMBERIDCHECK);
			return SUCCESS;

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return NOTSUPPORTED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR_UNKNOWN;
	}
	
	public int agreeSmartWalletToActivity(Activity activity,String swapiver, String swappid, String authkey, String callback, JSONObject infos){
		Log.e(THIRD_OWLINK_TAG, "called agreeSmartWallet");
		// Same request as authSmartWalletToActivity, but with AGREECMD as the command.
		return authSmartWalletToActivity(activity, AGREECMD, swapiver, swappid, authkey, callback, infos);
	}

	
	public int authSmartWalletToActivity(Activity activity, String swapiver, String swappid, String authkey, String callback, JSONObject infos){
		
		// Convenience form that sends AUTHCMD as the command.
		return authSmartWalletToActivity(activity, AUTHCMD, swapiver, swappid, authkey, callback, infos);
	}
	
	
	public int authSmartWalletToActivity(Activity activity, String cmd, String swapiver, String swappid, String authkey, String callback, JSONObject infos){
	    Log.e(THIRD_OWLINK_TAG, "called authSmartWallet");
		String data = SCHEME+"://MW_PUSH?CMD="+cmd;
	
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.skt.skaf.OA00026910", 
					"com.skplanet.openwalletplusservicelib.OWPMobileWebViewActivity"));
			intent.setData(Uri.parse(data));
			intent.putExtra("CMD", cmd);
			intent.putExtra("scheme", SCHEME);		/// owp 링크 스키마 url
			intent.putExtra("swapiver", swapiver);	/// owp apk 버전
			intent.putExtra("swappid", swappid);	/// owp 파트너 ID 값
			intent.putExtra("authkey", authkey);	/// owp 인증 inkey
			// This method always sends the web flag as "0".
			intent.putExtra("web", "0");	/// 웹화면 호출여부
			intent.putExtra("callback", callback);	/// 결과값을 받을 콜백 URL 
			
			// infos is optional; when present it is sent as its JSON string rather than as an
			// object.
			if( infos != null ){
				intent.putExtra("infos", infos.toString());	/// 인증 정보 (Json데이터)
			}
			
			activity.startActivityForResult(SecureIntentMaker.getSecureIntent(intent), SMARTWALLETREQUEST);

			return SUCCESS;

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return NOTSUPPORTED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR_UNKNOWN;
	}
	
	public boolean canSupportOtherApp( Context otherContext, String packageName ) {
		try {
			// Opens the other package's context to read its preferences file named
			// "<package>_support_wallet_API". A missing package or an absent key both yield false.
			Context remoteContext = otherContext.createPackageContext( packageName, Context.CONTEXT_IGNORE_SECURITY );
			SharedPreferences spf = remoteContext.getSharedPreferences( packageName + "_support_wallet_API" , Context.MODE_PRIVATE );
			if (spf != null) 
				return spf.getBoolean( "isSupported", false );
		} catch (PackageManager.NameNotFoundException e) {
			Log.i( TAG , "Can not find the "+packageName);
			Log.i( TAG , "NameNotFoundException : "+e);
		}
		
		return false;
	}
	
	@SuppressLint("NewApi")
	public void supportValueToSharedPreference( Context currentContext ) {
		// Writes isSupported=true into the file that canSupportOtherApp reads, named after this
		// app's own package.
		SharedPreferences spf = currentContext.getSharedPreferences( currentContext.getApplicationInfo().packageName + "_support_wallet_API" , Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("isSupported", true);
		
		if (AFTER_FROYO)
			editor.apply();
		else
			editor.commit();
	}
	
	public boolean couponSyncSmartWallet(Context con){
		Log.e(THIRD_OWLINK_TAG, "called couponSyncSmartWallet()");
		try {	
			Intent intent = new Intent();
			// parseUri is static, so the new Intent serves only as the call target and is replaced
			// by the parsed one.
			intent = intent.parseUri("tsw://MW_PUSH?CMD="+SYNCCOUPONCMD, Intent.URI_INTENT_SCHEME);
			
			intent.addCategory("android.intent.category.BROWSABLE");
			// Needed because con may not be an Activity, and starting an activity from a
			// non-activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			con.startActivity(intent);
			return true;

		} catch (ActivityNotFoundException e) {
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Reached when no activity handles the URI, which is swallowed without logging, or when
		// the URI fails to parse.
		return false;
	}
	
	public boolean moveTabSmartWallet(Context con, String tabCmd){
		Log.e(THIRD_OWLINK_TAG, "called moveTabSmartWallet()");
		try {
			Intent intent = new Intent();
			// tabCmd is appended unencoded to the DIRECT_FLIPPER parameter, so it must already be
			// URI-safe.
			intent = intent.parseUri("tsw://MW_PUSH?CMD="+MOVETABCMD+"&DIRECT_FLIPPER="+tabCmd, Intent.URI_INTENT_SCHEME);

			intent.addCategory("android.intent.category.BROWSABLE");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			con.startActivity(intent);
			return true;

		} catch (ActivityNotFoundException e) {

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return false;
	}
}
