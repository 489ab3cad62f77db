package com.brarono.gifticon.push;

import java.util.Calendar;

/**
 * PushPlanet group of a member: gender and ten-year age band, e.g. "M20" for a man in his
 * twenties. The birthday starts with its four-digit year (yyyyMMdd).
 */
public abstract class GroupId {

    public static String getGroupId(String birthday, String gender) {
        int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        int band = Math.max(0, Math.min(age, 69)) / 10 * 10;
        return gender + band;
    }
}
