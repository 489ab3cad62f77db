/*
 * Provides the shared base for the app's screens: a loading overlay, a profile request whose reply
 * comes back through a handler, and show/hide logic for a receivers-status toast and an
 * auth-request container found by view id. The prefetch manager, the receivers status and its
 * visibility flag are static, so every subclass instance reads and writes the same values. The
 * prefetch manager is written into the saved-state bundle and read back in onCreate only when the
 * static field is null. requestProfile shows the overlay, and the handler hides it on any reply
 * before showing a retry alert or applying the login status and profile. Cookie syncing is stopped
 * on pause and restarted on resume.
 */
package com.brarono.gifticon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.log.DebugLog;

import com.brarono.gifticon.dto.LoginInfoDto;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.dto.ReceiversStatusDto;
import com.brarono.gifticon.network.response.ProfileRes;
import com.brarono.gifticon.push.GifticonGcmService;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.PrefetchManager;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.widget.ReceiversStatusFragment;
import com.brarono.gifticon.widget.RoundImageView;

import gifticon.ui.LoadingOverlay;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Prefixed to every log line written by this class and its handler.
     */
    private static final String TAG = "a";

    /**
     * Set to this in the constructor and used as the Context for alerts, dp conversion and
     * prefetch manager calls.
     */
    protected Activity activity;
    /**
     * Created in onCreate; requestProfile and the handler call show and hide on it, so neither may
     * run before onCreate.
     */
    private LoadingOverlay loadingOverlay;

    /**
     * Static, so it is shared by all screens; it stays null until a subclass creates it or
     * onCreate restores it. setProfile and getProfile2 tolerate null.
     */
    protected static PrefetchManager prefetchManager;
    /**
     * Both static; updateReceiversStatusToast shows the toast only when the status is non-null and
     * the flag is true.
     */
    protected static ReceiversStatusDto receiversStatus;
    protected static boolean receiversStatusVisible;

    private ActivityHandler handler = new ActivityHandler(this);

    public BaseActivity() {
        this.activity = this;
    }

    /**
     * Holds the activity through a WeakReference so a pending reply does not keep a finished
     * activity reachable; a reply that arrives after the activity is gone is dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference activityRef;

        public ActivityHandler(BaseActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            DebugLog.logVerbose(TAG + " handleMessage():" + message);

            final BaseActivity activity = (BaseActivity) this.activityRef.get();
            if (activity == null)
                return;

            // The overlay is hidden first for every reply, error or success, so it never stays up
            // after a response.
            activity.loadingOverlay.hide();

            // A what of 10001 shows a retry alert whose first action does nothing and whose second
            // finishes the activity; the method returns without touching the profile.
            if (message.what == 10001) {
                AlertUtil.showRetryAlert(activity, new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                    }
                }, new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        try {
                            ((BaseActivity) activityRef.get()).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            } else {
                // arg1 is read as the request code, and only 3005, the code requestProfile sends,
                // is acted on; any other code is ignored after the overlay is hidden.
                int requestCode = message.arg1;
                switch (requestCode) {
                    case 3005:
                        ProfileRes content = (ProfileRes) message.obj;
                        if (content != null) {
                            // A non-zero loginStatus goes to onLoginError, where only 2 and 3 show
                            // an alert. Zero hides the auth container and stores the profile item
                            // only when what is 0. A null body is ignored.
                            if (content.loginStatus != 0) {
                                activity.onLoginError(content.loginStatus);
                            } else {
                                activity.removeAuthRequestToast();
                                if (message.what == 0)
                                    activity.setProfile(content.item);
                            }
                        }
                }
            }
        }
    };

    /**
     * Clears the profile on the prefetch manager and the cookie value held by the application.
     */
    protected void handleLogout() {
        DebugLog.logVerbose(TAG + " onUserLoggedOut()");
        setProfile(null);
        ((SharedApplication) getApplication()).setGifticonCk(null);
    }

    /**
     * Called from onCreate only with a non-null bundle. An existing static instance is kept;
     * otherwise it reads the "prefetchMgr" key written by onSaveInstanceState and reattaches this
     * activity as its context.
     */
    private void restorePrefetchManager(Bundle savedInstanceState) {
        if (prefetchManager != null)
            return;

        prefetchManager = (PrefetchManager) savedInstanceState.getSerializable("prefetchMgr");

        if (prefetchManager != null)
            prefetchManager.attachContext(this);
    }

    public void dismissAuthToast() {
        removeAuthRequestToast();
    }

    public PrefetchManager getPrefetchManager() {
        return prefetchManager;
    }

    /**
     * Returns null when no prefetch manager exists yet.
     */
    public ProfileDto getProfile2() {
        return prefetchManager == null ? null : prefetchManager.profile;
    }

    public ReceiversStatusDto getReceiversStatus() {
        return receiversStatus;
    }

    /**
     * The container's layout params are cast to FrameLayout params, so its parent must be a
     * FrameLayout. The dp value is converted to pixels; for example, 60 becomes 180 px at a
     * density of 3.
     */
    protected void locateReceiversStatusToast(int marginBottom) {
        DebugLog.logVerbose(TAG + " locateReceiversStatusToast()");

        ViewGroup statusToast = findViewById(R.id.contReceiversStatus);

        if (statusToast == null)
            return;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) statusToast.getLayoutParams();
        lp.bottomMargin = ImageUtils.dpToPx(activity, marginBottom);
        statusToast.setLayoutParams(lp);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onContentReady() {
    }

    /**
     * Requires the static prefetch manager to be non-null; it is dereferenced without a check.
     */
    public void pushAgreeUpdate() {
        DebugLog.logDebug(TAG+"pushAgreeUpdate is called");
        prefetchManager.updatePushAgree(activity);
    }

    /**
     * Only hides the toast when the status is null and never shows it. refreshReceiversStatusToast
     * does the opposite, showing it when the status is non-null, and neither one consults the
     * visibility flag.
     */
    public void refreshReceiversStatus() {
        DebugLog.logVerbose(TAG + " receiversStatus:" + receiversStatus);
        DebugLog.logVerbose(TAG + " isReceiversStatusVisible:" + receiversStatusVisible);

        if (receiversStatus == null)
            removeReceiversStatusToast();
    }

    public void refreshReceiversStatusToast() {
        DebugLog.logVerbose(TAG + " receiversStatus:" + receiversStatus);
        DebugLog.logVerbose(TAG + " isReceiversStatusVisible:" + receiversStatusVisible);

        if (receiversStatus != null)
            showReceiversStatusToast();
    }

    public void removeReceiversStatusToast() {
        DebugLog.logVerbose(TAG + " removeReceiversStatusToast()");

        ViewGroup statusToast = findViewById(R.id.contReceiversStatus);

        if (statusToast != null)
            statusToast.setVisibility(View.GONE);
    }

    /**
     * The auth-request prompt is the view with id rootContainer; it is set to GONE, and the call
     * does nothing when that view is absent.
     */
    public void removeAuthRequestToast() {
        DebugLog.logVerbose(TAG + " removeAuthRequestToast()");

        ViewGroup rootContainer = findViewById(R.id.rootContainer);

        if (rootContainer != null)
            rootContainer.setVisibility(View.GONE);
    }

    /**
     * Sends request code 3005 with this activity's handler, which is the code the handler acts on;
     * the overlay stays up until a reply reaches the handler.
     */
    public void requestProfile() {
        this.loadingOverlay.show();
        SendRequestUtil.getInstance().requestData(this, 3005, this.handler, null, ProfileRes.class);
    }

    /**
     * Registers for push only when the login info has both a birthday and a gender; null info or
     * either field missing returns silently.
     */
    public void sendEndpointId(LoginInfoDto loginInfo) {
        DebugLog.logVerbose(TAG + " sendEndpointId():" + loginInfo);

        if (loginInfo == null || loginInfo.birthday == null || loginInfo.gender == null)
            return;

        GifticonGcmService.register(this);
    }

    /**
     * Does nothing when there is no prefetch manager.
     */
    public void setProfile(ProfileDto profile) {
        DebugLog.logVerbose(TAG + " setProfile(): " + profile);

        if (prefetchManager != null)
            prefetchManager.profile = profile;
    }

    /**
     * Stores the status statically, then refreshes the fragment tagged "receiversStatus" if it is
     * currently attached.
     */
    public void setReceiversStatus(ReceiversStatusDto receiversStatus) {
        BaseActivity.receiversStatus = receiversStatus;
        ReceiversStatusFragment fragment = (ReceiversStatusFragment) getSupportFragmentManager().findFragmentByTag("receiversStatus");
        if (fragment != null)
            fragment.showDispText();
    }

    /**
     * Storing the flag immediately re-evaluates whether the toast is shown.
     */
    public void setReceiversStatusVisible(boolean receiversStatusVisible) {
        DebugLog.logVerbose(TAG + " setReceiversStatusVisible:" + receiversStatusVisible);
        BaseActivity.receiversStatusVisible = receiversStatusVisible;
        updateReceiversStatusToast();
    }

    /**
     * Formats today's date with a Korean-locale pattern and shows one of two single-button
     * notices, chosen by val. Both buttons only close the dialog.
     */
    public void showEventNotice(boolean val) {
        Date date = new Date();
        SimpleDateFormat tonow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
        String str = tonow.format(date).toString();

        if (val) {
            AlertUtil.showSingleButtonDialog(activity, "이벤트 알림 서비스 안내", "기프티콘\n" + str + "\n수신 동의 처리\n되었습니다.",
                    new AlertUtil.AlertCallback() {
                        @Override
                        public void onAction() {
                        }
                    });
        } else {
            AlertUtil.showSingleButtonDialog(activity, "이벤트 알림 서비스 안내", "기프티콘\n" + str + "\n수신 거부 처리\n되었습니다.",
                    new AlertUtil.AlertCallback() {
                        @Override
                        public void onAction() {
                        }
                    });
        }
    }

    /**
     * Uses the same FrameLayout cast as locateReceiversStatusToast. Data is bound before the view
     * is made visible, so stale text is never shown.
     */
    public void showReceiversStatusToast() {
        DebugLog.logVerbose(TAG + " showReceiversStatusToast()");
        DebugLog.logVerbose(TAG + " receiversStatus:" + receiversStatus);
        DebugLog.logVerbose(TAG + " isReceiversStatusVisible:" + receiversStatusVisible);

        ViewGroup statusToast = findViewById(R.id.contReceiversStatus);

        if (statusToast != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) statusToast.getLayoutParams();
            // Always resets the margin to 15 dp, overriding any value set by
            // locateReceiversStatusToast.
            lp.bottomMargin = ImageUtils.dpToPx(activity, 15f);
            statusToast.setLayoutParams(lp);
            bindReceiversStatusToast(statusToast);
            statusToast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single decision point for the toast: it is shown when the status is non-null and the flag is
     * true, and removed in every other case.
     */
    public void updateReceiversStatusToast() {
        DebugLog.logVerbose(TAG + " receiversStatus:" + receiversStatus);
        DebugLog.logVerbose(TAG + " isReceiversStatusVisible:" + receiversStatusVisible);

        if (receiversStatus != null && receiversStatusVisible)
            showReceiversStatusToast();
        else
            removeReceiversStatusToast();
    }

    /**
     * Returns silently when either the status or the view is null. The text is set before the
     * photo lookup, so a missing photo view still leaves the name updated; an empty image URL
     * falls back to the bundled placeholder.
     */
    public void bindReceiversStatusToast(ViewGroup statusToast) {
        if (receiversStatus != null
                && statusToast != null) {

            TextView txtStatusDispName = statusToast.findViewById(R.id.txtStatusDispName);
            txtStatusDispName.setText(receiversStatus.dispText + " 선물 고르는 중");

            RoundImageView imgStatusPhoto = statusToast.findViewById(R.id.imgStatusPhoto);
            if (imgStatusPhoto == null)
                return;

            if (StringUtils.isEmpty(receiversStatus.dispPrfImgUrl))
                imgStatusPhoto.setImageResource(R.drawable.img_cs_n_pic);
            else
                ImageUtils.loadInto(receiversStatus.dispPrfImgUrl, imgStatusPhoto);
        }
    }

    /**
     * loginInfo must be non-null because it is dereferenced at once. Order: the application's
     * cookie value is set first, then the pass flag is cleared, the auth container is hidden and
     * push registration is attempted. An affirmative newYn only writes a log line.
     */
    public void onUserLoggedIn(LoginInfoDto loginInfo) {
        DebugLog.logVerbose(TAG + " onUserLoggedIn");

        // 우선 GifticonCk 부터 처리하자
        ((SharedApplication) getApplication()).setGifticonCk(loginInfo.gifticonck);

        PrefsManager.getInstance().setPassSetOnLoginFlag(false);

        this.removeAuthRequestToast();
        this.sendEndpointId(loginInfo);

        DebugLog.logVerbose(TAG + " loginInfo.newYn:" + loginInfo.newYn);
        if (StringUtils.isAffirmative(loginInfo.newYn))
            DebugLog.logVerbose(TAG + " OhFunnel.funnel() run with giftcpe & JoinEnd");
    }

    /**
     * Status 2 and 3 each show a string-resource alert with an empty callback; every other status
     * is ignored.
     */
    public void onLoginError(int loginStatus) {
        DebugLog.logVerbose(TAG + " onUserLoggedOut():" + loginStatus);

        switch (loginStatus) {
            case 2:
                AlertUtil.showAlert(activity, R.string.gifticon_error_login_2,
                        new AlertUtil.AlertCallback() {
                            @Override
                            public void onAction() {
                            }
                        });
                break;

            case 3:
                AlertUtil.showAlert(activity, R.string.gifticon_error_login_3,
                        new AlertUtil.AlertCallback() {
                            @Override
                            public void onAction() {
                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logVerbose(TAG + " onCreate():" + savedInstanceState);

        super.onCreate(savedInstanceState);

        loadingOverlay = new LoadingOverlay(this);

        // A fresh start has no bundle, so the restore step is skipped.
        if (savedInstanceState != null)
            this.restorePrefetchManager(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // getInstance throws if the sync manager was never created; the exception is logged so the
        // pause still completes.
        try {
            CookieSyncManager.getInstance().stopSync();
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.logDebug("CookieSyncManager is not created");
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same guard as in onPause, so resume continues when the sync manager is missing.
        try {
            CookieSyncManager.getInstance().startSync();
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.logDebug("CookieSyncManager is not created");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DebugLog.logVerbose(TAG + " onSaveInstanceState():" + outState);

        // Saved only when present, under the key that restorePrefetchManager reads back.
        if (prefetchManager != null)
            outState.putSerializable("prefetchMgr", prefetchManager);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
