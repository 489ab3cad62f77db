/*
 * Android Handler that passes each message it receives to the MessageCallback given at
 * construction; with a null callback, messages are dropped.
 */
package com.brarono.gifticon.util;

import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler {
    private final MessageCallback listener;

    public CallbackHandler(MessageCallback listener) {
        this.listener = listener;
    }

    public void handleMessage(Message message) {
        if (listener != null) {
            listener.handleMessage(message);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message message);
    }
}
