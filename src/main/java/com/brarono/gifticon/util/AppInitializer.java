package com.brarono.gifticon.util;

import android.content.Context;

/**
 * Start work of the process that the splash asks for each time its timers are armed. The
 * application already sets up prefs, cookies and the request queues in onCreate, so nothing is
 * left to do here; only the first call counts.
 */
public class AppInitializer {
    private static AppInitializer instance;
    private Context appContext;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public synchronized void start(Context appContext) {
        if (this.appContext == null) {
            this.appContext = appContext;
        }
    }
}
