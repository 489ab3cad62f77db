/*
 * Runs the launch screen. In onCreate the activity is handed to VersionChecker as its
 * VersionCheckCallback, and the callback methods here show the notice dialog, request phone
 * permissions, proceed, or prompt for an update. proceedToMain checks the device user and phone
 * number, then starts or reuses the static prefetch manager and builds two runnables that
 * startCallbacks posts. The first polls every 500 ms after an initial 1 s, until the application
 * is ready and prefetching is complete. The second is a 7 s timeout that offers a retry or exit.
 * started gates startCallbacks, and waitDone stops the timers being re-armed once a result is in.
 */
package com.brarono.gifticon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.core.app.ActivityCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.WindowCompat;

import dialog.ConfirmDialog;
import app.log.DebugLog;
import app.version.VersionCheckCallback;
import app.version.VersionChecker;

import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.AppInitializer;
import com.brarono.gifticon.util.AppVersionUtils;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.PermissionUtil;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.PrefetchManager;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.WeakHandler;

public class SplashActivity extends BaseActivity implements WeakHandler.WeakMessageCallback, ActivityCompat.OnRequestPermissionsResultCallback, VersionCheckCallback {
    /**
     * Created in the constructor with this activity as its message callback; both runnables are
     * posted on it.
     */
    private WeakHandler handler;
    /**
     * Set only by proceedToMain; until then startCallbacks, which onResume also calls, returns
     * without posting anything.
     */
    private boolean started;
    /**
     * The 7 s timeout runnable, built in proceedToMain; when it runs, it shows the retry alert.
     */
    private Runnable endCallback;
    /**
     * The polling runnable, built in proceedToMain; it reposts itself every 500 ms until
     * prefetching completes.
     */
    private Runnable prefetchListenCallback;
    /**
     * True once the version check has started or the retry alert is up; startCallbacks then skips
     * posting timers, for example on a later resume.
     */
    private boolean waitDone;

    private VersionChecker splashPresenter;

    public SplashActivity() {
        this.handler = new WeakHandler(this);
        this.started = false;
    }

    /**
     * Called from onResume, handlePermissionGranted and the notice confirmation. With started true
     * and waitDone false, it posts the poll at 1 s and the timeout at 7 s. AppInitializer is
     * started every time the started check passes.
     */
    private void startCallbacks() {
        if (!this.started) {
            return;
        }

        if (!this.waitDone) {
            this.handler.postDelayed(this.endCallback, 7000L);
            this.handler.postDelayed(prefetchListenCallback, 1000L);
        }

        AppInitializer.getInstance().start(this.getApplicationContext());
    }

    private void cancelCallbacks() {
        if (this.handler != null) {
            this.handler.removeCallbacks(endCallback);
            this.handler.removeCallbacks(prefetchListenCallback);
        }
    }

    /**
     * Timeout path: both timers are removed and waitDone is set so a resume does not re-arm them
     * while the alert is showing. Retry restores the cookie value, restarts prefetching and
     * re-arms the 1 s and 7 s timers; the other choice finishes.
     */
    private void showCompletionAlert() {
        handler.removeCallbacks(prefetchListenCallback);
        handler.removeCallbacks(endCallback);
        waitDone = true;

        AlertUtil.showRetryAlert(SplashActivity.this,
                new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        ((SharedApplication) SplashActivity.this.getApplication()).restoreGifticonCk();
                        prefetchManager.startPrefetch(activity, false);

                        waitDone = false;
                        handler.postDelayed(endCallback, 7000L);
                        handler.postDelayed(prefetchListenCallback, 1000L);
                    }
                }, new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
    }

    /**
     * Result callback for the pre-23 permission dialog; a grant proceeds and then posts the
     * timers, and a denial finishes.
     */
    private void handlePermissionGranted(boolean permissionGranted) {
        if (permissionGranted) {
            proceedToMain();
            startCallbacks();
        } else {
            finish();
        }
    }

    /**
     * Appends the label of a denied permission, with a " ," separator after the first entry. For
     * example, phone and then contacts denied gives the phone label, " ,", then the contacts
     * label. Permissions matching none of the three names leave the label unchanged.
     */
    private String appendPermissionLabel(String label, String permission) {
        if (label.equals("")) {
            if (permission.contains("READ_PHONE_STATE")) {
                label = label + "전화";
            } else if (permission.contains("ACCESS_FINE_LOCATION")) {
                label = label + "위치";
            } else if (permission.contains("READ_CONTACTS")) {
                label = label + "주소록";
            }
        } else {
            if (permission.contains("READ_PHONE_STATE")) {
                label = label + " ,전화";
            } else if (permission.contains("ACCESS_FINE_LOCATION")) {
                label = label + " ,위치";
            } else if (permission.contains("READ_CONTACTS")) {
                label = label + " ,주소록";
            }
        }
        return label;
    }

    /**
     * The positive action opens this app's system settings page with request code 31, which
     * onActivityResult handles; the negative action clears the static prefetch manager and
     * finishes.
     */
    private void showPermissionSettingsAlert(String label) {
        AlertUtil.showPermissionAppDialog(SplashActivity.this, AlertUtil.PermissionType.PHONE, "전화",
                new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        // 설정 화면으로 환경설정 정보 보여주기...
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:"+getPackageName()));
                        startActivityForResult(intent, 31);

                    }
                },
                new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        prefetchManager = null;
                        finish();
                    }
                });
    }

    /**
     * The notice is compulsory until the user confirms the notice dialog, which stores the
     * preference flag.
     */
    @Override
    public boolean isCompulsory() {
        return !PrefsManager.getInstance().isNoticePermission();
    }

    /**
     * True only when no prefetch manager exists and the phone permissions are missing.
     */
    @Override
    public boolean hasSelectVersion() {
        return prefetchManager == null && !PermissionUtil.hasPermissions(this, PermissionUtil.getPhonePermissions());
    }

    /**
     * Also used as the "later" path of the optional update dialog. It opens MainActivity,
     * forwarding this intent's extras (an empty bundle when there are none), with CLEAR_TOP and
     * SINGLE_TOP so an existing MainActivity instance is reused. It requires a non-null prefetch
     * manager.
     */
    @Override
    public void onVersionError() {
        if (prefetchManager.profileDone) {
            if (prefetchManager.profile != null) {
                this.setProfile(prefetchManager.profile);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    /**
     * Forced update: the single button opens the store URL from the version info, falling back to
     * a fixed URL when it is empty. A failed launch is only logged. In both cases the static
     * manager is cleared before finishing, so the next launch prefetches anew.
     */
    @Override
    public void onCompulsoryVersionMatched() {
        AlertUtil.showSingleButtonDialog(activity, getString(R.string.version_compulsory_title), getString(R.string.version_compulsory_message),
            new AlertUtil.AlertCallback() {
                @Override
                public void onAction() {

                    try {
                        String storeUrl = prefetchManager.version.compulsionStoreUrl;
                        DebugLog.logVerbose("SplashActivity storeUrl:" + storeUrl);

                        if (!StringUtils.isNotEmpty(storeUrl))
                            storeUrl = "http://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000141675";

                        Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                        startActivity(marketLaunch);
                    } catch (Exception e) {
                        DebugLog.logDebug("SplashActivity "+e);
                        e.printStackTrace();
                    }
                    prefetchManager = null;
                    finish();
                }
            });
    }

    /**
     * Optional update: the confirm action follows the same store-and-finish path as the forced
     * update, while "later" continues into MainActivity through onVersionError.
     */
    @Override
    public void onSelectVersionMatched() {
        AlertUtil.showConfirmWithLabels(activity, R.string.version_select_message, new AlertUtil.AlertCallback() {
            @Override
            public void onAction() {

                try {
                    String storeUrl = prefetchManager.version.selectStoreUrl;
                    DebugLog.logVerbose("SplashActivity storeUrl:" + storeUrl);

                    if (!StringUtils.isNotEmpty(storeUrl))
                        storeUrl = "http://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000141675";

                    Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(marketLaunch);
                } catch (Exception e) {
                    DebugLog.logDebug("SplashActivity "+e);
                    e.printStackTrace();
                }
                prefetchManager = null;
                finish();
            }
        }, "예", new AlertUtil.AlertCallback() {
            @Override
            public void onAction() {
                onVersionError();
            }
        }, "나중에");
    }

    /**
     * Requests permissions only when they are missing. On SDK 23 and above the runtime request
     * uses code 20, answered in onRequestPermissionsResult; older versions use the utility dialog
     * with handlePermissionGranted.
     */
    @Override
    public void showSelectDialog() {
        String[] permissions = PermissionUtil.getPhonePermissions();

        if (!PermissionUtil.hasPermissions(this, permissions)) {
            if (PhoneUtils.getSdkVersion() >= 23) {
                // Marshmallow+
                ActivityCompat.requestPermissions(activity, permissions, 20);
            } else {
                // Pre-Marshmallow
                PermissionUtil.requestPermissionsWithDialog(this, permissions, this::handlePermissionGranted);
            }
        }
    }

    /**
     * On confirm, the flag is stored so isCompulsory returns false next time, the version check is
     * run again, and startCallbacks is called, which posts nothing unless proceedToMain has
     * already run.
     */
    @Override
    public void showCompulsoryDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                PrefsManager.getInstance().setNoticePermission(true);
                splashPresenter.check();
                startCallbacks();
            }
        });
        dialog.show();
    }

    /**
     * Builds the runnables but posts no timers itself; startCallbacks posts them. A device user
     * other than the owner, or an empty phone number, shows an alert that finishes the activity.
     * With no manager, a new one starts prefetching. A manager that is fully loaded with base data
     * ready skips waiting and checks the version at once. Any other existing manager is polled as
     * it is.
     */
    @Override
    public void proceedToMain() {
        this.started = true;

        if (!PhoneUtils.isOwnerUser(activity)) {
            AlertUtil.showAlert(activity, R.string.paid_exception_message,
                new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
            return;
        }

        String ctn = PhoneUtils.getPhoneNumber(activity);
        if (StringUtils.isEmpty(ctn)) {
            DebugLog.logVerbose("SplashActivity PhoneUtil.getCtnNo() returned empty");

            AlertUtil.showAlert(activity, R.string.invalid_ctn_no_message,
                new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        finish();
                    }
                });
            return;
        }

        this.endCallback = new Runnable() {
            @Override
            public void run() {
                DebugLog.logVerbose("SplashActivity endCallback called.");

                showCompletionAlert();
            }
        };

        if (prefetchManager == null) {
            prefetchManager = new PrefetchManager();
            prefetchManager.startPrefetch(activity, false);
        } else if (prefetchManager.isFullyLoaded() && prefetchManager.isBaseDataReady()) {
            waitDone = true;
            splashPresenter.checkVersion(prefetchManager.version, AppVersionUtils.getAppVersion(activity));
            return;
        }

        this.prefetchListenCallback = new Runnable() {
            @Override
            public void run() {
                DebugLog.logVerbose("SplashActivity prefetchListenCallback called.");
                DebugLog.logVerbose("SplashActivity prefetchMgr == "+ prefetchManager.toString());

                // Both the application's ready flag and a full load are required. For example, if
                // both become true at 2.3 s, the checks run at 1.0, 1.5, 2.0 and 2.5 s, and the
                // version check starts at 2.5 s with the timeout removed.
                if ((((SharedApplication) SplashActivity.this.getApplication()).ready) && prefetchManager.isFullyLoaded()) {
                    handler.removeCallbacks(prefetchListenCallback);
                    handler.removeCallbacks(endCallback);
                    waitDone = true;
                    splashPresenter.checkVersion(prefetchManager.version, AppVersionUtils.getAppVersion(activity));
                } else {
                    handler.postDelayed(prefetchListenCallback, 500L);
                }
            }
        };
    }

    /**
     * Messages from the weak handler are only logged.
     */
    @Override
    public void handleMessage(Message message) {
        DebugLog.logVerbose("SplashActivity handleMessage():" + message.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        DebugLog.logVerbose("SplashActivity onStop");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logVerbose("SplashActivity onDestroy");

        // Removes both timers so neither runs after the activity is destroyed.
        this.cancelCallbacks();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        DebugLog.logVerbose("SplashActivity onPause");

        // Timers are dropped on pause, and onResume rearms them with the full 1 s and 7 s delays
        // while still waiting.
        if (this.started)
            this.cancelCallbacks();

        super.onPause();
    }

    @Override
    protected void onResume() {
        DebugLog.logVerbose("SplashActivity onResume");

        // Re-arms the timers on each resume while still waiting; this does nothing before
        // proceedToMain.
        this.startCallbacks();

        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 20: {

                boolean permissionGranted = true;
                String permissionRejectLabel = "";

                for (int i = 0; i < grantResults.length; i++) {
                    DebugLog.logDebug("SplashActivity : permissions[" + Integer.toString(i) + "] = " + permissions[i]);
                    DebugLog.logDebug("SplashActivity : grantResult[" + Integer.toString(i) + "] = " + Integer.toString(grantResults[i]));

                    // A denied POST_NOTIFICATIONS does not count as a failure; every other denial
                    // clears the grant flag and adds its label.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                        permissionGranted = false;
                        permissionRejectLabel = appendPermissionLabel(permissionRejectLabel, permissions[i]);
                    }
                }

                if (!permissionGranted) {
                    showPermissionSettingsAlert(permissionRejectLabel);
                } else {
                    // Phone permissions are checked again before proceeding, and nothing happens
                    // if they are still missing.
                    boolean phonePermissionsHeld = PermissionUtil.hasPermissions(this, PermissionUtil.getPhonePermissions());

                    if (phonePermissionsHeld)
                        proceedToMain();
                }
            } break;

            default:
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 31 returns from the app settings page: the flow proceeds if phone permissions are
        // now held and finishes otherwise. Code 10 clears the static manager and finishes.
        switch(requestCode) {
            case 31:
                boolean permissionGranted = PermissionUtil.hasPermissions(this, PermissionUtil.getPhonePermissions());
                if (permissionGranted) {
                    proceedToMain();
                } else {
                    finish();
                }
                break;

            case 10:
                prefetchManager = null;
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen has to be called before super.onCreate for the splash screen API to
        // take effect.
        SplashScreen.installSplashScreen(this);

        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        this.setContentView(R.layout.splash_layout);

        BooleanUtil.setEdgeToEdge(this, findViewById(R.id.contMain));

        // Window styling errors are logged and ignored, so startup continues.
        try {
            Window window = getWindow();
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);
            window.setStatusBarColor(getResources().getColor(R.color.color_FFFFFFFF));
            window.setNavigationBarColor(getResources().getColor(R.color.color_FFFFFFFF));
        } catch (Exception e) {
            DebugLog.logDebug("SplashActivity "+e);
        }
        activity = this;

        // The version check starts at creation, and its callbacks drive the rest of the launch
        // flow.
        splashPresenter = new VersionChecker(this);
        splashPresenter.check();
    }
}
