/*
 * Carries a push event as intent extras. Setters write each field under its EXTRA_ key and getters
 * read it back, while the message type is held as the intent's own type. has_more is stored as a
 * boolean and blob as a string array, so a string read would not find them. getExtra parses the
 * user data as JSON, and isComplete decides whether a message can be delivered.
 */
package com.cysanix.pushplanet;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event from a push channel: a received message, a channel token, a commit or an error. The
 * message type is kept as the intent's type.
 */
public class PushNotification extends PushEndpoint {

	static final String EXTRA_CHANNEL_TYPE = "com.cysanix.pushplanet.CHANNEL_TYPE";
	static final String EXTRA_CHANNEL_CLASS = "com.cysanix.pushplanet.CHANNEL_CLASS";
	static final String EXTRA_TOKEN = "com.cysanix.pushplanet.TOKEN";
	/**
	 * These keys match the JSON keys PushPayloadUtils reads, while the three keys above carry the
	 * package name as a prefix.
	 */
	static final String EXTRA_MESSAGE_ID = "message_id";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_TARGET = "target";
	static final String EXTRA_PUSH_ACTION = "action";
	static final String EXTRA_SENDER = "sender";
	static final String EXTRA_ACK_URL = "ack_url";
	static final String EXTRA_HAS_MORE = "has_more";
	static final String EXTRA_BLOB = "blob";
	static final String EXTRA_SOUND = "sound";
	static final String EXTRA_BADGE = "badge";
	static final String EXTRA_NOTI_MODE = "noti_mode";
	static final String EXTRA_USER_DATA = "user_data";

	public PushNotification() {
		super();
	}

	public PushNotification(Intent intent) {
		super(intent);
	}

	public String getChannelType() {
		return getStringExtra(EXTRA_CHANNEL_TYPE);
	}

	public void setChannelType(String channelType) {
		putExtra(EXTRA_CHANNEL_TYPE, channelType);
	}

	/**
	 * Writes the extra that getChannelClassName reads back.
	 */
	public void setAdaptorClassName(String className) {
		putExtra(EXTRA_CHANNEL_CLASS, className);
	}

	public String getChannelClassName() {
		return getStringExtra(EXTRA_CHANNEL_CLASS);
	}

	public String getMessageId() {
		return getStringExtra(EXTRA_MESSAGE_ID);
	}

	public void setMessageId(String messageId) {
		putExtra(EXTRA_MESSAGE_ID, messageId);
	}

	public String getMessage() {
		return getStringExtra(EXTRA_MESSAGE);
	}

	public void setMessage(String message) {
		putExtra(EXTRA_MESSAGE, message);
	}

	/**
	 * Set through setType, for instance from a payload's "type" key.
	 */
	public String getMessageType() {
		return getType();
	}

	/**
	 * The app's own data sent with the message.
	 */
	public String getPayload() {
		return getStringExtra(EXTRA_USER_DATA);
	}

	/**
	 * Throws JSONException when the user data is not the text of a JSON object.
	 */
	public JSONObject getExtra() throws JSONException {
		return new JSONObject(getPayload());
	}

	public String getToken() {
		return getStringExtra(EXTRA_TOKEN);
	}

	public void setToken(String token) {
		putExtra(EXTRA_TOKEN, token);
	}

	public void setTarget(String target) {
		putExtra(EXTRA_TARGET, target);
	}

	public void setPushAction(String pushAction) {
		putExtra(EXTRA_PUSH_ACTION, pushAction);
	}

	public void setSender(String sender) {
		putExtra(EXTRA_SENDER, sender);
	}

	public void setAckUrl(String ackUrl) {
		putExtra(EXTRA_ACK_URL, ackUrl);
	}

	/**
	 * Stored as a boolean extra, not as a string.
	 */
	public void setHasMore(boolean hasMore) {
		putExtra(EXTRA_HAS_MORE, hasMore);
	}

	/**
	 * Stored as a string array extra, and no getter in this class reads it.
	 */
	public void setBlob(String[] blob) {
		putExtra(EXTRA_BLOB, blob);
	}

	public void setSound(String sound) {
		putExtra(EXTRA_SOUND, sound);
	}

	public void setBadge(String badge) {
		putExtra(EXTRA_BADGE, badge);
	}

	public void setNotiMode(String notiMode) {
		putExtra(EXTRA_NOTI_MODE, notiMode);
	}

	public void setUserData(String userData) {
		putExtra(EXTRA_USER_DATA, userData);
	}

	/**
	 * A message is complete once it has its id and something to deliver.
	 */
	public boolean isComplete() {
		// Only null is tested, so an empty message counts: id "42" with just user data is
		// complete, while id "42" alone is not.
		return getMessageId() != null && (getMessage() != null || getPayload() != null);
	}
}
