package com.cysanix.pushplanet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an AOM payload into a notification. The keys are the ones GCM messages carry as extras;
 * the primary layout has them at the top level, the secondary one inside a "data" object.
 */
class PushPayloadUtils {

	static void parsePrimary(PushNotification noti, JSONObject data) {
		parse(noti, data);
	}

	static void parseSecondary(PushNotification noti, JSONObject data) {
		JSONObject inner = data.optJSONObject("data");
		if (inner != null) {
			parse(noti, inner);
		}
	}

	private static void parse(PushNotification noti, JSONObject data) {
		if (data.has("target")) noti.setTarget(data.optString("target"));
		if (data.has("message_id")) noti.setMessageId(data.optString("message_id"));
		if (data.has("message")) noti.setMessage(data.optString("message"));
		if (data.has("type")) noti.setType(data.optString("type"));
		if (data.has("ack_url")) noti.setAckUrl(data.optString("ack_url"));
		if (data.has("action")) noti.setPushAction(data.optString("action"));
		if (data.has("sender")) noti.setSender(data.optString("sender"));
		if (data.has("has_more")) noti.setHasMore(data.optBoolean("has_more"));
		if (data.has("sound")) noti.setSound(data.optString("sound"));
		if (data.has("badge")) noti.setBadge(data.optString("badge"));
		if (data.has("noti_mode")) noti.setNotiMode(data.optString("noti_mode"));
		if (data.has("user_data")) noti.setUserData(data.optString("user_data"));
		JSONArray blob = data.optJSONArray("blob");
		if (blob != null) {
			String[] ids = new String[blob.length()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = blob.optString(i);
			}
			noti.setBlob(ids);
		}
	}
}
