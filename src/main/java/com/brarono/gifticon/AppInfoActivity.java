/*
 * Shows the app-info screen: a header with back and close buttons, the installed version name, and
 * the latest version fetched from the server. setupContent wires the views and sends the version
 * request. The reply comes back through responseHandler to handleMessage, which hides the loading
 * overlay and fills in the latest version. When the server version is newer, handleMessage stores
 * the store URL in updateView's tag and shows the view, so onUpdateClicked can open it. Results
 * from child screens return through onActivityResult to finishWithResult, which passes them on to
 * this activity's caller.
 */
package com.brarono.gifticon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;

import com.brarono.gifticon.network.response.VersionRes;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.AppVersionUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.WeakHandler;

import java.util.ArrayList;
import java.util.List;

import app.log.DebugLog;
import gifticon.ui.LoadingOverlay;

public class AppInfoActivity extends BaseActivity implements WeakHandler.WeakMessageCallback {

    /**
     * Passed to SendRequestUtil so the version reply is delivered to handleMessage on this
     * activity.
     */
    private final WeakHandler responseHandler = new WeakHandler(this);
    /**
     * Hidden or shown by handleMessage. Its tag holds the store URL that onUpdateClicked reads,
     * and the tag is empty until a newer version has been reported.
     */
    private TextView updateView;
    private ViewGroup ossView;

    /**
     * Created in onCreate before setupContent, because requestVersion shows it right away.
     * handleMessage hides it for every message, including failures.
     */
    private LoadingOverlay loadingDialog;

    private void initViews() {
        updateView = (TextView) findViewById(R.id.update_view);
        ossView = (ViewGroup) findViewById(R.id.oss_view);
    }

    /**
     * initViews must run before setClickListeners, because the listeners are attached to the
     * fields it fills. The request is sent last, once the views exist.
     */
    private void setupContent() {
        // header area
        setupHeader();

        initViews();

        setClickListeners();

        // version info
        ((TextView) findViewById(R.id.version_view)).setText(PhoneUtils.getAppVersionName(activity));

        requestVersion();
    }

    private void requestVersion() {
        // 서버에 최신 version 요청함
        loadingDialog.show();

        List<Pair<String, String>> arguments = new ArrayList<Pair<String, String>>();

        arguments.add(new Pair<String, String>("osType", "ANDROID"));
        // 노출영역
        arguments.add(new Pair<String, String>("exposureOnly", "y"));

        // The 2004 passed here is the same value handleMessage compares with msg.arg1. Changing
        // one without the other means the reply is ignored.
        SendRequestUtil.getInstance().requestData(activity, 2004, responseHandler, arguments, VersionRes.class);
    }

    /**
     * One listener serves both updateView and ossView and picks the action by view id. Other ids
     * do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.update_view:
                    onUpdateClicked();
                    break;
                case R.id.oss_view:
                    openOssLicense();
                    break;
                default:
                    break;
            }
        }
    };

    private void setClickListeners() {
        updateView.setOnClickListener(clickListener);
        ossView.setOnClickListener(clickListener);
    }

    /**
     * Back finishes with no result set. Close finishes with RESULT_OK and the extra target "1".
     */
    private void setupHeader() {
        TextView titleView = findViewById(R.id.header_text);
        ImageView backButton = findViewById(R.id.back_button);
        ImageView closeButton = findViewById(R.id.close_button);

        titleView.setText(R.string.app_info_title);
        backButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("target", "1");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    protected void openOssLicense() {
        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", "info/oss.do");
        // Request code 3 makes onActivityResult add refreshes=true to any returned data and finish
        // this screen too.
        startActivityForResult(intent, 3);
    }

    /**
     * If the tag is null or empty, for example before the version reply arrives or when no newer
     * version exists, the click does nothing. If starting the view intent throws, for example when
     * no app can handle the URL, the exception's message is shown as an alert.
     */
    protected void onUpdateClicked() {
        try {
            DebugLog.logVerbose("AppInfoActivity onUpdateClicked()");

            final String storeUrl = (String) updateView.getTag();

            DebugLog.logVerbose("AppInfoActivity storeUrl:" + storeUrl);


            if (StringUtils.isNotEmpty(storeUrl))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                startActivity(intent);
            }
        } catch (Exception e) {
            DebugLog.logDebug("AppInfoActivity "+ e);
            e.printStackTrace();
            AlertUtil.showAlertMessage(activity, e.getMessage(), null);
        }
    }

    /**
     * A null bundle still finishes with RESULT_OK, just without an Intent.
     */
    public void finishWithResult(Bundle result) {
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtras(result);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        // The overlay is hidden before any check, so error replies also clear it.
        loadingDialog.hide();

        // what 10001 shows the notice dialog and skips all version handling.
        if (msg.what == 10001) {
            AlertUtil.showNoticeDialog(activity, null);
            return;
        }
        if (msg.arg1 == 2004 && msg.what == 0) {
            VersionRes res = (VersionRes)msg.obj;
            // When item is null, the screen is left as the layout set it, including updateView's
            // initial visibility.
            if(res.item != null) {
                ((TextView) findViewById(R.id.latest_version_intro)).setText(getString(R.string.app_info_latest_version_fmt, res.item.newVersion));
                // The installed version goes first and the server's newVersion second. Only a true
                // result stores the URL and shows the update button.
                if(AppVersionUtils.isNewerVersion(AppVersionUtils.getAppVersion(activity),res.item.newVersion)){
                    updateView.setTag(res.item.newStoreUrl);
                    updateView.setVisibility(View.VISIBLE);
                } else {
                    updateView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3 and 9 mark the returned extras with refreshes=true before passing them up. Codes
        // 2 and 8 pass them up unchanged. A null Intent keeps this screen open, and other codes
        // are ignored.
        switch (requestCode) {
            case 3:
            case 9:
                if (data != null) {
                    data.putExtra("refreshes", true);
                    finishWithResult(data.getExtras());
                }
                break;
            case 2:
            case 8:
                if (data != null) {
                    finishWithResult(data.getExtras());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure anywhere in setup is only logged, so the screen can stay half built with no
        // alert.
        try {
            EdgeToEdge.enable(this);
            setContentView(R.layout.activity_app_info);
            BooleanUtil.setEdgeToEdge(this, findViewById(R.id.root_content_view));
            loadingDialog = new LoadingOverlay(this);
            setupContent();
        } catch (Exception e) {
            DebugLog.logDebug("AppInfoActivity " + e);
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
}
