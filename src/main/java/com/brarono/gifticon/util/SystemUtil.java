package com.brarono.gifticon.util;

import android.util.Log;

public class SystemUtil {
    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
