// Stand-in for the AOM client (SK's Always-On Messaging service, a host app of the device that isn't to be had). The AOM
// service is not installed on this device: it is never available, and a registration is answered with notInstalled.
package com.cysanix.pushplanet;

import android.content.Context;

class AOMServiceManager {

    private static final AOMServiceManager instance = new AOMServiceManager();

    static AOMServiceManager getInstance() {
        return instance;
    }

    boolean isRegistering() {
        return false;
    }

    boolean isAvailable(Context context) {
        return false;
    }

    void register(AOMServiceListener listener, Context context) {
        listener.notInstalled2(context);
    }
}
