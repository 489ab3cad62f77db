/*
 * Lets the user place a photo in a card editing area, pick a sample stamp image, and save the
 * cropped card, handing the saved result back to the caller as JSON. onCreate takes the first
 * image URI from the launching intent and asks for the sample list (job 3022). A global layout
 * listener copies that image to a temp file and gives its path to photoEditArea. A source dialog
 * can re-pick a photo from the camera or gallery; both use request code 1, and onActivityResult
 * stores the new URI and clears layoutFinished so the listener loads it. Save responses reach
 * handleMessage as job 3023; on success it sets RESULT_OK with "mycardResult" and finishes.
 */
package com.brarono.gifticon;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.log.DebugLog;

import com.google.gson.Gson;
import com.brarono.gifticon.network.response.MycardImageRes;
import com.brarono.gifticon.network.response.StampImageListRes;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.AlertUtil.AlertCallback;
import com.brarono.gifticon.util.FileUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.PermissionUtil;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.WeakHandler;
import com.brarono.gifticon.widget.ImageHorizontalScrollView;
import com.brarono.gifticon.widget.PhotoEditAreaWidget;
import com.brarono.gifticon.widget.TouchImageView;

import gifticon.ui.LoadingOverlay;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 마이카드 편집 화면
 */
public class EditMycardActivity extends Activity implements View.OnClickListener, TouchImageView.LoadImageListener, PhotoEditAreaWidget.PhotoEditAreaListener, WeakHandler.WeakMessageCallback {

    /**
     * Receives every response for handleMessage; photoEditArea and SendRequestUtil are both given
     * this handler.
     */
    private final transient WeakHandler messageHandler = new WeakHandler(this);

    private PhotoEditAreaWidget photoEditArea;

    private ImageHorizontalScrollView imageScrollView;
    private TextView confirmButton;

    /**
     * imageUri is the image the layout listener loads next; cameraImageUri is the FileProvider URI
     * the camera app writes to, copied into imageUri when a capture returns.
     */
    private Uri imageUri;
    private Uri cameraImageUri;
    /**
     * Sample image clicks are ignored until onConfirm sets photoLoaded.
     */
    private boolean photoLoaded;
    /**
     * While false, every global layout pass reloads the image; set true 50 ms after a portrait
     * layout.
     */
    private boolean layoutFinished;
    private StampImageListRes stampImageList;
    private MycardImageRes mycardImage;
    private LoadingOverlay progressHelper;
    private Gson gson = new Gson();

    private boolean isCameraCapture;
    private Dialog sourceDialog;
    private CheckedTextView cameraOption;
    private CheckedTextView galleryOption;
    private DisplayMetrics displayMetrics;

    /**
     * The dialog has no title, a transparent window background and cannot be cancelled by back or
     * outside touches, so only its own buttons close it.
     */
    private Dialog createDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.source_pick_dialog);
        return dialog;
    }

    /**
     * 임시파일 삭제
     */
    private void deleteTempFile(String filePath) {
        // A null path or a missing file does nothing; the result of delete is not checked.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void initViews() {
        photoEditArea = (PhotoEditAreaWidget) findViewById(R.id.area_photo_edit);
        photoEditArea.setLoadImageListener(this);
        photoEditArea.setPhotoEditAreaListener(this);
        photoEditArea.setHandler(messageHandler);

        // This listener runs on every layout pass, not just the first, so the layoutFinished flag
        // is what stops repeated reloads.
        photoEditArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Metrics are re-read on each pass so the orientation test sees the current
                // display size.
                displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                if (!layoutFinished) {
                    loadCapturedImage();

                    // Only in portrait is the flag set: with 1080x1920 the image loads and
                    // layoutFinished becomes true 50 ms later; with 1920x1080 it stays false and
                    // each later layout pass loads the image again.
                    if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layoutFinished = true;
                                photoEditArea.setOnLayoutFinished(layoutFinished);
                            }
                        }, 50);
                    }
                }
            }
        });
        imageScrollView = (ImageHorizontalScrollView) findViewById(R.id.list_sample_image);
        imageScrollView.setOnImageClickListener(new ImageHorizontalScrollView.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String url) {
                // The URL is prefixed before the widget shows it at the clicked position.
                if (photoLoaded) {
                    photoEditArea.showImage(position, UrlUtil.addGifticonUrlPrefix(url));
                }
            }
        });
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        setupHeader();
    }

    private void startCameraIfGranted(boolean isAllGranted) {
        if (isAllGranted) {
            launchCamera();
        }
    }

    /**
     * Does nothing if no app can handle image capture. Otherwise it creates a temp file, wraps it
     * in a FileProvider URI and grants read and write access to every matching camera activity, so
     * the camera can save a full-resolution image there. The result comes back with request code
     * 1, the same code as a gallery pick.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //카메라 intent를 처리할 수 있는 카메라 앱이 있는지 확인
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                //파일을 저장할 임시 파일 생성
                cameraImageUri = FileProvider.getUriForFile(this, "com.brarono.gifticon.provider", FileUtil.createImageFile(getApplicationContext()));
                //카메라 사용을 요청한 activity을 단말의 썸니일형태가 아닌 full resolution으로 한다.
                //요청된 activity의 resolveInfos을 처리해 줄 package명들을 얻은 다음
                List<ResolveInfo> resolInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resolInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, cameraImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                startActivityForResult(intent, 1);
            } catch (IOException e) {
                DebugLog.logDebug("EditMycardActivity " + e);
                AlertUtil.showNoticeDialog(this, null);
            }
        }
    }

    /**
     * Returns at once without an image URI. The URI's content is copied into a new temp file, and
     * the returned path goes to the widget. On failure imageUri is cleared, so later layout passes
     * skip loading, and a notice is shown.
     */
    private void loadCapturedImage() {
        if (imageUri == null) return;

        try {
            //임시경로에 해당 이미지를 저장한다.
            File tempFile = FileUtil.createImageFile(getApplicationContext());
            String resultFilePath = ImageUtils.getFilePathFromUri(imageUri, this, tempFile);

            photoEditArea.setImageData(resultFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            imageUri = null;
            AlertUtil.showNoticeDialog(this, null);
        }
    }

    /**
     * With permission already granted the camera opens directly. On API 23 and up the system
     * request uses code 26, answered in onRequestPermissionsResult. Below that, PermissionUtil's
     * dialog reports back through startCameraIfGranted.
     */
    private void requestCameraPermission() {
        final String[] permissions = PermissionUtil.getCameraPermissions();
        if (PermissionUtil.hasPermissions(this, permissions)) {
            launchCamera();
        } else {
            if (PhoneUtils.getSdkVersion() >= 23) {
                ActivityCompat.requestPermissions(this, permissions, 26);
            } else {
                PermissionUtil.requestPermissionsWithDialog(this, permissions, (isPermissionGranted) -> this.startCameraIfGranted(isPermissionGranted));
            }
        }
    }

    private void setupHeader() {
        TextView mycardTitle = findViewById(R.id.mycard_title);
        ImageView close = findViewById(R.id.btn_close);
        mycardTitle.setText(R.string.activity_card_register);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(this);
    }

    private void confirmExit() {
        // Only the positive answer finishes the activity; the negative callback is empty, so the
        // user stays on the editor.
        AlertUtil.showConfirm(this, R.string.notice_photo_cancel, new AlertCallback() {
            @Override
            public void onAction() {
                finish();
            }
        }, new AlertCallback() {
            @Override
            public void onAction() {
            }
        });
    }

    /**
     * Opens this app's system settings page with reqCode. When the result is not RESULT_OK,
     * onActivityResult's else branch handles it: code 38 checks the camera permission again.
     */
    private void showSettingsDialog(int reqCode) {
        //저장소/카메라
        AlertUtil.showPermissionAppDialog(this, AlertUtil.PermissionType.STORAGE, "저장/카메라", new AlertCallback() {
            @Override
            public void onAction() {
                //권한 설정페이지로 이동
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, reqCode);
            }
        }, new AlertCallback() {
            @Override
            public void onAction() {
            }
        });
    }

    private void enableSaveButton() {
        // Null check because onDestroy clears confirmButton, and responses can still arrive
        // afterwards.
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadImageRequested() {
        // Skips opening a second source dialog while one is showing.
        if (sourceDialog == null || !sourceDialog.isShowing()) {
            showSourceDialog();
        }
    }

    @Override
    public void onConfirm() {
        // Called by the widget once a photo is in place: it enables saving and hides the tutorial
        // image in the sample list.
        photoLoaded = true;
        enableSaveButton();
        imageScrollView.setTutorialImageGone(photoLoaded);
    }

    @Override
    public void handleMessage(Message msg) {
        // The loading overlay is hidden for every message, success or failure.
        if (progressHelper != null) {
            progressHelper.hide();
        }

        // what 10001 or a null payload counts as a failure: a notice is shown and saving is
        // enabled again. Otherwise arg1 picks the job, and unknown jobs are ignored.
        if ((msg.what != 10001) && (msg.obj != null)) {
            final int job = msg.arg1;
            switch (job) {
                case 3022:
                    if (msg.obj instanceof StampImageListRes) {
                        stampImageList = (StampImageListRes) msg.obj;
                        imageScrollView.setImages(stampImageList.getList());
                    }
                    break;
                case 3023:
                    // Re-enabled before checking success so the user can try again after a retry
                    // dialog.
                    enableSaveButton();
                    if (msg.obj instanceof MycardImageRes) {
                        mycardImage = (MycardImageRes) msg.obj;

                        if (!mycardImage.getSuccess()) {
                            AlertUtil.showRetryDialog(this, null);
                            return;
                        }

                        // On success the temp file at the response's image path is deleted. The
                        // whole response is serialized with Gson under "mycardResult" and returned
                        // with RESULT_OK.
                        Intent intent = new Intent();
                        deleteTempFile(mycardImage.getImagePath());
                        intent.putExtra("mycardResult", new Gson().toJson(mycardImage));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        } else {
            AlertUtil.showNoticeDialog(this, null);
            enableSaveButton();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers both camera and gallery. No data, or data without a URI, means a
        // camera capture that wrote to cameraImageUri. With a URI, it is a capture only if the
        // action is ACTION_IMAGE_CAPTURE. Example: a gallery pick returns a content URI with a
        // null action, so imageUri becomes that URI.
        if ((resultCode == RESULT_OK) && (photoEditArea != null)) {
            if (requestCode == 1) {
                if (data == null || data.getData() == null) {
                    isCameraCapture = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCameraCapture = false;
                    } else {
                        isCameraCapture = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }

                if (isCameraCapture) {
                    imageUri = cameraImageUri;
                } else {
                    imageUri = data.getData();
                }

                // Clearing the flag lets the layout listener load the new image on its next pass.
                layoutFinished = false;
            }
        } else {
            // Results that are not OK, or that arrive with no editing area, land here: code 37
            // opens the gallery picker again, and code 38 opens the camera if the permission is
            // now granted.
            if (requestCode == 37) {
                Intent pickPhotoIntent = PermissionUtil.createImagePickIntent();
                startActivityForResult(pickPhotoIntent, 1);
            } else if (requestCode == 38) {
                //권한설정이 결정된 다음
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                confirmExit();
                break;
            case R.id.btn_confirm:
                // The overlay is shown and the button disabled so a second tap cannot start
                // another save. If cropAndSave returns false, this is undone at once; otherwise
                // the outcome arrives in handleMessage.
                if (progressHelper != null) {
                    progressHelper.show();
                }
                confirmButton.setEnabled(false);
                if (!photoEditArea.cropAndSave()) {
                    if (progressHelper != null) {
                        progressHelper.hide();
                    }
                    AlertUtil.showNoticeDialog(this, null);
                    enableSaveButton();
                }
                break;
            // The two options act like radio buttons; picking one only changes checked states, and
            // the dialog's confirm button acts on them.
            case R.id.btn_photo_shot:
                cameraOption.setChecked(true);
                galleryOption.setChecked(false);
                break;
            case R.id.btn_choose_album:
                cameraOption.setChecked(false);
                galleryOption.setChecked(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mycard);
        initViews();

        //갤러리, 카메라에서 선택하여 넘어온 이미지 적용
        Intent intent = getIntent();
        // The caller passes the starting image as "imageUri" and a camera flag as "isCamera".
        if (intent != null) {
            isCameraCapture = intent.getBooleanExtra("isCamera", false);
            imageUri = (Uri) intent.getParcelableExtra("imageUri");
        }

        // Without an image the activity finishes, but finish does not return, so the overlay setup
        // and sample request below still run.
        if (imageUri == null) {
            finish();
        }

        progressHelper = new LoadingOverlay(this);

        // 샘플 이미지 목록 요청: handleMessage 의 3022 에서 썸네일을 채운다.
        SendRequestUtil.getInstance().requestData(this, 3022, messageHandler, null, StampImageListRes.class);
    }

    @Override
    protected void onDestroy() {
        // Releases the widgets and drops references; null checks in enableSaveButton and
        // handleMessage cover messages that arrive after this.
        super.onDestroy();

        if (photoEditArea != null) {
            photoEditArea.reset();
            photoEditArea = null;
        }

        if (imageScrollView != null) {
            imageScrollView.release();
            imageScrollView = null;
        }

        progressHelper = null;
        gson = null;
        confirmButton = null;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is interrupted, is ignored. For code 26 only
        // the first result is checked, and a denial offers the settings page with code 38.
        if (grantResults.length < 1) return;

        if (requestCode == 26) {
            int grantResult = grantResults[0];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                showSettingsDialog(38);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds a new dialog each time with the camera option pre-checked. Confirm clears
     * layoutFinished, then starts the camera (through the permission check) or the gallery picker,
     * both with code 1, and dismisses the dialog.
     */
    public void showSourceDialog() {
        sourceDialog = EditMycardActivity.this.createDialog();
        cameraOption = (CheckedTextView) sourceDialog.findViewById(R.id.btn_photo_shot);
        cameraOption.setOnClickListener(EditMycardActivity.this);
        cameraOption.setChecked(true);
        galleryOption = (CheckedTextView) sourceDialog.findViewById(R.id.btn_choose_album);
        galleryOption.setOnClickListener(EditMycardActivity.this);
        TextView cancel = sourceDialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceDialog.dismiss();
            }
        });
        TextView confirm = sourceDialog.findViewById(R.id.btn_confirm_pick);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutFinished = false;
                if (cameraOption.isChecked()) {
                    requestCameraPermission();
                } else {
                    Intent pickPhotoIntent = PermissionUtil.createImagePickIntent();
                    startActivityForResult(pickPhotoIntent, 1);
                }
                sourceDialog.dismiss();
            }
        });
        sourceDialog.show();
    }
}
