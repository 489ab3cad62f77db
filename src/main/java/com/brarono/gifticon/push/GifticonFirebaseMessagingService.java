/*
 * Receives Firebase Cloud Messaging callbacks. A message with a data payload is recorded as an
 * analytics event and handed, as an intent, to the job service that builds the notification. A
 * message without data is only logged, and a refreshed token restarts token setup.
 */
package com.brarono.gifticon.push;

import android.content.ComponentName;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brarono.gifticon.util.SendGAEventHelper;

public class GifticonFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "GifticonFirebaseMessagingService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            SendGAEventHelper.getInstance(this).sendGAWhenFcmReceive();   // FCM 수신 이벤트 로그 저장

            // toIntent carries the data keys across as intent extras. Job id 1000 is used for all
            // of this work, since JobIntentService expects one id per service class.
            androidx.core.app.JobIntentService.enqueueWork(
                    this,
                    GifticonGcmListenerJobIntentService.class,
                    1000,
                    remoteMessage
                            .toIntent()          // remoteMessage 를 그대로 작업 서비스에 전달
                            .setComponent(
                                    new ComponentName(this.getPackageName(),GifticonGcmListenerJobIntentService.class.getName())
                            )
            );

        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // The token argument is not used; initialize fetches the token again itself.
        GifticonGcmService.initialize(this);
    }
}
