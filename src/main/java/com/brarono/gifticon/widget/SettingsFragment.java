/*
 * Settings screen that loads the user's app settings from the server, shows them in toggles and
 * text rows, and writes them back when the screen pauses. Requests go through SendRequestUtil with
 * this fragment's handler, and the replies come back to handleMessage, where arg1 names the
 * request. 3007 fills settings and binds the views, 3008 confirms the save and refetches the
 * password status, and 3016 stores passSaveInfo and relabels helpText. Views are bound in
 * onCreateView, the first fetch starts in onActivityCreated, the password status is refetched on
 * each resume, and the save runs on each pause. Navigation is handed to the host activity through
 * SettingsHost.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.AppPassActivity;
import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.AppPwrdSaveYnDto;
import com.brarono.gifticon.dto.AppSettingsDto;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.network.response.AppPwrdSaveYnRes;
import com.brarono.gifticon.network.response.AppSettingsRes;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.WeakHandler;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.log.DebugLog;
import gifticon.ui.LoadingOverlay;

public class SettingsFragment extends Fragment implements WeakHandler.WeakMessageCallback {

    /**
     * Passed to every request so that its reply is delivered to handleMessage on this fragment.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private TextView helpText;
    private TextView passButtonText;
    private ViewGroup passRow;
    private ToggleButton lockToggle;
    private ToggleButton notiGifticonToggle;
    private ToggleButton notiAnnivToggle;
    private ToggleButton pushToggle;
    private ViewGroup addressRow;
    private ViewGroup ocbRow;
    private ViewGroup tmbrsRow;
    private ViewGroup benefitRow;
    private ViewGroup licenseRow;
    private ViewGroup noticeRow;
    private ViewGroup aboutRow;
    private TextView ocbPointText;
    private TextView tmbrsText;
    private TextView userIdText;
    private ImageView userIdIcon;

    /**
     * Last settings returned by the 3007 request, null until that reply arrives. While it is null,
     * bindSettings and saveAppSettings both do nothing, so a pause before the first reply sends no
     * update.
     */
    private AppSettingsDto settings;
    /**
     * Created in onActivityCreated, shown before the settings fetch, and hidden by handleMessage
     * while the fragment is attached.
     */
    private LoadingOverlay progress;
    /**
     * Result of the 3016 request, null until it succeeds. Both the password row and the lock
     * toggle treat null as having no app password.
     */
    private AppPwrdSaveYnDto passSaveInfo;

    /**
     * Shared by the rows and toggles bound in bindClickListeners, and dispatches on the clicked
     * view id. An id with no case, such as the anniversary toggle, falls through, so that toggle
     * simply flips and saveAppSettings reads its state later.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_noti_confirm: {
                    // ToggleButton has already flipped when this runs, so unchecked means the user
                    // just turned gifticon notices off. The confirm dialog then either keeps them
                    // off or turns them back on.
                    if (!notiGifticonToggle.isChecked()) {
                        showNotiConfirm();
                    }
                    break;
                }
                case R.id.btn_row_pass_edit: {
                    // With a saved app password the row opens the change screen; without one it
                    // opens registration.
                    boolean hasAppPassword = passSaveInfo != null && BooleanUtil.isYes(passSaveInfo.appPwrdSaveYn);
                    if (hasAppPassword) {
                        getSettingsHost().openPassChange();
                    } else {
                        getSettingsHost().openPassRegister();
                    }
                    break;
                }
                case R.id.btn_gift_lock: {
                    // Undo the tap; the toggle changes only after the password check succeeds
                    if (!lockToggle.isChecked()) {
                        lockToggle.setChecked(true);
                    } else {
                        lockToggle.setChecked(false);
                    }
                    // With a password, the auth screen runs and handlePassResult flips the toggle
                    // on success. Without one, the user is offered registration, and a successful
                    // registration result flips the toggle the same way.
                    boolean hasAppPassword = passSaveInfo != null && BooleanUtil.isYes(passSaveInfo.appPwrdSaveYn);
                    if (hasAppPassword) {
                        openPassActivity("auth");
                    } else {
                        AlertUtil.showCenteredTwoButtonDialog(getActivity(), "기프티콘 알림", "잠금 설정을 위해서는\n앱 비밀번호를 설정하셔야 합니다.\n\n앱 비밀번호를 설정하시겠습니까?", "예", "아니오",
                                new AlertUtil.AlertCallback() {
                                    @Override
                                    public void onAction() {
                                        openPassActivity("register");
                                    }
                                }, new AlertUtil.AlertCallback() {
                                    @Override
                                    public void onAction() {

                                    }
                                });
                    }
                    break;
                }
                case R.id.btn_push_noti: {
                    // Hands the already flipped state to the activity's event notice. The host
                    // must be a BaseActivity, or the cast throws.
                    boolean isChecked = pushToggle.isChecked();
                    ((BaseActivity) getActivity()).showEventNotice(isChecked);
                    break;
                }
                case R.id.btn_row_my_address: {
                    getSettingsHost().openProfile();
                    break;
                }
                case R.id.btn_row_my_ocb: {
                    // Sends Y only when settings are loaded and report a registered card, so
                    // before the first fetch it is always N.
                    String regOcbCardYn = "N";
                    if (settings != null && StringUtils.isAffirmative(settings.regOcbCardYn)) {
                        regOcbCardYn = "Y";
                    }
                    getSettingsHost().registerOcbCard(regOcbCardYn);
                    break;
                }
                case R.id.btn_row_my_tmbrs: {
                    // Same rule as the card row above, applied to the tmbrs card.
                    String regTmbrsCardYn = "N";
                    if (settings != null && StringUtils.isAffirmative(settings.regTmbrsCardYn)) {
                        regTmbrsCardYn = "Y";
                    }
                    getSettingsHost().registerTmbrsCard(regTmbrsCardYn);
                    break;
                }
                case R.id.btn_row_benefit_info: {
                    getSettingsHost().openBenefitInfo();
                    break;
                }
                case R.id.btn_row_license: {
                    getSettingsHost().openLicense();
                    break;
                }
                case R.id.btn_row_gift_help: {
                    getSettingsHost().openGuide();
                    break;
                }
                case R.id.btn_row_about: {
                    getSettingsHost().openAbout();
                    break;
                }
                case R.id.btn_pass_edit: {
                    getSettingsHost().openMyCard();
                    break;
                }
            }
        }
    };

    /**
     * The host activity must implement SettingsHost, or the cast throws ClassCastException. Click
     * handlers check getActivity() for null before calling this.
     */
    private SettingsHost getSettingsHost() {
        return (SettingsHost) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The overlay must exist before the first request, because handleMessage hides it on each
        // attached reply.
        progress = new LoadingOverlay(getActivity());
        requestAppSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the lock toggle keeps the state that the
        // click handler restored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 6 is the request code that openPassActivity starts with.
            case 6: {
                handlePassResult(data);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_setting, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on each pause sends the current toggle states to the server and to local prefs
        // whenever the user leaves the screen.
        saveAppSettings();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume picks up a password that was registered or changed in another
        // screen while this one was paused.
        requestPassSaveStatus();
    }

    /**
     * bindViews must run before bindClickListeners, which sets listeners on the fields that
     * bindViews fills.
     */
    private void initViews(View rootView) {
        initTitleAndButtons(rootView);
        bindViews(rootView);
        bindClickListeners();
    }

    private void initTitleAndButtons(View rootView) {
        TextView titleText = rootView.findViewById(R.id.hybrid_includes_titlebar_title_home_icon_txt);
        ImageView homeIcon = rootView.findViewById(R.id.hybrid_includes_titlebar_home_icon);
        ImageView icHelpWhite = rootView.findViewById(R.id.hybrid_includes_menubar_help);

        titleText.setText(R.string.action_settings);
        homeIcon.setVisibility(View.VISIBLE);
        icHelpWhite.setVisibility(View.VISIBLE);

        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                getSettingsHost().openWebView(null);
            }
        });

        icHelpWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                getSettingsHost().openFaq();
            }
        });
    }

    private void bindClickListeners() {
        passRow.setOnClickListener(clickListener);
        addressRow.setOnClickListener(clickListener);
        ocbRow.setOnClickListener(clickListener);
        tmbrsRow.setOnClickListener(clickListener);
        benefitRow.setOnClickListener(clickListener);
        licenseRow.setOnClickListener(clickListener);
        noticeRow.setOnClickListener(clickListener);
        aboutRow.setOnClickListener(clickListener);

        passButtonText.setOnClickListener(clickListener);
        lockToggle.setOnClickListener(clickListener);

        notiGifticonToggle.setOnClickListener(clickListener);
        notiAnnivToggle.setOnClickListener(clickListener);
        pushToggle.setOnClickListener(clickListener);
    }

    private void bindViews(View rootView) {
        // helpText is the label that the 3016 reply sets to a change or a set-up wording,
        // depending on whether a password exists.
        helpText = (TextView) rootView.findViewById(R.id.btn_my_gift);
        passButtonText = (TextView) rootView.findViewById(R.id.btn_pass_edit);
        passRow = (ViewGroup) rootView.findViewById(R.id.btn_row_pass_edit);
        lockToggle = (ToggleButton) rootView.findViewById(R.id.btn_gift_lock);
        notiGifticonToggle = (ToggleButton) rootView.findViewById(R.id.btn_noti_confirm);
        notiAnnivToggle = (ToggleButton) rootView.findViewById(R.id.btn_birthday_noti);
        pushToggle = (ToggleButton) rootView.findViewById(R.id.btn_push_noti);
        addressRow = (ViewGroup) rootView.findViewById(R.id.btn_row_my_address);
        ocbRow = (ViewGroup) rootView.findViewById(R.id.btn_row_my_ocb);
        tmbrsRow = (ViewGroup) rootView.findViewById(R.id.btn_row_my_tmbrs);
        ocbPointText = (TextView) rootView.findViewById(R.id.ocb_point);
        tmbrsText = (TextView) rootView.findViewById(R.id.tmbrs_my_number);
        benefitRow = (ViewGroup) rootView.findViewById(R.id.btn_row_benefit_info);
        licenseRow = (ViewGroup) rootView.findViewById(R.id.btn_row_license);
        userIdText = (TextView) rootView.findViewById(R.id.userid);
        userIdIcon = (ImageView) rootView.findViewById(R.id.userid_icon);
        noticeRow = (ViewGroup) rootView.findViewById(R.id.btn_row_gift_help);
        aboutRow = (ViewGroup) rootView.findViewById(R.id.btn_row_about);
    }

    /**
     * action is "auth" to verify the existing password or "register" to create one. The result
     * returns to onActivityResult under request code 6.
     */
    private void openPassActivity(String action) {
        Intent intent = new Intent(getActivity(), AppPassActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("settingauth", true);
        startActivityForResult(intent, 6);
    }

    /**
     * The first callback leaves the gifticon toggle off and the second turns it back on, undoing
     * the tap.
     */
    private void showNotiConfirm() {
        if (getActivity() == null) {
            return;
        }

        AlertUtil.showConfirm(getActivity(), R.string.noti_confirm_msg, new AlertUtil.AlertCallback() {
            @Override
            public void onAction() {
                notiGifticonToggle.setChecked(false);
            }
        }, new AlertUtil.AlertCallback() {
            @Override
            public void onAction() {
                notiGifticonToggle.setChecked(true);
            }
        });
    }

    /**
     * Keeps all but the last two characters and appends two asterisks, so "user01" becomes
     * "user**". Ids of two characters or fewer become an empty string, and userId must not be
     * null.
     */
    private String maskUserId(String userId) {
        if (userId.length() > 2) {
            return userId.substring(0, userId.length() - 2) + "**";
        } else {
            return "";
        }
    }

    /**
     * Reads the "result" extra set by AppPassActivity.
     */
    private void handlePassResult(Intent data) {
        if (data == null) {
            return;
        }

        String resultCode = data.getStringExtra("result");
        if ("success".equals(resultCode)) {
            // The toggle still holds its state from before the tap, because the click handler
            // reverted it. Success therefore flips it: checked becomes unchecked with an off
            // notice, and unchecked becomes checked with an on notice.
            if (lockToggle.isChecked()) {
                lockToggle.setChecked(false);
                AlertUtil.showCenteredOneButtonDialog(getActivity(), "선물함 잠금 기능을 껐습니다.", null);
            } else {
                lockToggle.setChecked(true);
                AlertUtil.showCenteredOneButtonDialog(getActivity(), "선물함 잠금 기능을 켰습니다.", null);
            }
        } else if ("url".equals(resultCode)) {
            // A url result passes the same Intent's extras to the web view, with the "pass" extra
            // copied as targetUrl and fixed target and refresh flags added.
            String targetUrl = data.getStringExtra("pass");
            data.putExtra("target", "99");
            data.putExtra("targetUrl", targetUrl);
            data.putExtra("refreshes", true);
            if (getActivity() != null) {
                getSettingsHost().openWebView(data.getExtras());
            }
        }
    }

    private void requestAppSettings() {
        progress.show();
        // Fetches the current settings; the reply arrives in handleMessage under arg1 3007 as an
        // AppSettingsRes.
        SendRequestUtil.getInstance().requestData(getActivity(), 3007, handler, null, AppSettingsRes.class);
    }

    private void saveAppSettings() {
        DebugLog.logVerbose("SettingsFragment requestAppSettingsUpdate");
        if (settings == null) {
            return;
        }

        // Each toggle is sent as Y or N from its current checked state. gpsUseYn has no control on
        // this screen and is sent back unchanged from the fetched settings.
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("lockRcvGiftYn", lockToggle.isChecked() ? "Y" : "N"));
        params.add(new Pair<>("notiGifticonYn", notiGifticonToggle.isChecked() ? "Y" : "N"));
        params.add(new Pair<>("notiAnnivYn", notiAnnivToggle.isChecked() ? "Y" : "N"));
        params.add(new Pair<>("notiEventYn", pushToggle.isChecked() ? "Y" : "N"));
        params.add(new Pair<>("gpsUseYn", settings.gpsUseYn));
        params.add(new Pair<>("deviceModel", PhoneUtils.getDeviceModel()));
        // The reply arrives under arg1 3008. The local prefs below are written right after
        // posting, without waiting for that reply.
        SendRequestUtil.getInstance().requestDataPost(getActivity(), 3008, 0, handler, params, AppSettingsRes.class);

        saveNotiPrefs();
    }

    private void requestPassSaveStatus() {
        // The reply arrives under arg1 3016 and decides both where the password row leads and how
        // the lock toggle flow goes.
        SendRequestUtil.getInstance().requestData(getActivity(), 3016, handler, null, AppPwrdSaveYnRes.class);
    }

    private void saveNotiPrefs() {
        PrefsManager.getInstance().setNotiGifticon(notiGifticonToggle.isChecked());
        PrefsManager.getInstance().setNotiAnniversary(notiAnnivToggle.isChecked());
        PrefsManager.getInstance().setNotiEvent(pushToggle.isChecked());
    }

    /**
     * Decodes the id with AesCrypto and shows it without masking. If decoding throws, the text
     * stays as it was.
     */
    public void showUserId(String userIdString) {
        try {
            userIdText.setText(AesCrypto.transformWithBuildKey(getContext(), "DECODE", userIdString));
        } catch (Exception e) {

        }
    }

    private void bindSettings() {
        if (settings == null) {
            return;
        }

        // Each Y/N flag becomes a toggle state through StringUtils.isAffirmative.
        lockToggle.setChecked(StringUtils.isAffirmative(settings.lockRcvGiftYn));
        notiGifticonToggle.setChecked(StringUtils.isAffirmative(settings.notiGifticonYn));
        notiAnnivToggle.setChecked(StringUtils.isAffirmative(settings.notiAnnivYn));
        pushToggle.setChecked(StringUtils.isAffirmative(settings.notiEventYn));

        if (StringUtils.isAffirmative(settings.regOcbCardYn)) {
            try {
                // Points are parsed and then grouped for the default locale, so "12345" shows as
                // "12,345점" in a locale that groups with commas. A null or non-numeric value
                // leaves the text empty.
                ocbPointText.setText(NumberFormat.getInstance().format(Integer.parseInt(settings.ocbPoint)) + "점");
            } catch (NumberFormatException e) {
                ocbPointText.setText("");
            }
        } else {
            ocbPointText.setText(R.string.unregistered);
        }

        if (StringUtils.isAffirmative(settings.regTmbrsCardYn)) {
            // A registered tmbrs card shows empty text; only the unregistered case gets a label.
            tmbrsText.setText("");
        } else {
            tmbrsText.setText(R.string.unregistered);
        }

        ProfileDto profile = getSettingsHost().getProfile();
        // With no profile or user id, the row shows the settings title and the icon. Otherwise the
        // decoded id is masked by maskUserId and the icon is hidden; if decoding throws, the text
        // keeps its previous value but the icon is still hidden.
        if (profile == null || !StringUtils.isNotEmpty(profile.userId)) {
            userIdText.setText(getString(R.string.action_settings));
            userIdIcon.setVisibility(View.VISIBLE);
        } else {
            try {
                String userIdString = AesCrypto.transformWithBuildKey(getContext(), "DECODE", profile.userId);
                userIdText.setText(maskUserId(userIdString));
            } catch (Exception e) {

            }
            userIdIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose("SettingsFragment handleMessage():" + msg);
        // Replies that arrive after the fragment has detached are dropped before the overlay is
        // hidden.
        if (getActivity() == null) {
            return;
        }

        // Every attached reply hides the overlay, whatever its outcome.
        progress.hide();
        switch (msg.what) {
            // A what of 10001 is handled only for the settings fetch, by showing a notice dialog
            // whose action opens the web view. For other requests with this value nothing further
            // happens.
            case 10001: {
                switch (msg.arg1) {
                    case 3007: {
                        AlertUtil.showNoticeDialog(getActivity(), new AlertUtil.AlertCallback() {
                            @Override
                            public void onAction() {
                                if (getActivity() == null) {
                                    return;
                                }
                                getSettingsHost().openWebView(null);
                            }
                        });
                        break;
                    }
                }

                break;
            }
            // Every other what value lands here. The login check runs for any non-null reply, but
            // the item is taken only when what is 0.
            default: {
                switch (msg.arg1) {
                    case 3007: {
                        AppSettingsRes res = (AppSettingsRes) msg.obj;
                        if (res == null) {
                            break;
                        }

                        // A non-zero login status is handed to the host, and handling of this
                        // reply stops.
                        if (res.loginStatus != 0) {
                            getSettingsHost().onLoginError(res.loginStatus);
                            break;
                        }

                        getSettingsHost().removeAuthRequestToast();
                        if (msg.what == 0) {
                            settings = res.item;
                            bindSettings();
                        }

                        break;
                    }
                    case 3008: {
                        // Only a successful save refetches the password status.
                        if (msg.what == 0) {
                            DebugLog.logVerbose("SettingsFragment handleMessage : NETWORK_APP_SETTINGS_UPDATE Success.");
                            requestPassSaveStatus();
                        }
                        break;
                    }
                    case 3016: {
                        AppPwrdSaveYnRes res = (AppPwrdSaveYnRes) msg.obj;
                        if (res == null) {
                            break;
                        }

                        if (res.loginStatus != 0) {
                            getSettingsHost().onLoginError(res.loginStatus);
                            break;
                        }

                        // On a non-zero what the previous passSaveInfo is kept, and the label
                        // below reflects that older value.
                        if (msg.what == 0) {
                            passSaveInfo = res.item;
                        }
                        boolean hasAppPassword = passSaveInfo != null && BooleanUtil.isYes(passSaveInfo.appPwrdSaveYn);
                        if (hasAppPassword) {
                            helpText.setText("변경");
                        } else {
                            helpText.setText("설정");
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }

                break;
            }
        }
    }

    public interface SettingsHost {
        void onLoginError(int loginStatus);

        void removeAuthRequestToast();

        void openProfile();

        void openPassChange();

        void openPassRegister();

        ProfileDto getProfile();

        void registerOcbCard(String registerYn);

        void registerTmbrsCard(String registerYn);

        void openBenefitInfo();

        void openLicense();

        void openFaq();

        void openGuide();

        void openAbout();

        void openMyCard();

        void openWebView(Bundle bundle);

    }
}
