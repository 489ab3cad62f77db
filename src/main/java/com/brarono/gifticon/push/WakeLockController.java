/*
 * Holds at most one process-wide wake lock that turns the screen on at full brightness.
 * acquireWakeLock does nothing while a lock is held. releaseWakeLock releases and clears it, and
 * ON_AFTER_RELEASE keeps the screen lit a little longer.
 */
package com.brarono.gifticon.push;

import android.content.Context;
import android.os.PowerManager;

import app.log.DebugLog;

public abstract class WakeLockController {

    private static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Context context) {
        DebugLog.logVerbose("quickstart.WakeLockController Acquiring cpu wake lock");

        if (wakeLock != null) {
            return;
        }

        PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pManager.newWakeLock(
                (PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE),
                "quickstart.WakeLockController");

        // Acquired with no timeout, so it stays held until releaseWakeLock runs.
        wakeLock.acquire();
    }

    public static void releaseWakeLock() {
        DebugLog.logVerbose("quickstart.WakeLockController Releasing cpu wake lock");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
