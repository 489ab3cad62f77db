/*
 * Drives the side menu for the main activity. Each menu entry sends tracking where present, opens
 * a web page or screen with a fixed request code, and closes the menu. It also runs the profile
 * photo flow as a chain across activity results. updateProfileImage creates a temp file and opens
 * a gallery or camera chooser. onProfileImageUpdated then starts a 1:1 crop into a second file,
 * and onImageCropped uploads that file. The upload response reaches handleMessage through the
 * handler, which deletes the cropped file and refreshes the menu. The two path fields are the
 * state shared by these steps, and each step deletes the file it no longer needs.
 */
package com.brarono.gifticon.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Parcelable;

import com.brarono.gifticon.AppInfoActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.SettingsActivity;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.network.response.PictureRes;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.CommonUtil;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.SentinelShuttleHelper;
import com.brarono.gifticon.util.SimpleHandler;
import com.brarono.gifticon.util.SystemUtil;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.widget.Indicator;
import com.brarono.gifticon.widget.SideMenuFragment;

import java.io.File;
import java.util.ArrayList;

public class SimpleSideMenuCtrl implements SideMenuFragment.SideMenuCtrl, SimpleHandler.SimpleHandlerType {
	
	private static final String TAG = SimpleSideMenuCtrl.class.getSimpleName();
	
	
	// === member vars ===
	
	private final SimpleHandler handler = new SimpleHandler(this);
	
	private MainActivity activity;
	
	/**
	 * Camera capture target, set by updateProfileImage and deleted once the crop finishes or the
	 * pick fails.
	 */
	private String tempImagePath;
	/**
	 * Crop output file, set by cropImage and deleted when the upload response arrives or a new
	 * session starts.
	 */
	private String croppedImagePath;
	
	
	// === constructor ===
	
	public SimpleSideMenuCtrl(MainActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public ProfileDto getProfile() {
		return activity == null ? null : activity.getProfile();
	}

	@Override
	public void setProfile(ProfileDto profile) {
		if (activity != null)
			activity.setProfile(profile);
	}
	
	
	// === SideMenuFragment.SideMenuCtrl ===
	
	@Override
	public void onAuthBtnClicked() {
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "auth/entry.do");
		if (activity instanceof MainActivity)
			activity.setProcessKillLock(true);
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}
	
	private void deleteTempImgFile() {
		// Clearing the path makes a repeated call a no-op, so several steps can call this without
		// tracking whether the file is already gone.
		if (tempImagePath != null) {
			final File f = new File(tempImagePath);
			if (f.exists())
				f.delete();
			tempImagePath = null;
		}
	}
	
	private void deleteCroppedImgFile() {
		if (croppedImagePath != null) {
			final File f = new File(croppedImagePath);
			if (f.exists())
				f.delete();
			croppedImagePath = null;
		}
	}
	
	public void onProfileImageUpdated(int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			try {
				// A gallery pick returns a content URI in the result. A camera capture returns
				// none and has written to the temp file instead. If tempImagePath is null, the
				// File constructor throws and the catch shows the alert.
				if (data != null && data.getData() != null) {
					cropImage(data.getData());
				} else {
					cropImage(Uri.fromFile(new File(tempImagePath)));
				}
			} catch (Exception e) {
				LoggerUi.e(TAG + " " + SystemUtil.getStackTrace(e));
				e.printStackTrace();
				AlertUtil.showAlert(activity, R.string.errorOnProfilePhotoProcess, null);
			}
			break;
		// Any non-OK result, such as a cancel, discards the temp capture file and reports an
		// error.
		default:
			deleteTempImgFile();
			AlertUtil.showAlert(activity, R.string.errorOnProfilePhotoProcess, null);
			break;
		}
	}
	
	public void onImageCropped(int resultCode, Intent data) {
		// The temp capture is no longer needed once cropping ends, whatever the outcome.
		deleteTempImgFile();

		switch (resultCode) {
		case Activity.RESULT_OK:
			// The cropped file stays until handleMessage receives the upload response.
			requestProfileImageUpload(croppedImagePath);
			break;
		default:
			AlertUtil.showAlert(activity, R.string.errorOnProfilePhotoProcess, null);
			break;
		}
	}

	public void cropImage(Uri uri) {
		try {
			final File file = ImageUtil.createImageFile();
			// The path is recorded before launching so that onImageCropped can upload this file.
			croppedImagePath = file.getAbsolutePath();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// 크롭 박스 x축 비율
			intent.putExtra("aspectX", 1);
			// / 크롭 박스 y축 비율
			intent.putExtra("aspectY", 1);
			// 크롭수행후 이미지 생성시 너비.
			intent.putExtra("outputX", 96);
			// / 크롭수행후 이미지 생성시 높이.
			intent.putExtra("outputY", 96);
			// 이 플래그를 켜면 만들어진 비트맵을 데이타로 반환한다.
			intent.putExtra("return-data", false);
			// The crop app writes its result to this file rather than returning a bitmap.
			intent.putExtra("output", Uri.fromFile(file));
			activity.startActivityForResult(intent, 11);
		} catch (Exception e) {
			LoggerUi.e(TAG + " " + SystemUtil.getStackTrace(e));
			AlertUtil.showAlert(activity, R.string.errorOnProfilePhotoProcess, null);
			// A failed crop launch also discards the temp capture, because no later step will run.
			deleteTempImgFile();
		}
	}
	
	private void requestProfileImageUpload(String imagePath) {
		// Request id 3006 is echoed back as msg.arg1, which is how handleMessage recognises the
		// upload result.
		SendRequestUtil.getInstance().uploadImage(activity, 3006, handler, imagePath, null, PictureRes.class);
	}

	@Override
	public void onScheduleClicked() {
		SentinelShuttleHelper.getInstance(activity).trackMenu_menuTap_schedule();
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "mygifticon/sch/main.do");
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onNotificationClicked() {
		SentinelShuttleHelper.getInstance(activity).trackMenu_menuTap_noti();
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "mygifticon/noti/main.do");
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onGifticonCashClicked() {
		SentinelShuttleHelper.getInstance(activity).trackMenu_menuTap_refillbtn();
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "mygifticon/cash/main.do");
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onDcCouponClicked() {
		SentinelShuttleHelper.getInstance(activity).trackMenu_menuTap_coupon();
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "mygifticon/coupon/main.do");
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onLuckyCouponClicked() {
		SentinelShuttleHelper.getInstance(activity).trackMenu_menuTap_lucky();
		final Intent intent = new Intent(activity, WebContentActivity.class);
		// This and the event list use a full SSL-prefixed URL, while the other menu pages pass
		// relative paths.
		intent.putExtra("url", UrlUtil.addGifticonUrlPrefixSsl("mygifticon/event/lucky.do"));
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onEventClicked() {
		SentinelShuttleHelper.getInstance(activity).trackMenu_menuTap_event();
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", UrlUtil.addGifticonUrlPrefixSsl("mygifticon/event/list.do"));
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onSettingsClicked() {
		final Intent intent = new Intent(activity, SettingsActivity.class);
		// Settings and app info are native screens with their own request codes, 9 and 8, rather
		// than web pages.
		activity.startActivityForResult(intent, 9);
		activity.closeMenu();
	}

	@Override
	public void onCsCenterClicked() {
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "customer/noticeList.do");
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onTermsClicked() {
		final Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "info/main.do");
		activity.startActivityForResult(intent, 3);
		activity.closeMenu();
	}

	@Override
	public void onAppInfoClicked() {
		final Intent intent = new Intent(activity, AppInfoActivity.class);
		activity.startActivityForResult(intent, 8);
		activity.closeMenu();
	}
	
	@Override
	public void onUserLoggedOut(int loginStatus) {
		activity.onUserLoggedOut(loginStatus);
	}

	@Override
	public void removeAuthRequestToast() {
		activity.removeAuthRequestToast();
	}

	
	// === SimpleHandlerType ===
	
	@Override
	public void release() {
	}

	@Override
	public void handleMessage(Message msg) {
		LoggerUi.d(TAG + " handleMessage():" + msg);
		
		switch (msg.what) {
		// Messages with what 10001 are ignored before the request id is looked at.
		case 10001:
			return;
		}
		
		switch (msg.arg1) {
		case 3006: {
			// The cropped file is removed on both success and failure, ending the photo flow.
			deleteCroppedImgFile();
			
			// A what value of 0 marks success, and only then is the menu refreshed to show the new
			// image.
			if (msg.what == 0) { // success
				activity.refreshSideMenu();
			} else { // fail
				AlertUtil.showAlert(activity, R.string.errorOnProfilePhotoProcess, null);
			}
			break; }
		}
	}
	

	// === etc ===
	
	@Override
	public void updateProfileImage() {
		// Without writable external storage, no image file can be created, so nothing is launched.
		if (!CommonUtil.isSdWritable()) {
			AlertUtil.showAlert(activity, R.string.noWritableOnSD, null);
			return;
		}

		try {
			// Removes a cropped file left from an earlier session before starting a new one.
			deleteCroppedImgFile();
			
			final File file = ImageUtil.createImageFile();
			tempImagePath = file.getAbsolutePath();
			final Intent chooserIntent = Intent.createChooser(CommonUtil.getGalleryIntent(), activity.getString(R.string.appSelection));
			final ArrayList<Intent> intentList = CommonUtil.getCameraIntents(activity, file);
			// The chooser offers the gallery intent plus the camera intents as extra initial
			// choices, and the camera intents write to the temp file created above.
			chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentList.toArray(new Parcelable[] {}));
			activity.startActivityForResult(chooserIntent, 4);
		} catch (Exception e) {
			LoggerUi.e(TAG + " " + SystemUtil.getStackTrace(e));
			AlertUtil.showAlert(activity, R.string.errorOnProfilePhotoProcess, null);
		}
	}

	@Override
	public boolean isMenuOpened() {
		return activity.isMenuOpened();
	}

	@Override
	public void showWebViewDialog(String url, Indicator indicator) {
		// Dialog requests are ignored while the menu is closed.
		if(isMenuOpened()) {
			activity.showWebViewDialog(url, indicator);
		}
	}
}
