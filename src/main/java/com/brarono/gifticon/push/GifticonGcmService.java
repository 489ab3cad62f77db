/*
 * Static entry points for getting the messaging token and registering it with the server.
 * initialize stores the application context, checks Play services, clears the sent flag and
 * fetches the token. Once the token arrives, it is saved and the profile is requested; a logged-in
 * profile triggers the delayed registration call. A failed first registration starts a limited
 * chain of repeat registrations, each using one count stored in preferences, until one succeeds.
 * All state is static and shared by every caller, and the IntentService itself handles no intents.
 */
package com.brarono.gifticon.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.log.DebugLog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.network.response.ProfileRes;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.CallbackHandler;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;

public class GifticonGcmService extends IntentService {
    private static final String TAG = "GifticonGcmService";
    /**
     * The last token received, written by both token listeners.
     */
    private static String registrationId;
    /**
     * Application context kept from the first initialize; the retry methods do nothing until it is
     * set.
     */
    private static Context appContext;

    /**
     * One registrar is shared by all calls, so replies go to its handleMessage unless a callback
     * is passed.
     */
    private static PushTokenRegistrar registrar = new PushTokenRegistrar();

    protected GifticonGcmService() {
        super(GifticonGcmService.class.getName());
    }

    /**
     * Context 를 전달하기 어려운 상황에서 초기에 설정된 값으로, 토큰 재전송 시도를 할때 사용한다.
     */
    public static void retryRegistration() {
        if (appContext == null) {
            return;
        }
        registerWithCallback(appContext, null);
    }

    /**
     * 초기 등록
     */
    public static void register(Context appContext) {
        registerWithCallback(appContext, null);
    }

    /**
     * The request goes out 30 seconds later; a non-null callback receives the reply in place of
     * the registrar.
     */
    public static void registerWithCallback(Context appContext, final CallbackHandler callback) {
        DebugLog.logVerbose(TAG + " GifticonGcm_API_Register");
        // 3032: 토큰 등록 API
        registrar.registerToken(appContext,
                3032,
                callback,
                30);
    }

    public static void retryRegisterRepeat() {
        if (appContext == null) {
            return;
        }
        registerRepeat(appContext);
    }

    public static void registerRepeat(Context appContext) {
        DebugLog.logVerbose(TAG + " GifticonGcm_API_RegisterRepeat");

        PrefsManager prefsManager = PrefsManager.getInstance();

        // Once a registration has succeeded, there is nothing left to repeat.
        if (prefsManager.isGcmTokenSentToServer()) {
            DebugLog.logVerbose(TAG + " GifticonGcm_API_RegisterRepeat : Token is registered.");
            return;
        }

        // The count is decremented and stored before the request is posted, and each repeat waits
        // 60 seconds. After a failed first registration sets the count to 5, the repeats store 4,
        // 3, 2, 1 and 0, and the sixth call stops here.
        int repeat = prefsManager.getGcmTokenRepeat();
        if (repeat <= 0) {
            DebugLog.logVerbose(TAG + " GifticonGcm_API_RegisterRepeat : Repeat is over.");
            return;
        } else {
            repeat--;
            prefsManager.setGcmTokenRepeat(repeat);
        }

        // 3033: 토큰 재등록 API
        registrar.register(appContext,
                3033,
                60);
    }

    /**
     * Play Service Check
     */
    @SuppressWarnings("unused")
    private static boolean checkPlayServices(Context context) {
        int resultCode;
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();

        resultCode = googleApi.isGooglePlayServicesAvailable(context);
        // Both failure branches return false; they differ only in the log line.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(resultCode)) {
                DebugLog.logVerbose(TAG + " checkPlayServices Failed. Download it.");
                return false;
            } else {
                DebugLog.logVerbose(TAG + " checkPlayServices Failed with unknown error.");
                return false;
            }
        }
        return true;
    }

    /**
     * Only records the token from the listener in initialize; it does not save it to preferences
     * or register it.
     */
    private static void onTokenResult(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w(TAG, "getInstanceId failed", task.getException());
            return;
        }

        registrationId = task.getResult();
    }


    /**
     * 초기화, GCM 토큰 조회 및 서버 등록
     */
    public static void initialize(Context context) {
        // Only the first context is kept, converted to the application context so no activity is
        // held.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        // Without Play services, no token is requested and the sent flag keeps its old value.
        if (checkPlayServices(context)) {
            // This listener only records the token. fetchTokenAndRegister requests it a second
            // time and acts on that result.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        GifticonGcmService.onTokenResult(task);
                    });

            // Cleared before fetching, so the repeat path treats the token as unsent until a
            // register reply reports success.
            PrefsManager.getInstance().setGcmTokenSentToServer(false);
            fetchTokenAndRegister(context);
        }
    }


    private static void fetchTokenAndRegister(final Context context) {
        // doInBackground only starts the asynchronous getToken call and returns at once. The real
        // work happens in the completion listener, and the onPostExecute hook is empty.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            private String fetchToken(Void... params) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(tokenTask -> {
                            onTokenRetrieved(context, tokenTask);
                        });
                return "";
            }

            private void onTokenRetrieved(Context context, Task<String> task) {
                // A failed fetch stores an empty token, and no registration follows.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    PrefsManager.getInstance().setGcmToken("");
                    return;
                }
                registrationId = task.getResult();
                DebugLog.logVerbose(TAG + " Device registered, registration ID=" + registrationId);
                PrefsManager.getInstance().setGcmToken(registrationId);
                // Registration is triggered from the profile reply, after the token has been saved
                // for the registrar to read.
                checkProfileAndRegister(context);
            }

            protected void onRegisterDone(String errorMsg) {
            }

            @Override
            protected String doInBackground(Void[] params) {
                return fetchToken(params);
            }

            @Override
            protected void onPostExecute(String msg) {
                onRegisterDone(msg);
            }
        };
        task.execute(null, null, null);
    }

    /**
     * Requests the profile and handles the reply on the main looper. Only a reply with what 0 for
     * code 3005 and a non-empty userMngNo leads to registration; messages with what 10001 are
     * dropped.
     */
    private static void checkProfileAndRegister(final Context context) {
        // 3005: 프로필 조회 API
        SendRequestUtil.getInstance().requestData(context,
                3005,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        DebugLog.logVerbose(TAG + " handleMessage():" + msg.toString());

                        if (msg.what == 10001) {
                            return;
                        }

                        if (msg.arg1 == 3005) {
                            if (msg.what == 0) {
                                ProfileRes profileRes = (ProfileRes) msg.obj;
                                ProfileDto profileDto = profileRes.item;
                                if (profileDto != null && StringUtils.isNotEmpty(profileDto.userMngNo)) {
                                    DebugLog.logVerbose(TAG + " register : Token is exist, logged in.");
                                    PrefsManager.getInstance().setGcmTokenSentToServer(false);
                                    // retryRegistration uses the application context stored by
                                    // initialize and passes no callback, so the registrar handles
                                    // the reply.
                                    GifticonGcmService.retryRegistration();
                                }
                            }
                        }
                    }
                },
                null,
                ProfileRes.class
        );
    }


    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
