// Stand-in for the Facebook SDK's AppEventsLogger, which reports app activations to Facebook:
// it only logs the activation locally.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
        Log.i("AppEventsLogger", "activateApp " + applicationId);
    }
}
