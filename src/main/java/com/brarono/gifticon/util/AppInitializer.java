package com.brarono.gifticon.util;

import android.content.Context;

/**
 * Start work of the process that the splash asks for each time its timers are armed. The
 * application already sets up prefs, cookies and the request queues in onCreate, so nothing is
 * left to do here.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void start(Context appContext) {
    }
}
