/*
 * Maps numeric event codes to gifticon server endpoints, sends GET, POST, multipart upload or
 * image download requests through the shared Volleyer client, and reports the outcome to an
 * Android Handler or an IResponseListener. Each public entry point picks a URL from its event
 * code, builds a Cookie header from the WebView CookieManager, appends parameters as a query
 * string, then hands off to a private sender. Successful responses pass through handleResponse,
 * which stores any Set-Cookie value back into CookieManager, parses the UTF-8 body with Gson and
 * sends a Message whose what is the BaseRes resultCode. Network errors and unparseable bodies send
 * what 10001 instead. The one shared instance keeps a single context field, overwritten by every
 * public entry point except uploadImage, which cookie syncing and the media scan read later.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.CpnImgRes;
import com.brarono.gifticon.util.logger.LoggerUi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sends requests to the gifticon server and delivers the parsed responses.
 *
 * @param <T> the response type
 */
public class SendRequestUtil<T> {

    private static final String EQUALS = "=";
    /**
     * Header name read from the raw response headers in setCookieRes.
     */
    private static final String SET_COOKIE_STR = "Set-Cookie";
    private static final String TAG = SendRequestUtil.class.getSimpleName();

    /**
     * Lazily created shared instance; it is raw-typed, so its T is unchecked.
     */
    private static SendRequestUtil instance = null;
    /**
     * Context from the latest public call; setCookieRes and saveImageFromByte use it after the
     * request returns, so overlapping calls see whichever context was stored last.
     */
    private Context context;

    /**
     * Receives the parsed response instead of a handler message.
     */
    public interface IResponseListener {
        /**
         * Gets the parsed body cast to BaseRes; only the listener overload of requestData passes a
         * non-null listener, and a listener is called only on a successful parse.
         */
        public void onResponse(BaseRes t);
    }

    /**
     * Fetched again from CookieManager.getInstance() in both makeHeader and setCookieRes, so no
     * state depends on the stored value.
     */
    private CookieManager cookieManager = null;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    synchronized public static SendRequestUtil getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (instance == null) {
            synchronized (SendRequestUtil.class) {
                if (instance == null) {
                    instance = new SendRequestUtil();
                }
            }
        }
        return instance;
    }

    private SendRequestUtil() {
    }

    /**
     * Request data.
     *
     * @param context       the context
     * @param url           the url
     * @param paramArray    the param array
     * @param responseClazz the response clazz
     * @param listener      the listener
     */
    public void requestData(Context context, String url, List<Pair> paramArray, Class<T> responseClazz, IResponseListener listener) {
        // Listener variant: it passes a null handler with event and request code 0, so results
        // reach only the listener and a network error reports nothing.
        this.context = context;
        // The cookie header is looked up for the bare URL, before the query string is appended.
        String header = makeHeader(url, context);
        url = (paramArray != null) ? makeGetUrl(url, paramArray) : url;
        requestData(null, 0, 0, header, url, responseClazz, listener);
    }

    /**
     * Request data.
     *
     * @param context    the context
     * @param eventType  the event type
     * @param reqCode    the request code
     * @param handler    the handler
     * @param paramArray the param array
     * @param clazz      the response clazz
     */
    public void requestData(Context context, int eventType, int reqCode, Handler handler, List<Pair> paramArray, Class<T> clazz) {
        // Only the three codes below select an endpoint; any other code leaves url unchanged.
        String url = "";
        this.context = context;

        switch (eventType) {
            case 3013: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/encToken.do");
                break;
            }
            case 3014: {
                url = UrlUtil.addGifticonUrlPrefixSsl("auth/ckToken.do");
                break;
            }
            case 3034: {
                url = UrlUtil.addGifticonUrlPrefixSsl("push/msgAck.do");
                break;
            }
        }

        String header = makeHeader(url, context);
        url = (paramArray != null) ? makeGetUrl(url, paramArray) : url;
        // reqCode travels through to Message.arg2 when the parsed result is sent.
        requestData(handler, eventType, reqCode, header, url, clazz, null);
    }

    /**
     * Request data.
     *
     * @param context       the context
     * @param eventType     the event type
     * @param handler       the handler
     * @param paramArray    the param array
     * @param responseClazz the response clazz
     */
    public void requestData(final Context context, final int eventType, Handler handler, List<Pair> paramArray, Class<T> responseClazz) {
        // Each code picks either the plain or the SSL prefix; which one depends only on the code.
        String url = "";
        this.context = context;

        switch (eventType) {
            case 1002: {
                url = UrlUtil.addGifticonUrlPrefix("main/hotdeal/list.do");
                break;
            }
            case 1005: {
                url = UrlUtil.addGifticonUrlPrefix("app/notice.do");
                break;
            }
            case 2004: {
                url = UrlUtil.addGifticonUrlPrefix("app/version.do");
                break;
            }
            case 3001: {
                url = UrlUtil.addGifticonUrlPrefix("main/banner/todayRcProdList.do");
                break;
            }
            case 3003: {
                url = UrlUtil.addGifticonUrlPrefix("main/banner/eventList.do");
                break;
            }

            case 3005: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/profile.do");
                break;
            }
            case 3007: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/appSettings.do");
                break;
            }

            case 3013: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/encToken.do");
                break;
            }
            case 3014: {
                url = UrlUtil.addGifticonUrlPrefixSsl("auth/ckToken.do");
                break;
            }

            case 3021: {
                url = UrlUtil.addGifticonUrlPrefix("/app/isPopupEvent.do?osType=ANDROID");
                break;
            }

            case 3015: {
                url = UrlUtil.addGifticonUrlPrefix("main/theme/list.do");
                break;
            }
            case 3026: {
                url = UrlUtil.addGifticonUrlPrefix("/main/freecate/list.do");
                break;
            }
            case 3028: {
                url = UrlUtil.addGifticonUrlPrefix("/main/category/bestCateList.do");
                break;
            }
            case 3025: {
                url = UrlUtil.addGifticonUrlPrefix("/main/sensprod/list.do");
                break;
            }
            case 3024: {
                url = UrlUtil.addGifticonUrlPrefix("/main/mycardban/list.do");
                break;
            }
            case 3030: {
                url = UrlUtil.addGifticonUrlPrefix("/main/matter/list.do");
                break;
            }
            case 3022: {
                url = UrlUtil.addGifticonUrlPrefixSsl("/card/sens/my/tmpl/list.do");
                break;
            }
            case 3023: {
                url = UrlUtil.addGifticonUrlPrefixSsl("/card/sens/my/upload.do");
                break;
            }

            case 3012: {
                url = UrlUtil.addGifticonUrlPrefixSsl("mygifticon/present/recentReceiverList.do");
                break;
            }
            case 3016: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/appPwrdSaveYn.do");
                break;
            }
            case 3032: {
                url = UrlUtil.addGifticonUrlPrefixSsl("push/registToken.do");
                break;
            }
            case 3033: {
                url = UrlUtil.addGifticonUrlPrefixSsl("push/reRegistToken.do");
                break;
            }
        }

        String header = makeHeader(url, context);
        url = (paramArray != null) ? makeGetUrl(url, paramArray) : url;
        // This overload has no request code, so arg2 of the result message is 0.
        requestData(handler, eventType, 0, header, url, responseClazz, null);

    }

    /**
     * Request data with POST.
     *
     * @param context      the context
     * @param eventType    the event type
     * @param reqCode      the request code
     * @param handler      the handler
     * @param paramArray   the param array
     * @param responseCode the response clazz
     */
    public void requestDataPost(Context context, int eventType, int reqCode, Handler handler, List<Pair> paramArray, Class<T> responseCode) {
        String url = "";
        this.context = context;

        // These codes are sent by POST, yet their parameters still go in the query string below
        // rather than in a body.
        switch (eventType) {
            case 3009: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/appAuthKey.do");
                break;
            }
            case 3010: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/appVeriWithToken.do");
                break;
            }
            case 3008: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/appSettings.do");
                break;
            }
            case 3011: {
                url = UrlUtil.addGifticonUrlPrefixSsl("mygifticon/present/snsGifticon.do");
                break;
            }
            case 3017: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/fbFriends.do");
                break;
            }
            case 3018: {
                url = UrlUtil.addGifticonUrlPrefixSsl("auth/logout.do");
                break;
            }

            //PUSH MSG
            case 3020: {
                url = UrlUtil.addGifticonUrlPrefixSsl("push/getExtraData.do");
                break;
            }
            case 9005: {
                url = UrlUtil.addGifticonUrlPrefixSsl("push/updatepush30.do");
                break;
            }
        }

        String header = makeHeader(url, context);
        url = (paramArray != null) ? makeGetUrl(url, paramArray) : url;
        requestDataPost(handler, eventType, reqCode, header, url, responseCode, null);
    }

    /**
     * Upload image.
     * 3023  ?명함이미지 분석 업로드
     * 3006 : upload Profile Img
     * 9003 : upload PushImage
     * @param context      the context
     * @param eventType    the event type
     * @param handler      the handler
     * @param localImg     the local img
     * @param paramArray   the param array
     * @param responseCode the response clazz
     */
    public void uploadImage(Context context, int eventType, Handler handler, String localImg, List<Pair> paramArray, Class<T> responseCode) {
        String url = "";
        List<Pair> param = new ArrayList<Pair>();
        param.add(new Pair("imgFile", localImg));
        switch (eventType) {
            case 3006: {
                url = UrlUtil.addGifticonUrlPrefixSsl("me/picture.do");
                break;
            }
            case 9003: {
                url = UrlUtil.addGifticonUrlPrefixSsl("/demand/picture.do");
                break;
            }
            case 3023: {
                url = UrlUtil.addGifticonUrlPrefixSsl("/card/sens/my/upload.do");
                break;
            }
        }

        String header = makeHeader(url, context);
        url = (paramArray != null) ? makeGetUrl(url, param) : url;
        uploadImage(handler, eventType, url, header, localImg, responseCode);
    }

    /**
     * Only code 3019 selects an endpoint; the response bytes are written to a file instead of
     * being parsed as JSON.
     */
    public void downloadImage(Context context, int eventType, Handler handler, List<Pair> paramArray) {
        String url = "";
        this.context = context;

        switch (eventType) {
            case 3019: {
                url = UrlUtil.addGifticonUrlPrefixSsl("mygifticon/present/cpnImg.do");
                break;
            }
        }

        String header = makeHeader(url, context);
        url = (paramArray != null) ? makeGetUrl(url, paramArray) : url;
        LoggerUi.i("prefixGifticonUrlSsl::" + url);
        downloadImage(handler, eventType, url, header);
    }

    // <------------------------------------------------- util function

    private String makeGetUrl(String url, List<Pair> nameValuePairs) {

        // Builds url?k1=v1&k2=v2: the first pair gets '?', every later pair '&'. Keys are appended
        // as they are, values are URL-encoded and a null value becomes empty, so [("a","x
        // y"),("b",null)] gives url?a=x+y&b=. Each pair's first and second are cast to String, so
        // other types throw ClassCastException.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(url);
        // A null or empty list returns the URL unchanged.
        if (nameValuePairs == null || nameValuePairs.size() <= 0) {
            return strBuf.toString();
        }
        for (int i = 0; i < nameValuePairs.size(); i++) {
            String div = (i == 0) ? "?" : "&";
            String key = (String) nameValuePairs.get(i).first;
            String val = (String) nameValuePairs.get(i).second;

            strBuf.append(div).append(key).append(EQUALS).append(URLEncoder.encode((val == null) ? "" : val));
        }
        return strBuf.toString();
    }

    /**
     * Adds appType and appVersion cookies for the base URL on every call, then returns the cookie
     * string CookieManager holds for the target URL. That string includes those two cookies only
     * when the target falls under the base URL's domain. Any exception is printed and the empty
     * result is returned.
     */
    private String makeHeader(String url, Context context) {
        String result = "";
        try {
            // Sets up the sync manager for this context before CookieManager is used.
            CookieSyncManager.createInstance(context);
            cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(UrlUtil.getInstance().getBaseUrl(), "appType=android");
            cookieManager.setCookie(UrlUtil.getInstance().getBaseUrl(), "appVersion=" + BooleanUtil.getAppVersion(context));
            result = cookieManager.getCookie(url);
            LoggerUi.i(TAG + " : get Cookie which is " + cookieManager.getCookie(UrlUtil.getInstance().getBaseUrl()) + " in makeHeader Method");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * GET with the Cookie header; the target class is NetworkResponse, so the raw bytes reach
     * handleResponse for parsing there. An error sends what 10001 with arg1 eventType, but only
     * when a handler was given.
     */
    private void requestData(Handler handler, int eventType, int reqCode, String header, String url, Class<T> responseClazz, IResponseListener listener) {
        VolleyerUtil.getInstance().getVolleyer().get(url).addHeader("Cookie", header).withTargetClass(NetworkResponse.class)
                .withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && handler != null) {
                            handler.sendMessage(Message.obtain(handler, 10001, eventType, 0));
                        }
                    }
                }).withListener(new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        handleResponse(handler, eventType, reqCode, response, responseClazz, listener);
                    }
                }).execute();
    }

    /**
     * Same flow as the GET sender, but using POST.
     */
    private void requestDataPost(Handler handler, int eventType, int reqCode, String header, String url, Class<T> responseCode, IResponseListener listener) {
        VolleyerUtil.getInstance().getVolleyer().post(url).addHeader("Cookie", header).withTargetClass(NetworkResponse.class)
                .withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null && handler != null) {
                            handler.sendMessage(Message.obtain(handler, 10001, eventType, 0));
                        }
                    }
                }).withListener(new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        handleResponse(handler, eventType, reqCode, response, responseCode, listener);
                    }
                }).execute();
    }

    /**
     * Success with a null response or null data sends no message at all.
     */
    private void downloadImage(final Handler handler, final int eventType, String url, String header) {
        VolleyerUtil.getInstance().getVolleyer().post(url).addHeader("Cookie", header).withTargetClass(NetworkResponse.class)
                .withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            handler.sendMessage(Message.obtain(handler, 10001, eventType, 0));
                        }
                    }
                }).withListener(new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        if (response != null && response.data != null) {
                            saveImageFromByte(handler, eventType, response.data);
                        }
                    }
                }).execute();
    }

    /**
     * Creates the directory and any missing parents when absent, and returns the File either way.
     */
    private File makeDirectory(String dir_path) {
        File dir = new File(dir_path);
        if (!dir.exists()) {
            dir.mkdirs();
            LoggerUi.i(TAG + " !dir.exists");
        } else {
            LoggerUi.i(TAG + " dir.exists");
        }

        return dir;
    }

    /**
     * Writes the bytes to <external storage>/gifticon/gifticon_img_<yyyyMMddHHmmss>.png. Two saves
     * within the same second get the same name, and the later write replaces the file.
     */
    private void saveImageFromByte(Handler handler, int eventType, byte imgByte[]) {
        String saveFileName = "";
        saveFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gifticon";
        // The directory is created before the mount check below.
        makeDirectory(saveFileName);

        String currentTimeStamp = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA)).format(new Date());
        saveFileName += String.format("/gifticon_img_%s.png", currentTimeStamp);
        LoggerUi.d(TAG + " saveFileName: " + saveFileName);

        OutputStream out = null;
        // On FileNotFoundException or IOException the result keeps its initial field values, and
        // those are still sent.
        CpnImgRes result = new CpnImgRes();

        try {
            // Unmounted external storage gives resultCode 1 and no file is written.
            if (BooleanUtil.isExternalStorageMounted() == false) {
                result.resultCode = 1;
                result.resultMsg = "fail";
            } else {
                out = new BufferedOutputStream(new FileOutputStream(saveFileName));
                out.write(imgByte);
                out.flush();

                // Asks the media scanner to index the new file; this runs asynchronously, and the
                // completion callback only logs.
                MediaScannerConnection.scanFile(
                        context, new String[]{saveFileName}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                LoggerUi.d(TAG + " onScanCompleted:" + path + ", " + uri);
                            }
                        }
                );

                result.resultCode = 0;
                result.resultMsg = "success";

                if (result.resultMsg.equals("success")) {
                    result.localPath = saveFileName;
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LoggerUi.d(TAG + " " + SystemUtil.getStackTrace(e));
                    e.printStackTrace();
                }
            }
        }

        // what is the resultCode (0 saved, 1 storage unmounted), arg1 the event code, and obj the
        // CpnImgRes, which carries localPath on success.
        handler.sendMessage(Message.obtain(handler, result.resultCode, eventType, 0, result));
    }

    /**
     * Sends the local file as a multipart part named "file". A successful response is parsed like
     * the others, with request code 0 and no listener.
     */
    private void uploadImage(Handler handler, int eventType, String url, String header, String localImg, Class<T> responseCode) {
        final Handler mHandler = handler;
        final int mEventType = eventType;
        VolleyerUtil.getInstance().getVolleyer().post(url).addHeader("Cookie", header).addFilePart("file", new File(localImg)).withTargetClass(NetworkResponse.class)
                .withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            mHandler.sendMessage(Message.obtain(mHandler, 10001, mEventType, 0));
                        }
                    }
                }).withListener(new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        handleResponse(mHandler, mEventType, 0, response, responseCode, null);
                    }
                }).execute();
    }


    /**
     * Shared by the GET, POST and upload senders: it syncs cookies, decodes the body as UTF-8,
     * parses it into responseClazz, then delivers the result. The result is cast to BaseRes, so
     * responseClazz must be a BaseRes subtype or delivery throws ClassCastException.
     */
    private void handleResponse(Handler handler, int eventType, int reqCode, NetworkResponse response, Class<T> responseClazz, IResponseListener listener) {
        String data = "";
        T result;

        // Cookies are stored before parsing, so the session is updated even when the body cannot
        // be parsed.
        setCookieRes(response);

        try {
            // UTF-8 is always supported, so in practice the body is always decoded; data stays
            // empty only if decoding throws.
            data = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        LoggerUi.d(responseClazz.getSimpleName() + " result : " + data);
        Gson gson = new Gson();
        try {
            // Gson returns null for an empty body, and that takes the same null path as a parse
            // failure.
            result = gson.fromJson(data, responseClazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            result = null;
        }
        // A listener caller gets no callback here; handler callers get what 10001 with arg1
        // eventType.
        if (result == null) {
            if (listener == null && handler != null) {
                handler.sendMessage(Message.obtain(handler, 10001, eventType, 0));
            }
            return;
        }

        // When a listener is given it takes priority, and the handler is not used.
        if (listener != null) {
            listener.onResponse((BaseRes) result);
        } else {
            // what is the server's resultCode, arg1 the event code, arg2 the request code and obj
            // the parsed response.
            handler.sendMessage(Message.obtain(handler, ((BaseRes) result).resultCode, eventType, reqCode, result));
        }
    }

    /**
     * Volley's header map keeps one value per name, so only one Set-Cookie value is seen per
     * response.
     */
    private void setCookieRes(NetworkResponse response) {
        if (response.headers != null) {
            cookieManager = CookieManager.getInstance();
            LoggerUi.i(TAG + " : set Cookie which is " + response.headers.get(SET_COOKIE_STR));
            CookieSyncManager.createInstance(context);
            if (response.headers.get(SET_COOKIE_STR) != null) {
                // The cookie is stored against the base URL, whatever URL the request actually
                // went to.
                cookieManager.setCookie(UrlUtil.getInstance().getBaseUrl(), response.headers.get(SET_COOKIE_STR));
                LoggerUi.i(TAG + " : get Cookie which is " + cookieManager.getCookie(UrlUtil.getInstance().getBaseUrl()) + " in setCookieRes Method");
            }

        }
    }

}
