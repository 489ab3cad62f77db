/*
 * Android Handler that holds its callback only through a weak reference, so the handler does not
 * keep the callback reachable; once it is collected, incoming messages are dropped.
 */
package com.brarono.gifticon.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private final WeakReference callbackRef;

    public WeakHandler(WeakMessageCallback callback) {
        callbackRef = new WeakReference(callback);
    }

    public void handleMessage(Message message) {
        WeakMessageCallback callback = (WeakMessageCallback)callbackRef.get();
        if (callback != null) {
            callback.handleMessage(message);
        }
    }

    public interface WeakMessageCallback {
        void handleMessage(Message message);
    }
}
