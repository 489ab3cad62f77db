/*
 * Hosts one password fragment chosen by the launching intent's "action" extra. "auth" and "update"
 * start with AppPassAuthFragment, and any other value, including none, starts with
 * AppPassSettingFragment. Each fragment callback ends the activity through finishWithResult with
 * RESULT_OK and a "result" extra of "success", "fail" or "url", plus an optional "pass" extra. In
 * "update" mode, a verified password replaces the auth fragment with the setting fragment, whose
 * confirmation then returns the new code.
 */
package com.brarono.gifticon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.widget.AppPassAuthFragment;
import com.brarono.gifticon.widget.AppPassSettingFragment;

public class AppPassActivity extends FragmentActivity implements AppPassAuthFragment.PassAuthCallback,
        AppPassSettingFragment.PassSettingCallback {

    /**
     * Read once in onCreate. It decides the first fragment and how onPasswordVerified and
     * onBackPressed behave.
     */
    private String action;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_app_pass);
        BooleanUtil.setEdgeToEdge(this, findViewById(R.id.root_content_view));
        action = getIntent().getStringExtra("action");

        // equals is called on the literal, so a missing extra (null) falls through to the setting
        // screen.
        if("auth".equals(action) || "update".equals(action)) {
            AppPassAuthFragment fragment = new AppPassAuthFragment();
            // The tags "auth" and "setting" are the names onDestroy looks up.
            getSupportFragmentManager().beginTransaction().add(R.id.pass_content, fragment, "auth").commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            AppPassSettingFragment settingFragment = new AppPassSettingFragment();
            transaction.add(R.id.pass_content, settingFragment, "setting").commit();
        }
    }

    @Override
    protected void onDestroy() {
        action = null;

        Fragment authFragment = getSupportFragmentManager().findFragmentByTag("auth");
        if(authFragment != null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(authFragment);
        }
        Fragment settingFragment = getSupportFragmentManager().findFragmentByTag("setting");
        if(settingFragment != null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(settingFragment);
        }
        super.onDestroy();
    }

    @Override
    public void onPasswordVerified(String password) {
        // intent response나 finish하고 passsetting창 보여주기
        if("auth".equals(action)) {
            finishWithResult("success", password);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            AppPassSettingFragment settingFragment = new AppPassSettingFragment();
            // replace removes the auth fragment, so later lookups by the "auth" tag find nothing.
            transaction.replace(R.id.pass_content, settingFragment, "setting").commit();
        }
    }

    /**
     * The result code is always RESULT_OK, so the caller must read the "result" extra to tell
     * success from failure. "pass" is added only when it is non-null.
     */
    private void finishWithResult(String result, String pass) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        if(pass != null)
            intent.putExtra("pass", pass);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCloseRequested() {
        finishWithResult("fail", null);
    }

    @Override
    public void onPassAuthFailed() {
        finishWithResult("fail",null);
    }

    @Override
    public void openUrl(String url) {
        // The URL travels in the "pass" extra, with result "url".
        finishWithResult("url", url);
    }

    @Override
    public void onCloseRequested2() {
        finishWithResult("fail", null);
    }

    @Override
    public void onPassCodeConfirmed(String passCode) {
        finishWithResult("success", passCode);
    }

    @Override
    public void onBackPressed() {
        // Both branches end with "fail". The branch only chooses which callback reports it.
        if("auth".equals(action))
            onCloseRequested2();
        else onCloseRequested();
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
