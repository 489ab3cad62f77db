package com.cysanix.pushplanet;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Adaptor for AOM push service.
 */
public final class AOMAdaptor implements PushChannelAdaptor {

	/**
	 * A static final field representing the PushNotification channel type
	 * precisely. It is "aom".
	 */
	public static final String CHANNEL_TYPE = "aom";

	/*package*/static final String TAG = AOMAdaptor.class.getSimpleName();

	/** A lock for static synchronization */
	static Object LOCK = AOMAdaptor.class;

	/**
	 * Callbacks from the AOM service manager. Those that carry a Context settle the pending
	 * requester held in AOMState, and the others only log.
	 */
	private AOMServiceListener serviceListener = new AOMServiceListener() {

		@Override
		public void serviceAvailable2() {
			PushUtils.debug(TAG, "serviceAvailable()");
			// ignore
		}

		@Override
		public void onRegistered(Context context, String pushToken) {
			AOMAdaptor.this.onRegistered(context, pushToken);
		}

		@Override
		public void notAvailableTemporary2() {
			PushUtils.debug(TAG, "notAvailableTemporary()");
			// ignore
		}

		@Override
		public void notInstalled2(Context context) {
			// This takes the same lock as register() and onRegistered(), so the pending requester
			// is read and cleared as one step with respect to them.
			synchronized (LOCK) {
				AOMState state = AOMState.getInstance(context);

				if (state.requester != null) {
					AOMAdaptor.this.sendError(context, state.requester, "not installed");
					// Clearing the requester lets the next register() start a new registration
					// instead of being answered with "inprogress".
					state.requester = null;

				} else {
					PushUtils.error(TAG, "notInstalled(): no requester found");
				}
			}
		}

		@Override
		public void notAvailable2(Context context) {
			synchronized (LOCK) {
				AOMState state = AOMState.getInstance(context);

				if (state.requester != null) {
					AOMAdaptor.this.sendError(context, state.requester, "not available");
					state.requester = null;

				} else {
					PushUtils.error(TAG, "notAvailable(): no requester found");
				}
			}
		}
	};

	/**
	 * Starts an AOM registration for requester. Each path either answers at once with an ERROR
	 * notification or leaves requester pending in AOMState. A listener callback or onRegistered()
	 * later clears it.
	 */
	public void register(Context context, PushEndpoint requester) {
		synchronized (LOCK) {
			PushUtils.debug(TAG, String.format("register(%s)", requester.getTransactionId()));

			String aomAppId = requester.getAomAppId();

			// A null or empty app id is rejected before any state is touched.
			if (aomAppId == null || aomAppId.length() == 0) {
				// skip registration
				sendError(context, requester, "no parameter");

			} else {
				try {
					AOMState state = AOMState.getInstance(context);

					if (state.requester == null) {
						// The service manager may already be registering by itself. The request is
						// then answered with "inprogress" and is not made pending.
						if (AOMServiceManager.getInstance().isRegistering()) {
							PushUtils.debug(TAG, "registration in progress internally");
							sendInProgress(context, requester);
						} else {
							if (AOMServiceManager.getInstance().isAvailable(context)) {

								// Requester and app id are stored before calling register(), so a
								// callback finds them even if it arrives during that call.
								state.requester = requester;
								state.appId = aomAppId;
								AOMServiceManager.getInstance().register(serviceListener, context);

							} else {
								sendError(context, requester, "not found");
							}
						}
					} else {
						// fail this request
						PushUtils.debug(TAG, "registration in progress");
						sendInProgress(context, requester);
					}

				} catch (Throwable e) {
					PushUtils.warning(TAG, String.format("register(): aomAppId = %s", aomAppId), e);
					// The reason sent is the exception's stack trace rendered as text, not its
					// message.
					sendError(context, requester, Arrays.toString(e.getStackTrace()));
				}
			}
		}
	}

	/**
	 * Reports failure by starting a service with the ERROR action. The reason travels as the
	 * message.
	 */
	final void sendError(Context context, PushEndpoint requester, String reason) {

		PushNotification noti = new PushNotification(requester);
		noti.setAction("com.cysanix.pushplanet.PushNotification.ERROR");
		noti.setChannelType(AOMAdaptor.CHANNEL_TYPE);
		noti.setMessage(reason);
		context.startService(noti);
	}

	/**
	 * In-progress also uses the ERROR action. Receivers can tell it apart only by the message
	 * "inprogress".
	 */
	private void sendInProgress(Context context, PushEndpoint requester) {

		PushNotification noti = new PushNotification(requester);
		noti.setAction("com.cysanix.pushplanet.PushNotification.ERROR");
		noti.setChannelType(AOMAdaptor.CHANNEL_TYPE);
		noti.setMessage("inprogress");
		context.startService(noti);
	}

	public void handleConnected(Context context) {
		// do nothing
	}

	public void handleDisconnected(Context context) {
		// do nothing
	}

	/**
	 * Stores the committed token and confirms with COMMITTED. save() also writes the app id
	 * currently held in memory.
	 */
	public void commit(Context context, PushNotification committed) {
		synchronized (LOCK) {
			PushUtils.debug(TAG, String.format("commit(%s)", committed.getTransactionId()));

			AOMState state = AOMState.getInstance(context);
			state.token = committed.getToken();

			state.save();

			PushNotification noti = new PushNotification(committed);
			noti.setChannelType(AOMAdaptor.CHANNEL_TYPE);
			noti.setAction("com.cysanix.pushplanet.PushNotification.COMMITTED");
			context.startService(noti);
		}
	}

	/**
	 * Receives PUSH payloads from AOM service for next processing.
	 * 
	 * This method is called when push message arrives.
	 * 
	 * It parses the JSON payload of the "message" extra and starts the
	 * app's message center service with the received notification.
	 * 
	 * @param context
	 *            the receiver context.
	 * @param intent
	 *            the intent carrying the payload.
	 */
	public static void onMessage(Context context, Intent intent) {
		PushUtils.debug(TAG, String.format("onMessage()"));

		try {
			byte[] bdata = intent.getByteArrayExtra("message");
			// A missing "message" extra or a payload that is not a JSON object throws here. The
			// catch below then drops the message with only a log entry.
			JSONObject data = new JSONObject(new String(bdata, "UTF-8"));

			PushUtils.debug(TAG, String.format("--%s", data.toString()));

			PushNotification noti = new PushNotification();

			PushPayloadUtils.parsePrimary(noti, data);

			// The secondary pass runs only when the primary pass leaves the notification
			// incomplete.
			if (!noti.isComplete()) {
				PushPayloadUtils.parseSecondary(noti, data);
			}

			noti.setAction("com.cysanix.pushplanet.PushNotification.RECEIVED");
			noti.setChannelType(AOMAdaptor.CHANNEL_TYPE);
			// The explicit component sends the notification to the app's message center service.
			noti.setClass(context.getApplicationContext(), PushUtils.getMessageCenter(context));
			context.startService(noti);

		} catch (Throwable e) {
			PushUtils.error(TAG, "This message payload is not v3. Ignore it.", e);
		}
	}

	/**
	 * Receives a registration id from AOM service for later use.
	 * 
	 * This method is called when an registration id changes.
	 * 
	 * It hands the new push token of the pending requester over to a service
	 * with action REGISTERED.
	 * 
	 * @param context
	 *            the receiver context.
	 * @param pushToken
	 *            the new push token.
	 */
	public void onRegistered(Context context, String pushToken) {
		// The pending requester receives the token once and is then cleared. A token that arrives
		// with no pending requester is only logged and is never stored.
		synchronized (LOCK) {
			PushUtils.debug(TAG, String.format("onRegistered(%s)", pushToken));

			AOMState state = AOMState.getInstance(context);

			if (state.requester != null) {
				PushNotification noti = new PushNotification(state.requester);
				// Records which adaptor produced this token.
				noti.setAdaptorClassName(AOMAdaptor.class.getName());
				noti.setAction("com.cysanix.pushplanet.PushNotification.REGISTERED");
				noti.setChannelType(AOMAdaptor.CHANNEL_TYPE);
				noti.setToken(pushToken);
				context.startService(noti);

				state.requester = null;

			} else {
				PushUtils.error(TAG, "onRegistered(): no requester found");
			}
		}
	}
}
