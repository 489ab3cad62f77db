/*
 * Hosts a WebView and lets its pages drive the native app. Page navigations to the custom
 * "request" scheme are parsed in ContentWebViewClient.shouldOverrideUrlLoading and sent, by
 * authority, to handler methods, which usually answer by loading a "javascript:app.web.*" call
 * back into the page through loadPage. Pages can also call the WebInterface object registered as
 * "webInterface". Network work, contact lookups and image generation report back through the
 * WeakHandler to handleMessage, and started activities return through onActivityResult, keyed by
 * request code. The host activity is cast to PageView and BaseActivity, and fields such as
 * orderInfo, titleBarInfo, tempFilePath, cropFilePath and cameraUri carry state between the steps
 * of the order panel and image flows.
 */
package com.brarono.gifticon.widget;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.brarono.gifticon.AppPassActivity;
import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.BarcodeActivity;
import com.brarono.gifticon.ContactListActivity;
import com.brarono.gifticon.EditMycardActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.SettingsActivity;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.AskProdDto;
import com.brarono.gifticon.dto.BarcodeDto;
import com.brarono.gifticon.dto.ContactItemDto;
import com.brarono.gifticon.dto.LoginInfoDto;
import com.brarono.gifticon.dto.OrderOrAskInfoDto;
import com.brarono.gifticon.dto.PictureDto;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.dto.ReceiversStatusDto;
import com.brarono.gifticon.dto.RequestImageDto;
import com.brarono.gifticon.dto.SnsGifticonDto;
import com.brarono.gifticon.dto.TitleBarInfoDto;
import com.brarono.gifticon.network.response.CpnImgRes;
import com.brarono.gifticon.network.response.DemandProductImageRes;
import com.brarono.gifticon.network.response.FacebookFriendsRes;
import com.brarono.gifticon.network.response.PictureRes;
import com.brarono.gifticon.network.response.SnsGifticonRes;
import com.brarono.gifticon.popcorn.GifticonPopcornService;
import com.brarono.gifticon.popcorn.GifticonTRPushService;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.AppVersionUtils;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.FacebookHelper;
import com.brarono.gifticon.util.FileUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.PermissionUtil;
import com.brarono.gifticon.util.PhoneUtil;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.PrefetchManager;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.WeakHandler;
import com.skplanet.openwalletplusservicelib.OWLink;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import anim.ButtonWidthAnimation;
import filters.RangeInputFilter;
import kakao.KakaoResult;
import kakao.KakaoSender;
import app.log.DebugLog;
import gifticon.ui.LoadingOverlay;
import gifticon.ui.ProductImageMaker;
import app.view.PageView;
import app.view.RangeCallback;
import app.view.ReceiverRegistry;
import app.payment.BaseWebViewClient;

/**
 * WeakMessageCallback routes results posted to the handler field into handleMessage, and
 * RangeCallback receives onError and onResult from the RangeInputFilter that showBottomPopup
 * attaches to the quantity field.
 */
public class WebContentFragment extends Fragment implements WeakHandler.WeakMessageCallback, RangeCallback {
    private WebView webView;
    /**
     * Kept as a field so that onRequestPermissionsResult can forward permission answers to this
     * client's private callbacks, which reopen the contacts or camera screen.
     */
    private WebContentFragment.ContentWebViewClient contentWebViewClient;
    /**
     * quantityPopup contains the count_float_value EditText that every quantity method looks up.
     * orderPopup is shown by showBottomPopup and handleMessage(9003), and hidden whenever a new
     * page starts.
     */
    private ViewGroup orderPopup, quantityPopup;
    protected ViewGroup rootView;
    private LoadingOverlay loadingOverlay;

    /**
     * These field names do not match the view ids: leftButton is order_cancel_button, middleButton
     * is right_button and rightButton is order_select_button, and clickListener dispatches by id.
     */
    private TextView leftButton, middleButton, rightButton, demandButton;
    private RelativeLayout overlayLayout;
    private ImageView confirmView;
    private ImageView shareView;
    private Button plusButton;
    private Button minusButton;
    private View dimView;

    /**
     * Built from the prodPriceInfo request's query parameters and handed to
     * WebContentActivity.showAskProduct.
     */
    private AskProdDto askProd;
    /**
     * Null until the page sends showBottomPopup, so loadOrderUrl, changeQuantity and
     * onOrderSelectClicked return early before then. The quantity alerts read its maxQty.
     */
    private OrderOrAskInfoDto orderInfo;
    /**
     * Filled by getShareRequestImagePath after a present detail page finishes loading, and
     * consumed by shareTemplate when the share icon is tapped.
     */
    private RequestImageDto shareImageDto;
    /**
     * Points at the photo file for the last camera capture, or at the file path delivered by
     * message 9004. onImageSelected falls back to it when the result carries no data, and
     * onClickShare shares it.
     */
    private Uri cameraUri;

    /**
     * Non-null from the start of the expansion in onOrderSelectClicked until resetOrderPanel
     * clears it. While it exists and panelOpen is still false, the code treats the expansion as
     * running and ignores further taps and back presses.
     */
    ButtonWidthAnimation widthAnimation;

    /**
     * Vertical scroll offset read back from saved state in onViewStateRestored and replayed by
     * onStart after the WebView has laid out.
     */
    private int scrollPosition;
    /**
     * Set by the global layout listener in setupView when the visible frame shrinks by more than
     * 15% of the screen. goBack uses it to decide whether to hide the quantity popup.
     */
    private boolean keyboardShown;
    /**
     * Becomes true only when the expansion animation, including the quantity popup slide-in, has
     * ended. resetOrderPanel sets it back to false.
     */
    private boolean panelOpen = false;
    /**
     * Path of a scratch image file: the camera target, the picker copy, or the generated product
     * image. deleteTempFile removes it on back, after cropping and on failures.
     */
    private String tempFilePath;
    /**
     * Set by cropImage and removed by deleteCropFile after the upload result (3006) arrives, or
     * when cropping or the upload fails.
     */
    private String cropFilePath; // 업로드할 크롭 이미지의 임시파일 경로

    /**
     * Modes passed to changeQuantity: 0 decreases and 1 increases. showQuantityLimitAlert and
     * RangeCallback.onResult use the same 0 and 1 literally, for "below one" and "above maxQty".
     */
    private final int firstMode = 0;
    private final int secondMode = 1;

    /**
     * Every asynchronous helper (SendRequestUtil, BooleanUtil, FacebookHelper, ProductImageMaker)
     * posts to this handler, and each result comes back in handleMessage, told apart by msg.arg1.
     */
    private final WeakHandler handler = new WeakHandler(this);

    private ShareDialog shareDialog;
    private ViewGroup titleBar;
    private ImageView backButton, homeButton, closeButton;
    private TextView titleText;
    /**
     * Replaced as a whole by loadArguments and setGnbInfo. getPageId later overwrites only its
     * pageId, which showContacts reads.
     */
    private TitleBarInfoDto titleBarInfo = new TitleBarInfoDto();

    /**
     * Shared listener for the title bar icons, the order buttons, the plus and minus buttons and
     * the overlay. setupListeners attaches it, and it dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_cancel_button:
                    onOrderCancelClicked();
                    break;

                case R.id.back_view:
                    goBack();
                    break;

                case R.id.right_button:
                    loadOrderUrl();
                    break;

                case R.id.order_select_button:
                    onOrderSelectClicked();
                    break;

                case R.id.cancel_view:
                    onClosePressed();
                    break;

                case R.id.overlay_layout:
                    closeQuantityPanel();
                    break;

                case R.id.request_description:
                    // Asks the page to pass the textarea's value to WebInterface.processContent,
                    // which stores it in orderInfo.msg. showLogin is posted 100 ms later, not
                    // called directly, so the bridge call queued just before has a chance to run
                    // first.
                    webView.loadUrl("javascript:window.webInterface.processContent(document.getElementById(\"txtarea\").value);");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPageView().showLogin();
                        }
                    }, 100);

                    break;

                case R.id.template_confirm:
                    // The page receives confirm 1 when the WebView has history to go back to, and
                    // 0 when it has none.
                    loadPage(String.format("javascript:app.web.selectedCardConfirm({'confirm' : '%d'})", webView.canGoBack() ? 1 : 0));
                    break;

                case R.id.btn_close:
                    requestMain(null);
                    break;

                case R.id.btn_minus:
                    changeQuantity(firstMode);
                    break;

                case R.id.btn_plus:
                    changeQuantity(secondMode);
                    break;

                case R.id.btn_cancel_popup:
                    cancelReceivers();
                    break;

                case R.id.template_share:
                    shareTemplate();
                    break;
            }
        }
    };

    /**
     * Turns page dialogs into native AlertDialogs and answers geolocation prompts. The page's own
     * console output is neither shown nor forwarded.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants the location request for this origin (second argument true) without
            // remembering the decision (third argument false), so the page asks again next time.
            callback.invoke(origin, true, false);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // setCancelable(false) leaves the OK button as the only way to close the dialog. That
            // is what calls result.confirm(), and the page's alert() stays blocked until it runs.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("메시지")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            // Returning true tells the WebView that the app shows the dialog itself, so the
            // default dialog is not shown as well.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle("메시지")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })

                    .setNegativeButton(android.R.string.cancel, new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            // Returning true marks every console message as handled, so none of them are logged by
            // the WebView.
            return true;
        }
    };

    /**
     * Registered only while the fragment is started and hosted by a WebContentActivity (see
     * onStart and onStop). It passes the authNum extra of the matching broadcast into the page's
     * setSmsAuthNum.
     */
    BroadcastReceiver authNumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only this action is handled; any other broadcast delivered to the receiver is
            // ignored.
            if (action.equals("com.brarono.gifticon.action.authnumber")) {
                String authNum = intent.getStringExtra("authNum");

                DebugLog.logInfo("WebContentFragment : authNum received");

                // The number is placed inside single quotes in the script, so the page receives it
                // as a string.
                loadPage("javascript:app.web.setSmsAuthNum('" + authNum + "')");
            }
        }
    };

    /**
     * WebViewClient installed by setupWebView. It manages the loading overlay and popups around
     * page loads, handles host lookup failures and turns "request:" navigations into native calls.
     */
    private class ContentWebViewClient extends BaseWebViewClient {
        public ContentWebViewClient(Activity activity) {
            super(activity);
        }

        /**
         * Called from onRequestPermissionsResult (request code 29) on API 23 and above, or from
         * the PermissionUtil dialog callback below that. A denial does nothing.
         */
        private void onContactsPermissionResult(boolean result) {
            if (result) {
                showContacts();
            }
        }

        private void onCameraPermissionResult(boolean result) {
            if (result) {
                showCamera();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the overlay that onPageStarted showed. For demand and present-detail pages it
            // injects jQuery that reads image sources and the product name back through
            // WebInterface, and on every page it reports the hidden page_id input so
            // titleBarInfo.pageId follows the loaded page.
            getLoadingOverlay().hide();

            // Demand pages trigger image generation: getDemandRequestImagePath calls
            // callRequestImage at once. Detail pages only store shareImageDto for a later share.
            if (url.contains("demand/demand_main.do?")) {
                webView.loadUrl("javascript:window.webInterface.getDemandRequestImagePath($(\"#dfltImg\").attr(\"src\"), $(\"#productImagePath\").attr(\"src\"), $(\"#brandLogoImagePath\").attr(\"src\"),$(\"#productName\").text(), $(\"input[name='productId']\").val());");
            } else if (url.contains("mygifticon/present/detail.do?")) {
                webView.loadUrl("javascript:window.webInterface.getShareRequestImagePath($(\"#dfltImg\").attr(\"src\"), $(\"#productImagePath\").attr(\"src\"), $(\"#brandLogoImagePath\").attr(\"src\"),$(\"#gifticonImg\").attr(\"src\"), $(\"#productName\").text());");
            }

            // Runs for every page and sets titleBarInfo.pageId, which showContacts uses to pick
            // the selection mode.
            webView.loadUrl("javascript:window.webInterface.getPageId($(\"input[name='page_id']\").val());");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new navigation shows the overlay and tears down the order UI: the order popup
            // is hidden and its buttons reset, the quantity popup is hidden and any PageView
            // dialog is closed, so nothing from the previous page stays on screen.
            super.onPageStarted(view, url, favicon);
            getLoadingOverlay().show();

            if (orderPopup != null) {
                orderPopup.setVisibility(View.GONE);
                resetOrderPanel();
            }

            if(quantityPopup != null && quantityPopup.getVisibility() == View.VISIBLE) {
                quantityPopup.setVisibility(View.GONE);
            }

            if (getPageView() != null) {
                getPageView().hideDialog();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            // The overlay is hidden for every error, but only a host lookup failure inside
            // MainActivity gets the bundled error page and the retry alert. Other errors just
            // reach the base client.
            getLoadingOverlay().hide();

            // Retry reloads failingUrl in the same WebView. The other choice finishes the
            // activity.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                if (getActivity() instanceof MainActivity) {
                    // Display some error page
                    view.loadUrl("file:///android_asset/error_page.html");

                    AlertUtil.showRetryAlert(getActivity(),
                            new AlertUtil.AlertCallback() {

                                @Override
                                public void onAction() {

                                    webView.loadUrl(failingUrl);
                                }
                            },
                            new AlertUtil.AlertCallback() {

                                @Override
                                public void onAction() {
                                    getActivity().finish();
                                }
                            });
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        /**
         * Decodes the URL first, and a URL that cannot be decoded is consumed with nothing loaded.
         * URLs with the "request" scheme are matched by authority prefix, or for some actions by a
         * substring anywhere in the URL, and always return true. URLs whose scheme starts with
         * "ehttp" are opened outside the app. Any exception, including a URL without a scheme or a
         * missing numeric parameter, hides the overlay and falls back to the base client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                DebugLog.logInfo("WebContentFragment shouldOverrideUrlLoading: " + url);
                // The decoded form is used for logging and for setReceiverInfo. All other branches
                // read parameters from the raw uri, and Uri.getQueryParameter decodes them itself.
                String decoded;

                try {
                    decoded = URLDecoder.decode(url, "utf-8");
                } catch (Exception e) {
                    DebugLog.logDebug("WebContentFragment " + e);

                    return true;
                }
                DebugLog.logInfo("WebContentFragment shouldOverrideUrlLoading decoded: " + decoded);
                final Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                // The tests run in order and stop at the first match, so a longer authority must
                // come before any shorter one it starts with. For example,
                // closeAuxWebviewAfterShowAuxWebview is tested before closeAuxWebview.
                if (scheme.equalsIgnoreCase("request")) {
                    if (authority.startsWith("setLoginInfo")) {
                        setLoginInfo(uri);
                    } else if (authority.startsWith("logout")) {
                        onLogout(uri);
                    } else if (authority.startsWith("requestSyrupAuthInfo")) {
                        requestSyrupAuthInfo(uri);
                    } else if (authority.startsWith("getFacebookBirthday")) {
                        getFacebookBirthday(uri);
                    } else if (authority.startsWith("sendGifticonToFacebook")) {
                        sendGifticonToFacebook(uri);
                    } else if (authority.startsWith("sendGifticonToKakao")) {
                        sendGifticonToKakao(uri);
                    } else if (url.contains("showContacts")) {
                        // With the contacts permission held, the contact list opens at once.
                        // Otherwise API 23 and above requests it through the fragment with code
                        // 29, answered in onRequestPermissionsResult, and older systems use
                        // PermissionUtil's own dialog.
                        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
                        boolean individual = PermissionUtil.hasPermissions(getActivity(), PERMISSIONS);

                        if (individual) {
                            showContacts();
                        } else {
                            if (PhoneUtils.getSdkVersion() >= 23) {
                                requestPermissions(PERMISSIONS, 29);
                            } else {
                                PermissionUtil.requestPermissionsWithDialog(
                                        getActivity(),
                                        PERMISSIONS,
                                        result -> onContactsPermissionResult(result)
                                );
                            }
                        }
                    } else if (url.contains("getContactInfo")) {
                        getContactInfo(uri);
                    } else if (url.contains("makePhoneCall")) {
                        makePhoneCall(uri);
                    } else if (url.contains("getCurrentPosition")) {
                        // 별도 처리 없음
                    } else if (authority.startsWith("imgDownload")) {
                        // With storage permission held the download starts here. Otherwise only a
                        // WebContentActivity host is asked to request permission and download, and
                        // in any other host the request is dropped.
                        String[] PERMISSIONS = PermissionUtil.getStoragePermissions();
                        boolean individual = PermissionUtil.hasPermissions(getActivity(), PERMISSIONS);

                        if (individual) {
                            downloadImage(uri);
                        } else if (getActivity() instanceof WebContentActivity) {
                            ((WebContentActivity) getActivity()).requestImageDownload(PERMISSIONS, uri);
                        }

                    } else if (authority.startsWith("setGnbInfo")) {
                        setGnbInfo(uri);
                    } else if (authority.startsWith("setReceiverInfo")) {
                        // Receives a Uri built from the already decoded URL, unlike the other
                        // handlers, which get the original uri.
                        setReceiverInfo(Uri.parse(decoded));
                    } else if (authority.startsWith("clearReceiverInfo")) {
                        clearReceiverInfo(uri);
                    } else if (authority.startsWith("showReceiverPopup")) {
                        showReceiverPopup(uri);
                    } else if (authority.startsWith("getReceiverInfo")) {
                        getReceiverInfo(uri);
                    } else if (authority.startsWith("showIndicator")) {
                        getLoadingOverlay().show();
                    } else if (authority.startsWith("hideIndicator")) {
                        getLoadingOverlay().hide();
                    } else if (authority.startsWith("showBottomPopup")) {
                        showBottomPopup(uri);
                    } else if (authority.startsWith("hideBottomPopup")) {
                        hideBottomPopup(uri);
                    } else if (authority.startsWith("snsAppAvailable")) {
                        checkSnsAppAvailable(uri);
                    } else if (authority.startsWith("showAuxWebview")) {
                        showAuxWebview(uri);
                    } else if (authority.startsWith("closeAuxWebviewAfterShowAuxWebview")) {
                        // Reached only for authorities that start with closeAuxWebview but not
                        // with closeAuxWebviewAfterShowAuxWebview, because that longer name is
                        // tested just above.
                        closeAuxWebviewAfterShowAuxWebview(uri);
                    } else if (authority.startsWith("closeAuxWebview")) {
                        closeAuxWebview(uri);
                    } else if (authority.startsWith("showBarcode")) {
                        showBarcode(uri);
                    } else if (authority.startsWith("historyBack")) {
                        historyBack(uri);
                    } else if (authority.startsWith("sendGifticonToLine")) {
                        sendGifticonToLine(uri);
                    } else if (authority.startsWith("syrupAppAvailable")) {
                        checkSyrupAppAvailable(uri);
                    } else if (authority.startsWith("requestMdn")) {
                        requestMdn();
                    } else if (authority.startsWith("requestMain")) {
                        requestMain(uri);
                    } else if (authority.startsWith("modifyProfileImage")) {
                        requestProfileImage();
                    } else if (authority.startsWith("showPasswordForm")) {
                        showPasswordForm(uri);
                    } else if (authority.startsWith("requestSettings")) {
                        requestSettings(uri);
                    } else if (authority.startsWith("onNoPageToBack")) {
                        onNoPageToBack(uri);
                    } else if (authority.startsWith("requestTarget")) {
                        requestTarget(uri);
                    } else if (authority.startsWith("pushAgreeUpdate")) {
                        // Tells a BaseActivity host first and then calls app.web.pushAgreeUpdate
                        // in the page, so both sides refresh their push consent state.
                        DebugLog.logDebug("WebContentFragment authority of pushAgreeUpdate is " + authority);
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).pushAgreeUpdate();
                        }
                        pushAgreeUpdate();
                    } else if (url.contains("showCamera")) {
                        // Same permission flow as contacts, but with request code 26 and only when
                        // the host is a WebContentActivity. In other hosts, a missing camera
                        // permission means nothing happens.
                        String[] PERMISSIONS = {Manifest.permission.CAMERA};
                        boolean individual = PermissionUtil.hasPermissions(getActivity(), PERMISSIONS);

                        if (individual) {
                            showCamera();
                        } else if (getActivity() instanceof WebContentActivity) {
                            if (PhoneUtils.getSdkVersion() >= 23) {
                                requestPermissions(PERMISSIONS, 26);
                            } else {
                                PermissionUtil.requestPermissionsWithDialog(
                                        getActivity(),
                                        PERMISSIONS,
                                        result -> onCameraPermissionResult(result)
                                );
                            }
                        }
                    } else if (url.contains("showLibrary")) {
                        // Uses request code 15, the same as the camera, so onImageSelected handles
                        // both and tells them apart by the returned intent.
                        Intent intent = PermissionUtil.createImagePickIntent();
                        startActivityForResult(intent, 15);

                    } else if (authority.startsWith("onClickShare")) {
                        // Shares whatever cameraUri currently points at: the last camera target,
                        // or the file delivered by message 9004.
                        shareImage(cameraUri);
                    } else if (url.contains("setGnbDim")) {
                        //서클 팝업 노출
                        if (uri.getQueryParameter("dimYn") != null) {
                            // dimYn "y", in any case, shows the title bar's dim view and any other
                            // value hides it. Without the parameter the dim view is left as it is.
                            if (uri.getQueryParameter("dimYn").equalsIgnoreCase("y"))
                                titleBar.findViewById(R.id.dim_view).setVisibility(View.VISIBLE);
                            else
                                titleBar.findViewById(R.id.dim_view).setVisibility(View.GONE);
                        }
                    } else if (authority.startsWith("smsPermissionConfirm")) {
                        setSmsPermissionConfirm("Y");
                    } else if (authority.startsWith("showToast")) {
                        showToast(uri);
                    } else if (authority.startsWith("sharedOcbOtpPwdIssueOnline")) {
                        sharedOcbOtpPwdIssueOnline(uri);
                    } else if (authority.startsWith("ocbAppAvailable")) {
                        checkOcbAppAvailable();
                    } else if (authority.startsWith("prodPriceInfo")) {
                        checkProdInfoBeforeAsk(uri);
                    }
                    // Every request-scheme URL is consumed, including authorities that match no
                    // branch, so the WebView never tries to navigate to them.
                    return true;
                }

                if (scheme.startsWith("ehttp")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(1)));
                    startActivity(intent);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            } catch (Exception e) {
                getLoadingOverlay().hide();
                DebugLog.logDebug("WebContentFragment shouldOverrideUrlLoading, " + e);
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    // 상품 이미지
    public void downloadImage(Uri uri) {
        // Stops silently when detached and alerts when there is no network. Otherwise it shows the
        // overlay and posts the five order and product parameters; missing ones are sent as null
        // values. handleMessage answers the page with imgDownload status 1 on success and 2 on
        // failure (arg1 3019).
        DebugLog.logVerbose("WebContentFragment downloadImage():" + uri);

        if (getActivity() == null) {
            return;
        }

        if (!PhoneUtil.isNetworkAvailable(getActivity())) {
            AlertUtil.showAlertMessage(getActivity(), getString(R.string.no_network_available), null);
            return;
        }

        getLoadingOverlay().show();

        List params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("pocId", uri.getQueryParameter("pocId")));
        params.add(new Pair<String, String>("ordNo", uri.getQueryParameter("ordNo")));
        params.add(new Pair<String, String>("ordSeq", uri.getQueryParameter("ordSeq")));
        params.add(new Pair<String, String>("prodId", uri.getQueryParameter("prodId")));
        params.add(new Pair<String, String>("prodSeq", uri.getQueryParameter("prodSeq")));

        SendRequestUtil.getInstance().downloadImage(getActivity(), 3019, handler, params);
    }

    /**
     * 페이지 로드 후, 스크롤 포지션 저장.
     *
     * @param outState the outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the vertical scroll offset is saved. onViewStateRestored reads it back and onStart
        // scrolls to it.
        outState.putInt("ScrollPosition", webView.getScrollY());

        super.onSaveInstanceState(outState);
    }

    private void onClosePressed() {
        // historyLength is 1 when the WebView can go back and 0 when it cannot; the page decides
        // what closing means.
        loadPage(String.format("javascript:app.web.onClosePressed({'historyLength' : '%d'})", webView.canGoBack() ? 1 : 0));
    }

    private void onOrderCancelClicked() {
        getPageView().showNetworkError();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves installed false. A detached fragment also gets false.
     */
    private boolean isAppInstalled(String packageName) {
        if (getActivity() == null) {
            return false;
        }

        PackageManager packageManager = getActivity().getPackageManager();

        boolean installed = false;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;

            DebugLog.logVerbose("WebContentFragment PackageInfo: " + packageInfo);
        } catch (PackageManager.NameNotFoundException ex) {
        }

        return installed;
    }

    /**
     * True only when the package exists and AppVersionUtils.isNewerVersion(minimumVersion,
     * versionName) says so. A missing package or a detached fragment gives false.
     */
    private boolean isAppVersionAtLeast(String packageName, String minimumVersion) {
        if (getActivity() == null) {
            return false;
        }

        PackageManager packageManager = getActivity().getPackageManager();

        boolean installed = false;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = AppVersionUtils.isNewerVersion(minimumVersion, packageInfo.versionName);

            DebugLog.logVerbose("WebContentFragment PackageInfo: " + packageInfo);
        } catch (PackageManager.NameNotFoundException ex) {
        }

        return installed;
    }

    /**
     * Handler for the middle order button: loads orderInfo.ordUrl through loadPage, and does
     * nothing if there is no order info or no URL.
     */
    private void loadOrderUrl() {
        if(orderInfo == null) {
            return;
        }

        if (!StringUtils.isEmpty(orderInfo.ordUrl)) {
            loadPage(orderInfo.ordUrl);
        }
    }

    /**
     * An empty field is reset to "1" with no alert. Otherwise plus adds one while the count is
     * below maxQty and minus subtracts one while it is above 1; any other case raises the limit
     * alert for the mode. With maxQty "3" and field "3", plus shows the mode 1 alert. With no
     * maxQty, plus falls to the alert, which then shows nothing.
     */
    private void changeQuantity(int mode) {
        if(orderInfo == null) {
            return;
        }

        EditText quantityEditText = quantityPopup.findViewById(R.id.count_float_value);
        String strQuantity = quantityEditText.getText().toString();

        if (strQuantity.equals("")) {
            quantityEditText.setText("1");
            quantityEditText.setSelection(quantityEditText.length());
            return;
        } else {
            int quantity = Integer.parseInt(strQuantity);

            if(orderInfo.maxQty != null && mode == secondMode && quantity < Integer.parseInt(orderInfo.maxQty)) {
                quantity++;
                strQuantity = Integer.toString(quantity);
                quantityEditText.setText(strQuantity);
                quantityEditText.setSelection(quantityEditText.length());
            } else if (mode == firstMode && quantity > 1){
                quantity--;
                strQuantity = Integer.toString(quantity);
                quantityEditText.setText(strQuantity);
                quantityEditText.setSelection(quantityEditText.length());
            }else{
                showQuantityLimitAlert(mode);
            }
        }
    }

    /**
     * Reads from getArguments() rather than the bundle parameter; the only caller passes
     * getArguments(), so both are the same. viewType, loginYn and target are not read here and
     * keep the DTO's defaults.
     */
    private TitleBarInfoDto parseTitleBarInfoFromBundle(Bundle bundle) {
        TitleBarInfoDto titleBarInfoDto = new TitleBarInfoDto();
        titleBarInfoDto.title = StringUtils.blankToEmpty(getArguments().getString("title"));
        titleBarInfoDto.isBackable = StringUtils.isAffirmative(getArguments().getString("backBtnYn"));
        titleBarInfoDto.backUrl = StringUtils.blankToEmpty(getArguments().getString("backUrl"));
        titleBarInfoDto.rightBtnUrl = StringUtils.blankToEmpty(getArguments().getString("rightBtnUrl"));
        titleBarInfoDto.rightBtnType = StringUtils.blankToEmpty(getArguments().getString("rightBtnType"));
        titleBarInfoDto.pageId = StringUtils.blankToEmpty(getArguments().getString("pageId"));

        return titleBarInfoDto;
    }

    /**
     * blankToEmpty on the string fields, so for example updateTitleBar can call
     * rightBtnType.equalsIgnoreCase without a null check. isBackable comes from
     * StringUtils.isAffirmative on backBtnYn.
     */
    private TitleBarInfoDto parseTitleBarInfoFromUri(Uri uri) {
        TitleBarInfoDto dto = new TitleBarInfoDto();
        dto.title = StringUtils.blankToEmpty(uri.getQueryParameter("title"));
        dto.isBackable = StringUtils.isAffirmative(uri.getQueryParameter("backBtnYn"));
        dto.backUrl = StringUtils.blankToEmpty(uri.getQueryParameter("backUrl"));
        dto.rightBtnUrl = StringUtils.blankToEmpty(uri.getQueryParameter("rightBtnUrl"));
        dto.rightBtnType = StringUtils.blankToEmpty(uri.getQueryParameter("rightBtnType"));
        dto.viewType = StringUtils.blankToEmpty(uri.getQueryParameter("viewType"));
        dto.loginYn = StringUtils.blankToEmpty(uri.getQueryParameter("loginYn"));
        dto.target = StringUtils.blankToEmpty(uri.getQueryParameter("target"));
        dto.pageId = StringUtils.blankToEmpty(uri.getQueryParameter("pageId"));
        return dto;
    }

    /**
     * Returns the receiver list stored by setReceiverInfo. rcvrListInJson is inserted unquoted, so
     * the page receives it as a script value, not a string. Nothing is sent when no list is
     * stored.
     */
    private void getReceiverInfo(Uri uri) {
        DebugLog.logVerbose("WebContentFragment getReceiverInfo()");

        if (getActivity() == null) {
            return;
        }

        ReceiversStatusDto receiversStatus = getPageView().getStatusDto();

        if (receiversStatus != null && !StringUtils.isEmpty(receiversStatus.rcvrListInJson)) {
            loadPage(String.format("javascript:app.web.setReceiverInfo(%s)", receiversStatus.rcvrListInJson));
        } else {
            DebugLog.logDebug("WebContentFragment receiversStatus: " + receiversStatus);
        }
    }

    /**
     * An empty target means a plain navigation inside this WebView. Any other target is handed to
     * PageView.showDialog with the URL.
     */
    private void requestTarget(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        String target = uri.getQueryParameter("target");
        String targetUrl = uri.getQueryParameter("targetUrl");

        if (StringUtils.isEmpty(target)) {
            loadPage(targetUrl);
        } else {
            getPageView().showDialog(target, targetUrl, false, "");
        }
    }

    /**
     * The page reports it has no history left, so the host's own back handling takes over.
     */
    private void onNoPageToBack(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        getPageView().goBack();
    }

    /**
     * Without a backUrl the WebView steps back one entry; with one, that URL is loaded through
     * loadPage instead.
     */
    private void historyBack(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        String backUrl = uri.getQueryParameter("backUrl");

        if (StringUtils.isEmpty(backUrl)) {
            webView.goBack();
        } else {
            loadPage(backUrl);
        }
    }

    /**
     * The session cookie is set on the base URL before PageView.onUserLoggedIn runs and before the
     * page's onLoginComplete is called, so requests made after login already carry it.
     */
    private void setLoginInfo(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        LoginInfoDto loginInfo = parseLoginInfo(uri);
        CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "gifticonck=" + loginInfo.gifticonck);


        getPageView().onUserLoggedIn(loginInfo);
        DebugLog.logInfo("WebContentFragment onLoginComplete()");
        loadPage("javascript:app.web.onLoginComplete()");
    }

    /**
     * Reads the plain fields straight from the query and decodes userName through AesCrypto in
     * "DECODE" mode, after turning a missing value into an empty string. If anything throws, the
     * fields set so far are kept and the rest stay unset.
     */
    private LoginInfoDto parseLoginInfo(Uri uri) {
        LoginInfoDto loginInfo = new LoginInfoDto();

        try {
            loginInfo.newYn = uri.getQueryParameter("newYn");
            loginInfo.mdn = uri.getQueryParameter("mdn");
            loginInfo.userId = uri.getQueryParameter("userId");
            loginInfo.gifticonck = uri.getQueryParameter("gifticonck");
            loginInfo.gender = uri.getQueryParameter("gender");
            loginInfo.birthday = uri.getQueryParameter("birthday");
            loginInfo.birthdayType = uri.getQueryParameter("birthdayType");
            loginInfo.userName = AesCrypto.transformWithBuildKey(getActivity().getApplicationContext(), "DECODE",
                    StringUtils.nullToEmpty(uri.getQueryParameter("userName")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginInfo;
    }

    /**
     * Replaces the title bar state, tells the page the title bar is done and passes showReceiverYn
     * to PageView.setLoading. It then decides whether to refresh the profile: auth or terms pages
     * always refresh; elsewhere loginYn "Y"-like refreshes, another value dismisses the auth
     * toast, and an empty value does nothing.
     */
    private void setGnbInfo(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        titleBarInfo = parseTitleBarInfoFromUri(uri);
        updateTitleBar();
        // web에 Gnb페이지 처리를 완료하였음을 알려준다.
        loadPage("javascript:app.web.onGnbComplete()");
        // 수신자 사용여부 정보 세팅
        getPageView().setLoading(StringUtils.isAffirmative(uri.getQueryParameter("showReceiverYn")));

        String initialUrl = null;

        if (getArguments() != null) {
            initialUrl = getArguments().getString("url");
        }

        String appWebviewUrl = webView.getUrl();

        DebugLog.logInfo("WebContentFragment currentUrl: " + appWebviewUrl);

        if ((StringUtils.isNotEmpty(initialUrl) && initialUrl.contains("auth/entry.do")) ||
                (StringUtils.isNotEmpty(appWebviewUrl) &&
                        (appWebviewUrl.contains("auth/cert/mobile/terms.do") || appWebviewUrl.contains("auth/info/")))) {  // 추가 정보 입력을 위해 로그인 페이지로 이동하는 경우

            getPageView().refreshPage(); // 프로파일 정보를 가져온다.
        } else {
            String loginYn = uri.getQueryParameter("loginYn");

            if (StringUtils.isEmpty(loginYn)) {
                return;
            }

            if (StringUtils.isAffirmative(loginYn)) {
                getPageView().refreshPage(); // 프로파일 정보를 가져온다.
            } else {
                getPageView().dismissAuthToast(); // 우측 아이콘을 해제한다.
            }
        }
    }

    /**
     * A target of "99" stops the two background services before anything else. The title bar is
     * set from the arguments even when no url is given; the page is loaded only when url is
     * non-empty.
     */
    private void loadArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String url = bundle.getString("url");
        String target = bundle.getString("target");

        if (StringUtils.isNotEmpty(target) && target.equals("99")) {
            getActivity().stopService(new Intent(getActivity(), GifticonPopcornService.class));
            getActivity().stopService(new Intent(getActivity(), GifticonTRPushService.class));
        }

        titleBarInfo = parseTitleBarInfoFromBundle(bundle);
        updateTitleBar();

        if (StringUtils.isEmpty(url)) {
            return;
        }

        loadPage(url);
    }

    /**
     * Hides both popups and the PageView dialog but does not reset the order buttons;
     * onPageStarted and reverseOrderButtons do that.
     */
    private void hideBottomPopup(Uri uri) {
        orderPopup.setVisibility(View.GONE);
        quantityPopup.setVisibility(View.GONE);

        getPageView().hideDialog();
    }

    /**
     * Sends 'y' or 'n' depending on whether the package checked by isAppInstalled is present.
     */
    private void checkOcbAppAvailable() {
        boolean cashbagInstalled = isAppInstalled("com.skmc.okcashbag.home_google");

        loadPage(String.format("javascript:app.web.ocbAppAvailable({'OKCASHBAG' : '%s'})",
                cashbagInstalled? "y" : "n"));
    }

    /**
     * Only a WebContentActivity host can show the product question screen. The three prices go
     * through Integer.parseInt, so a missing or non-numeric value throws and ends in
     * shouldOverrideUrlLoading's catch, and no screen opens.
     */
    private void checkProdInfoBeforeAsk(final Uri uri) {
        if(getActivity() == null) {
            return;
        }

        if(!(getActivity() instanceof WebContentActivity)) {
            return;
        }

        DebugLog.logVerbose("WebContentFragment checkProdInfoBeforeAsk : " + uri.toString());

        askProd = new AskProdDto();

        askProd.productName = uri.getQueryParameter("productName");
        askProd.originalPrice = Integer.parseInt(uri.getQueryParameter("originalPrice"));
        askProd.realSalePrice = Integer.parseInt(uri.getQueryParameter("realSalePrice"));
        askProd.discountRate = Integer.parseInt(uri.getQueryParameter("discountRate"));

        ((WebContentActivity) getActivity()).showAskProduct(askProd);
    }

    /**
     * Each flag is 'y' or 'n' from isAppInstalled on that package, and the page gets all four keys
     * in one object.
     */
    private void checkSnsAppAvailable(Uri uri) {
        boolean facebookMessengerInstalled = isAppInstalled("com.facebook.orca");
        boolean kakaoInstalled = isAppInstalled("com.kakao.talk");
        boolean lineInstalled = isAppInstalled("jp.naver.line.android");
        boolean cashbagInstalled = isAppInstalled("com.skmc.okcashbag.home_google");

        loadPage(String.format("javascript:app.web.snsAppAvailable({'KAKAO' : '%s', 'LINE' : '%s', 'FACEBOOK' : '%s', 'OKCASHBAG' : '%s'})",
                kakaoInstalled ? "y" : "n", lineInstalled ? "y" : "n", facebookMessengerInstalled ? "y" : "n", cashbagInstalled? "y" : "n"));
    }

    /**
     * Copies title, url, backBtnYn and rightBtnType from the request into extras for a new
     * WebContentActivity.
     */
    private Intent createAuxWebviewIntent(Uri uri) {
        String title = uri.getQueryParameter("title");
        String url = uri.getQueryParameter("url");
        String backBtnYn = uri.getQueryParameter("backBtnYn");
        String rightBtnType = uri.getQueryParameter("rightBtnType");

        Intent intent = new Intent(getActivity(), WebContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("backBtnYn", backBtnYn);
        intent.putExtra("rightBtnType", rightBtnType);
        intent.putExtra("rightBtnType", rightBtnType);

        return intent;
    }

    /**
     * Request code 2 sends the result to onAuxWebviewResult, which either loads targetUrl here or
     * passes the extras to PageView.restoreState.
     */
    private void showAuxWebview(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        DebugLog.logVerbose("showAuxWebview uri = " + uri.toString());

        Intent nextIntent = createAuxWebviewIntent(uri);
        // 새로운 웹뷰인 창을 던져 주므로 결과값을 획득하고 싶으므로
        startActivityForResult(nextIntent, 2);
    }

    /**
     * The four barcode fields are copied from the query into a BarcodeDto and passed whole as the
     * "barcode" extra.
     */
    private void showBarcode(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        BarcodeDto barcodeDto = new BarcodeDto();
        barcodeDto.barcodeNo = uri.getQueryParameter("barcodeNo");
        barcodeDto.prodNm = uri.getQueryParameter("prodNm");
        barcodeDto.prodImgUrl = uri.getQueryParameter("prodImgUrl");
        barcodeDto.brandNm = uri.getQueryParameter("brandNm");

        Intent intent = new Intent(getActivity(), BarcodeActivity.class);
        intent.putExtra("barcode", barcodeDto);
        startActivity(intent);
    }

    /**
     * target and targetUrl are added only when non-empty, and targetUrl also sets refreshes to
     * true. An empty bundle is still passed to restoreState when neither is present.
     */
    private void closeAuxWebview(Uri uri) {
        if (getActivity() == null) {
            return;
        }
        String target = uri.getQueryParameter("target");
        String targetUrl = uri.getQueryParameter("targetUrl");

        Bundle args = new Bundle();
        if (!StringUtils.isEmpty(target)) {
            args.putString("target", target);
        }

        if (!StringUtils.isEmpty(targetUrl)) {
            args.putString("targetUrl", targetUrl);
            args.putBoolean("refreshes", true);
        }

        getPageView().restoreState(args);
    }

    /**
     * Same intent as showAuxWebview but with request code 17. On a RESULT_OK return, extras are
     * passed to restoreState, and a result without data finishes the host activity.
     */
    private void closeAuxWebviewAfterShowAuxWebview(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        DebugLog.logVerbose("closeAuxWebviewAfterShowAuxWebview uri = " + uri.toString());

        Intent nextIntent = createAuxWebviewIntent(uri);
        startActivityForResult(nextIntent, 17);
    }

    /**
     * checkSmartWallet returning null means the wallet app is missing; the method then opens a
     * store page and stops. Otherwise it logs the app's version, builds the parameter object,
     * stores the page's owpToken on a WebContentActivity host and calls authSmartWalletToActivity;
     * its result is only logged.
     */
    private void requestSyrupAuthInfo(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        DebugLog.logVerbose("WebContentFragment requestSyrupAuthInfo called.");

        OWLink link = new OWLink();

        JSONObject data = link.checkSmartWallet(getActivity());

        if (data == null) {
            DebugLog.logInfo("Gifticon SmartWallet version: UNKNOW");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.tstore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000026910&strPrePageNm=0c05003H&strDisplayOrder=1&strPid=0000026910&strBannerId=&strSearchword=%EC%8A%A4%EB%A7%88%ED%8A%B8%EC%9B%94%EB%A0%9B&dateKey=MW140228163220712902")));
            return;
        }

        try {
            DebugLog.logInfo("Gifticon SmartWallet version : " +
                    data.getString("APP_VERSION") + "\n" +
                    "SmartWallet download url : " +
                    data.getString("DOWNLOAD_URL") + "\n");
        } catch (JSONException e) {
            DebugLog.logInfo("Gifticon JSONObject exception of checkSmartWallet");
            e.printStackTrace();
        }

        // 시럽 OWP 인증 정보 가져오기
        JSONObject paramObj = new JSONObject();

        try {
            paramObj.put("packageName", "com.brarono.gifticon");
        } catch (JSONException e) {
            DebugLog.logDebug("WebContentFragment " + e);

            // A failure while building the parameters is reported to the page with code -100,
            // empty fields and the exception message, and no auth request is made.
            String authInfo = String.format("javascript:app.web.setSmartWalletAuthInfo(-100, '', '', '', '', '%s')",
                    e.getMessage());
            DebugLog.logInfo("WebContentFragment SmartWalletapp to web: " + authInfo);

            loadPage(authInfo);
            return;
        }

        try {
            // Uri.decode is applied on top of getQueryParameter's own decoding. A failure here is
            // logged and the auth request still goes ahead.
            String owpToken = Uri.decode(uri.getQueryParameter("owpToken"));

            if (getActivity() instanceof WebContentActivity) {
                ((WebContentActivity) getActivity()).setOwpToken(owpToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int owpTransfer = link.authSmartWalletToActivity(getActivity(),
                "10000", // owp에서 발급받은 인증 키 중 적립사번입니다.
                "2.0", // 서비스 버전 (String 형식 int 버전으로 보내주어야 합니다)
                "YOUR_OWP_MERCHANT_CODE", // owp에서 발급받은 인증 키 중 가맹 코드입니다.
                "YOUR_OWP_MERCHANT_SECRET", // owp에서 발급받은 인증 키 중 가맹 비밀키입니다.
                "gifticon", // 시럽에서 부여해준 벤더 코드입니다.
                paramObj);

        DebugLog.logInfo("Gifticon authSmartWalletToActivity result? " + owpTransfer);
    }

    /**
     * Builds orderInfo from the request, shows the order popup with the three order buttons (not
     * demand mode) and resets the count to "1". A RangeInputFilter from 1 to maxQty is installed
     * only when maxQty is given; out-of-range input then reaches onError or onResult.
     */
    private void showBottomPopup(Uri uri) {
        if(getActivity() == null) {
            return;
        }

        orderInfo = new OrderOrAskInfoDto();

        orderInfo.ordUrl = uri.getQueryParameter("ordUrl");
        orderInfo.ordForMeParameters = uri.getQueryParameter("ordForMeParameters");
        orderInfo.prodImgUrl = uri.getQueryParameter("prodImgUrl");
        orderInfo.prodDtlUrl = uri.getQueryParameter("prodDtlUrl");
        orderInfo.brandNm = uri.getQueryParameter("brandNm");
        orderInfo.prodNm = uri.getQueryParameter("prodNm");
        orderInfo.displayId = uri.getQueryParameter("displayId");
        orderInfo.msg = uri.getQueryParameter("msg");
        orderInfo.pageId = uri.getQueryParameter("pageId");
        orderInfo.prodId = uri.getQueryParameter("prodId");
        orderInfo.shortUrl = uri.getQueryParameter("shortUrl");
        orderInfo.isShipper = uri.getQueryParameter("isShipper");
        orderInfo.maxQty = uri.getQueryParameter("maxQty");
        orderInfo.isLogin = uri.getBooleanQueryParameter("isLogin",false);

        orderPopup.setVisibility(View.VISIBLE);

        setDemandMode(false);

        getPageView().selectPosition(65);
        getPageView().showOrderInfo(orderInfo);

        EditText quantityEditText = quantityPopup.findViewById(R.id.count_float_value);
        quantityEditText.setText("1");
        if(orderInfo.maxQty != null) {
            // maxQty must be numeric here. A non-number throws and ends in
            // shouldOverrideUrlLoading's catch after the popup is already visible.
            RangeInputFilter filter = new RangeInputFilter(1, Integer.parseInt(orderInfo.maxQty));
            filter.setListener(this);
            quantityEditText.setFilters(new InputFilter[]{filter});
        }
    }

    private void closeQuantityPanel() {
        if(rightButton == null || !panelOpen || widthAnimation == null) {
            return;
        }

        // Clears running animations and drops the old animator listener first, so an earlier
        // slide-in cannot set panelOpen again after the panel starts closing.
        orderPopup.clearAnimation();
        quantityPopup.clearAnimation();
        quantityPopup.animate().setListener(null);

        if(quantityPopup == null || quantityPopup.getVisibility() != View.VISIBLE) {
            reverseOrderButtons();
            return;
        }

        // Slides the popup down by its bottom coordinate while fading it out over 150 ms. Only
        // after it is hidden does the posted reverseOrderButtons shrink the buttons back.
        final int posY = quantityPopup.getBottom();
        quantityPopup.animate().translationY(posY)
                .alpha(0.0f)
                .setDuration(150)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        quantityPopup.setVisibility(View.GONE);
                        quantityPopup.post(new Runnable() {
                            @Override
                            public void run() {
                                reverseOrderButtons();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Works in two phases. While the panel is closed and orderInfo.isShipper is "N", a tap widens
     * rightButton over the other two buttons and then slides the quantity popup in. Once the panel
     * is open, or for other isShipper values, a tap submits the order URL, with the count when the
     * quantity popup is visible.
     */
    private void onOrderSelectClicked() {
        if(orderInfo == null) {
            return;
        }

        getPageView().hideDialog();

        if (rightButton != null && !panelOpen && orderInfo.isShipper != null && orderInfo.isShipper.equals("N")) {
            // Inside this branch panelOpen is false, so an existing widthAnimation means an
            // expansion is already running and the tap is ignored.
            if (widthAnimation != null && !panelOpen) { // 현재 애니메이션 실행 중
                return;
            }

            orderPopup.clearAnimation();
            quantityPopup.clearAnimation();
            quantityPopup.animate().setListener(null);

            int width = rightButton.getWidth();

            widthAnimation = new ButtonWidthAnimation(leftButton, rightButton, middleButton);
            widthAnimation.setDuration(150);
            widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            // The target width is the sum of all three buttons: widths 200, 100 and 100 animate
            // rightButton from 200 to 400 over 150 ms.
            widthAnimation.setWidthRange(width, width + leftButton.getWidth() + middleButton.getWidth());

            widthAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    leftButton.setText("");
                    middleButton.setText("");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    leftButton.setVisibility(View.GONE);
                    middleButton.setVisibility(View.GONE);

                    if(orderInfo.isShipper == null) {
                        panelOpen = true;
                    }else{
                        quantityPopup.setVisibility(View.VISIBLE);
                        quantityPopup.setAlpha(0);

                        // Posted so the popup has been laid out after becoming visible before its
                        // top and bottom are read. It then moves from its bottom edge up to its
                        // top offset while fading in, and panelOpen is set when that finishes.
                        quantityPopup.post(new Runnable() {
                            @Override
                            public void run() {
                                int b = quantityPopup.getBottom();
                                int t = quantityPopup.getTop();

                                quantityPopup.setY(b);
                                quantityPopup.animate().translationY(t)
                                        .alpha(1.0f)
                                        .setDuration(150)
                                        .setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                panelOpen = true;
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        });
                            }
                        });
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rightButton.startAnimation(widthAnimation);
            return;
        }

        // Nothing is submitted unless both ordUrl and ordForMeParameters are present. The count is
        // checked against 1 and maxQty before it is added.
        if (!StringUtils.isEmpty(orderInfo.ordUrl) && !StringUtils.isEmpty(orderInfo.ordForMeParameters)) {
            if (quantityPopup.getVisibility() == View.VISIBLE) {
                EditText quantityEditText = quantityPopup.findViewById(R.id.count_float_value);

                String count = quantityEditText.getText().toString();

                try {
                    int quantity = Integer.parseInt(count);

                    if(quantity < 1) {
                        showQuantityLimitAlert(0);
                    } else if (orderInfo.maxQty != null && quantity > Integer.parseInt(orderInfo.maxQty)) {
                        showQuantityLimitAlert(1);
                    } else {
                        if (((BaseActivity) getActivity()).getPrefetchManager().profile != null) {
                            ProfileDto profile = ((BaseActivity) getActivity()).getPrefetchManager().profile;
                        }

                        // The pieces are joined as they are: ordUrl "order/request.do?",
                        // parameters "a=1" and count "2" give "order/request.do?a=1&ordCount=2".
                        loadPage(orderInfo.ordUrl + orderInfo.ordForMeParameters + "&ordCount=" + count);
                    }
                }catch(NumberFormatException e) {
                    e.printStackTrace();
                    showInvalidNumberAlert();
                }
            }else {
                if (((BaseActivity) getActivity()).getPrefetchManager().profile != null) {
                    ProfileDto profile = ((BaseActivity) getActivity()).getPrefetchManager().profile;
                }

                loadPage(orderInfo.ordUrl + orderInfo.ordForMeParameters);
            }
        }
    }

    /**
     * Called by RangeInputFilter for input it cannot accept as a number.
     */
    @Override
    public void onError() {
        showInvalidNumberAlert();
    }

    @Override
    public void onResult(int mode) {
        showQuantityLimitAlert(mode);
    }

    /**
     * Shown only when maxQty is known; confirming resets the field to "1". orderInfo has to exist,
     * since maxQty is read at once.
     */
    private void showInvalidNumberAlert() {
        if(orderInfo.maxQty != null){
            AlertUtil.showSingleButtonDialog(getActivity(),"기프티콘 안내",
                    "잘못된 숫자가 입력되었습니다.\n\n1~"+ orderInfo.maxQty + "개 사이의 숫자만 입력이 가능합니다.\n확인 후 다시 입력해 주세요.", new AlertUtil.AlertCallback() {
                        @Override
                        public void onAction() {
                            EditText quantityEditText = quantityPopup.findViewById(R.id.count_float_value);
                            quantityEditText.setText("1");
                            quantityEditText.setSelection(quantityEditText.length());
                        }
                    });
        }

    }

    /**
     * Mode 0 ("below one") always shows its alert and resets the field to "1". Mode 1 ("above
     * maxQty") shows only when maxQty is known and resets the field to maxQty.
     */
    private void showQuantityLimitAlert(final int mode) {
        String message = mode == 0
                ? "하나 이상의 수량을 선택해야 합니다.\n\n"
                : "1회 구매 시 " + orderInfo.maxQty + "개 이하의 상품만 구매할 수 있습니다.\n\n";

        if (mode == 0 || orderInfo.maxQty != null) {
            AlertUtil.showSingleButtonDialog(getActivity(), "기프티콘 안내",
                    message + "확인 후 다시 입력해 주세요.", new AlertUtil.AlertCallback() {
                        @Override
                        public void onAction() {
                            EditText quantityEditText = quantityPopup.findViewById(R.id.count_float_value);

                            if (mode == 0) {
                                quantityEditText.setText("1");
                                quantityEditText.setSelection(quantityEditText.length());
                            } else if (mode == 1) {
                                quantityEditText.setText(orderInfo.maxQty);
                                quantityEditText.setSelection(quantityEditText.length());
                            }
                        }
                    });
        }
    }

    /**
     * Demand mode shows only demandButton. Order mode shows the three order buttons and hides
     * demandButton.
     */
    private void setDemandMode(boolean flag) {
        demandButton.setVisibility(flag? View.VISIBLE : View.GONE);
        leftButton.setVisibility(flag? View.GONE : View.VISIBLE);
        middleButton.setVisibility(flag ? View.GONE : View.VISIBLE);
        rightButton.setVisibility(flag? View.GONE : View.VISIBLE);
    }

    /**
     * Single entry point for navigation and page callbacks. Input that starts (after optional
     * spaces, in any case) with "http" or "javascript" is used unchanged; anything else gets the
     * app's URL prefix. "home" clears the cache through PageView instead of loading. Other input
     * is loaded only when UrlUtil reports the raw input as prefetched or as not an http URL;
     * otherwise nothing happens.
     */
    public void loadPage(String loadedUrl) {
        if (loadedUrl == null || getActivity() == null) {
            return;
        }

        String url;

        // "  JavaScript:app.web.x()" matches and is kept, while "order/list.do" does not match and
        // is passed to addGifticonUrlPrefix.
        if(loadedUrl.matches("(?i)^\\s*(?:http|javascript).+")) {
            url = loadedUrl;
        }else {
            url = UrlUtil.addGifticonUrlPrefix(loadedUrl);
        }

        DebugLog.logVerbose("WebContentFragment loadedUrl: " + url);

        if (loadedUrl.equals("home")) {
            getPageView().clearCache();
        } else {
            PrefetchManager prefetchManager = ((BaseActivity) getActivity()).getPrefetchManager();

            // Both checks are made on the raw input rather than on the prefixed url.
            if(UrlUtil.getInstance().isPrefetchedUrl(prefetchManager, loadedUrl)
                    || UrlUtil.getInstance().isNotHttpUrl(loadedUrl)) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * The upload result arrives in handleMessage with arg1 3006, which deletes the crop file and
     * reports the new image URL or a failure.
     */
    private void uploadProfileImage(String filePath) {
        if(getActivity() == null) {
            return;
        }

        SendRequestUtil.getInstance().uploadImage(getActivity(), 3006,
                handler, filePath, null, PictureRes.class);
    }

    /**
     * Visibility is decided in steps. The "main" page or a "search" title hides the bar; a
     * non-empty viewType then overrides that ("1" hides, anything else shows). Every right-side
     * icon is hidden first and at most one is shown, matched by rightBtnType in any case.
     */
    private void updateTitleBar() {
        if(getActivity() == null) {
            return;
        }

        if ("main".equals(getPageView().getCurrentUrl()) || "search".equalsIgnoreCase(titleBarInfo.title)) {
            // 최상단 페이지 Title Bar를 숨김
            titleBar.setVisibility(View.GONE);
        } else {
            // TitleBar를 보여준다.
            titleBar.setVisibility(View.VISIBLE);
        }

        DebugLog.logInfo("WebContentFragment: titleBarInfo.viewType == " + titleBarInfo.viewType);
        DebugLog.logInfo("WebContentFragment: titleBarInfo == " + titleBarInfo.toString());
        // gnb 타이틀 처리.
        titleText.setText(titleBarInfo.title);

        // 뷰 조정
        if (StringUtils.isNotEmpty(titleBarInfo.viewType)) {
            titleBar.setVisibility(("1".equals(titleBarInfo.viewType)) ? View.GONE : View.VISIBLE);
        }

        backButton.setVisibility(titleBarInfo.isBackable ? View.VISIBLE : View.GONE);

        // 전체 숨김처리.
        homeButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);

        if (titleBarInfo.rightBtnType.equalsIgnoreCase("HOME")) {
            homeButton.setVisibility(View.VISIBLE);
        } else if (titleBarInfo.rightBtnType.equalsIgnoreCase("CLOSE")) {
            // 앱에서 Close(X)버튼 처리.
            closeButton.setVisibility(View.VISIBLE);
        } else if (titleBarInfo.rightBtnType.equalsIgnoreCase("CONFIRM")) {
            confirmView.setVisibility(View.VISIBLE);
        } else if (titleBarInfo.rightBtnType.equalsIgnoreCase("SHARE")) {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mdnList is split on "|": "01011112222|01033334444" gives two numbers to look up. The names
     * arrive later as message 9001, which sendContactInfo returns to the page. A missing mdnList
     * throws and ends in shouldOverrideUrlLoading's catch.
     */
    private void getContactInfo(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        String mdnListInStr = uri.getQueryParameter("mdnList");
        String[] mdnListInArray = mdnListInStr.split("\\|");

        List<String> targetList = null;

        if(mdnListInArray != null) {
            targetList = Arrays.asList(mdnListInArray);

            BooleanUtil.findFriendNamesByPhoneNo(getActivity(), targetList, handler);
        } else {
            sendContactInfo(Collections.<ContactItemDto>emptyList());
        }
    }

    /**
     * Plain cast of the host activity; a host that is not a PageView fails here with
     * ClassCastException.
     */
    private PageView getPageView() {
        return (PageView) getActivity();
    }

    /**
     * The home button passes null and only clears the cache. A page request passes benefitInfoYn,
     * empty if missing, to PageView.showToast.
     */
    private void requestMain(Uri uri) {
        if(getActivity() == null) {
            return;
        }

        if(uri == null){
            getPageView().clearCache();
        } else {
            String benefitInfo = StringUtils.blankToEmpty(uri.getQueryParameter("benefitInfoYn"));
            getPageView().showToast(benefitInfo);
        }
    }

    /**
     * Created on first use; onActivityCreated replaces it with a new instance for the current
     * activity.
     */
    public LoadingOverlay getLoadingOverlay() {
        if (loadingOverlay == null) {
            loadingOverlay = new LoadingOverlay(getActivity());
        }

        return loadingOverlay;
    }

    /**
     * Runs the same width animation in reverse. The two hidden buttons become visible as it
     * starts, and when it ends resetOrderPanel restores texts and weights, clears panelOpen and
     * widthAnimation, and hides the keyboard opened for the count field.
     */
    private void reverseOrderButtons() {
        if (widthAnimation == null) {
            return;
        }

        widthAnimation.setReversed(true);
        widthAnimation.setAnimationListener(null);
        widthAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                middleButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetOrderPanel();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText et = quantityPopup.findViewById(R.id.count_float_value);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rightButton.startAnimation(widthAnimation);
    }

    /**
     * Uses the RequestImageDto stored after the detail page loaded. Type 1 makes callRequestImage
     * also open the page's share popup.
     */
    public void shareTemplate() {
        getLoadingOverlay().show();
        callRequestImage(1, shareImageDto, null);
    }

    /**
     * In order mode with the order popup visible, back closes the open panel or is ignored while
     * the expansion runs. Otherwise it hides the quantity popup in demand or keyboard state,
     * removes the temporary file, clears the dim view and navigates: a title bar backUrl first,
     * then WebView history, and with no history PageView.restoreState(null).
     */
    public void goBack() {
        DebugLog.logVerbose("WebContentFragment goBack()");

        if(getActivity() == null) {
            return;
        }

        // 주문 화면에서 Back키를 눌렀을 때 종료 처리를 할 수 없도록 수량 체크 창을 닫음.
        if(rightButton != null && middleButton != null && demandButton.getVisibility() != View.VISIBLE &&
                orderPopup.getVisibility() == View.VISIBLE) {
            // widthAnimation.isRunning() false and panelOpen true means the panel is fully open,
            // so back only closes it.
            if(widthAnimation != null && !widthAnimation.isRunning() && panelOpen) {
                closeQuantityPanel();
                return;
            } else if (widthAnimation != null && !widthAnimation.isRunning() && !panelOpen) {
                return;
            }
        }

        // Covers demand mode, and the case where the keyboard hid demandButton, which is GONE
        // while keyboardShown is true.
        if(demandButton != null && (demandButton.getVisibility() == View.VISIBLE ||
                (keyboardShown && demandButton.getVisibility() == View.GONE))) {
            quantityPopup.setVisibility(View.GONE);
        }

        // 임시 파일 삭제
        deleteTempFile();

        keyboardShown = false;
        if(dimView != null && dimView.getVisibility() != View.GONE) {
            dimView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(titleBarInfo.backUrl)) {
            loadPage(titleBarInfo.backUrl);
        } else {
            if (webView.canGoBack()) {
                try {
                    WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
                    // When the entry before the current one is the order request page and at least
                    // two earlier entries exist, the method steps back once and calls itself
                    // again, so back does not land on the order request page.
                    if (mWebBackForwardList.getCurrentIndex() > 1 && mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1) != null) {
                        if (mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl().contains("/app45/order/request.do")) {
                            webView.goBack();
                            goBack();
                            return;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logDebug("WebContentFragment goBack() error: " + e.getMessage());
                }

                webView.goBack();
            } else {
                // Resets the remembered scroll offset so a restored screen does not jump back to
                // the old position.
                scrollPosition = 0;

                getPageView().restoreState(null);
            }
        }
    }

    public void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                // Stops if no app handles image capture. Otherwise it deletes any old crop file,
                // creates a new image file and exposes it through the app's FileProvider. Each
                // camera app that can answer gets read and write access. Request code 15 sends the
                // result to onImageSelected.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                deleteCropFile();
                File tempFile = FileUtil.createImageFile(getContext());
                tempFilePath = tempFile.getAbsolutePath();

                // cameraUri is kept so onImageSelected can use it when the camera returns no data,
                // which happens when the image was written to EXTRA_OUTPUT.
                cameraUri = FileProvider.getUriForFile(getActivity(), "com.brarono.gifticon.provider", tempFile);

                // 카메라 앱에 저장 경로 접근 권한을 부여한다.
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                // Grants go to every activity that queryIntentActivities reports, since it is not
                // known in advance which one the user will pick.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 15);
            } catch (IOException e) {
                DebugLog.logDebug("WebContentFragment " + e);
                AlertUtil.showAlert(getActivity(), R.string.image_upload_failure, null);
                deleteTempFile();
            }
        }
    }

    /**
     * Closes the screen through PageView and then passes the same target and targetUrl to
     * closeAuxWebview.
     */
    private void onLogout(Uri uri) {
        if(getActivity() == null) {
            return;
        }

        getPageView().finishScreen();
        closeAuxWebview(uri);
    }

    /**
     * Pages whose id contains "freecon" or "storegift" open the list with choice_mode 0 and all
     * others with 1. Request code 5 sends the selection to onContactsResult.
     */
    public void showContacts() {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), ContactListActivity.class);

        if(titleBarInfo.pageId.contains("freecon") || titleBarInfo.pageId.contains("storegift")) {
            intent.putExtra("choice_mode", 0);
        } else {
            intent.putExtra("choice_mode", 1);
        }
        startActivityForResult(intent, 5);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the call is placed by the user.
     * A missing mdn gives "tel:null".
     */
    private void makePhoneCall(Uri uri) {
        String mdn = uri.getQueryParameter("mdn");

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mdn));
        startActivity(intent);
    }

    /**
     * Opens SettingsActivity without waiting for a result.
     */
    private void requestSettings(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    /**
     * Result of EditMycardActivity (request code 16). mycardResult is inserted unquoted, so the
     * page receives it as a script value.
     */
    private void onMyCardResult(Intent data) {
        if (data != null) {
            String mycardResult = data.getStringExtra("mycardResult");

            DebugLog.logInfo("WebContentFragment resultMsg:" + mycardResult);

            loadPage(String.format("javascript:app.web.myCardCallback(%s)", mycardResult));
        }
    }

    // showPasswordForm
    private void showPasswordForm(Uri uri) {
        // type "1" opens AppPassActivity for auth, "2" for update, and anything else, including a
        // missing type, for register. Request code 6 goes to onPasswordFormResult.
        if (getActivity() == null) {
            return;
        }

        String type = uri.getQueryParameter("type");

        DebugLog.logVerbose("WebContentFragment showAppPassDlg: " + type);

        final Intent intent = new Intent(getActivity(), AppPassActivity.class);

        if("1".equals(type)) {
            intent.putExtra("action", "auth");
        } else if("2".equals(type)) {
            intent.putExtra("action", "update");
        } else {
            intent.putExtra("action", "register");
        }

        // 패스워드 입력창을 열고 그 반환값을 획득하려 하므로
        startActivityForResult(intent, 6);
    }

    /**
     * Opens a chooser for the image with fixed text and grants read and write access to the app
     * that is picked.
     */
    private void shareImage(Uri uri) {
        startActivity(
                ShareCompat.IntentBuilder
                        .from(getActivity())
                        .setType("image/*")
                        .setStream(uri)
                        .setText("#시럽기프티콘#인증샷")
                        .setChooserTitle("공유")
                        .createChooserIntent()
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    /**
     * msg is parsed as HTML so markup in it is rendered in the toast.
     */
    private void showToast(Uri uri) {
        String msg = uri.getQueryParameter("msg");
        Toast.makeText(getActivity(), Html.fromHtml(msg), Toast.LENGTH_LONG).show();
    }

    /**
     * Also used when the push consent request is handled, after the host activity has been told.
     */
    private void pushAgreeUpdate() {
        loadPage("javascript:app.web.pushAgreeUpdate()");
    }

    // sharedOcbOtpPwdIssueOnline
    private void sharedOcbOtpPwdIssueOnline(Uri uri) {
        // appUrl is opened only when isAppVersionAtLeast returns true for the checked package and
        // "5.6.9". An older or missing app, or a failure to start the activity, calls the page's
        // sharedOcbOtpPwdIssueOnlineFail instead.
        final String url = uri.getQueryParameter("appUrl");

        if (isAppVersionAtLeast("com.skmc.okcashbag.home_google", "5.6.9")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                DebugLog.logVerbose(e.getMessage());
                loadPage("javascript:app.web.sharedOcbOtpPwdIssueOnlineFail()");
            }
        } else {
            loadPage("javascript:app.web.sharedOcbOtpPwdIssueOnlineFail()");
        }
    }

    /**
     * Same effect as clearReceiverInfo, but started by the popup's cancel button instead of the
     * page: the stored receivers are cleared and PageView reloads its status.
     */
    private void cancelReceivers() {
        DebugLog.logVerbose("WebContentFragment  cancelReceivers()");

        if (getActivity() == null) {
            return;
        }

        getPageView().setStatusDto(null);
        getPageView().reloadStatus();
    }

    private void clearReceiverInfo(Uri uri) {
        DebugLog.logVerbose("WebContentFragment clearReceiverInfo()");

        if (getActivity() == null) {
            return;
        }

        getPageView().setStatusDto(null);
        getPageView().reloadStatus();
    }

    /**
     * Only a WebContentActivity host is used as a ReceiverRegistry; any other host gives null, so
     * onStart and onStop skip registering the SMS receiver.
     */
    private ReceiverRegistry getReceiverRegistry() {
        if (getActivity() instanceof WebContentActivity) {
            return (ReceiverRegistry) getActivity();
        }

        return null;
    }

    /**
     * First step of the profile image chain: pick (code 4), then onProfileImageSelected, cropImage
     * (code 11), onCropResult, uploadProfileImage, and finally handleMessage 3006 with
     * onProfileImageUploaded. The temp file created here becomes the picker's copy target.
     */
    public void requestProfileImage() {

        if(getActivity() == null) {
            return;
        }

        if (!PhoneUtil.isNetworkAvailable(getActivity())) {
            AlertUtil.showAlert(getActivity(), R.string.profile_image_load_failure1, null);
            return;
        }

        try {
            deleteCropFile();
            File tempFile = FileUtil.createImageFile(getContext());
            tempFilePath = tempFile.getAbsolutePath();

            Intent intent = PermissionUtil.createImagePickIntent();
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            DebugLog.logDebug("WebContentFragment " + e);
            AlertUtil.showAlert(getActivity(), R.string.image_upload_failure, null);
            deleteTempFile();
        }
    }

    /**
     * Same picker and request code as the page's showLibrary request, but with
     * FLAG_ACTIVITY_CLEAR_TOP set on the intent.
     */
    public void openLibrary() {
        Intent intent = PermissionUtil.createImagePickIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 15);
    }

    /**
     * The path is cleared even when the file no longer exists, so a later call never deletes a
     * path again.
     */
    private void deleteTempFile() {
        if(tempFilePath != null) {
            File previousFile = new File(tempFilePath);

            if(previousFile.exists()) {
                previousFile.delete();
            }
            tempFilePath = null;
        }
    }

    /**
     * Same pattern as deleteTempFile, for the crop output path.
     */
    private void deleteCropFile() {
        if(cropFilePath != null) {
            File previousFile = new File(cropFilePath);

            if(previousFile.exists()) {
                previousFile.delete();
            }

            cropFilePath = null;
        }
    }

    /**
     * Built once per fragment instance; the sharing methods below use MessageDialog rather than
     * this dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareDialog = new ShareDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_web_content, container, false);

        setupView(rootView);

        return rootView;
    }

    /**
     * Finds the views, wires the click listener and watches layout changes to detect the soft
     * keyboard. While it is up, demandButton is hidden so it does not sit above the keyboard; when
     * it goes away, the button returns.
     */
    protected void setupView(final View rootView) {
        findViews(rootView);
        setupListeners();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                // Measured as the height the window lost at the bottom: screen 2000 px with
                // visible bottom 1400 gives 600, above the 300 px threshold (15%), so it counts as
                // a keyboard.
                if (keypadHeight > screenHeight * 0.15f) {
                    // if more than 15% of the screen, its probably a keyboard...
                    if (demandButton.getVisibility() == View.VISIBLE && !keyboardShown) {
                        keyboardShown = true;
                        demandButton.setVisibility(View.GONE);
                    }
                } else {
                    // demandButton is restored only when this listener hid it, and keyboardShown
                    // is cleared on every layout without a keyboard.
                    if (keyboardShown) {
                        demandButton.setVisibility(View.VISIBLE);
                    }
                    keyboardShown = false;
                }
            }
        });
    }

    /**
     * Stores display text, profile image URL and the raw rcvrList JSON on PageView.
     * getReceiverInfo later returns that JSON and showReceiverPopup requires it to exist.
     */
    private void setReceiverInfo(Uri uri) {
        DebugLog.logVerbose("WebContentFragment setReceiverInfo():" + uri);

        if (getActivity() == null) {
            return;
        }

        ReceiversStatusDto receiversStatus = new ReceiversStatusDto();
        receiversStatus.dispText = uri.getQueryParameter("dispText");
        receiversStatus.dispPrfImgUrl = uri.getQueryParameter("dispPrfImgUrl");
        receiversStatus.rcvrListInJson = uri.getQueryParameter("rcvrList");
        getPageView().setStatusDto(receiversStatus);
    }

    /**
     * Without stored receivers the popup is not shown; with them, PageView.showOrderHistory is
     * called.
     */
    private void showReceiverPopup(Uri uri) {
        DebugLog.logVerbose("WebContentFragment showReceiverPopup()");

        if (getActivity() == null) {
            return;
        }

        ReceiversStatusDto receiversStatus = getPageView().getStatusDto();

        if(receiversStatus == null) {
            DebugLog.logDebug("WebContentFragment receiversStatus: " + receiversStatus);

            return;
        }

        getPageView().showOrderHistory();
    }

    /**
     * Builds a script array of objects with single-quoted keys and JSONObject.quote'd values, for
     * example [{'name' : "A", 'mdn' : "0101"}, {'name' : "B", 'mdn' : "0102"}]. An empty list
     * sends []. A null name or number becomes the text "null".
     */
    private void sendContactInfo(List<? extends ContactItemDto> contacts) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");

        for(int i = 0; i < contacts.size(); i++) {

            if(i >= 1) {
                sb.append(", ");
            }

            sb.append("{");
            sb.append("'name' : ");
            // JSONObject.quote adds double quotes and escapes quotes, backslashes and control
            // characters, so a name cannot break the generated script.
            sb.append(JSONObject.quote(String.valueOf(contacts.get(i).receiverName)));
            sb.append(", 'mdn' : ");
            sb.append(JSONObject.quote(String.valueOf(contacts.get(i).receiverMdn)));
            sb.append("}");
        }

        sb.append("]");

        DebugLog.logVerbose("WebContentFragment phoneContactSet in JSON: " + sb.toString());

        loadPage(String.format("javascript:app.web.getContactInfo(%s)", sb.toString()));
    }

    /**
     * All lookups are on the inflated fragment layout; the id-to-field pairing of the order
     * buttons is fixed here.
     */
    private void findViews(View rootView) {
        titleBar = (ViewGroup) rootView.findViewById(R.id.title_bar_layout);
        backButton = (ImageView) rootView.findViewById(R.id.back_view);
        titleText = (TextView) rootView.findViewById(R.id.title_view);
        closeButton = (ImageView) rootView.findViewById(R.id.cancel_view);
        homeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        webView = (WebView) rootView.findViewById(R.id.web_view);

        orderPopup = (ViewGroup) rootView.findViewById(R.id.order_popup);
        quantityPopup = (ViewGroup) rootView.findViewById(R.id.quantity_popup);
        leftButton = (TextView) rootView.findViewById(R.id.order_cancel_button);
        middleButton = (TextView) rootView.findViewById(R.id.right_button);
        rightButton = (TextView) rootView.findViewById(R.id.order_select_button);
        demandButton = (TextView) rootView.findViewById(R.id.request_description);

        confirmView = (ImageView) rootView.findViewById(R.id.template_confirm);
        shareView = (ImageView) rootView.findViewById(R.id.template_share);
        plusButton = (Button) rootView.findViewById(R.id.btn_plus);
        minusButton = (Button) rootView.findViewById(R.id.btn_minus);
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.overlay_layout);
        dimView = rootView.findViewById(R.id.dim_view);
    }

    /**
     * Restores the collapsed layout: original labels, weights 0.5 and 1.0 for the side buttons and
     * width 0 for rightButton. It also clears panelOpen and widthAnimation, which ends the busy
     * state checked by onOrderSelectClicked and goBack. Resource lookups can throw after
     * detaching, so those two exceptions are only logged.
     */
    private void resetOrderPanel() {
        try {
            leftButton.setText(getResources().getString(R.string.sell));
            middleButton.setText(getResources().getString(R.string.return_));

            ((LinearLayout.LayoutParams) leftButton.getLayoutParams()).weight = 0.5F;
            ((LinearLayout.LayoutParams) middleButton.getLayoutParams()).weight = 1.0F;

            rightButton.getLayoutParams().width = 0;

            panelOpen = false;
            widthAnimation = null;

            orderPopup.requestLayout();
        } catch (Resources.NotFoundException e) {
            DebugLog.logDebug("WebContentFragment : " + e.getMessage());
        } catch (IllegalStateException ex) {
            DebugLog.logDebug("WebContentFragment : " + ex.getMessage());
        }
    }

    /**
     * All clickable views share clickListener. The count field is also routed there, where its id
     * matches no case. Passing null for dimView removes any click listener it has.
     */
    private void setupListeners() {
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        middleButton.setOnClickListener(clickListener);
        demandButton.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);
        minusButton.setOnClickListener(clickListener);
        overlayLayout.setOnClickListener(clickListener);

        EditText quantityEditText = quantityPopup.findViewById(R.id.count_float_value);
        quantityEditText.setOnClickListener(clickListener);

        dimView.setOnClickListener(null);
    }

    /**
     * Results other than RESULT_OK are dropped, except for crop (11) and profile pick (4), whose
     * handlers alert and clean up temporary files themselves.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != Activity.RESULT_OK && requestCode != 11 && requestCode != 4) {
            return;
        }

        switch (requestCode) {
            case 2:
                onAuxWebviewResult(data);
                break;

            case 11:
                onCropResult(resultCode, data);
                break;

            case 4:
                onProfileImageSelected(resultCode, data);
                break;

            case 5:
                onContactsResult(data);
                break;

            case 6:
                onPasswordFormResult(data);
                break;

            case 15:
                onImageSelected(data);
                break;

            case 16:
                onMyCardResult(data);
                break;

            // With data, the extras restore PageView state. With a RESULT_OK but no data, the host
            // activity finishes.
            case 17:
                if (data != null) {
                    Bundle arg = data.getExtras();
                    getPageView().restoreState(arg);
                    break;
                }
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    // showAuxWebview 결과를 처리한다.
    private void onAuxWebviewResult(Intent data) {
        // An empty target loads targetUrl in this WebView; otherwise all extras go to
        // PageView.restoreState. Nothing happens without result data.
        if (getActivity() == null || data == null) {
            return;
        }

        String target = data.getStringExtra("target");

        if (StringUtils.isEmpty(target)) {
            loadPage(data.getStringExtra("targetUrl"));
        } else {
            getPageView().restoreState(data.getExtras());
        }
    }

    /**
     * "renew" and "url" are rerouted through onAuxWebviewResult with target "99" and refreshes
     * true: renew goes to "auth/entry.do", and url goes to the URL passed back in "pass". Other
     * results report to the page with status 1 for success and 2 otherwise. A success also sets
     * the pass-on-login flag.
     */
    private void onPasswordFormResult(Intent data) {
        if (data == null) {
            return;
        }

        String result = data.getStringExtra("result");
        String pass = data.getStringExtra("pass");

        if("success".equals(result)) { // 비밀번호 입력에 성공했으므로.
            PrefsManager.getInstance().setPassSetOnLoginFlag(true);
        } else if("renew".equals(result)) {
            data.putExtra("target", "99");
            data.putExtra("targetUrl", "auth/entry.do");
            data.putExtra("refreshes", true);
            onAuxWebviewResult(data);
            return;
        } else if("url".equals(result)) {
            data.putExtra("target", "99");
            data.putExtra("targetUrl", pass);
            data.putExtra("refreshes", true);
            onAuxWebviewResult(data);
            return;
        }

        // When "pass" is present it is placed, unescaped, inside single quotes in the callback.
        if (StringUtils.isEmpty(pass)) {
            loadPage(String.format("javascript:app.web.showPasswordForm({'status' : '%d'})", "success".equals(result) ? 1 : 2));
        } else {
            loadPage(String.format("javascript:app.web.showPasswordForm({'status' : '%d', 'pass' : '%s'})", "success".equals(result) ? 1 : 2, pass));
        }
    }

    /**
     * checkedItems comes from ContactListActivity and is inserted unquoted as a script value; a
     * null value sends nothing.
     */
    private void onContactsResult(Intent data) {
        if (data == null) {
            return;
        }

        String checkedItems = data.getStringExtra("checkedItems");

        if (checkedItems != null) {
            loadPage(String.format("javascript:app.web.getContacts(%s)", checkedItems));
        }
    }

    /**
     * The source temp file is deleted whatever the outcome. A failed crop also deletes the crop
     * file and alerts. Success uploads the file at cropFilePath.
     */
    private void onCropResult(int resultCode, Intent data) {
        if (getActivity() == null) {
            return;
        }

        deleteTempFile();

        if (resultCode != Activity.RESULT_OK) {
            AlertUtil.showAlert(getActivity(), R.string.image_upload_failure, null);

            deleteCropFile();

            return;
        }

        uploadProfileImage(cropFilePath);
    }

    /**
     * Status 1 with profileImgPath when the server returned an image URL, and status 2 otherwise.
     */
    private void onProfileImageUploaded(PictureDto picture) {
        if (picture != null && !StringUtils.isEmpty(picture.prfImgUrl)) {
            loadPage(String.format("javascript:app.web.modifyProfileImage({'status' : '%d', 'profileImgPath' : '%s'})",
                    1, picture.prfImgUrl));
        } else {
            loadPage(String.format("javascript:app.web.modifyProfileImage({'status' : '%d'})", 2));
        }
    }

    /**
     * Sets up the web view.
     *
     * @param savedState the savedState
     * @see Fragment#onActivityCreated(Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedState) {
        // Called after the views exist. The WebView client and cookies are set up before
        // loadArguments loads the first page, so that page already gets the request scheme
        // handling and the app cookies.
        super.onActivityCreated(savedState);

        loadingOverlay = new LoadingOverlay(getActivity());

        setupWebView();
        setupCookies();
        loadArguments(getArguments());
    }

    /**
     * Only the first grant result is read, which matches the single permission requested with
     * codes 29 and 26.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (requestCode == 29) {
            contentWebViewClient.onContactsPermissionResult(granted);
        } else if (requestCode == 26) {
            contentWebViewClient.onCameraPermissionResult(granted);
        }
    }

    /**
     * Enables JavaScript, DOM storage, zoom and geolocation, installs both clients and registers
     * WebInterface under "webInterface", the name the injected scripts call through
     * window.webInterface. The touch listener and the WebView itself are handed to PageView.
     */
    private void setupWebView() {
        if (getActivity() == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        contentWebViewClient = new ContentWebViewClient(getActivity());

        webView.setWebViewClient(contentWebViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setDomStorageEnabled(true);

        if (PhoneUtils.getSdkVersion() >= 21) {
            // From API 21 the default blocks HTTP resources on HTTPS pages; this setting loads
            // them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.addJavascriptInterface(new WebContentFragment.WebInterface(), "webInterface");
        webView.setOnTouchListener(getPageView().getTouchListener());
        getPageView().attachWebView(webView);
    }

    /**
     * Adds appType, appVersion and enabledSmartWalletAuth cookies for the base URL so the server
     * can tell which app and version is calling. From API 21, third-party cookies are also
     * accepted for this WebView.
     */
    private void setupCookies() {
        if (getActivity() == null) {
            return;
        }

        CookieManager.getInstance().setAcceptCookie(true);

        CookieManager.getInstance().setCookie(
                UrlUtil.getInstance().getBaseUrl(),
                "appType=android");

        CookieManager.getInstance().setCookie(
                UrlUtil.getInstance().getBaseUrl(),
                "appVersion=" + BooleanUtil.getAppVersion(getActivity()));

        CookieManager.getInstance().setCookie(
                UrlUtil.getInstance().getBaseUrl(),
                "enabledSmartWalletAuth=Y");

        if (PhoneUtils.getSdkVersion() >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Sends the device number from PhoneUtils.getPhoneNumber inside single quotes.
     */
    private void requestMdn() {
        if (getActivity() == null) {
            return;
        }

        loadPage(String.format("javascript:app.web.requestMdn({'mdn' : '%s'})", PhoneUtils.getPhoneNumber(getActivity())));
    }

    /**
     * Public so other classes can report the SMS permission answer; the page request
     * smsPermissionConfirm passes "Y".
     */
    public void setSmsPermissionConfirm(String smsFlag) {
        loadPage("javascript:app.web.setSmsPermissionConfirm('" + smsFlag + "')");
    }

    /**
     * No result data, or data without a URI, counts as camera. Data with a URI but no action
     * counts as the library. With an action, only ACTION_IMAGE_CAPTURE counts as camera.
     * EditMycardActivity gets the flag and the image URI (code 16).
     */
    private void onImageSelected(Intent data) {
        boolean isCamera = true;

        if (data == null || data.getData() == null) {
            isCamera = true;
        } else {
            String action = data.getAction();

            if (action == null) {
                isCamera = false;
            } else {
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }

        // In the camera case the image is the file that showCamera prepared at cameraUri, not
        // anything in the result.
        Uri photoUri = isCamera ? cameraUri : data.getData();

        Intent intent = new Intent(getActivity(), EditMycardActivity.class);
        intent.putExtra("isCamera", isCamera);
        intent.putExtra("imageUri", photoUri);
        startActivityForResult(intent, 16);
    }

    /**
     * Creates the crop output file and remembers it in cropFilePath. It asks a crop activity for a
     * square 96 by 96 image written to that file, grants each crop app access to the source and
     * the output, and waits on code 11. On any failure both temporary files are deleted.
     */
    public void cropImage(final Uri srcUri) {
        if (getActivity() == null) {
            return;
        }

        try {
            File tmpFile = FileUtil.createImageFile(getContext());
            cropFilePath = tmpFile.getAbsolutePath();

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(srcUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // With return-data false the image is written to EXTRA_OUTPUT rather than returned
            // inside the intent.
            intent.putExtra("outputX", 96);
            intent.putExtra("outputY", 96);
            intent.putExtra("return-data", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            Uri uri = FileProvider.getUriForFile(getActivity(), "com.brarono.gifticon.provider", tmpFile);
            // 크롭 앱에 원본 및 결과 경로 접근 권한을 부여한다.
            List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;

                getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                getActivity().grantUriPermission(packageName, srcUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            DebugLog.logDebug("WebContentFragment " + e);
            AlertUtil.showAlert(getActivity(), R.string.image_upload_failure, null);
            deleteTempFile();
            deleteCropFile();
        }
    }

    /**
     * A returned URI from a capture action is cropped directly. Any other returned URI is first
     * copied to the temp file by ImageUtils, and the copy is cropped through a FileProvider URI.
     * With no returned URI, the temp file itself is cropped.
     */
    private void onProfileImageSelected(int resultCode, Intent data) {
        if (getActivity() == null) {
            deleteTempFile();
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            AlertUtil.showAlert(getActivity(), R.string.image_upload_failure, null);
            deleteTempFile();
            return;
        }

        try {
            File tempFile = new File(tempFilePath);
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.brarono.gifticon.provider", tempFile);

            if (data != null && data.getData() != null) {
                if (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    cropImage(data.getData());
                } else {
                    File file = new File(ImageUtils.getFilePathFromUri(data.getData(), getActivity(), tempFile));
                    Uri libUri = FileProvider.getUriForFile(getActivity(), "com.brarono.gifticon.provider", file);
                    cropImage(libUri);
                }
            } else {
                cropImage(uri);
            }
        } catch (Exception e) {
            DebugLog.logDebug("WebContentFragment " + e);
            e.printStackTrace();
            AlertUtil.showAlert(getActivity(), R.string.image_upload_failure, null);

            deleteTempFile();
        }
    }

    /**
     * Every message hides the overlay. what 10001 is handled only for downloads (3019). Any other
     * non-zero what is a failure reported per request id, and what 0 is a success handled by
     * request id in arg1.
     */
    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose("WebContentFragment handleMessage():" + msg);

        if (getActivity() == null) {
            return;
        }

        getLoadingOverlay().hide();

        int what = msg.what;

        // Only 3019 produces a failure callback here; other request ids under 10001 only hide the
        // overlay.
        if (what == 10001) {
            if (msg.arg1 == 3019) {
                loadPage(String.format("javascript:app.web.imgDownload({'status' : '%d'})", 2));
            }
            return;
        }

        // Failure branch: an upload (3006) also drops the crop file and alerts; a birthday request
        // (3017) and a download (3019) report status 2 to the page.
        if (what != 0) {
            switch (msg.arg1) {
                case 3006:
                    deleteCropFile();
                    AlertUtil.showAlert(getActivity(), R.string.image_upload_failure, null);
                    break;

                case 3017:
                    loadPage(String.format("javascript:app.web.getFacebookBirthday({'status' : '%d'})", 2));
                    break;

                case 3019:
                    loadPage(String.format("javascript:app.web.imgDownload({'status' : '%d'})", 2));
                    break;

                default:
                    break;
            }
            return;
        }

        switch (msg.arg1) {
            case 3006:
                deleteCropFile();

                if (msg.obj instanceof PictureRes) {
                    onProfileImageUploaded(((PictureRes) msg.obj).item);
                }
                break;

            case 3011:
                if (msg.obj instanceof SnsGifticonRes) {
                    SnsGifticonRes res = (SnsGifticonRes) msg.obj;

                    // arg2 is the value each send method passed: 1 from sendGifticonToFacebook, 2
                    // from sendGifticonToKakao and 3 from sendGifticonToLine.
                    if (msg.arg2 == 1) {
                        shareViaFacebook(res.item);
                    } else if (msg.arg2 == 2) {
                        sendGifticonViaKakaoTalk(res.item);
                    } else if (msg.arg2 == 3) {
                        sendGifticonViaLine(res.item);
                    }
                }
                break;

            case 3017:
                if (msg.obj instanceof FacebookFriendsRes) {
                    loadPage(String.format("javascript:app.web.getFacebookBirthday({'status' : '%d'})", 1));
                }
                break;

            case 3019:
                DebugLog.logVerbose("WebContentFragment " + ((CpnImgRes) msg.obj).toString());

                if (getActivity() != null) {
                    loadPage(String.format("javascript:app.web.imgDownload({'status' : '%d'})", 1));
                }
                break;

            // The lookup started in getContactInfo; the set is copied into a list for
            // sendContactInfo.
            case 9001:
                ContactItemDto.PhoneContactSet contacts = (ContactItemDto.PhoneContactSet) msg.obj;
                DebugLog.logVerbose("WebContentFragment " + contacts.toString());
                sendContactInfo(new ArrayList<ContactItemDto>(contacts));
                break;

            // Switches the popup to demand mode, deletes the temporary file and points
            // orderInfo.prodImgUrl at the saved image path with the app URL prefix added.
            case 9003:
                setDemandMode(true);
                orderPopup.setVisibility(View.VISIBLE);
                deleteTempFile();

                DemandProductImageRes imageRes = (DemandProductImageRes) msg.obj;
                orderInfo.prodImgUrl = UrlUtil.addGifticonUrlPrefix(imageRes.getItem().getSavedImgPath());
                break;

            // Turns the delivered file path into cameraUri: a FileProvider URI from Android M on,
            // a file URI before that.
            case 9004:
                File file = new File((String) msg.obj);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraUri = FileProvider.getUriForFile(getActivity(), "com.brarono.gifticon.provider", file);
                } else {
                    cameraUri = Uri.fromFile(file);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 메모리 정리 작업을 한다.
     *
     */
    @Override
    public void onDestroy() {
        // Empties the root layout and releases the width animation before the superclass runs;
        // shareImageDto is cleared too.
        if(rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }

        if(widthAnimation != null) {
            widthAnimation.release();

            widthAnimation = null;
        }
        shareImageDto = null;
        super.onDestroy();
    }

    /**
     * Registers the SMS auth receiver and replays the saved scroll position. Both steps are
     * skipped when the host is not a WebContentActivity, since the method returns early.
     */
    @Override
    public void onStart() {
        super.onStart();
        ReceiverRegistry receiverRegistry = getReceiverRegistry();

        if (receiverRegistry == null) {
            return;
        }
        receiverRegistry.registerReceiver(authNumReceiver);

        // Scrolling is posted to the WebView so it runs after a layout pass, when the content
        // height allows that offset.
        if (scrollPosition > 0) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.scrollTo(0, scrollPosition);
                }
            });
        }
    }

    /**
     * Unregisters the receiver that onStart registered, under the same host condition.
     */
    @Override
    public void onStop() {
        super.onStop();
        ReceiverRegistry registry = getReceiverRegistry();

        if (registry == null) {
            return;
        }
        registry.unregisterReceiver(authNumReceiver);
    }

    /**
     * Reads the offset saved by onSaveInstanceState; onStart applies it.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("ScrollPosition");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Without imgName a generic image file is created; with one, a JPEG named after it. The path
     * is kept in tempFilePath so deleteTempFile can remove it. ProductImageMaker reports through
     * handler. Type 1 (share) also opens the page's share popup at once, without waiting for the
     * image. Failures only hide the overlay.
     */
    private void callRequestImage(int type, RequestImageDto demandImgInfo, String imgName) {
        try {
            File imgFile = null;

            if(imgName == null) {
                imgFile = FileUtil.createImageFile(getContext());
            } else {
                imgFile = FileUtil.createJpgFile(getContext(), imgName);
            }

            tempFilePath = imgFile.getAbsolutePath();

            new ProductImageMaker(getActivity(), handler, type).requestImages(demandImgInfo, imgFile);

            if(type == 1) {
                loadPage(String.format("javascript:app.web.sharePopup()"));
            }
        } catch (Exception e) {
            DebugLog.logDebug("WebContentFragment callRequestImage, " + e);
            getLoadingOverlay().hide();
        }
    }

    /**
     * Posts the gifticon parameters under request id 3011 with arg2 3; handleMessage then calls
     * sendGifticonViaLine.
     */
    private void sendGifticonToLine(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        SendRequestUtil.getInstance().requestDataPost(getActivity(), 3011, 3, handler, buildGifticonParams(uri), SnsGifticonRes.class);
    }

    /**
     * Same request with arg2 2, which handleMessage sends to sendGifticonViaKakaoTalk.
     */
    private void sendGifticonToKakao(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        SendRequestUtil.getInstance().requestDataPost(getActivity(), 3011, 2, handler, buildGifticonParams(uri), SnsGifticonRes.class);
    }

    /**
     * FacebookHelper logs in and reports on handler; handleMessage answers the page's
     * getFacebookBirthday with status 1 when a FacebookFriendsRes arrives and 2 on failure.
     */
    private void getFacebookBirthday(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        FacebookHelper.getInstance().login(getActivity(), handler, getLoadingOverlay());
    }

    /**
     * Same request with arg2 1, which handleMessage sends to shareViaFacebook.
     */
    private void sendGifticonToFacebook(Uri uri) {
        if (getActivity() == null) {
            return;
        }

        SendRequestUtil.getInstance().requestDataPost(getActivity(), 3011, 1, handler, buildGifticonParams(uri), SnsGifticonRes.class);
    }

    /**
     * Same five keys as downloadImage, each from the request's query; missing ones are sent as
     * null values.
     */
    private List buildGifticonParams(Uri uri) {
        List datas = new ArrayList<Pair<String, String>>();
        datas.add(new Pair<String, String>("pocId", uri.getQueryParameter("pocId")));
        datas.add(new Pair<String, String>("ordNo", uri.getQueryParameter("ordNo")));
        datas.add(new Pair<String, String>("ordSeq", uri.getQueryParameter("ordSeq")));
        datas.add(new Pair<String, String>("prodId", uri.getQueryParameter("prodId")));
        datas.add(new Pair<String, String>("prodSeq", uri.getQueryParameter("prodSeq")));

        return datas;
    }

    /**
     * Status 1 when checkSmartWallet returns data, and 2 when it returns null.
     */
    private void checkSyrupAppAvailable(final Uri uri) {
        if (getActivity() == null) {
            return;
        }

        OWLink link = new OWLink();

        JSONObject data = link.checkSmartWallet(getActivity());

        DebugLog.logDebug("WebContentFragment  checkSmartWallet = " + data);

        loadPage(String.format("javascript:app.web.syrupAppAvailable({'status' : '%d'})", data != null ? 1 : 2));
    }

    /**
     * When MessageDialog can show link content, the link is shown there and the page is not called
     * back. Otherwise the store page for the messenger package opens and the page gets status 2.
     */
    private void shareViaFacebook(SnsGifticonDto item) {
        if (getActivity() == null) {
            return;
        }

        if (MessageDialog.canShow(ShareLinkContent.class)) {
            MessageDialog dialog = new MessageDialog(getActivity());
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(item.message)
                    .setContentDescription(item.cardMessage)
                    .setContentUrl(Uri.parse(item.linkUrl))
                    .setImageUrl(Uri.parse(item.prodImgUrl))
                    .build();


            dialog.show(linkContent);
        }else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca")));
            loadPage(String.format("javascript:app.web.sendGifticonToFacebook({'status' : '%d'})", 2));
        }
    }

    /**
     * Builds a feed template whose content and single button both link to data.linkUrl. A failure
     * reports status 2 and shows the error, and confirming it opens the store page. A success
     * reports status 1.
     */
    private void sendGifticonViaKakaoTalk(final SnsGifticonDto data) {
        if (getActivity() == null) {
            return;
        }

        final String linkHeader = data.linkUrl;

        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(data.message,
                        data.cpnImgUrl,
                        LinkObject.newBuilder().setWebUrl(linkHeader)
                                .setMobileWebUrl(linkHeader)
                                .build())
                        .setDescrption(data.cardMessage)
                        .build())
                .addButton(new ButtonObject("기프티콘 확인하기", LinkObject.newBuilder().setWebUrl(linkHeader)
                        .setMobileWebUrl(linkHeader)
                        .build()))
                .build();

        KakaoSender.getInstance().sendFeedTemplate(getActivity(), params, new ResponseCallback<KakaoResult>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                DebugLog.logDebug("WebContentFragment sendGifticonViaKakaoTalk failed - " + errorResult.toString());

                loadPage(String.format("javascript:app.web.sendGifticonToKakao({'status' : '%d'})", 2));

                AlertUtil.showSingleButtonDialog(getActivity(), "기프티콘 안내", errorResult.getErrorMessage(), new AlertUtil.AlertCallback() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onSuccess(KakaoResult resultObj) {
                DebugLog.logDebug("WebContentFragment sendGifticonViaKakaoTalk success - " + resultObj.toString());

                loadPage(String.format("javascript:app.web.sendGifticonToKakao({'status' : '%d'})", 1));
            }
        });
    }

    private void sendGifticonViaLine(SnsGifticonDto item) {

        boolean lineInstalled = isAppInstalled("jp.naver.line.android");

        if(!lineInstalled) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.naver.line.android")));

            loadPage(String.format("javascript:app.web.sendGifticonToLine({'status' : '%d'})", 2));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(item.message);
        sb.append("\n\n");
        sb.append(item.cardMessage);
        sb.append("\n\n");
        sb.append("기프티콘 확인하기 :\n");
        sb.append(item.linkUrl);

        try {
            // URLEncoder uses form encoding, so spaces in the message become "+".
            String lineURL = "line://msg/text/" + URLEncoder.encode(sb.toString(), "utf-8");

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lineURL)));

            // Status 1 is reported right after the intent starts, before the user has actually
            // sent anything.
            loadPage(String.format("javascript:app.web.sendGifticonToLine({'status' : '%d'})", 1));
        } catch (UnsupportedEncodingException e) {
            DebugLog.logDebug("WebContentFragment " + e);
            e.printStackTrace();

            loadPage(String.format("javascript:app.web.sendGifticonToLine({'status' : '%d'})", 2));
        }
    }

    /**
     * Methods called from page script on the WebView's JavaScript thread. Those that show UI or
     * start image work hop to the UI thread with runOnUiThread; getPageId and processContent write
     * fields straight from the bridge thread.
     */
    public class WebInterface {
        /**
         * Called from the demand page's onPageFinished script. It shows the overlay, gathers the
         * image sources and product info and starts image generation (type 0) into a file named
         * after the default image and product id.
         */
        @JavascriptInterface
        public void getDemandRequestImagePath(final String dImg, final String pImg, final String bImg, final String productName, final String productId) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLoadingOverlay().show();
                    final RequestImageDto demandImgInfo = new RequestImageDto();
                    demandImgInfo.setdImg(dImg);
                    demandImgInfo.setpImg(pImg);
                    demandImgInfo.setbImg(bImg);
                    demandImgInfo.setProductName(productName);
                    demandImgInfo.setProductId(productId);

                    String imgName = getFileBaseName(dImg) + "_" + new File(String.valueOf(productId)).getName();
                    callRequestImage(0, demandImgInfo, imgName);
                }
            });
        }

        @JavascriptInterface
        public void getPageId(final String pageid) {
            DebugLog.logInfo("getPageId  pageid:" + pageid);
            // Called after every page load; the value is the page's hidden page_id input and may
            // be null when the page has none.
            titleBarInfo.pageId = pageid;
        }

        /**
         * Only stores the values; the image is built later, when shareTemplate runs.
         */
        @JavascriptInterface
        public void getShareRequestImagePath(final String dImg, final String pImg, final String bImg, final String logoImg, final String productName) {
            getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                shareImageDto = new RequestImageDto();
                                                shareImageDto.setdImg(dImg);
                                                shareImageDto.setpImg(pImg);
                                                shareImageDto.setbImg(bImg);
                                                shareImageDto.setLogoImg(logoImg);
                                                shareImageDto.setProductName(productName);
                                            }
                                        });
        }

        /**
         * Called by the script that the request_description button injects. An empty message
         * leaves orderInfo.msg unchanged.
         */
        @JavascriptInterface
        public void processContent(final String msg) {
            DebugLog.logInfo("WebContentFragment processContent() demandMsg::" + msg);
            if(!TextUtils.isEmpty(msg))
                orderInfo.msg = msg;
        }
    }

    /**
     * Strips everything up to the last "/" and then everything from the last ".": "a/b/c.tar.gz"
     * gives "c.tar", and a null target gives "null".
     */
    private String getFileBaseName(String target) {
        String result;
        result = String.valueOf(target);
        result = result.substring(result.lastIndexOf('/')+1, result.length());
        if (result.lastIndexOf('.') >= 0) {
            result = result.substring(0, result.lastIndexOf('.'));
        }

        return result;
    }
}
