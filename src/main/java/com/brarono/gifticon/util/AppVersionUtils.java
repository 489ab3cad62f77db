/*
 * Reads the installed app's version name and compares dotted version strings numerically, so a
 * version obtained elsewhere can be checked against another.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 앱버전 관련한 유틸 클래스
 */
public abstract class AppVersionUtils {
    /**
     * Returns an empty string when the package manager cannot find this app's own package.
     */
    public static String getAppVersion(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String ver = "";
        try {
            ver = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return ver;
    }

    /**
     * Returns true only when comp is strictly newer than cur; equal versions, an older comp, or
     * either string without a leading major.minor.patch triple all give false.
     */
    public static boolean isNewerVersion(String cur, String comp) {
        // Only the first three numeric parts count, after optional leading whitespace, and any
        // suffix is ignored, so 1.2.3-beta parses as 1.2.3; a part too long for an int makes
        // parseInt throw NumberFormatException.
        Pattern p = Pattern.compile("^\\s*(\\d+)\\.(\\d+)\\.(\\d+).*$");
        Matcher m = p.matcher(cur);
        boolean b = m.find();

        if (!b) {
            return false;
        }

        int[] curMajorMinor = {
                Integer.parseInt(m.group(1)),
                Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3))
        };

        Matcher m2 = p.matcher(comp);
        b = m2.find();

        if (!b) {
            return false;
        }

        int[] compMajorMinor = {
                Integer.parseInt(m2.group(1)),
                Integer.parseInt(m2.group(2)),
                Integer.parseInt(m2.group(3))
        };

        // The first differing part decides: cur 1.2.10 against comp 1.3.0 ties on 1, then 3 > 2
        // returns true before 10 and 0 are looked at.
        for (int i = 0; i < 3; i++) {
            if (compMajorMinor[i] > curMajorMinor[i]) {
                return true;
            } else if (compMajorMinor[i] < curMajorMinor[i]) {
                return false;
            }
        }

        return false;
    }
}
