/*
 * Drives a side menu that shows either a guest layout or the signed-in member's profile, badges,
 * cash and coupon count, and passes each menu tap to a SideMenuListener taken from the hosting
 * activity. When the activity is created, it reuses the host's cached profile or requests one as
 * request 3005. Replies come back through the CallbackHandler into handleMessage, which routes
 * them by msg.arg1 and feeds updateProfile. A tap on the point row requests the app-password
 * setting as request 3016. If that setting reads as yes it goes straight to onAppPassSuccess;
 * otherwise a dialog offers AppPassActivity under request code 19, and a successful result from it
 * arrives in onActivityResult.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.log.DebugLog;

import gifticon.ui.LoadingOverlay;

import com.brarono.gifticon.AppPassActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.AppPwrdSaveYnDto;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.network.response.AppPwrdSaveYnRes;
import com.brarono.gifticon.network.response.ProfileRes;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.CallbackHandler;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;

public class SideMenuFragment extends Fragment implements CallbackHandler.MessageCallback {
    private static final String TAG = "SideMenuFragment";
    /**
     * Carries the replies to both SendRequestUtil calls back to handleMessage; the same instance
     * is passed for requests 3005 and 3016.
     */
    private final CallbackHandler apiHandler = new CallbackHandler(this);
    /**
     * Filled from the host in onActivityCreated; the click and response handlers all assume it is
     * already set.
     */
    private SideMenuListener listener;
    /**
     * Created in onActivityCreated; shown before the profile request and before the terms link is
     * opened, and hidden at the top of handleMessage for every reply.
     */
    private LoadingOverlay loadingDialog;

    private ViewGroup guestLayout;
    private ImageButton backButton;
    private ImageView closeButton;
    private ImageView logoImage;
    private RoundImageView profileImage;
    private TextView userNameText;
    private ImageView memberLevelImage;
    private TextView phoneNumberText;
    private ViewGroup loggedInLayout;
    private ViewGroup alarmLayout;
    private TextView newScheduleBadge;
    private ViewGroup notificationLayout;
    private TextView newNotiBadge;
    private ViewGroup pointLayout;
    private TextView cashText;
    private ViewGroup profileLayout;
    private TextView profileCountText;
    private ViewGroup couponLayout;
    private ViewGroup cashLayout;
    private ViewGroup settingsLayout;
    private ViewGroup noticeLayout;
    private ViewGroup logoutLayout;
    private ViewGroup homeLayout;
    /**
     * Last app-password setting received for request 3016; a later reply with a non-zero msg.what
     * is still decided using this earlier value.
     */
    private AppPwrdSaveYnDto appPwrdSaveYn;

    /**
     * Each cast must match the view type in the layout inflated in onCreateView, and
     * setClickListeners needs every clickable one of these fields to be non-null.
     */
    private void bindViews(View root) {
        guestLayout = (ViewGroup) root.findViewById(R.id.guest_layout);
        backButton = (ImageButton) root.findViewById(R.id.back_btn);
        closeButton = (ImageView) root.findViewById(R.id.close_btn);
        logoImage = (ImageView) root.findViewById(R.id.logo_img);
        profileImage = (RoundImageView) root.findViewById(R.id.profile_img);
        userNameText = (TextView) root.findViewById(R.id.user_txt);
        memberLevelImage = (ImageView) root.findViewById(R.id.mem_level_img);
        phoneNumberText = (TextView) root.findViewById(R.id.number_txt);
        loggedInLayout = (ViewGroup) root.findViewById(R.id.loggedin_layout);
        alarmLayout = (ViewGroup) root.findViewById(R.id.alarm_layout);
        newScheduleBadge = (TextView) root.findViewById(R.id.schedule_new);
        notificationLayout = (ViewGroup) root.findViewById(R.id.noti_layout);
        newNotiBadge = (TextView) root.findViewById(R.id.noti_new);
        pointLayout = (ViewGroup) root.findViewById(R.id.point_layout);
        cashText = (TextView) root.findViewById(R.id.point_txt);
        profileLayout = (ViewGroup) root.findViewById(R.id.mypage_layout);
        profileCountText = (TextView) root.findViewById(R.id.mypage_txt);
        couponLayout = (ViewGroup) root.findViewById(R.id.coupon_layout);
        cashLayout = (ViewGroup) root.findViewById(R.id.cash_layout);
        settingsLayout = (ViewGroup) root.findViewById(R.id.setting_layout);
        noticeLayout = (ViewGroup) root.findViewById(R.id.notice_layout);
        logoutLayout = (ViewGroup) root.findViewById(R.id.logout_layout);
        homeLayout = (ViewGroup) root.findViewById(R.id.home_layout);
    }

    /**
     * Binding must come first because setClickListeners reads the fields it fills.
     */
    private void initViews(View root) {
        bindViews(root);
        setClickListeners();
    }

    /**
     * Reached only for request 19 with RESULT_OK; a null intent, or any result extra other than
     * "success", is ignored.
     */
    private void handleAppPassResult(Intent intent) {
        if (intent == null) return;

        String result = intent.getStringExtra("result");
        if ("success".equals(result)) {
            listener.onAppPassSuccess();
        }
    }

    /**
     * Shows no overlay, though handleMessage still hides it when the reply arrives under case
     * 3016.
     */
    private void requestAppPwrdSaveYn() {
        SendRequestUtil.getInstance().requestData(
            getActivity(), 3016, apiHandler, null, AppPwrdSaveYnRes.class);
    }

    /**
     * Returns early when detached, since both the overlay and the request need the activity; the
     * reply is handled under case 3005.
     */
    private void requestProfile() {
        if (getActivity() == null) return;
        loadingDialog.show();
        SendRequestUtil.getInstance().requestData(getActivity(), 3005, apiHandler, null, ProfileRes.class);
    }

    /**
     * Shared by every tappable view and dispatches on view id. The point row first asks the server
     * for the app-password setting. The profile image shows the overlay and hands it to
     * onTermsClick together with a terms URL built on the base URL.
     */
    View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    if (getActivity() == null) return;
                    listener.onBackClick();
                    break;
                case R.id.close_btn:
                    listener.onCloseClick();
                    break;
                case R.id.profile_img:
                    loadingDialog.show();
                    listener.onTermsClick(UrlUtil.getInstance().getBaseUrl()
                            + "member/terms_profile.do", loadingDialog);
                    break;
                case R.id.point_layout:
                    requestAppPwrdSaveYn();
                    break;
                case R.id.alarm_layout:
                    listener.onAlarmClick();
                    break;
                case R.id.noti_layout:
                    listener.onNotificationClick();
                    break;
                case R.id.mypage_layout:
                    listener.onMyPageClick();
                    break;
                case R.id.coupon_layout:
                    listener.onCouponClick();
                    break;
                case R.id.cash_layout:
                    listener.onCashClick();
                    break;
                case R.id.setting_layout:
                    listener.onSettingsClick();
                    break;
                case R.id.notice_layout:
                    listener.onNoticeClick();
                    break;
                case R.id.logout_layout:
                    listener.onLogoutClick();
                    break;
                case R.id.home_layout:
                    listener.onHomeClick();
                    break;
            }
        }
    };

    /**
     * All these views share one listener, which tells them apart by id.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        profileImage.setOnClickListener(clickListener);
        pointLayout.setOnClickListener(clickListener);
        alarmLayout.setOnClickListener(clickListener);
        notificationLayout.setOnClickListener(clickListener);
        profileLayout.setOnClickListener(clickListener);
        couponLayout.setOnClickListener(clickListener);
        cashLayout.setOnClickListener(clickListener);
        settingsLayout.setOnClickListener(clickListener);
        noticeLayout.setOnClickListener(clickListener);
        logoutLayout.setOnClickListener(clickListener);
        homeLayout.setOnClickListener(clickListener);
        logoImage.setOnClickListener(clickListener);
    }

    /**
     * Signed in shows the member block and the point, my-page, coupon, cash and settings rows, and
     * hides the guest block. The profile image stays visible either way, and rows not listed here
     * keep their current visibility.
     */
    private void updateLoginState(boolean isLoggedIn) {
        guestLayout.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        loggedInLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        pointLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        profileLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        couponLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        cashLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        settingsLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        profileImage.setVisibility(View.VISIBLE);
    }

    /**
     * True when the text has no asterisk, meaning it has not been masked yet.
     */
    private boolean isUnmasked(String text) {
        return !text.contains("*");
    }

    /**
     * Counts arrive as strings, and a badge is hidden only when its count is exactly "0". A
     * notification count above 99, such as "150", shows as "100+", while "42" shows as is.
     */
    private void updateBadges(ProfileDto profile) {
        newScheduleBadge.setText(profile.newSchCnt);
        newScheduleBadge.setVisibility("0".equals(profile.newSchCnt) ? View.GONE : View.VISIBLE);

        if (StringUtils.isNumberGreaterThan(profile.newNotiCnt, 99)) {
            newNotiBadge.setText("100+");
        } else {
            newNotiBadge.setText(profile.newNotiCnt);
        }
        newNotiBadge.setVisibility("0".equals(profile.newNotiCnt) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null profile or an empty level leaves the icon unchanged. Only levels "1" to "4" set an
     * image; any other value keeps whatever was shown before.
     */
    private void updateMemberLevelIcon(ProfileDto profile) {
        if (profile == null || StringUtils.isEmpty(profile.memberLevel)) return;

        if (profile.memberLevel.equals("1")) {
            memberLevelImage.setImageResource(2131231123);
        } else if (profile.memberLevel.equals("2")) {
            memberLevelImage.setImageResource(2131231121);
        } else if (profile.memberLevel.equals("3")) {
            memberLevelImage.setImageResource(2131231122);
        } else if (profile.memberLevel.equals("4")) {
            memberLevelImage.setImageResource(2131231120);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the bound views exist when updateProfile is called. The host
        // activity must implement SideMenuHost or the cast throws, and a cached profile avoids a
        // network round trip.
        super.onActivityCreated(savedInstanceState);
        DebugLog.logVerbose(TAG + " onActivityCreated()");
        loadingDialog = new LoadingOverlay(getActivity());

        if (listener == null) {
            listener = ((SideMenuHost) getActivity()).getSideMenuListener();
        }
        if (listener.getProfile() != null) {
            updateProfile(listener.getProfile());
        } else {
            requestProfile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are considered, so a cancelled password setup does nothing.
        if (resultCode != Activity.RESULT_OK) return;

        // 19 matches the request code used when AppPassActivity is launched from the 3016 dialog.
        if (requestCode == 19) {
            handleAppPassResult(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the layout before returning, so the fields are ready when
        // onActivityCreated runs.
        View v = inflater.inflate(2131492930, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        DebugLog.logVerbose(TAG + " onResume()");
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose(TAG + " handleMessage():" + msg);
        // Replies that arrive after detach are dropped. For every other reply the overlay is
        // hidden before routing. msg.what 10001 shows a notice dialog and skips the per-request
        // handling; otherwise msg.arg1 carries the request id that was passed to requestData.
        if (getActivity() == null) return;
        loadingDialog.hide();

        if (msg.what == 10001) {
            AlertUtil.showNoticeDialog(getActivity(), null);
            return;
        }

        switch (msg.arg1) {
            case 3005: {
                if (msg.obj != null) {
                    ProfileRes profileRes = (ProfileRes) msg.obj;
                    int loginStatus = profileRes.loginStatus;

                    // A non-zero login status is reported to the host, and the menu falls back to
                    // the guest layout.
                    if (loginStatus != 0) {
                        listener.onLoginError(loginStatus);
                        updateProfile(null);
                    } else {
                        // The host is told a reply arrived even when msg.what is non-zero; only
                        // msg.what 0 stores and displays the new profile.
                        listener.onProfileResponse();
                        if (msg.what == 0) {
                            listener.setProfile(profileRes.item);
                            updateProfile(profileRes.item);
                        }
                    }
                }
            }
            break;

            case 3016: {
                if (msg.obj != null) {
                    AppPwrdSaveYnRes appPwrdSaveYnRes = (AppPwrdSaveYnRes) msg.obj;
                    int loginStatus = appPwrdSaveYnRes.loginStatus;

                    // A non-zero login status falls back to the guest layout, as for 3005.
                    if (loginStatus != 0) {
                        listener.onLoginError(loginStatus);
                        updateProfile(null);
                    } else {
                        if (msg.what == 0) {
                            appPwrdSaveYn = appPwrdSaveYnRes.item;
                        }

                        // Both checks are needed: if no setting has ever been received,
                        // appPwrdSaveYn is null and the dialog is shown instead.
                        boolean result = appPwrdSaveYn != null;
                        result = result && BooleanUtil.isYes(appPwrdSaveYn.appPwrdSaveYn);
                        if (result) {
                            listener.onAppPassSuccess();
                        } else {
                            AlertUtil.showCenteredTwoButtonDialog(getActivity(), "기프티콘 알림",
                                    "기프티콘 캐쉬 이용을 위해서는 앱 비밀번호를 설정하셔야 합니다.\n\n앱 비밀번호를 설정하시겠습니까?",
                                    "예", "아니오", new AlertUtil.AlertCallback() {
                                        @Override
                                        public void onAction() {
                                            // Opens the password screen in register mode; its
                                            // result returns to onActivityResult under code 19.
                                            Intent intent = new Intent(getActivity(), AppPassActivity.class);
                                            intent.putExtra("action", "register");
                                            intent.putExtra("settingauth", true);
                                            startActivityForResult(intent, 19);
                                        }
                                    }, new AlertUtil.AlertCallback() {
                                        @Override
                                        public void onAction() {
                                        }
                                    });
                        }
                    }
                }
            }
            break;
        }
    }

    public interface SideMenuHost {
        SideMenuListener getSideMenuListener();
    }

    public interface EmptyResult {
    }

    public interface SideMenuListener {
        void onCloseClick();

        void onCouponClick();

        void onCashClick();

        void onNotificationClick();

        void onProfileResponse();

        void onSettingsClick();

        void onNoticeClick();

        void onAlarmClick();

        void onMyPageClick();

        void onTermsClick(String url, LoadingOverlay loadingDialog);

        void onBackClick();

        void onHomeClick();

        void onLoginError(int status);

        void onAppPassSuccess();

        ProfileDto getProfile();

        void setProfile(ProfileDto profile);

        void onLogoutClick();
    }

    /**
     * Public entry for the host to refresh the menu; it shows the overlay and sends request 3005
     * again.
     */
    public void reloadProfile() {
        requestProfile();
    }

    public void updateProfile(ProfileDto profile) {
        // Null means not signed in: only the visibility switches to the guest layout, and the
        // other fields keep their old values.
        if (profile == null) {
            updateLoginState(false);
            DebugLog.logDebug(TAG + "profile.userId == null");
            return;
        }

        updateLoginState(true);
        logoImage.setImageResource(2131231124);

        // Loads the remote image when a URL is present. Otherwise it draws a circular default
        // chosen by gender, where "F" in any letter case picks one resource and every other value
        // picks the other.
        if (!StringUtils.isEmpty(profile.prfImgUrl)) {
            String imgUrl = UrlUtil.addGifticonUrlPrefix(profile.prfImgUrl);
            ImageUtils.requestImageListener(imgUrl, profileImage);
        } else {
            int gender = "F".equalsIgnoreCase(profile.gender) ?
                    2131231127 : 2131231125;
            profileImage.setImageDrawable(new ImageUtils.CircleDrawable(BitmapFactory.decodeResource(getResources(), gender)));
        }

        // Masks the second character on the passed profile object itself. Splitting on "" gives
        // one element per character, so "ABC" becomes "A*C". A one-character name is left as is,
        // and a name that already has an asterisk there is not changed again.
        String[] TempUserName = profile.userName.split("");
        if (TempUserName.length > 1 && isUnmasked(TempUserName[1])) {
            StringBuffer buf = new StringBuffer(profile.userName);
            profile.userName = buf.replace(1, 2, "*").toString();
        }
        userNameText.setText(profile.userName);
        updateMemberLevelIcon(profile);

        try {
            // The stored number is decrypted, and its second dash-separated group is replaced by
            // "****" unless it already holds an asterisk, so "111-2222-3333" shows as
            // "111-****-3333". Any exception, including a number with no dash, leaves the phone
            // text unchanged.
            String phoneInfo = AesCrypto.transformWithBuildKey(getContext(), "DECODE", profile.mdn);
            String[] tempMDN = phoneInfo.split("-");
            if (!isUnmasked(tempMDN[1])) {
            } else {
                phoneInfo = phoneInfo.replaceFirst(tempMDN[1], "****");
            }
            phoneNumberText.setText(phoneInfo);

        } catch (Exception e) {
        }

        updateBadges(profile);
        // gcCash must parse as an int, because a NumberFormatException here is not caught; the
        // parsed value fills the placeholder of the cash string resource.
        cashText.setText(getString(2131624140, Integer.parseInt(profile.gcCash)));
        profileCountText.setText(profile.gcDiscCpn + "개");
    }
}
