/*
 * Turns a forwarded push intent into a message object and, after a short delay, passes it to the
 * notifier while a wake lock is held. Extras are flattened to strings in a JSON object, and five
 * fields are read from it. Two callbacks are then posted: the notifier call at 1.5 s and the
 * wake-lock release at 5 s.
 */
package com.brarono.gifticon.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.core.app.JobIntentService;

import app.log.DebugLog;

import com.brarono.gifticon.dto.PushMsgDto;
import com.brarono.gifticon.util.WeakHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GifticonGcmListenerJobIntentService
        extends JobIntentService implements WeakHandler.WeakMessageCallback {

    private static final String TAG = "GifticonGcmListenerJobIntentService";

    /**
     * Carries the two delayed runnables; its message callback, handleMessage below, is empty.
     */
    private final WeakHandler delayHandler = new WeakHandler(this);
    /**
     * Created lazily on the first delayed run and reused by later runs on this service instance.
     */
    private PushNotifier messageHandler;
    private Context appContext;

    @Override
    protected void onHandleWork(Intent intent)
    {
        DebugLog.logVerbose(TAG + " onHandleIntent");
        showNotification(intent);
    }




    private void showNotification(Intent pushNotification) {
        DebugLog.logInfo(TAG + " showNotification()");

        final Bundle extras = pushNotification.getExtras();
        // An intent without extras produces no notification and takes no wake lock.
        if (extras == null) {
            DebugLog.logInfo(TAG + " pushNotification.getExtras is null");
            return;
        }
        appContext = getApplicationContext();
        JSONObject jObejct;
        try {
            jObejct = new JSONObject();
            for (String key : extras.keySet()) {
                // Every value is stored through toString, so a null value throws here, and the
                // catch treats the whole payload as unusable.
                jObejct.put(key, extras.get(key).toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(TAG + " pushNotification.getExtra is null");
            return;
        }

        final PushMsgDto pushMsgDto  = new PushMsgDto();
        try {
            // getString throws on the first missing key. Fields read before it keep their values,
            // the rest stay unset, and the notification is still scheduled.
            pushMsgDto.msgSeq = jObejct.getString("msgSeq");
            pushMsgDto.msgType = jObejct.getString("msgType");
            pushMsgDto.recvMDN = jObejct.getString("recvMDN");
            pushMsgDto.sender = jObejct.getString("sender");
            pushMsgDto.sendDT = jObejct.getString("sendDT");

        } catch (JSONException e) {
            DebugLog.logInfo(TAG + " can't get values of pushNotification.getExtra");
            e.printStackTrace();
        }

        // The lock covers the 1.5 s delay and the notifier call, and is released by the second
        // runnable at 5 s.
        WakeLockController.acquireWakeLock(appContext);

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageHandler == null) {
                    messageHandler = new PushNotifier(appContext);
                }

                messageHandler.onPushReceived(pushMsgDto);
            }
        }, 1500L);


        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WakeLockController.releaseWakeLock();
            }
        }, 5000L);
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
