// Stand-in for Google Analytics v3's EasyTracker (the GA v3 Android SDK, never on Maven Central), which sends its hits
// to Google's servers. Here each hit and each activity start/stop only goes to the log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker implements Tracker {

    private static final String TAG = "GAv3";
    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    @Override
    public void send(Map<String, String> params) {
        Log.i(TAG, "send " + params);
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getName());
    }
}
