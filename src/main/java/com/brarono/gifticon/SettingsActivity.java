/*
 * Hosts the settings fragment and carries out its SettingsHost callbacks. Most callbacks start
 * WebContentActivity or AppPassActivity with a request code, and onActivityResult routes each code
 * back here. Server calls go through SendRequestUtil with messageHandler, and their replies arrive
 * in handleMessage, keyed by request id in arg1. Most flows end in openWebView or openFaq, which
 * set RESULT_OK with extras for whoever started this screen and then finish it.
 */
package com.brarono.gifticon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.activity.EdgeToEdge;

import app.log.DebugLog;

import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.network.response.LogoutRes;
import com.brarono.gifticon.network.response.ProfileRes;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.WeakHandler;
import com.brarono.gifticon.widget.SettingsFragment;

public class SettingsActivity extends BaseActivity implements SettingsFragment.SettingsHost, WeakHandler.WeakMessageCallback {
    /**
     * Every request here is given this one handler, so all replies funnel into handleMessage.
     */
    private final WeakHandler messageHandler = new WeakHandler(this);
    private static final String TAG = SettingsActivity.class.getSimpleName();


    // 지문 또는 패턴 결과를 Intent에서 추출해서 처리
    private void handleResultIntent(Intent data, @SuppressWarnings("unused") String originRequest) {
        // Null data is ignored. "success" only shows an alert and the screen stays open. "renew"
        // and "url" write target 99 and a target URL into the returned extras, then finish through
        // openWebView. Any other result value does nothing.
        if (data == null) {
            return;
        }

        String result = data.getStringExtra("result");
        // 등록/ 변경 성공시
        if ("success".equals(result)) {
            AlertUtil.showAlertMessage(this, getString(R.string.msg_app_pass_success), null);
        }
        // 패턴 재설정
        else if ("renew".equals(result)) {
            data.putExtra("target", "99");
            data.putExtra("targetUrl", "auth/entry.do");
            data.putExtra("refreshes", true);
            openWebView(data.getExtras());

        }
        // 전달된 url로 이동
        else if ("url".equals(result)) {
            String url = data.getStringExtra("pass");
            data.putExtra("target", "99");
            data.putExtra("targetUrl", url);
            data.putExtra("refreshes", true);
            openWebView(data.getExtras());
        }
    }

    private void applyUserId(String userId) {
        // The fragment may not be found, in which case the user id is simply not shown.
        SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentSettings);

        if (fragment != null) {
            fragment.showUserId(userId);
        }
    }


    @Override
    public void openMyCard() {
        Intent intent = new Intent(this, WebContentActivity.class);
        intent.putExtra("url", "auth/cert/mobile/terms.do?seq=7");
        startActivity(intent);
    }

    @Override
    public ProfileDto getProfile() {
        // Delegates to getProfile2, the same source openBenefitInfo checks.
        return getProfile2();
    }

    @Override
    public final void handleLogout() {
        DebugLog.logVerbose(TAG + " onUserLoggedOut()");
        // Clears the stored profile, then openFaq returns target "1" and finishes. This is reached
        // from a successful 3018 reply through onUserLoggedOut.
        setProfile(null);
        openFaq();
    }

    @Override
    public void openGuide() {
        DebugLog.logVerbose(TAG + " onAppUseWithdrawal()");
        // Only after the user confirms is request 3018 posted; its success reply leads to
        // handleLogout.
        AlertUtil.showConfirm(this, R.string.msg_app_withdrawal_provision, new AlertUtil.AlertCallback() {
            @Override
            public void onAction() {
                // Note: 회원 탈퇴 요청
                SendRequestUtil.getInstance().requestDataPost(SettingsActivity.this, 3018, 0,
                        messageHandler, null, LogoutRes.class);
            }
        }, null);
    }

    @Override
    public void requestProfile() {
        // Note: 사용자 정보 요청
        SendRequestUtil.getInstance().requestData(this, 3005,
                messageHandler, null, ProfileRes.class);
    }

    @Override
    public void registerTmbrsCard(String url) {
        DebugLog.logVerbose(TAG + " onTMemeberShipReg()");
        Intent intent = new Intent(this, WebContentActivity.class);
        intent.putExtra("url", "member/tmbrs/info.do");
        // Request code 2 forwards the returned extras unchanged through openWebView.
        startActivityForResult(intent, 2);
    }

    @Override
    public void openAbout() {
        DebugLog.logVerbose(TAG + " onMemberWithdrawal()");
        Intent intent = new Intent(this, WebContentActivity.class);
        intent.putExtra("url", "member/withdrawal.do");
        // Request code 3 adds refreshes=true to the returned extras before finishing.
        startActivityForResult(intent, 3);
    }

    @Override
    public void openWebView(Bundle intentExtras) {
        // Without extras the caller gets a bare RESULT_OK. In both cases this screen finishes, so
        // every caller of openWebView ends the activity.
        if (intentExtras != null) {
            Intent intent = new Intent();
            intent.putExtras(intentExtras);

            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void openFaq() {
        DebugLog.logVerbose(TAG + " onHomeClicked()");
        Intent intent = new Intent();
        intent.putExtra("target", "1");
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void openLicense() {
        AlertUtil.showAlertMessage(this, getString(R.string.lang_not_ready), null);
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose(TAG + " handleMessage():" + msg.toString());

        // Messages with what 10001 are dropped before the request id is looked at.
        switch (msg.what) {
            case 10001:
                return;
        }

        // arg1 holds the request id given to SendRequestUtil. obj is cast to a response only when
        // what is 0, and other what values are ignored.
        switch (msg.arg1) {
            case 3005: // 사용자 정보
                if (msg.what == 0) {
                    ProfileRes profileRes = (ProfileRes) msg.obj;
                    // The profile is stored even when item is null, which clears it. The user id
                    // is applied only when it is non-empty.
                    setProfile(profileRes.item);

                    if (profileRes.item != null && StringUtils.isNotEmpty(profileRes.item.userId)) {
                        applyUserId(profileRes.item.userId);
                    }
                }

                break;
            case 3018: // 탈퇴요청
                if (msg.what == 0) {
                    onUserLoggedOut();
                }

                break;
        }
    }

    @Override
    public void openPassChange() {
        DebugLog.logVerbose(TAG + " onAppPassSetting()");
        Intent intent = new Intent(SettingsActivity.this, AppPassActivity.class);
        intent.putExtra("action", "update");

        // Request code 6 sends the pass result to handleResultIntent.
        startActivityForResult(intent, 6);
    }


    public void onUserLoggedOut() {
        DebugLog.logVerbose(TAG + " onUserLoggedOut()");
        handleLogout();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logVerbose(TAG + " " + String.format(" onActivityResult(): requestCode=%d, resultCode=%d, data=%s", requestCode, resultCode, data));
        super.onActivityResult(requestCode, resultCode, data);

        // Every non-OK result is dropped, including code 7, so a cancelled id registration does
        // not refetch the profile.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2:
                if (data != null) {
                    openWebView(data.getExtras());
                }
                break;

            case 3:
                if (data != null) {
                    // Codes 3 and 9 add refreshes=true, while 2 and 8 pass the extras on
                    // unchanged.
                    data.putExtra("refreshes", true);
                    openWebView(data.getExtras());
                }
                break;

            case 6:
                handleResultIntent(data, "update");
                break;

            case 7:
                // After id registration the profile is fetched again, so the 3005 reply can show
                // the new id in the fragment.
                requestProfile();
                break;

            case 8:
                if (data != null) {
                    openWebView(data.getExtras());
                }
                break;
            case 9:
                if (data != null) {
                    data.putExtra("refreshes", true);
                    openWebView(data.getExtras());
                }

                break;
            // 지문 등록
            case 18:
                handleResultIntent(data, "register");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge is enabled before the layout is set, so the toolbar padding is then
        // adjusted for the system bars.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_settings);

        // Note: 노치 디자인 고려해서 최상단 패딩 줌
        View toolbar = findViewById(R.id.toolbar);
        BooleanUtil.setEdgeToEdge(this, toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void openProfile() {
        DebugLog.logVerbose(TAG + " onMemberInfoEdit()");
        Intent intent = new Intent(this, WebContentActivity.class);
        intent.putExtra("url", "member/info/edit.do");
        startActivityForResult(intent, 2);
    }

    @Override
    public void registerOcbCard(String url) {
        DebugLog.logVerbose(TAG + " onOkCashbagCardReg()");
        Intent intent = new Intent(this, WebContentActivity.class);
        intent.putExtra("url", "member/ocb/info.do");
        startActivityForResult(intent, 2);
    }

    @Override
    public void openPassRegister() {
        DebugLog.logVerbose(TAG + " onAppPassRegist()");
        Intent intent = new Intent(this, AppPassActivity.class);
        intent.putExtra("action", "register");

        // Registration uses code 18 but shares handleResultIntent with the change flow.
        startActivityForResult(intent, 18);
    }


    @Override
    public void openBenefitInfo() {
        DebugLog.logVerbose(TAG + " onGifticonIdReg()");
        // Note: 기프티콘 아이디가 설정되어 있는지를 검사한 후 설정되어 있는 경우 처리하지 않음
        if (getProfile2() != null && StringUtils.isNotEmpty(getProfile2().userId)) {
            return;
        }

        Intent intent = new Intent(this, WebContentActivity.class);
        intent.putExtra("url", "member/uid/edit.do");
        // Request code 7 re-requests the profile once this page returns OK.
        startActivityForResult(intent, 7);
    }
}
