// Stand-in for Google Analytics v3 (Tracker): keeps the hits it is given in memory and logs them.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> sent = new ArrayList<>();

    public void send(Map<String, String> params) {
        sent.add(params);
        Log.i("Analytics", String.valueOf(params));
    }
}
