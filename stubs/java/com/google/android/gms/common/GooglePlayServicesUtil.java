// Stand-in for Play Services' GooglePlayServicesUtil (com.google.android.gms:play-services-base), the older form of
// GoogleApiAvailability's check.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
