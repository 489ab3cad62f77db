/*
 * Supplies PendingIntent flag sets that add FLAG_IMMUTABLE only on Android 12
 * (Build.VERSION_CODES.S, API 31) and later, where every PendingIntent must declare its
 * mutability; earlier versions get the same flags without it.
 */
package com.brarono.gifticon.util;

import android.app.PendingIntent;
import android.os.Build;

/**
 * OS 버전별 인텐트 플래그 유틸
 */
public abstract class PendingIntentFlags {

    /**
     * @return    flag Pending Immutable
     */
    public static int getImmutableFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_IMMUTABLE;
        } else {
            // Before Android 12 no flags are set at all.
            return 0;
        }
    }

    /**
     * @return    flag Pending One Shot Immutable
     */
    public static int getOneShotFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            return PendingIntent.FLAG_ONE_SHOT;
        }
    }

    /**
     * @return    flag Pending Update Immutable
     */
    public static int getUpdateCurrentFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }
}
