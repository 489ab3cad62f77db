/*
 * Handles push-service callbacks for the app. On registration it either sends a POST with request
 * code 9005 asking the server to record the endpoint id or, once a stored flag shows that was
 * done, writes the id into a cookie for the base URL. The reply comes back through the shared
 * SimpleHandler into handleMessage, which sets the cookie from the reply and raises the flag so
 * later registrations skip the request. Each incoming notification is parsed into a PushMsgDto and
 * a wake lock is taken. The handler then runs the notifier after 1.5 s and releases the lock after
 * 5 s, while the other callbacks only log.
 */
package com.brarono.gifticon;

import android.content.Context;
import android.os.Message;
import android.util.Pair;
import android.webkit.CookieManager;

import com.brarono.gifticon.dto.PushMsgDto;
import com.brarono.gifticon.network.response.PushUpdateRes;
import com.brarono.gifticon.push.PushNotifier;
import com.brarono.gifticon.push.WakeLockController;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.PreferencesManager;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.SimpleHandler;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.cysanix.pushplanet.PushEndpoint;
import com.cysanix.pushplanet.PushError;
import com.cysanix.pushplanet.PushGroup;
import com.cysanix.pushplanet.PushMessageCenter;
import com.cysanix.pushplanet.PushNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterService extends PushMessageCenter implements SimpleHandler.SimpleHandlerType {
	private static final String	TAG	= MessageCenterService.class.getSimpleName();
	// PushPlanet AOM App ID
	public static final String				PP_AOM_APP_ID	= "YOUR_PP_AOM_APP_ID";

	public static final String PP_APP_KEY     = "YOUR_PP_APP_KEY";
	
	// PushPlanet GCM Sender ID
	public static final String PP_GCM_SENDER_ID  = "YOUR_PP_GCM_SENDER_ID";
	/**
	 * This handler serves both as the callback target for requestDataPost, whose replies land in
	 * handleMessage, and as the queue for the delayed notification tasks.
	 */
	private final SimpleHandler	handler	= new SimpleHandler(this);
	/**
	 * Set on every notification and read later by the delayed task, which builds the notifier from
	 * it.
	 */
	private Context context;
	
	// Notifies PushMessages
	private PushNotifier   notifier;

	@Override
	protected void onRegistered(PushEndpoint endpoint) {
		LoggerUi.d(TAG + "  onRegistered: " + endpoint.getEndpointId());
		LoggerUi.i(TAG + " pushcustom onRegistered endpoint id=" + endpoint.getEndpointId());
		// The flag is only set to true in handleMessage after a successful 9005 reply, so until
		// then each registration with a non-null id repeats the request.
		boolean didUpdatePushPlanet30EndpointId  = PreferencesManager.getInstance().getPushPlanet30EndpointUpdateFlag(); 
		if(didUpdatePushPlanet30EndpointId == false && (endpoint.getEndpointId()!= null)){
			LoggerUi.i(TAG + " pushdidUpdatePushPlanet30EndpointId with endpointid = " +endpoint.getEndpointId());
			List<Pair> arrayParams = new ArrayList<Pair>();
			arrayParams.add(new Pair<String, String>("endpointId", endpoint.getEndpointId()));
			// 9005: PushPlanet 3.0 endpointId 갱신 요청
			SendRequestUtil.getInstance().requestDataPost(getApplicationContext(), 9005, 0, handler, arrayParams, PushUpdateRes.class);
		}else{
			//수행된 경우 setCookie 하고 넘어감.
			CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "endpointId="+endpoint.getEndpointId());
		}
		
	}

	@Override
	protected void onBlocked(PushEndpoint endpoint) {
		LoggerUi.d(TAG + "  onUnregistered: " + endpoint.getEndpointId());
	}

	@Override
	protected void onUnblocked(PushEndpoint endpoint) {
		LoggerUi.d(TAG + "  onUnregistered: " + endpoint.getEndpointId());
	}

	@Override
	protected void onSubscribed(PushGroup group) {
		LoggerUi.d(TAG + "  onSubscribed: " + group.getGroupId());
	}

	@Override
	protected void onUnsubscribed(PushGroup group) {
		LoggerUi.d(TAG + "  onUnsubscribed: " + group.getGroupId());
	}

	@Override
	protected void onError(PushError error) {
		LoggerUi.e(TAG + "  onError: " + error.getReason());
	}

	/* (non-Javadoc)
	 * @see com.cysanix.pushplanet.PushMessageCenter#onNotified(com.cysanix.pushplanet.PushNotification)
	 */
	@Override
	protected void onNotified(final PushNotification notification){
		LoggerUi.d(TAG + "  onNotified: " + (notification == null ? null : notification.getMessage()));
		LoggerUi.i(TAG + " pushonPPnMessage()");


		// Returning here happens before the wake lock is acquired, so nothing is left to release.
		if (notification == null || notification.getExtras() == null) {
			LoggerUi.i(TAG + " pushNotification.getExtras is null");
			return;
		} else {
			context =getApplicationContext();
			JSONObject messageObject = null;
			try {
				// A failure reading the extra JSON also returns before any wake lock or posted
				// task exists.
				messageObject = notification.getExtra();
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUi.i(TAG + " pushNotification.getExtra is null");
				return;
			}

			final PushMsgDto pushMsg = new PushMsgDto();
			// If a key is missing or has the wrong type, the getter throws and every field after
			// it stays unset. The partly filled message is still handed to the notifier below.
			try {
				pushMsg.msgSeq = Integer.toString(messageObject.getInt("msgSeq"));
				pushMsg.msgType = messageObject.getString("msgType");
				pushMsg.recvMDN = messageObject.getString("recvMDN");
				pushMsg.sender = messageObject.getString("sender");
				pushMsg.sendDT = messageObject.getString("sendDT");
			} catch (JSONException e) {
				e.printStackTrace();
				LoggerUi.i(TAG + " can't get values of pushNotification.getExtra");
			}

			// The lock is released by the second posted task 5 s later, whether or not the
			// notifier task succeeded, so the notifier runs about 3.5 s before the release.
			WakeLockController.acquireWakeLock(context);

			// Posting to the handler runs the notifier 1500 ms later on the handler's thread
			// rather than inside the callback.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (notifier == null) {
						notifier = new PushNotifier(context);
					}
					notifier.onPushReceived(pushMsg);

				}
			}, 1500);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					WakeLockController.releaseWakeLock();
				}
			}, 5 * 1000);
		}

	}


	@Override
	public void handleMessage(Message msg) {
		LoggerUi.d(TAG + " handleMessage():"+msg);
		// Guards against replies arriving when no application context is available.
		if(getApplicationContext() == null) return;

		// 10001 응답은 처리하지 않음
		if(msg.what == 10001) {
			return;
		}

		// Case 9005 matches the request code sent in onRegistered; any other arg1 value is
		// ignored.
		switch(msg.arg1){

			case 9005:
				// Success requires a non-null reply object together with what == 0; any other
				// reply leaves the flag false, so the request is retried on the next registration.
				if(msg.obj != null && msg.what == 0 ){
					LoggerUi.i(TAG + " REQUEST_PUSHPLANET30_ENDPOINTID_UPDATE is  success ");
					PushUpdateRes obj = (PushUpdateRes) msg.obj;
					LoggerUi.i(TAG + " PushUpdateRes is " + obj.toString());
					

						
					LoggerUi.i(TAG + "Because updateStatus is 0, set endpointId("
								+obj.item.endpointId+") in Cookie");
					// The cookie value comes from the server reply's item, not from the endpoint
					// passed to onRegistered.
					CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "endpointId="+obj.item.endpointId);
					// Once this is set, onRegistered takes the cookie-only branch from then on.
					PreferencesManager.getInstance().setPushPlanet30EndpointUpdateFlag(true);
					
					LoggerUi.i(TAG + "setPushPlanet30EndpointUpdateFlag(true)");
					
				}
				break;
		}
	}
}
