package com.cysanix.pushplanet;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Arrays;

/**
 * Implementation of PUSH service adaptor for GCM service.
 */
public final class GCMAdaptor implements PushChannelAdaptor {

	/**
	 * A static final field representing the PushNotification channel type
	 * precisely. It is "gcm".
	 */
	public static final String CHANNEL_TYPE = "gcm";

	/** A string tag for logging */
	/*package*/static final String TAG = GCMAdaptor.class.getSimpleName();

	/** A lock for static synchronization */
	private static Object LOCK = GCMAdaptor.class;

	/**
	 * Returns true only for ConnectionResult.SUCCESS. Every other code counts as unavailable,
	 * including codes the user could resolve.
	 */
	private boolean isGooglePlayAvailable(Context context) {
		boolean result;
		int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (i == ConnectionResult.SUCCESS) {
			result = true;
		} else {
			result = false;
		}

		PushUtils.debug(TAG,
				String.format(
						"isGpsAvailable: %s (ConnectionResult code is %d)",
						result, i));
		return result;
	}

	private void startRegistration(final Context context, final String senderId) {
		Runnable regi = new Runnable() {

			@Override
			public void run() {
				GoogleCloudMessaging gcm = GoogleCloudMessaging
						.getInstance(context);
				try {
					// Blocking network call. On an IOException the pending requester gets an
					// error and is cleared from GCMState, so a later register() can start again.
					String registrationId = gcm.register(senderId);
					PushUtils.debug(TAG, "registrationId: " + registrationId);
					handleRegistered(context, registrationId);
				} catch (IOException e) {
					e.printStackTrace();
					synchronized (LOCK) {
						GCMState state = GCMState.getInstance(context);
						if (state.requester != null) {
							sendError(context, state.requester,
									Arrays.toString(e.getStackTrace()));
							state.requester = null;
						}
					}
				}
			}
		};

		new Thread(regi).start();
	}

	/**
	 * Starts a GCM registration for requester. A request is either answered at once or kept
	 * pending in GCMState until handleRegistered() clears it.
	 */
	public void register(Context context, PushEndpoint requester) {
		synchronized (LOCK) {
			PushUtils.debug(TAG,
					String.format("register(%s)", requester.getTransactionId()));

			String gcmSenderId = requester.getGcmSenderId();

			// A null or empty sender id is rejected before any state is touched.
			if (gcmSenderId == null || gcmSenderId.length() <= 0) {
				// skip registration
				PushUtils.warning(TAG,
						"register(): no gcmSenderId, skip registration");
				sendError(context, requester, "no parameter");

			} else {
				try {
					GCMState state = GCMState.getInstance(context);

					if (state.requester == null) {
						if (isGooglePlayAvailable(context)) {

							// Stored before startRegistration(), because handleRegistered() reads
							// the pending requester back from state.
							state.requester = requester;
							state.senderId = gcmSenderId;
							startRegistration(context, gcmSenderId);

						} else {
							sendError(context, requester, "GPS not available");
						}

					} else {
						// fail this request
						PushUtils.debug(
								TAG,
								String.format("--already doing registration, ignore this request"));
						// The existing pending requester stays in place, and only this new request
						// is refused.
						sendInProgress(context, requester);
					}

				} catch (Throwable e) {
					PushUtils
							.warning(TAG,
									String.format(
											"register(): gcmSenderId = %s",
											gcmSenderId), e);
					sendError(context, requester,
							Arrays.toString(e.getStackTrace()));
				}
			}
		}
	}

	private void sendError(Context context, PushEndpoint requester,
			String reason) {

		PushNotification noti = new PushNotification(requester);
		noti.setAction("com.cysanix.pushplanet.PushNotification.ERROR");
		noti.setChannelType(GCMAdaptor.CHANNEL_TYPE);
		noti.setMessage(reason);
		context.startService(noti);
	}

	private void sendInProgress(Context context, PushEndpoint requester) {

		PushNotification noti = new PushNotification(requester);
		noti.setAction("com.cysanix.pushplanet.PushNotification.ERROR");
		noti.setChannelType(GCMAdaptor.CHANNEL_TYPE);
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
	 * Persists token, host and app key from the committed notification. handleRegistered()
	 * compares a later registration id against these three values.
	 */
	public void commit(Context context, PushNotification committed) {
		synchronized (LOCK) {
			PushUtils.debug(TAG,
					String.format("commit(%s)", committed.getTransactionId()));

			GCMState state = GCMState.getInstance(context);
			state.token = committed.getToken();
			state.host = committed.getHost();
			state.appKey = committed.getAppKey();

			state.save();

			PushNotification noti = new PushNotification(committed);
			noti.setChannelType(GCMAdaptor.CHANNEL_TYPE);
			noti.setAction("com.cysanix.pushplanet.PushNotification.COMMITTED");
			context.startService(noti);
		}
	}

	/**
	 * Receives a registration id from GCM service for later use.
	 * 
	 * This method is called when a registration id has been obtained.
	 * 
	 * If the token, host and app key are unchanged, the pending requester is
	 * reported as COMMITTED; otherwise the new token is handed over with
	 * action REGISTERED.
	 * 
	 * @param context
	 *            the receiver context.
	 * @param registrationId
	 *            the registration id from GCM.
	 */
	final void handleRegistered(Context context, String registrationId) {
		synchronized (LOCK) {
			PushUtils.debug(TAG, String.format("onRegistered(%s)",
					registrationId));

			GCMState state = GCMState.getInstance(context);

			if (state.requester != null) {
				// All three must match. A change of host or app key alone leads to REGISTERED even
				// when GCM returns the same id.
				if (state.token.equals(registrationId)
						&& PushUtils.stringEquals(state.host,
								state.requester.getHost())
						&& PushUtils.stringEquals(state.appKey,
								state.requester.getAppKey())) {

					PushUtils.debug(TAG, "--token not changed");

					PushNotification noti = new PushNotification(
							state.requester);
					noti.setChannelType(GCMAdaptor.CHANNEL_TYPE);
					noti.setAction("com.cysanix.pushplanet.PushNotification.COMMITTED");
					context.startService(noti);

				} else {

					PushUtils.debug(TAG, "--token updated");

					PushNotification noti = new PushNotification(
							state.requester);
					noti.setAdaptorClassName(GCMAdaptor.class.getName());
					noti.setAction("com.cysanix.pushplanet.PushNotification.REGISTERED");
					noti.setChannelType(GCMAdaptor.CHANNEL_TYPE);
					noti.setToken(registrationId);
					context.startService(noti);
				}
				// Cleared on both branches, so the next register() starts a new registration.
				state.requester = null;

			} else {
				PushUtils.error(TAG, "onRegistered(): no requester found");
			}
		}
	}
}
