// Stand-in for Rake (com.rake.android.rkmetrics.RakeAPI, SK Planet's log collector, not a public package), which sends
// its logs to its maker's server. Here tracked events, merged with the registered super properties, are queued until
// flush, which writes them to the log and empties the queue.
package com.rake.android.rkmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RakeAPI {

    private static final String TAG = "RakeAPI";
    private static boolean debug = false;
    private static RakeAPI instance;

    private final String token;
    private JSONObject superProperties = new JSONObject();
    private final List<JSONObject> queue = new ArrayList<JSONObject>();

    private RakeAPI(String token) {
        this.token = token;
    }

    public static void setDebug(boolean debug) {
        RakeAPI.debug = debug;
    }

    public static synchronized RakeAPI getInstance(Context context, String token, boolean devMode) {
        if (instance == null) {
            instance = new RakeAPI(token);
        }
        return instance;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        superProperties = properties;
    }

    public synchronized void track(JSONObject event) {
        JSONObject log = new JSONObject();
        try {
            for (Iterator<String> keys = superProperties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                log.put(key, superProperties.get(key));
            }
            for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
                String key = keys.next();
                log.put(key, event.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
            return;
        }
        if (debug) {
            Log.d(TAG, "track " + log);
        }
        queue.add(log);
    }

    public synchronized void flush() {
        for (JSONObject log : queue) {
            Log.i(TAG, "flush(" + token + ") " + log);
        }
        queue.clear();
    }
}
