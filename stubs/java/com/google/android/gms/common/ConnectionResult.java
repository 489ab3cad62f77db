// Stand-in for Play Services' ConnectionResult (com.google.android.gms:play-services-basement): the result codes read.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
