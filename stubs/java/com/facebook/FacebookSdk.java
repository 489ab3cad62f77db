// Stand-in for the Facebook Android SDK (FacebookSdk), which needs Facebook's servers and an app id:
// it only records that it was initialised, with the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
