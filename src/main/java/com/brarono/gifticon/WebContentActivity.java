/*
 * Hosts one WebContentFragment and serves as its PageView, turning the fragment's callbacks into
 * activity actions. The fragment is created once with the launching intent's extras and found
 * again by its "webView" tag after recreation. Several callbacks end the screen through
 * restoreState, which sets a RESULT_OK result from a bundle and finishes. Others call inherited
 * receivers-status helpers or do nothing. An image download waits for a runtime permission
 * request, whose answer returns through onRequestPermissionsResult.
 */
package com.brarono.gifticon;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarono.gifticon.dto.AskProdDto;
import com.brarono.gifticon.dto.OrderOrAskInfoDto;
import com.brarono.gifticon.dto.ReceiversStatusDto;
import com.brarono.gifticon.widget.WebContentFragment;

import app.log.DebugLog;
import app.payment.PayAppInstallActivity;
import app.view.PageView;
import app.view.ReceiverRegistry;

/**
 * 인텐트로 받은 url(title, backBtnYn, rightBtnType, backUrl, rightBtnUrl, pageId, target)을
 * WebContentFragment("webView")에 보여주는 화면. 닫을 때 target, targetUrl, refreshes를 결과로 돌려준다.
 */
public class WebContentActivity extends PayAppInstallActivity implements PageView, ReceiverRegistry {
    private WebContentFragment webContentFragment;
    private String owpToken;
    /**
     * Kept between the permission request and its answer. A second request before the answer
     * replaces the uri.
     */
    private Uri downloadUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content);

        webContentFragment = (WebContentFragment) getSupportFragmentManager().findFragmentByTag("webView");

        // A restored fragment is reused. Adding a new one each time would put a second fragment in
        // the frame.
        if (webContentFragment == null) {
            webContentFragment = new WebContentFragment();
            webContentFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.web_content_frame, webContentFragment, "webView").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is left to the fragment; this activity doesn't finish here.
        webContentFragment.goBack();
    }

    // 저장소 권한을 받은 뒤 이미지를 내려받는다.
    public void requestImageDownload(String[] permissions, Uri uri) {
        downloadUri = uri;
        // 30 is the request code that onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, permissions, 30);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission's result is looked at. An empty result array, as from a
        // cancelled request, downloads nothing.
        if (requestCode == 30 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            webContentFragment.downloadImage(downloadUri);
        }
    }

    // 조르기 전에 상품 정보를 보여준다.
    public void showAskProduct(AskProdDto askProd) {
        // %,d adds thousands separators. For example, prices 15000 and 12000 with rate 20 show "정가
        // 15,000원", then "판매가 12,000원 (20% 할인)".
        new AlertDialog.Builder(this)
                .setTitle(askProd.productName)
                .setMessage(String.format("정가 %,d원\n판매가 %,d원 (%d%% 할인)", askProd.originalPrice, askProd.realSalePrice, askProd.discountRate))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void setOwpToken(String owpToken) {
        this.owpToken = owpToken;
    }

    @Override
    public void registerReceiver(BroadcastReceiver receiver) {
        // Registered on the in-process LocalBroadcastManager for one action, so only broadcasts
        // sent through that manager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.brarono.gifticon.action.authnumber"));
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void attachWebView(WebView webView) {
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return null;
    }

    // 화면을 닫고 이동할 대상(target, targetUrl, refreshes)을 호출한 화면에 돌려준다.
    @Override
    public void restoreState(Bundle bundle) {
        DebugLog.logVerbose("WebContentActivity onWebViewCloseClicked():" + bundle);

        // With a null bundle no result is set, so the caller gets the default RESULT_CANCELED.
        if (bundle != null) {
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }

        finish();
    }

    @Override
    public void refreshPage() {
        requestProfile();
    }

    @Override
    public void showToast(String benefitInfoYn) {
        // Sends target "1" with the benefit flag back to the caller, which also closes this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putString("target", "1");
        bundle.putString("eventNotiInfoYn", benefitInfoYn);
        restoreState(bundle);
    }

    @Override
    public void showLogin() {
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void reloadStatus() {
        removeReceiversStatusToast();
    }

    @Override
    public void clearCache() {
        // An empty flag, so this too closes the screen with target "1".
        showToast("");
    }

    @Override
    public void selectPosition(int position) {
        locateReceiversStatusToast(position);
    }

    @Override
    public ReceiversStatusDto getStatusDto() {
        return getReceiversStatus();
    }

    @Override
    public void setStatusDto(ReceiversStatusDto dto) {
        setReceiversStatus(dto);
    }

    @Override
    public void showNetworkError() {
    }

    @Override
    public void showDialog(String target, String targetUrl, boolean refreshes, String eventNotiInfoYn) {
        // All four values go back in one bundle; refreshes travels as a boolean extra.
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("targetUrl", targetUrl);
        bundle.putBoolean("refreshes", refreshes);
        bundle.putString("eventNotiInfoYn", eventNotiInfoYn);
        restoreState(bundle);
    }

    @Override
    public void hideDialog() {
    }

    @Override
    public void showOrderInfo(OrderOrAskInfoDto orderInfo) {
    }

    @Override
    public void showOrderHistory() {
        // The status is made visible before it is updated.
        setReceiversStatusVisible(true);
        updateReceiversStatusToast();
    }

    @Override
    public void finishScreen() {
        handleLogout();
    }

    @Override
    public void setLoading(boolean isLoading) {
        setReceiversStatusVisible(isLoading);
    }

    @Override
    public String getCurrentUrl() {
        // Always the url extra from the launching intent, whatever page the WebView has moved to
        // since.
        return getIntent().getStringExtra("url");
    }
}
