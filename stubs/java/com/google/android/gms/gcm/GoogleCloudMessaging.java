// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which needs Google's servers. The
// registration id is the stand-in's setting, the system property "gcm.registration.id"; without it register fails
// as it does when the servers can't be reached. A message's type is its extra "message_type" (plain messages
// carry none).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String register(String... senderIds) throws IOException {
        String id = System.getProperty("gcm.registration.id");
        if (id == null || id.isEmpty()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return id;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
