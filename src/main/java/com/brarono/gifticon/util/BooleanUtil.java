/*
 * Collects unrelated static helpers for UI text, device state and intents. The contact lookup runs
 * its query on a TaskRunner task and reports back only through the given Handler. That message has
 * what 0 and arg1 9001, with the matched contacts in obj. The camera helper pairs each capture
 * activity with a FileProvider URI for one output file, and the span helpers build styled text for
 * views. setEdgeToEdge needs the activity's root view, which then takes the system-bar padding.
 */
package com.brarono.gifticon.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.log.DebugLog;

import com.brarono.gifticon.dto.ContactItemDto;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import thread.pool.TaskRunner;

public abstract class BooleanUtil {
	private static final String TAG = "e";
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Case-sensitive: only exactly "Y" is true; "y", null and anything else are false.
	 */
	public static boolean isYes(String s) {
		return (s != null && s.equals("Y")) ? true : false;
	}

	/**
	 * Does nothing when context or handler is null. Entries in phoneNoList must be dash-free,
	 * since contact numbers are compared after their dashes are stripped.
	 */
	public static void findFriendNamesByPhoneNo(final Context context, final List phoneNoList, final Handler handler) {
		DebugLog.logVerbose(TAG + " findFriendNamesByPhoneNo() with " + phoneNoList);

		if (context == null)
			return;

		if (handler == null)
			return;

		TaskRunner.execute(new TaskRunner.PairTask(context, handler) {
			public void run() {
				Cursor c = null;
				
				try {
					Uri uri = Phone.CONTENT_URI;
					String[] projection = { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };
					// Reads every phone row of every contact, ordered by display name in the
					// device locale.
					c = ((Context) first).getContentResolver().query(uri, projection, null, null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
					AbstractCollection<ContactItemDto> friends = new ContactItemDto.PhoneContactSet();
					// If the query gives no cursor, this throws into the outer catch and no
					// message reaches the handler.
					while (c.moveToNext()) {
						try {
							ContactItemDto phoneDto = new ContactItemDto();
							int phoneNumberIdx = c.getColumnIndex(Phone.NUMBER);
							if (phoneNumberIdx < 0 || StringUtils.isEmpty(c.getString(phoneNumberIdx)))
								continue;

							// For example "12-34-56" becomes "123456" before validation and
							// matching.
							String mdn = c.getString(phoneNumberIdx).replace("-", "");
							if (PhoneUtils.isValidPhoneNumber(mdn) && (phoneNoList.contains(mdn))) {
								int contactIdIdx = c.getColumnIndex(Phone.CONTACT_ID);
								if (contactIdIdx >= 0) {
									phoneDto.contactId = c.getLong(contactIdIdx);
								}
								int displayNameIdx = c.getColumnIndex(Phone.DISPLAY_NAME);
								if (displayNameIdx >= 0) {
									phoneDto.receiverName = c.getString(displayNameIdx);
								}
								phoneDto.receiverMdn = mdn;
								// Adds the entry only if the set does not already report it as
								// contained.
								if (!friends.contains(phoneDto)){  
									friends.add(phoneDto);
								}  
							}
						} catch (Exception e) {
							// A failure in one row is logged and that row skipped; the loop goes
							// on with the next row.
							DebugLog.logDebug(TAG + " findFriendNamesByPhoneNo() error : " + e.getMessage());
						}
					}
					handler.sendMessage(Message.obtain(handler, 0, 9001, 0, friends));
				} catch (Exception e) {
					DebugLog.logDebug(TAG + " findFriendNamesByPhoneNo() error : " + e.getMessage());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		});
	}

	/**
	 * Returns one explicit intent per activity that answers ACTION_IMAGE_CAPTURE, or an empty list
	 * when there is none. Each intent carries the same content URI for outputFile in EXTRA_OUTPUT.
	 * Each package is granted read and write access to that URI, since the camera app writes the
	 * photo there. outputFile must lie in a path the provider exposes, or getUriForFile throws.
	 */
	public static List createCameraIntents(Context context, File outputFile) {
		PackageManager pm = context.getPackageManager();

		final List cameraIntents = new ArrayList();
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final List listCam = pm.queryIntentActivities(captureIntent, 0);
		for (Iterator iterator = listCam.iterator(); iterator.hasNext();) {
			ResolveInfo res = (ResolveInfo) iterator.next();
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra("return-data", false);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

			Uri outputFileUri = FileProvider.getUriForFile(context, "com.brarono.gifticon.provider", outputFile);
			context.grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

			cameraIntents.add(intent);
		}

		return cameraIntents;
	}

	/**
	 * Sizes every character but the last at 16dp, and from the first '%' to the end at 9dp; for
	 * "75%" the digits are 16dp and the sign 9dp. The string must contain '%': without it, or when
	 * it is empty, a span index is -1 and setSpan throws.
	 */
	public static SpannableStringBuilder buildSmallPercentText(String str) {
		SpannableStringBuilder pressureText = new SpannableStringBuilder(str);
		pressureText.setSpan(new AbsoluteSizeSpan(16, true), 0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pressureText.setSpan(new AbsoluteSizeSpan(9, true), str.indexOf('%'), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return pressureText;
	}

	/**
	 * Falls back to "3.0" if the package info cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			DebugLog.logDebug(TAG + " getProgramVer() error : " + e.getMessage());
			return "3.0";
		}
	}

	public static SpannableStringBuilder strikeThrough(String str) {
		SpannableStringBuilder sp = new SpannableStringBuilder(str);
		sp.setSpan(new StrikethroughSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	public static boolean isExternalStorageMounted() {
		boolean isMounted = false;
		isMounted = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
		return isMounted;
	}

	/**
	 * With density 2.0, 16dp gives 32px.
	 */
	public static float dpToPx(final Context context, final float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static void setEdgeToEdge(final Activity activity, final View rootView){
		try {
			Window window = activity.getWindow();
			WindowCompat.setDecorFitsSystemWindows(window, false);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			View decorView = window.getDecorView();
			WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decorView);
			// false asks for light status-bar icons, suited to a dark background drawn behind the
			// bar.
			controller.setAppearanceLightStatusBars(false);

			// Pads the root view by the combined status bar, navigation bar and cutout insets. It
			// returns CONSUMED so its children get no insets to apply again.
			ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
				Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars() | WindowInsetsCompat.Type.displayCutout());
				v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
				return WindowInsetsCompat.CONSUMED;
			});
		} catch (Exception ex){
			DebugLog.logDebug(TAG + " setEdgetoEdge() error : " + ex.getMessage());
		}
	}
}
