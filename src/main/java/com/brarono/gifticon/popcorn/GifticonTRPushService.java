/*
 * Shows a web page in a floating overlay window above other apps when the service is started with
 * a "targetUrl" extra, and removes that window when the service is destroyed. Each start command
 * removes any popup already on screen, loads the URL with the shared prefix added, and keeps the
 * window hidden until a page finishes loading. Links with the "request" scheme that contain
 * "openBrowser" are intercepted. They open either an external browser or the splash screen with
 * the link, then cancel the related notification and stop the service. The window manager field is
 * set in onStartCommand, and showing or removing a popup needs it.
 */
package com.brarono.gifticon.popcorn;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import app.log.DebugLog;

import com.brarono.gifticon.R;
import com.brarono.gifticon.SplashActivity;
import com.brarono.gifticon.util.PendingIntentFlags;
import com.brarono.gifticon.util.UrlUtil;

import java.net.URLDecoder;

public class GifticonTRPushService extends Service  {
    private static final String TAG = "GifticonTRPushService";
    /**
     * The service itself, set in onCreate; used for the layout inflater and as the PendingIntent
     * context.
     */
    private Context context;

    private LinearLayout popupLayout;
    private WindowManager windowManager;
    /**
     * Set from the intercepted link's "url" query parameter, not from the start intent's extra,
     * which showWebPopup receives as a parameter.
     */
    private String targetUrl;
    /**
     * Set from the "linkType" query parameter; "B" selects the external browser, anything else the
     * splash screen.
     */
    private String linkType;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding is refused by returning null.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    // 서비스 종료시 서비스에서 사용하는 여러 View 해제
    @Override
    public void onDestroy() {
        super.onDestroy();

        //26버전 이상은 onDestroy 호출시 SelfStop 한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopSelf();
        }

        DebugLog.logVerbose(TAG + " onDestroy!");
        removePopup();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logVerbose(TAG + " helloonStartCommand!");

        // Fetched on each start; showWebPopup and removePopup both call through it.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        if (intent != null) {
            try {
                // Any exception while building or adding the window is only logged, and the start
                // returns the default result, so the service keeps running without a popup.
                showWebPopup(intent.getStringExtra("targetUrl"));

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logInfo(TAG + " : Can not addView because of " + e.toString());
                return super.onStartCommand(intent, flags, startId);

            }

        }


        return super.onStartCommand(intent, flags, startId);

    }

    private void removePopup() {
        // popupLayout keeps its reference after removal, so a later call can try to remove a view
        // that is already detached; the catch turns that into a log line.
        if (popupLayout != null) {
            try {
                windowManager.removeView(popupLayout);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logInfo(TAG + " : Can not removeView because of " + e.toString());
            }
        }
    }

    /**
     * webview 띄우기
     */
    private void showWebPopup(String targetUrl){
        int LAYOUT_FLAG;

        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        // The previous popup is removed before the field is overwritten, so a second start does
        // not leave an earlier window on screen with no reference to it.
        removePopup();
        popupLayout = (LinearLayout) inflater.inflate(R.layout.layout_popup_web, null);


        // The window is 260 x 350 dp converted to pixels. FLAG_NOT_FOCUSABLE keeps key input going
        // to the app underneath, and TRANSLUCENT allows transparent areas.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                GifticonPopcornService.dpToPx(getApplicationContext(), 260),
                GifticonPopcornService.dpToPx(getApplicationContext(), 350),
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;


        View closeBtn = popupLayout.findViewById(R.id.button_close);
        // Cancels the same notification id as the link handler and stops the service; the window
        // itself is removed later in onDestroy.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(940514);
                stopSelf();
            }
        });

        WebView webView = popupLayout.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Navigation goes through webViewClient below, which reveals the window and intercepts app
        // links.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(UrlUtil.addGifticonUrlPrefix(targetUrl));

        // The window is added hidden, and onPageFinished makes it visible, so no empty frame is
        // shown while the page loads.
        windowManager.addView(popupLayout, params);
        popupLayout.setVisibility(View.GONE);


    }

    /**
     * Shows the popup once a page has loaded and turns "request" links into app actions instead of
     * page loads.
     */
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (popupLayout != null) {

                popupLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.logInfo(TAG + " shouldOverrideUrlLoading: " + url);
            final String decoded;
            try {
                // The decoded form is used only for logging. A malformed escape such as a lone "%"
                // makes decode throw, and the load is then blocked by returning true.
                decoded = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                DebugLog.logDebug(TAG + " " + e);
                return true;
            }
            DebugLog.logInfo(TAG + " shouldOverrideUrlLoading decoded: " + decoded);

            Uri uri = Uri.parse(url);
            if("request".equalsIgnoreCase(uri.getScheme()) && url.contains("openBrowser")) {
                // getQueryParameter returns the decoded value, or null when the parameter is
                // absent.
                targetUrl = uri.getQueryParameter("url");
                linkType = uri.getQueryParameter("linkType");
                if ("B".equalsIgnoreCase(linkType)) { // 외부 인터넷 브라우저
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(targetUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    PendingIntent pending = PendingIntent.getActivity(context, 0, makeSplashIntent(targetUrl), PendingIntentFlags.getUpdateCurrentFlag());
                    try {
                        pending.send();
                    } catch (PendingIntent.CanceledException e) {
                        DebugLog.logVerbose(TAG + " Exception in pending.send() is catched, and Exception is " + e);
                        e.printStackTrace();
                    }

                }
                // Both branches cancel the same notification and stop the service, whose onDestroy
                // removes the window; returning true keeps the WebView from loading the link.
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(940514);
                stopSelf();
                return true;
            }

            // Any other URL gets the default handling, which lets this WebView load it.
            return super.shouldOverrideUrlLoading(view, url);
        }


    };



    /**
     * Builds the splash intent with "target" set to "4" and the link as "targetUrl". NEW_TASK is
     * needed to start an activity from a service, and CLEAR_TOP removes activities stacked above
     * an existing splash instance.
     */
    private Intent makeSplashIntent(String targetUrl) {
        Intent i = new Intent(this, SplashActivity.class);
        i.putExtra("target", "4");
        i.putExtra("targetUrl", targetUrl);
        DebugLog.logDebug(TAG + Integer.toString(i.getFlags()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }
}
