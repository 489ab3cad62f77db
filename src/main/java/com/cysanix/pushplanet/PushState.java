package com.cysanix.pushplanet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Process-wide state of the push endpoint. The app's service is the PushMessageCenter subclass its
 * manifest declares; that class names the app key, the GCM sender id and the AOM app id in its
 * static fields PP_APP_KEY, PP_GCM_SENDER_ID and PP_AOM_APP_ID. The endpoint id and the info it
 * was registered with are persisted.
 */
class PushState {

	enum InfoStatus { NO_CHANGE, APP_INFO_CHANGED, FIRST_REGISTER_OR_ENDPOINT_INFO_CHANGED }

	private static final String TAG = PushState.class.getSimpleName();

	static final String HOST = "pushplanet";

	private static final String[] CHANNELS = {
			"com.cysanix.pushplanet.GCMAdaptor", "com.cysanix.pushplanet.AOMAdaptor" };

	private static final int SEEN_MESSAGES = 20;

	private static final Object LOCK = PushState.class;

	private static volatile PushState INSTANCE = null;

	public Class serviceClass;

	public Class<?> messageCenter;

	public Iterable<Class> channelClasses;

	public String registrationId;

	private final Context context;
	private final PushSharedPref prefs;
	private String appKey = "";
	private String gcmSenderId = "";
	private String aomAppId = "";
	private final LinkedList<String> seenMessages = new LinkedList<String>();

	public static PushState getInstance(Context context) {
		if (INSTANCE == null) {
			synchronized (LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new PushState(context.getApplicationContext());
				}
			}
		}
		return INSTANCE;
	}

	public static PushState load(Context context) {
		return getInstance(context);
	}

	/**
	 * The endpoint fields a request carries, as they stand now.
	 */
	public static Bundle getEndpointState(Context context) {
		PushState state = getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putString(PushEndpoint.EXTRA_ENDPOINT_ID, state.registrationId);
		bundle.putString(PushEndpoint.EXTRA_DEVICE_ID, PushUtils.getDeviceId(state.context));
		bundle.putString(PushEndpoint.EXTRA_APP_VERSION, state.getAppVersion());
		bundle.putString(PushEndpoint.EXTRA_HOST, HOST);
		bundle.putString(PushEndpoint.EXTRA_APP_KEY, state.appKey);
		bundle.putString(PushEndpoint.EXTRA_GCM_SENDER_ID, state.gcmSenderId);
		bundle.putString(PushEndpoint.EXTRA_AOM_APP_ID, state.aomAppId);
		return bundle;
	}

	private PushState(Context context) {
		this.context = context;
		this.prefs = new PushSharedPref(context.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE));

		ServiceInfo[] services = null;
		try {
			services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
		} catch (PackageManager.NameNotFoundException e) {
			PushUtils.error(TAG, "no package info", e);
		}
		for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
			try {
				Class<?> c = Class.forName(service.name);
				if (PushMessageCenter.class.isAssignableFrom(c)) {
					serviceClass = c;
					messageCenter = c;
					appKey = (String) c.getField("PP_APP_KEY").get(null);
					gcmSenderId = (String) c.getField("PP_GCM_SENDER_ID").get(null);
					aomAppId = (String) c.getField("PP_AOM_APP_ID").get(null);
					break;
				}
			} catch (Throwable e) {
				PushUtils.debug(TAG, String.format("service %s skipped", service.name), e);
			}
		}
		if (serviceClass == null) {
			PushUtils.error(TAG, "no message center found");
		}

		ArrayList<Class> channels = new ArrayList<Class>();
		for (String name : CHANNELS) {
			try {
				channels.add(Class.forName(name));
			} catch (ClassNotFoundException e) {
				PushUtils.warning(TAG, String.format("channel %s not found", name));
			}
		}
		channelClasses = channels;

		registrationId = prefs.getString("ENDPOINT_ID", "");
		String seen = prefs.getString("SEEN_MESSAGES", "");
		if (seen.length() > 0) {
			seenMessages.addAll(Arrays.asList(seen.split(",")));
		}
	}

	/**
	 * Fills in the endpoint fields of a request.
	 */
	public void prepare(PushIntent intent) {
		intent.putExtras(getEndpointState(context));
	}

	/**
	 * Compares a prepared request with the info the endpoint was last registered with: device,
	 * host and app key make the endpoint; app version and channel ids are the app info.
	 */
	public InfoStatus checkInfoStatus(PushEndpoint endpoint) {
		if (registrationId.length() == 0
				|| !PushUtils.stringEquals(prefs.getString("DEVICE_ID", ""), endpoint.getDeviceId())
				|| !PushUtils.stringEquals(prefs.getString("HOST", ""), endpoint.getHost())
				|| !PushUtils.stringEquals(prefs.getString("APP_KEY", ""), endpoint.getAppKey())) {
			return InfoStatus.FIRST_REGISTER_OR_ENDPOINT_INFO_CHANGED;
		}
		if (!PushUtils.stringEquals(prefs.getString("APP_VERSION", ""), endpoint.getStringExtra(PushEndpoint.EXTRA_APP_VERSION))
				|| !PushUtils.stringEquals(prefs.getString("GCM_SENDER_ID", ""), endpoint.getGcmSenderId())
				|| !PushUtils.stringEquals(prefs.getString("AOM_APP_ID", ""), endpoint.getAomAppId())) {
			return InfoStatus.APP_INFO_CHANGED;
		}
		return InfoStatus.NO_CHANGE;
	}

	/**
	 * Keeps the endpoint id a server answer carries, with the info it was registered with.
	 */
	public void save(PushEndpoint endpoint) {
		synchronized (prefs) {
			String endpointId = endpoint.getEndpointId();
			if (endpointId == null || endpointId.length() == 0) {
				return;
			}
			registrationId = endpointId;
			prefs.putString("ENDPOINT_ID", endpointId);
			prefs.putString("DEVICE_ID", endpoint.getDeviceId());
			prefs.putString("HOST", endpoint.getHost());
			prefs.putString("APP_KEY", endpoint.getAppKey());
			prefs.putString("APP_VERSION", endpoint.getStringExtra(PushEndpoint.EXTRA_APP_VERSION));
			prefs.putString("GCM_SENDER_ID", endpoint.getGcmSenderId());
			prefs.putString("AOM_APP_ID", endpoint.getAomAppId());
			prefs.commit();
		}
	}

	/**
	 * True the first time a message id is seen; the last SEEN_MESSAGES ids are remembered.
	 */
	public boolean isNewMessage(String messageId) {
		synchronized (prefs) {
			if (messageId == null || seenMessages.contains(messageId)) {
				return false;
			}
			seenMessages.add(messageId);
			while (seenMessages.size() > SEEN_MESSAGES) {
				seenMessages.removeFirst();
			}
			StringBuilder seen = new StringBuilder();
			for (String id : seenMessages) {
				seen.append(seen.length() > 0 ? "," : "").append(id);
			}
			prefs.putString("SEEN_MESSAGES", seen.toString());
			prefs.commit();
			return true;
		}
	}

	private String getAppVersion() {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
