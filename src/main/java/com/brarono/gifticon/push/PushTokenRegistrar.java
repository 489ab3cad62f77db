/*
 * Sends the device's messaging token to the server and records the outcome in preferences.
 * registerToken gathers the stored ck value, the token and device id in encrypted form, and the
 * app version. It then posts the request on a handler after the given delay, and the reply comes
 * back to that same handler. With no handler passed, replies reach handleMessage here. It marks
 * success, or, after a failed first registration, sets five repeat attempts and starts the repeat
 * chain.
 */
package com.brarono.gifticon.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.util.Pair;

import app.log.DebugLog;

import com.brarono.gifticon.network.response.PushAPI_RegistRes;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.CallbackHandler;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushTokenRegistrar implements CallbackHandler.MessageCallback {

    private static final String TAG = "a";

    /**
     * Default reply handler wrapping this object, used whenever the caller passes none.
     */
    private final transient CallbackHandler callback;

    public PushTokenRegistrar() {
        callback = new CallbackHandler(this);
    }

    /**
     * Registers with no caller handler, so the reply is handled by handleMessage here.
     */
    @SuppressWarnings("unused")
    public void register(Context context, int trcode, int delaySec) {
        registerToken(context, trcode, null, delaySec);
    }

    public void registerToken(final Context context, final int trcode, CallbackHandler callbackHandler, int delaySec) {
        try {
            Map<String, String> data = new HashMap<>();

            PrefsManager pref = PrefsManager.getInstance();
            // An empty ck is sent as an empty string; otherwise it is passed through AesCrypto in
            // DECODE mode before sending.
            String ck = pref.getGifticonCk();
            if (StringUtils.isEmpty(ck)) {
                ck = "";
            } else {
                ck = AesCrypto.transformWithMetaKey(context.getApplicationContext(), "DECODE", ck, "com.brarono.gifticon.cktoken");
            }

            String deviceToken = pref.getGcmToken();
            // May create and store the device id on first use.
            String deviceId = DeviceIdHelper.getDeviceId(context);

            DebugLog.logVerbose(TAG + " registerToken Device Token is " + deviceToken);
            DebugLog.logVerbose(TAG + " registerToken Device ID is " + deviceId);

            // Both values are logged in plain form above and sent only in ENCODE form; nullToEmpty
            // is applied to them first.
            deviceToken = AesCrypto.transformWithBuildKey(context.getApplicationContext(), "ENCODE", StringUtils.nullToEmpty(deviceToken));
            deviceId = AesCrypto.transformWithBuildKey(context.getApplicationContext(), "ENCODE", StringUtils.nullToEmpty(deviceId));

            // A NameNotFoundException lands in the catch below like any other failure, and no
            // request is posted.
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;

            DebugLog.logVerbose(TAG + " registerToken params {" + ck + ", " + deviceToken + ", " + deviceId + ", " + version + "}");

            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("gifticonCk", ck));
            params.add(new Pair<>("deviceToken", deviceToken));
            params.add(new Pair<>("deviceId", deviceId));
            params.add(new Pair<>("appVersion", version));

            CallbackHandler handler = callbackHandler;
            if (handler == null) {
                handler = callback;
            }

            final CallbackHandler replyHandler = handler;
            // The delay is given in seconds, e.g. 30 becomes 30000 ms, and the request is made
            // when the runnable fires.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendRequestUtil.getInstance().requestData(context, trcode, replyHandler, params, PushAPI_RegistRes.class);
                }
            }, delaySec * 1000L);

        } catch (Exception e) {
            // Any failure while building the parameters is only logged; no request and no retry
            // follow.
            DebugLog.logVerbose(TAG + " registerToken failed - " + e.getMessage());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose(TAG + " handleMessage - " + msg.toString());
        if (msg.what == 10001) {
            return;
        }

        // 3032: 토큰 등록, 3033: 토큰 재등록
        if (msg.arg1 == 3032 || msg.arg1 == 3033) {
            // A reply whose obj is not the expected response type, including null, changes
            // nothing.
            if (msg.obj instanceof PushAPI_RegistRes) {
                PrefsManager pref = PrefsManager.getInstance();
                PushAPI_RegistRes res = (PushAPI_RegistRes) msg.obj;
                // getSuccess may return null; Boolean.TRUE.equals counts null as a failure.
                if (Boolean.TRUE.equals(res.getSuccess())) {
                    DebugLog.logVerbose(TAG + " handleMessage Regist complete : " + res.toString());
                    // Success ends the repeat chain: the sent flag makes registerRepeat return
                    // early, and the count drops to 0.
                    pref.setGcmTokenSentToServer(true);
                    pref.setGcmTokenRepeat(0);
                } else {
                    DebugLog.logVerbose(TAG + " handleMessage Regist failed : " + res.toString());
                    // Only a failed first registration (3032) resets the count to 5. A failed
                    // repeat (3033) keeps the count already decremented, so the chain ends when it
                    // reaches 0.
                    if (msg.arg1 == 3032) {
                        pref.setGcmTokenSentToServer(false);
                        pref.setGcmTokenRepeat(5);
                    }

                    // Does nothing until initialize has stored the application context.
                    GifticonGcmService.retryRegisterRepeat();
                }
            }
        }
    }
}
