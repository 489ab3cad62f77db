/*
 * Forwards every message it receives to a SimpleHandlerType held through a weak reference, so a
 * queued message does not keep that receiver alive. Once the receiver has been garbage-collected,
 * later messages are dropped silently.
 */
package com.brarono.gifticon.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SimpleHandler extends Handler {

    public interface SimpleHandlerType {
        public void handleMessage(Message msg);
    }

    private final WeakReference<SimpleHandlerType> weakRef;

    public SimpleHandler(SimpleHandlerType simpleHandlerType) {
        weakRef = new WeakReference<SimpleHandlerType>(simpleHandlerType);
    }

    @Override
    public void handleMessage(Message msg) {
        SimpleHandlerType simpleHandlerType = weakRef.get();
        if(simpleHandlerType != null) {
            simpleHandlerType.handleMessage(msg);
        }

    }
}
