/*
 * Handles side menu actions for MainActivity. Most entries open a web page or screen for result
 * and close the menu, while logout and picture upload go out as requests whose replies arrive at
 * handleMessage through a handler. It also runs the profile picture flow: openImageChooser creates
 * a camera file and launches a chooser, onPickResult turns the chosen image into a content URI for
 * cropImage, onCropResult uploads the cropped file, and handleMessage deletes it when the upload
 * reply comes. These steps share the two file paths, so they depend on running in that order.
 */
package home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.log.DebugLog;

import com.brarono.gifticon.AppInfoActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.SettingsActivity;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.network.response.LogoutRes;
import com.brarono.gifticon.network.response.PictureRes;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.FileUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.PermissionUtil;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.WeakHandler;
import com.brarono.gifticon.widget.SideMenuFragment;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import gifticon.ui.LoadingOverlay;

public class SideMenuController implements SideMenuFragment.SideMenuListener, WeakHandler.WeakMessageCallback {
    private static final String TAG = "b";

    /**
     * Replies from SendRequestUtil are delivered through this handler to handleMessage, which
     * tells them apart by the request type in arg1.
     */
    private final WeakHandler fileHandler = new WeakHandler(this);
    /**
     * Path of the cropped output file. cropImage sets it, and it is kept until the upload reply or
     * a failed crop deletes it.
     */
    private String cropFilePath;
    /**
     * Path of the file created for the camera. It is set by openImageChooser, or by onPickResult
     * when null, and deleted once the pick is abandoned or the crop returns.
     */
    private String cameraFilePath;

    private MainActivity activity;

    public SideMenuController(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public ProfileDto getProfile() {
        // Returns null when no activity is held; otherwise returns the activity's profile from
        // getProfile2.
        return activity == null ? null : activity.getProfile2();
    }

    @Override
    public void setProfile(ProfileDto profileDto) {
        if (activity != null) {
            activity.setProfile(profileDto);
        }
    }

    @Override
    public void onHomeClick() {
        // Home and close both only close the menu.
        activity.closeMenu();
    }

    @Override
    public void onCloseClick() {
        activity.closeMenu();
    }

    /**
     * Follows a passed or already saved app password check for the cash row.
     */
    @Override
    public void onAppPassSuccess() {
        onCashClick();
    }

    public void onMenuClick() {
        // The app-info and settings screens use request codes 8 and 9; the web pages below use 3.
        Intent intent = new Intent(activity, AppInfoActivity.class);
        activity.startActivityForResult(intent, 8);
        activity.closeMenu();
    }

    @Override
    public void onSettingsClick() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivityForResult(intent, 9);
        activity.closeMenu();
    }

    @Override
    public void onBackClick() {
        // Of this class's web pages, only this one also sets the process-kill lock before
        // launching.
        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", "auth/entry.do");
        if (activity instanceof MainActivity) {
            activity.setProcessKillLock(true);
        }
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }

    @Override
    public void onAlarmClick() {
        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", "mygifticon/sch/main.do");
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }

    @Override
    public void onNotificationClick() {
        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", "mygifticon/noti/main.do");
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }

    public boolean isLoggedIn() {
        // Returns the activity's menu-open state; onTermsClick shows the terms dialog only when it
        // is true.
        return activity.isMenuOpen();
    }

    /**
     * The reply comes back through handleMessage as request type 3018.
     */
    @Override
    public void onLogoutClick() {
        SendRequestUtil.getInstance().requestDataPost(activity, 3018, 0, fileHandler, null, LogoutRes.class);
    }

    public void onRefreshClick() {
        Intent intent = new Intent(activity, WebContentActivity.class);
        // This URL goes through UrlUtil.addGifticonUrlPrefixSsl, unlike the relative paths used by the other menu
        // items.
        intent.putExtra("url", UrlUtil.addGifticonUrlPrefixSsl("mygifticon/event/list.do"));
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }

    @Override
    public void onCashClick() {
        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", "mygifticon/cash/main.do");
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }

    @Override
    public void onCouponClick() {
        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", "mygifticon/coupon/main.do");
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose(TAG + " handleMessage():" + msg);

        // what 10001 ends handling before any request type is examined.
        if (msg.what == 10001) {
            return;
        }

        // 3018 is the logout request. On success the cookie token and the profile are cleared and
        // the menu reloads as a guest.
        if (msg.arg1 == 3018 && msg.what == 0) {
            activity.finishScreen();
            activity.reloadWebView();
        }

        // 3006 is the picture upload started by uploadPicture. The crop file is deleted whatever
        // the result; then the web view reloads on success (what 0), or an internal-error alert
        // appears.
        if (msg.arg1 == 3006) {
            deleteCropFile();
            if (msg.what == 0) {
                activity.reloadWebView();
            } else {
                AlertUtil.showAlert(activity, R.string.message_internal, null);
            }
        }
    }

    @Override
    public void onMyPageClick() {
        Intent intent = new Intent(activity, WebContentActivity.class);
        // Like onRefreshClick, this URL is built with the SSL prefix helper.
        intent.putExtra("url", UrlUtil.addGifticonUrlPrefixSsl("mygifticon/event/lucky.do"));
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }

    @Override
    public void onTermsClick(String termsUrl, LoadingOverlay loadingOverlay) {
        if (isLoggedIn()) {
            activity.showWebViewDialog(termsUrl, loadingOverlay);
        }
    }

    public void openImageChooser() {
        // Stops with a storage warning when external storage is not mounted, before any file is
        // created.
        if (!BooleanUtil.isExternalStorageMounted()) {
            AlertUtil.showAlert(activity, R.string.warning_sdcard_use, null);
            return;
        }

        try {
            // Any crop file left from an earlier attempt is removed, and a fresh image file is
            // created whose path becomes cameraFilePath.
            deleteCropFile();
            File imageFile = FileUtil.createImageFile(activity);
            cameraFilePath = imageFile.getAbsolutePath();
            Intent pickIntent = PermissionUtil.createImagePickIntent();
            // The chooser wraps the gallery pick intent and offers the camera intents built for
            // imageFile as extra initial choices. The result returns under request code 4.
            Intent chooserIntent = Intent.createChooser(pickIntent, activity.getString(R.string.app_name));
            List<Intent> cameraIntents = BooleanUtil.createCameraIntents(activity, imageFile);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
            activity.startActivityForResult(chooserIntent, 4);
        } catch (Exception e) {
            // On failure the camera file just created is deleted, so no stray file remains.
            DebugLog.logDebug(TAG + " " + e);
            AlertUtil.showAlert(activity, R.string.message_internal, null);
            deleteCameraFile();
        }
    }

    private void deleteCropFile() {
        // Deletes the file if it still exists and then clears the path, so a second call does
        // nothing.
        if (this.cropFilePath != null) {
            File cropFile = new File(this.cropFilePath);
            if (cropFile.exists()) {
                cropFile.delete();
            }

            this.cropFilePath = null;
        }
    }

    private void deleteCameraFile() {
        if (this.cameraFilePath != null) {
            File cameraFile = new File(this.cameraFilePath);
            if (cameraFile.exists()) {
                cameraFile.delete();
            }

            this.cameraFilePath = null;
        }
    }

    public void onCropResult(int resultCode, Intent data) {
        // The camera file is no longer needed once the crop has returned, whatever the result.
        deleteCameraFile();

        if (resultCode != Activity.RESULT_OK) {
            AlertUtil.showAlert(activity, R.string.message_internal, null);
            deleteCropFile();
        } else {
            // On success the cropped file is uploaded; it is deleted later in handleMessage when
            // the 3006 reply arrives.
            uploadPicture(cropFilePath);
        }
    }

    public void onPickResult(int resultCode, Intent data) {
        // A cancelled or failed pick alerts and drops the camera file without starting a crop.
        if (resultCode != Activity.RESULT_OK) {
            AlertUtil.showAlert(activity, R.string.message_internal, null);
            deleteCameraFile();
            return;
        }

        try {
            // If no camera path is held, a new image file is created so the code below has a file
            // to work with.
            if (this.cameraFilePath == null) {
                deleteCropFile();
                File imageFilePath = FileUtil.createImageFile(activity);
                this.cameraFilePath = imageFilePath.getAbsolutePath();
            }

            File cameraFile = new File(this.cameraFilePath);
            Uri cameraImageUri = FileProvider.getUriForFile(activity, "com.brarono.gifticon.provider", cameraFile);
            // With no data URI, the image is expected in the camera file, and its FileProvider URI
            // is what gets cropped.
            if (data == null || data.getData() == null) {
                cropImage(cameraImageUri);
                return;
            }

            // A result carrying the image-capture action is cropped from its own URI. Any other
            // data URI, such as a gallery pick, is resolved to a file path with the camera file
            // passed to the helper, then exposed again through the FileProvider.
            if (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                cropImage(data.getData());
            } else {
                String path = ImageUtils.getFilePathFromUri(data.getData(), activity, cameraFile);
                File actualFile = new File(path);
                Uri tempUri = FileProvider.getUriForFile(activity, "com.brarono.gifticon.provider", actualFile);
                cropImage(tempUri);
            }
        } catch (Exception e) {
            // Any failure logs, alerts and deletes the camera file.
            DebugLog.logDebug(TAG + " " + e);
            e.printStackTrace();
            AlertUtil.showAlert(activity, R.string.message_internal, null);
            deleteCameraFile();
        }
    }

    public void cropImage(Uri imageUri) {
        try {
            File cropFile = FileUtil.createImageFile(activity);
            cropFilePath = cropFile.getAbsolutePath();
            // Asks a crop activity for a 1:1 crop scaled to 96 by 96 pixels. The result is written
            // to the crop file rather than returned inline, since return-data is false.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 96);
            intent.putExtra("outputY", 96);
            intent.putExtra("return-data", false);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(activity, "com.brarono.gifticon.provider", cropFile);
            // Every activity that can handle the crop intent gets read, write and persistable
            // grants on both the source URI and the output URI, because other apps cannot open
            // FileProvider URIs without an explicit grant.
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            Iterator<ResolveInfo> iterator = resInfoList.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                String pkg = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                activity.grantUriPermission(pkg, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }

            intent.putExtra("output", uri);
            // The crop result returns under request code 11.
            activity.startActivityForResult(intent, 11);
        } catch (Exception e) {
            // A failure here removes both temporary files.
            DebugLog.logDebug(TAG + " " + e);
            AlertUtil.showAlert(activity, R.string.message_internal, null);
            deleteCameraFile();
            deleteCropFile();
        }
    }

    @Override
    public void onProfileResponse() {
        activity.removeAuthRequestToast();
    }

    private void uploadPicture(String filePath) {
        // Uploads as request type 3006, and the reply comes back through fileHandler to
        // handleMessage.
        SendRequestUtil.getInstance().uploadImage(activity,
                3006, fileHandler, filePath, null, PictureRes.class);
    }

    public void onEmptyAction() {
    }

    @Override
    public void onLoginError(int reason) {
        activity.onLoginError(reason);
    }

    @Override
    public void onNoticeClick() {
        // Opens the notice list under request code 3 and closes the menu, as the other web entries
        // do.
        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", "customer/noticeList.do");
        activity.startActivityForResult(intent, 3);
        activity.closeMenu();
    }
}
