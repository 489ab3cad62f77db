/*
 * Hosts the main screen: a view controller supplies the root view, tabs and side menu, and this
 * activity routes navigation requests, launched sub-screens and their results. Targets arrive from
 * the launch intent, later intents, notice results and link types, and showDialog turns each into
 * a content-slot selection, a script run in the page, or a WebContentActivity launched for a
 * result. The processKillLocked flag is set before each launch made here and cleared when its
 * result returns, so onUserLeaveHint exits the process only while the main content is in front. A
 * request sent from the changed-number dialog replies through the weak handler to handleMessage,
 * which ends the session.
 */
package com.brarono.gifticon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import home.HomeViewImpl;
import home.SideMenuController;
import app.log.DebugLog;
import app.view.HomeView;
import app.view.PageView;
import app.view.ViewProvider;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.dto.OrderOrAskInfoDto;
import com.brarono.gifticon.dto.ReceiversStatusDto;
import com.brarono.gifticon.network.response.LogoutRes;
import com.brarono.gifticon.popcorn.GifticonPopcornDismissedReceiver;
import com.brarono.gifticon.push.GifticonGcmService;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.FileUtil;
import com.brarono.gifticon.util.PermissionUtil;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.WeakHandler;
import com.brarono.gifticon.widget.AuthRequestFragment;
import com.brarono.gifticon.widget.ReceiversStatusFragment;
import com.brarono.gifticon.widget.SideMenuFragment;
import com.brarono.gifticon.widget.SimpleGifticonFragment46;
import com.brarono.gifticon.widget.SimpleMainViewController;
import com.brarono.gifticon.widget.WebViewDialogFragment;
import com.skplanet.pmss.secure.intent.SecureIntentResolver;

import gifticon.ui.LoadingOverlay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity
        implements ViewProvider,
        SideMenuFragment.SideMenuHost,
        PageView,
        ReceiversStatusFragment.ReceiversStatusHost,
        AuthRequestFragment.AuthRequestCallback,
        WeakHandler.WeakMessageCallback {

    /**
     * Set true just before this class launches a notice, web content, the push-agree page or an
     * external browser, and cleared in onActivityResult when those return (codes 2, 3, 10, 12,
     * 14); while true, onUserLeaveHint will not exit the process.
     */
    private boolean processKillLocked = false;
    /**
     * Back presses counted by handleBackKey; a background thread resets it to 0 two seconds after
     * the first press, and a late second press also resets it.
     */
    private long backKeyCount = 0;
    /**
     * Wall-clock milliseconds of the first press in the current pair, compared against the second
     * press.
     */
    private long firstBackPressTime;
    private SimpleMainViewController webController;
    private HomeViewImpl gifticonHelper;
    private SideMenuController scannerHelper;
    private boolean logoutDialogShown = false;
    /**
     * Overlay handed in by showWebViewDialog; hidden and dropped by clearDialogCallback or at the
     * end of requestCameraPermission.
     */
    private LoadingOverlay dialogCallback;
    /**
     * Reply target for the request sent from the changed-number dialog; replies arrive in
     * handleMessage.
     */
    private final WeakHandler responseHandler = new WeakHandler(this);

    /**
     * Returns the first prefetched notice whose type is not "C" (any case), or null when there is
     * no prefetch data, no notice list, or every notice is of type "C". Example: types [C, A, B]
     * yield the A notice.
     */
    private NoticeDto findDisplayableNotice() {
        if (prefetchManager != null && prefetchManager.notices != null) {
            for (NoticeDto notice : (List<NoticeDto>) prefetchManager.notices) {
                if (!"C".equalsIgnoreCase(notice.noticeType)) {
                    return notice;
                }
            }
        }

        return null;
    }

    /**
     * Refreshes the controller's content, then reloads the first SimpleGifticonFragment46 found
     * among attached fragments; the early return leaves any later one untouched.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        webController.refreshContent();

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof SimpleGifticonFragment46) {
                ((SimpleGifticonFragment46) fragment).reload();
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends an explicit broadcast to GifticonPopcornDismissedReceiver on every creation.
        EdgeToEdge.enable(this);
        activity.sendBroadcast(new Intent(activity, GifticonPopcornDismissedReceiver.class));
        webController = new SimpleMainViewController(this);

        // The findViewById lookups below only find their views once this root view is installed,
        // so the controller is built and set first.
        setContentView(webController.getRootView());
        BooleanUtil.setEdgeToEdge(this, findViewById(R.id.web_overlay));

        // Starts on menu item 1; clearCache and showToast return to the same item.
        webController.onMenuItemSelected(1);

        gifticonHelper = new HomeViewImpl(this);

        webController.ensureSideMenu();

        // 스캐너 헬퍼
        scannerHelper = new SideMenuController(this);

        // 조회 버튼 클릭
        findViewById(R.id.receiversStatusBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 새로 조회한다.
                setStatusDto(null);
                reloadStatus();
            }
        });

        // 인증 버튼
        findViewById(R.id.btnAuth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAuthRequested();
            }
        });

        GifticonGcmService.initialize(this);

        DebugLog.logVerbose("MainActivity onCreate : Intent - " + getIntent().getDataString());

        // The launch intent decides the first screen: the goToAuth flag wins over a targetUrl
        // extra, and only when neither is present does prefetch data show the push-agree page
        // (isEvent must be "Y") or, failing that, a notice.
        if (getIntent().getBooleanExtra("goToAuth", false)) {
            onAuthRequested();
        } else if (getIntent().getStringExtra("targetUrl") != null) {
            showTarget(getIntent().getExtras());
        } else {
            if (prefetchManager != null && prefetchManager.pushAgree != null && "Y".equals(prefetchManager.pushAgree.isEvent)) {
                showPushAgreeDialog(prefetchManager.pushAgree.isEvent);
            } else if (prefetchManager != null && prefetchManager.notices != null) {
                showNoticeDialog();
            }
        }

        // Deletes the cache directory again five seconds after creation; onDestroy deletes it as
        // well.
        scheduleCleanup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.logVerbose("MainActivity onNewIntent():" + intent.getExtras());
        super.onNewIntent(intent);

        // Later intents skip onCreate's branching and only go through showTarget, so goToAuth is
        // not read here.
        showTarget(intent.getExtras());
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {
        DebugLog.logVerbose("MainActivity onResume()");

        // Registers this instance with the application object; a failure, such as the application
        // context not being a SharedApplication, is only logged.
        try {
            ((SharedApplication) getApplicationContext()).setMainActivity(this);
        } catch (Exception e) {
            DebugLog.logDebug("MainActivity onResume setMainActivity: " + e);
        }

        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        DebugLog.logVerbose("MainActivity onResumeFragments()");

        super.onResumeFragments();

        // Runs the inherited receivers-status refresh every time fragments resume, including on
        // return from a launched screen.
        refreshReceiversStatus();
    }

    @Override
    protected void onPause() {
        DebugLog.logVerbose("MainActivity onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        DebugLog.logVerbose("MainActivity onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DebugLog.logVerbose("MainActivity onDestroy");

        // Each helper is released and then nulled, so it is released at most once.
        if (webController != null) {
            webController.release();
            webController = null;
        }

        if (scannerHelper != null) {
            scannerHelper.onEmptyAction();
            scannerHelper = null;
        }

        FileUtil.deleteCacheDir(getApplicationContext());

        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        DebugLog.logDebug("MainActivity onUserLeaveHint call");

        // 메인 화면이 보이고 종료 잠금이 없으면 프로세스를 종료한다.
        if (webController.isMainContentVisible() && !processKillLocked) {
            if (!webController.isMenuOpen()) {
                // checkProcessKillCount makes the final decision; the activity is finished before
                // System.exit(0) ends the process.
                if (prefetchManager.checkProcessKillCount()) {
                    DebugLog.logDebug("MainActivity isGifticonMainVisible() return true");
                    finish();
                    System.exit(0);
                }
            }
        }

        super.onUserLeaveHint();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 로그인 이후 전화번호가 바뀌었으면 한 번만 알리고 로그아웃을 요청한다.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isMdnChangedSinceLogin() && !logoutDialogShown) {
            // Only ACTION_DOWN triggers the check, so the dialog appears at the start of a touch
            // and the rest of the gesture is dispatched normally.
            AlertUtil.showSingleButtonDialog(this, getString(2131624108), getString(2131624148), new AlertUtil.AlertCallback() {
                @Override
                public void onAction() {
                    // The request goes out with 3018 and responseHandler, so its reply reaches
                    // handleMessage, which checks arg1 for 3018 and what for 0.
                    SendRequestUtil requester = SendRequestUtil.getInstance();
                    MainActivity activity = MainActivity.this;
                    requester.requestDataPost(activity, 3018, 0, activity.responseHandler, null, LogoutRes.class);
                }
            });
            // Set after showing and never reset in this class, so the dialog appears once per
            // activity instance and later touches pass straight through.
            logoutDialogShown = true;
            // Consuming the down event keeps it from reaching the views below the dialog.
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * With the menu open every key gets default handling; with main content shown, Back is
     * consumed by handleBackKey, and other keys fall through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 사이드 메뉴가 떠 있을 때
        if (webController.isMenuOpen()) {
            return super.onKeyDown(keyCode, event);
        } else if (webController.isMainContentShown()) {
            // 사이드 메뉴가 떠 있지 않을 때
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return handleBackKey(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The Menu key opens the side menu only when it is closed; when open, the key falls
        // through to default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && !webController.isMenuOpen()) {
            webController.openMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        DebugLog.logVerbose("MainActivity onBackPressed()");

        // Closes an open menu first; otherwise uses the same press-twice exit as the Back key.
        if (webController.isMenuOpen()) {
            webController.closeMenu();
        } else {
            goBack();
        }
    }

    /**
     * Press-twice-to-exit: the first press records the time, shows a toast and starts a thread
     * that resets the count after 2000 ms; a second press within 2000 ms of the first finishes the
     * activity, a later one resets the count. Example: presses at t=0 and t=1500 finish; at t=0
     * and t=2500 the thread has already reset the count, so the second press starts a new pair.
     * The parameters are not read and the result is always true.
     */
    private boolean handleBackKey(int keyCode, KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        backKeyCount++;
        DebugLog.logVerbose("MainActivity backKeyClick: " + backKeyCount);

        if (backKeyCount == 1) {
            firstBackPressTime = System.currentTimeMillis();
            Toast.makeText(
                    MainActivity.this,
                    "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();

            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            backKeyCount = 0;
                        }
                    }).start();
        } else if (backKeyCount == 2) {
            if (currentTime - firstBackPressTime <= 2000) {
                finish();
            } else {
                backKeyCount = 0;
            }
        }

        return true;
    }

    /**
     * With camera permission held, opens the image chooser only while the side menu is open.
     * Otherwise, on API 23 and later the system is asked with request code 21, answered in
     * onRequestPermissionsResult; on older versions PermissionUtil's dialog reports back through
     * startScanIfReady. On every path the pending overlay is hidden and cleared.
     */
    public void requestCameraPermission() {
        String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};

        if (PermissionUtil.hasPermissions(this, CAMERA_PERMISSION)) {
            if (isMenuOpen()) {
                scannerHelper.openImageChooser();
            }
        } else {
            if (PhoneUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 21);
            } else {
                PermissionUtil.requestPermissionsWithDialog(this, CAMERA_PERMISSION, this::startScanIfReady);
            }
        }

        if (dialogCallback != null) {
            dialogCallback.hide();
        }

        dialogCallback = null;
    }

    /**
     * Maps the loading flag straight onto receivers-status visibility.
     */
    @Override
    public void setLoading(boolean isLoading) {
        setReceiversStatusVisible(isLoading);
    }

    @Override
    public void showOrderHistory() {
        // Shows the receivers status, then refreshes its toast.
        setReceiversStatusVisible(true);
        updateReceiversStatusToast();
    }

    @Override
    public void restoreState(Bundle bundle) {
        // Turns a result bundle into a showDialog call with its target, targetUrl, refreshes
        // (default false) and eventNotiInfoYn (default empty); a null bundle does nothing.
        DebugLog.logVerbose("MainActivity onWebViewCloseClicked():" + bundle);

        if (bundle == null) {
            return;
        }

        showDialog(bundle.getString("target"), bundle.getString("targetUrl"), bundle.getBoolean("refreshes", false), bundle.getString("eventNotiInfoYn", ""));
    }

    @Override
    public void goBack() {
        DebugLog.logVerbose("MainActivity onNoPageToBack()");

        // Feeds a synthetic Back down event to handleBackKey, so onBackPressed and the Back key
        // share one press count.
        handleBackKey(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Lets other components hold or release the lock that stops onUserLeaveHint from exiting.
     */
    public void setProcessKillLock(boolean isLocked) {
        DebugLog.logDebug("MainActivity setProcessKillLock call");
        processKillLocked = isLocked;
    }

    @Override
    public void finishScreen() {
        // Delegates to the inherited handleLogout; handleMessage calls this when the reply to
        // request 3018 arrives.
        handleLogout();
    }

    private void scheduleCleanup() {
        // The Handler binds to the calling thread's looper; onCreate calls this, so the cleanup
        // runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteCacheDir(getApplicationContext());
            }
        }, 5000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logVerbose("MainActivity " + String.format("onActivityResult(%d, %d, %s)", Integer.valueOf(requestCode), Integer.valueOf(resultCode), data));
        super.onActivityResult(requestCode, resultCode, data);

        // Codes launched from this class: 2 and 3 from showDialog target 99, 10 from
        // showNoticeDialog, 12 from openExternalBrowser, 14 from showPushAgreeDialog and 20 from
        // onRequestPermissionsResult; those five non-image codes clear processKillLocked because
        // the launched screen has returned.
        switch (requestCode) {
            case 8:
                if (data != null) {
                    restoreState(data.getExtras());
                }
                break;
            case 2:
                processKillLocked = false;
                if (data != null) {
                    restoreState(data.getExtras());
                }

                break;
            case 3:
                processKillLocked = false;
                if (data != null) {
                    // Forcing refreshes=true means showDialog passes true to selectContent
                    // whatever the returned extras held.
                    data.putExtra("refreshes", true);
                    restoreState(data.getExtras());
                }

                break;
            case 9:
                if (data != null) {
                    data.putExtra("refreshes", true);
                    restoreState(data.getExtras());
                }

                break;
            case 10: // 공지사항
                processKillLocked = false;
                if (data != null) {
                    // A notice result can close the app or open the link it carries.
                    onNoticeShowed(data.getExtras());
                }
                break;
            case 11:
                // Crop results go to the side-menu controller together with the result code.
                scannerHelper.onCropResult(resultCode, data);
                break;
            case 12: // 웹브라우저 호출후
                processKillLocked = false;
                break;
            case 14: // 기프티콘앱 > 이벤트팝업
                processKillLocked = false;
                if (prefetchManager != null && prefetchManager.notices != null) {
                    // Shows the notice that onCreate skipped because the push-agree page took
                    // precedence.
                    showNoticeDialog();
                }
                break;
            case 19999:
                // Defaults sent to the page when the result is not recognised as wrapped: result
                // -100, empty strings and an explanatory message in params.
                String params = "SecureIntentResolver.isSecureIntent method returns false; check AppGuard applied.";
                int resultcode = -100;
                String swapiver = "";
                String swminapiver = "";
                String owpmemberid = "";
                String agreementacceptyn = "";

                if (SecureIntentResolver.isSecureIntent(data)) {
                    try {
                        Intent originalData = SecureIntentResolver.getOriginalIntent(data);  //원본 Intent 데이터 추출

                        DebugLog.logInfo("MainActivitySmartWallet" + "original Data" + originalData.toString());

                        // 모든 값을 읽은 뒤에만 결과 코드를 넘긴다.
                        int originalResultCode = originalData.getIntExtra("resultcode", -1);
                        swapiver = StringUtils.nullToEmpty(originalData.getStringExtra("swapiver"));
                        swminapiver = StringUtils.nullToEmpty(originalData.getStringExtra("swminapiver"));
                        owpmemberid = StringUtils.nullToEmpty(originalData.getStringExtra("owpmemberid"));
                        agreementacceptyn = StringUtils.nullToEmpty(originalData.getStringExtra("agreementacceptyn"));
                        params = originalData.getExtras().toString();

                        DebugLog.logInfo("MainActivitySmartWallet" +
                                "resultcode = " + originalResultCode + "\n" +
                                "swapiver= " + swapiver + "\n" +
                                "swminapiver = " + swminapiver + "\n" +
                                "owpmemberid = " + owpmemberid + "\n" +
                                "params = " + params);
                        resultcode = originalResultCode;
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.logDebug("SmartWallet" + " : " + e.getMessage());
                        params = e.getMessage();
                    }
                }

                // Every string argument is escaped before being placed inside single quotes, so a
                // quote or line break in a value cannot end the JS literal early; Locale.KOREA
                // fixes the locale used for the %d.
                String script = String.format(Locale.KOREA, "javascript:app.web.setSyrupAuthInfo(%d, '%s', '%s', '%s', '%s', '%s')",
                        Integer.valueOf(resultcode), escapeJsString(swapiver), escapeJsString(swminapiver),
                        escapeJsString(owpmemberid), escapeJsString(agreementacceptyn), escapeJsString(params));
                DebugLog.logInfo("MainActivitySmartWallet" + "app to web: " + script);
                evaluateScript(script);
                break;
            case 4:
            // Codes 4 and 20 both carry an image-pick result; 20 is the code used when the camera
            // permission is refused.
            case 20:
                scannerHelper.onPickResult(resultCode, data);
                break;
            case 35:
                // Re-checks camera permission on return: with it granted the chooser opens only if
                // the menu is open, otherwise an alert is shown.
                if (PermissionUtil.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
                    if (isMenuOpen()) {
                        scannerHelper.openImageChooser();
                    }
                } else {
                    AlertUtil.showAlert(activity, 2131624077, null);
                }
                break;
        }
    }

    // 작은따옴표로 감싼 JS 문자열 안에 넣을 값을 이스케이프한다.
    private static String escapeJsString(String value) {
        // Backslashes are doubled first; done later, they would double the backslashes just added
        // for quotes and line breaks. Null passes through and prints as null in the format string.
        // Example: the text a'b\c becomes a\'b\\c.
        if (value == null) {
            return null;
        }

        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles the code-21 camera request: a grant opens the chooser when the menu is open,
        // while a denial or an empty result launches a plain image-pick intent with code 20,
        // handled in onActivityResult together with 4.
        if (requestCode == 21) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isMenuOpen()) {
                    scannerHelper.openImageChooser();
                }
            } else {
                startActivityForResult(PermissionUtil.createImagePickIntent(), 20);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void clearCache() {
        // 탭 새로고침
        webController.onMenuItemSelected(1);
    }

    @Override
    public void hideDialog() {
    }

    public boolean isMenuOpen() {
        return webController.isMenuOpen();
    }

    public void closeMenu() {
        webController.closeMenu();
    }

    @Override
    public SideMenuFragment.SideMenuListener getSideMenuListener() {
        // The side-menu controller doubles as the menu fragment's listener.
        return scannerHelper;
    }

    public void selectTab(int id) {
        webController.onMenuItemSelected(id);
    }

    public void evaluateScript(String script) {
        // Every script or URL run in the page goes through the controller's updateWebContent.
        webController.updateWebContent(script);
    }

    //해당 페이지를 로드한다.
    @Override
    public void showDialog(String target, String targetUrl, boolean refreshes, String eventNotiInfoYn) {
        // Dispatches on target: empty or unknown targets run targetUrl as a script; 1 to 5 select
        // that content slot with targetUrl and refreshes; 99 opens WebContentActivity for a result
        // after setting the kill lock. Only target 1 reads eventNotiInfoYn, showing the event
        // notice for Y or N and nothing for other values.
        DebugLog.logVerbose("MainActivity " + String.format("onGoToTargetClicked(%s, %s, %s)", target, targetUrl, Boolean.valueOf(refreshes)));

        if (StringUtils.isEmpty(target)) {
            // JS를 직접 수행한다.
            evaluateScript(targetUrl);
        } else if (target.equals("1")) {
            webController.selectContent(1, targetUrl, refreshes);
            // equals is called on eventNotiInfoYn, so callers in this class pass an empty string,
            // and restoreState's default is also empty.
            if (eventNotiInfoYn.equals("Y") || eventNotiInfoYn.equals("N")) {
                ((BaseActivity) activity).showEventNotice(eventNotiInfoYn.equals("Y"));
            }
        } else if (target.equals("2")) {
            webController.selectContent(2, targetUrl, refreshes);
        } else if (target.equals("3")) {
            webController.selectContent(3, targetUrl, refreshes);
        } else if (target.equals("4")) {//나의 기프티콘
            webController.selectContent(4, targetUrl, refreshes);
        } else if (target.equals("5")) {//검색
            webController.selectContent(5, targetUrl, refreshes);
        } else if (target.equals("99")) {//기타
            // A 99 URL opens when UrlUtil reports it as prefetched; otherwise it must pass
            // isNotHttpUrl, or the method returns without opening anything.
            if (!UrlUtil.getInstance().isPrefetchedUrl(prefetchManager, targetUrl)) {
                if (!UrlUtil.getInstance().isNotHttpUrl(targetUrl)) return;
            }

            Intent intent = new Intent(activity, WebContentActivity.class);
            intent.putExtra("url", targetUrl);
            intent.putExtra("target", target);

            processKillLocked = true;
            // The code chosen here tells onActivityResult whether to force refreshes on the
            // returned bundle.
            startActivityForResult(intent, (refreshes == true ? 3 : 2));
        } else {
            // 나머지는 JS를 직접 수행한다.
            evaluateScript(targetUrl);
        }
    }

    // 프로파일 정보를 다시 가져온다.
    @Override
    public void refreshPage() {
        requestProfile();
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return null;
    }

    @Override
    public String getCurrentUrl() {
        // Reports the fixed label "main" instead of a page URL.
        return "main";
    }

    @Override
    public void attachWebView(WebView webview) {
    }

    // URL에 따라 대상 페이지를 로드한다.
    private void goSmartToTarget(String targetUrl) {
        // Maps URL substrings to targets in order: theme main to 2, theme detail to 99, brand main
        // to 3, mygifticon main to 4, search main to 5, anything else to 99. The first match wins,
        // so a URL containing two of these paths takes the earlier one. Example:
        // ".../search/main.do?q=x" selects target 5.
        DebugLog.logVerbose("MainActivity goSmartToTarget():" + targetUrl);

        if (StringUtils.isEmpty(targetUrl)) {
            return;
        }

        if (targetUrl.contains("shopping/theme/main.do")) {
            showDialog("2", targetUrl, false, "");
        } else if (targetUrl.contains("shopping/theme/detail.do")) {
            showDialog("99", targetUrl, false, "");
        }else if (targetUrl.contains("shopping/brand/main.do")) {
            showDialog("3", targetUrl, false, "");
        } else if (targetUrl.contains("mygifticon/main.do")) {
            showDialog("4", targetUrl, false, "");
        } else if (targetUrl.contains("search/main.do")) {
            showDialog("5", targetUrl, false, "");
        } else {
            showDialog("99", targetUrl, false, "");
        }
    }

    // 공지사항 보기
    private void showNoticeDialog() {
        DebugLog.logVerbose("MainActivity showNoticeDialog()");

        // Starts NoticeActivity with code 10 only for the first non-C notice and only when
        // shouldShowNotice allows it; SINGLE_TOP keeps a second launch from stacking another copy
        // on top of a showing one.
        NoticeDto notice = findDisplayableNotice();
        DebugLog.logVerbose("MainActivity notice:" + notice);

        if (notice == null) {
            return;
        }

        if (shouldShowNotice(notice)) {
            Intent intent = new Intent(activity, NoticeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("notice", notice);

            processKillLocked = true;
            startActivityForResult(intent, 10);
        }
    }

    //공지사항 > 닫기
    private void onNoticeShowed(Bundle bundle) {
        DebugLog.logVerbose("MainActivity onNoticeShowed():" + bundle);

        if (bundle == null) {
            return;
        }

        // closesApp finishes the activity and ignores any link; otherwise linkType and linkUrl go
        // to goToTargetByLinkType.
        boolean closeApp = bundle.getBoolean("closesApp", false);
        if (closeApp) {
            finish();
            return;
        }

        String linkType = bundle.getString("linkType");
        String linkUrl = bundle.getString("linkUrl");

        goToTargetByLinkType(linkType, linkUrl);
    }

    private boolean shouldShowNotice(NoticeDto notice) {
        DebugLog.logVerbose("MainActivity checkNoticeShown():" + notice);

        // 해당 공지사항이 최초 공지사항이면 true을 반환한다.
        if (!notice.noticeSeq.equals(PrefsManager.getInstance().getNoticeSeq())) {
            return true;
        }

        // 해당 공지사항의 재알림설정값이 팔스라면 false을 반환한다.
        if (!PrefsManager.getInstance().isNoticeRepeat()) {
            return false;
        }

        int reshowDateInNum = PrefsManager.getInstance().getNoticeReshowDate();
        DebugLog.logVerbose("MainActivity reshowDateInNum:" + reshowDateInNum);

        // 재공지시작일이 0, 즉 영구 재알림값이면 true을 반환한다.
        if (reshowDateInNum == 0) {
            return true;
        }

        // 재공지시작일이 0이 아니면 현재일과 재공지시작일을 비교하여 공지를 노출할지 판단한다.
        String dateFormat = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.KOREA);
        String todayInStr = sdf.format(new Date());
        // yyyyMMdd digits compare as integers in date order, so a reshow number one day ahead of
        // today's hides the notice until that day arrives.
        int todayInNum = Integer.parseInt(todayInStr);

        if (todayInNum >= reshowDateInNum) {
            return true;
        } else {
            return false;
        }
    }

    //푸시동의 등록
    private void showPushAgreeDialog(String isEventPage) {
        DebugLog.logVerbose("MainActivity showPushAgreeDialog()");

        // Opens the event popup page with code 14 only for "Y"; its result then shows any pending
        // notice.
        if (isEventPage.equals("Y")) {
            Intent intent = new Intent(this, WebContentActivity.class);

            intent.putExtra("url", "event/appPopup.do");
            processKillLocked = true;
            startActivityForResult(intent, 14);
        }
    }

    public void goToTargetByLinkType(String linkType, String linkUrl) {
        DebugLog.logInfo("MainActivity " + String.format("goToTargetWithLinkTypeAnUrl(%s, %s):", linkType, linkUrl));

        // Link types B to H (any case) map to the external browser, target 99, then targets 1 to 5
        // in order; any other type, including null, falls back to URL matching in goSmartToTarget.
        if ("B".equalsIgnoreCase(linkType)) { // 외부 브라우저 호출
            openExternalBrowser(linkUrl);
        } else if ("C".equalsIgnoreCase(linkType)) { // 기타
            showDialog("99", linkUrl, false, "");
        } else if ("D".equalsIgnoreCase(linkType)) {
            showDialog("1", linkUrl, false, "");
        } else if ("E".equalsIgnoreCase(linkType)) {
            showDialog("2", linkUrl, false, "");
        } else if ("F".equalsIgnoreCase(linkType)) {
            showDialog("3", linkUrl, false, "");
        } else if ("G".equalsIgnoreCase(linkType)) { // 나의 기프티콘
            showDialog("4", linkUrl, false, "");
        } else if ("H".equalsIgnoreCase(linkType)) { // 검색
            showDialog("5", linkUrl, false, "");
        } else {
            goSmartToTarget(linkUrl);
        }
    }

    // 전달받은 target 페이지로 이동한다.
    private void showTarget(final Bundle params) {

        // Runs 100 ms later through a Handler that captures the bundle. Targets accepted by
        // isPageTarget go to showDialog with the bundle's refreshes flag; any other target,
        // including none, is resolved from the URL alone. An empty or missing targetUrl does
        // nothing.
        if (params == null) {
            DebugLog.logVerbose("MainActivity showTarget : bundle is null.");
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String target = params.getString("target");
                String targetUrl = params.getString("targetUrl");
                boolean refreshes = params.getBoolean("refreshes", false);

                DebugLog.logVerbose("MainActivity showTarget : {target=" + target + ", targetUrl=" + targetUrl + ", refreshes=" + refreshes + "}");

                if (StringUtils.isNotEmpty(targetUrl)) {
                    DebugLog.logVerbose("MainActivity showTarget : targetUrl is exist.");
                    if (isPageTarget(target)) {
                        showDialog(target, targetUrl, refreshes, "");
                    } else {
                        // 페이지 대상이 아니면 URL로만 처리한다.
                        goSmartToTarget(targetUrl);
                    }
                } else {
                    DebugLog.logVerbose("MainActivity showTarget : targetUrl is empty.");
                }
            }
        }, 100);
    }

    // 페이지 이동 대상인지 확인한다.
    private static boolean isPageTarget(String target) {
        // Matches exactly the targets showDialog branches on; a null target gives false.
        return "1".equals(target) || "2".equals(target) || "3".equals(target)
                || "4".equals(target) || "5".equals(target) || "99".equals(target);
    }

    @Override
    public void showNetworkError() {

    }

    // 로그인 이후 전화번호가 바뀌었는지 확인한다.
    // true = 다이얼로그 노출, false = 미노출
    private boolean isMdnChangedSinceLogin() {
        DebugLog.logVerbose("MainActivity isMdnChangedSinceLogin()");

        // True only when a stored getGifticonCk value exists, the application holds a last phone
        // number, and that number differs from the one PhoneUtils reads now; a null current number
        // with a stored last number counts as changed.
        String encGifticonCk = PrefsManager.getInstance().getGifticonCk();
        String deviceLastPn = ((SharedApplication) getApplication()).deviceLastPn;
        String ctnNo = PhoneUtils.getPhoneNumber(this);
        DebugLog.logVerbose("MainActivity" + String.format(" encGifticonCk:%s, deviceLastPn:%s, ctnNo:%s", encGifticonCk, deviceLastPn, ctnNo));

        if (StringUtils.isNotEmpty(encGifticonCk) && StringUtils.isNotEmpty(deviceLastPn) && !deviceLastPn.equals(ctnNo)) {
            return true;
        } else {
            return false;
        }
    }

    private void startScanIfReady(boolean isPermissionAllowed) {
        // Callback for the pre-API-23 permission dialog; opens the chooser only when allowed and
        // the menu is still open.
        if (isMenuOpen() && isPermissionAllowed) {
            scannerHelper.openImageChooser();
        }
    }

    //onUserLeaveHint() 강제 종료를 막기 위해서 처리
    private void openExternalBrowser(String linkUrl) {
        DebugLog.logVerbose("MainActivity openExternalBrowser():" + linkUrl);

        // Empty links are ignored; the lock is set before the VIEW intent starts with code 12,
        // whose result clears it.
        if (StringUtils.isEmpty(linkUrl)) {
            return;
        }

        Intent externalBrowser = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl));
        processKillLocked = true;
        startActivityForResult(externalBrowser, 12);
    }

    @Override
    public void showLogin() {

    }

    @Override
    public void onAuthRequested() {
        // The auth button, the goToAuth launch flag and the 3018 reply all land here and hand off
        // to the side-menu controller's onBackClick.
        scannerHelper.onBackClick();
    }

    public void reloadWebView() {
        // Refreshes the controller's side menu.
        webController.refreshSideMenu();
    }

    @Override
    public HomeView getHomeView() {
        return gifticonHelper;
    }

    public SimpleMainViewController getWebController() {
        return webController;
    }

    @Override
    public void selectPosition(int position) {
        // Moves the receivers-status toast to the given position.
        locateReceiversStatusToast(position);
    }

    @Override
    public void reloadStatus() {
        // Removes the current status toast; the query button clears the stored status just before
        // calling this.
        removeReceiversStatusToast();
    }

    @Override
    public ReceiversStatusDto getStatusDto() {
        return this.getReceiversStatus();
    }

    @Override
    public void setStatusDto(ReceiversStatusDto dto) {
        this.setReceiversStatus(dto);
    }

    @Override
    public void showOrderInfo(OrderOrAskInfoDto info) {

    }

    @Override
    public void showToast(String message) {
        // Ignores the message and reselects menu item 1.
        webController.onMenuItemSelected(1);
    }

    /**
     * Keeps the overlay so it can be hidden later, removes any fragment tagged "dialog" with a
     * commit that tolerates saved state, then shows a non-cancelable WebViewDialogFragment under
     * the same tag, replacing the previous one.
     */
    public void showWebViewDialog(String targetUrl, LoadingOverlay callback) {
        dialogCallback = callback;

        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        DialogFragment dialog = WebViewDialogFragment.newInstance(targetUrl);

        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 2131689888);
        dialog.setCancelable(false);

        dialog.show(getSupportFragmentManager(), "dialog");
    }

    public void clearDialogCallback() {
        // Same hide-and-clear step that ends requestCameraPermission.
        if (dialogCallback != null) {
            dialogCallback.hide();
        }

        dialogCallback = null;
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose("MainActivity handleMessage():" + msg.toString());

        // Messages with what 10001 are dropped. A reply with arg1 3018 and what 0 runs
        // finishScreen, which calls handleLogout, then onAuthRequested.
        switch (msg.what) {
            case 10001:
                return;
        }

        if (msg.arg1 == 3018 && msg.what == 0) {
            finishScreen();
            onAuthRequested();
        }
    }
}
