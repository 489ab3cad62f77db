// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging). The token is
// the stand-in's setting, the system property "firebase.messaging.token"; without it getToken fails as it does
// when Google's servers can't be reached.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        String token = System.getProperty("firebase.messaging.token");
        if (token == null || token.isEmpty()) {
            return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return new Task<>(token, null);
    }
}
