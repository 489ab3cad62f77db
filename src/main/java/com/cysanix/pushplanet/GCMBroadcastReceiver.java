/*
 * Receives GCM broadcasts and sorts them by the message type that GoogleCloudMessaging reports.
 * Only regular messages go on to handleMessage; every other type is only logged. handleMessage
 * copies the known extras into a PushNotification and starts the app's message center service with
 * it, with action RECEIVED and channel type gcm.
 */
package com.cysanix.pushplanet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONArray;

/**
 * Broadcast receiver for GCM service.
 */
public final class GCMBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = GCMBroadcastReceiver.class.getSimpleName();

	@Override
    public final void onReceive(Context context, Intent intent) {
    	PushUtils.debug(TAG, "onReceive: " + intent.getAction());
    	
    	// The last two branches compare against literal strings, not library constants. A type
    	// that matches no branch, including null, is ignored without any log line.
    	String messageType = GoogleCloudMessaging.getInstance(context).getMessageType(intent);
    	if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)){
    		PushUtils.debug(TAG, "It's an error.");
    	} else if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)){
    		PushUtils.debug(TAG, "Deleted messages on the server.");
    	} else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)){
    		PushUtils.debug(TAG, "It's a regular GCM message, do some work.");
    		
    		handleMessage(context, intent);
    	} else if("MAIN_THREAD".equals(messageType)){
    		PushUtils.debug(TAG, "The GCM register() and unregister() methods are blocking.");
    	} else if("SERVICE_NOT_AVAILABLE".equals(messageType)){
    		PushUtils.debug(TAG, "The device can't read the response, or there was a 500/503 from the server that can be retried later.");
    	}
    }

    /**
     * Handles a regular GCM message payload.
     * 
     * Payloads without a "has_more" extra are ignored. Otherwise the extras
     * are copied into a notification which is handed to the app's message
     * center service.
     * 
     * @param context
     *            the receiver context.
     * @param intent
     *            the GCM message.
     */
	protected void handleMessage(Context context, Intent intent) {
		PushUtils.debug(TAG, "onMessage()");

		// Only the presence of the has_more extra is checked; its value is read later in the loop.
		if (!intent.hasExtra("has_more")) {
			PushUtils.debug(TAG, "This message payload is not v3. Ignore it.");

		} else {
			PushNotification noti = new PushNotification();
			// Every extra key is visited. A key whose value is not a String yields a null value
			// here, which is passed to the setter as null.
			for (String key : intent.getExtras().keySet()) {
				String value = intent.getStringExtra(key);
				PushUtils.debug(TAG, String.format("--%s = %s", key, value));

				if ("target".equals(key)) {
					noti.setTarget(value);

				} else if ("message_id".equals(key)) {
					noti.setMessageId(value);

				} else if ("message".equals(key)) {
					noti.setMessage(value);

				} else if ("type".equals(key)) {
					noti.setType(value);

				} else if ("ack_url".equals(key)) {
					noti.setAckUrl(value);

				} else if ("action".equals(key)) {
					noti.setPushAction(value);

				} else if ("sender".equals(key)) {
					noti.setSender(value);

				} else if ("has_more".equals(key)) {
					// Only the exact string "true" sets the flag. "TRUE", "1" or a missing value
					// all give false.
					noti.setHasMore("true".equals(value));

				} else if ("blob".equals(key)) {
					// The blob must be a JSON array string, for example ["a","b"], which becomes
					// {"a","b"}. If parsing fails, the error is logged at debug level, the blob
					// stays unset and the other keys are still processed.
					try {
						JSONArray param = new JSONArray(value);
						String[] ids = new String[param.length()];
						for (int ii = 0; ii < ids.length; ii++) {
							ids[ii] = param.getString(ii);
						}
						noti.setBlob(ids);

					} catch (Throwable t) {
						PushUtils.debug(TAG, String.format(
								"onMessage(): blob = %s", value), t);
					}
				} else if ("sound".equals(key)) {
					noti.setSound(value);

				} else if ("badge".equals(key)) {
					noti.setBadge(value);

				} else if ("noti_mode".equals(key)) {
					noti.setNotiMode(value);

				} else if ("user_data".equals(key)) {
					noti.setUserData(value);

				} else if ("collapse_key".equals(key)) {
					// ignore collapse_key

				} else if ("from".equals(key)) {
					// ignore from

				} else {
					// collapse_key and from are dropped silently above. Any other key not listed
					// is logged as a warning and dropped, and the notification is still sent.
					PushUtils.warning(TAG, String.format(
							"onMessage(): unknown key %s", key));
				}
			}

			// Action, channel type and an explicit target class are set only after the loop, so no
			// extra can override them.
			noti.setAction("com.cysanix.pushplanet.PushNotification.RECEIVED");
			noti.setChannelType(GCMAdaptor.CHANNEL_TYPE);
			noti.setClass(context.getApplicationContext(),
					PushUtils.getMessageCenter(context));
			context.startService(noti);
		}
	}
}
