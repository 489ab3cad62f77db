/*
 * Small static string helpers for emptiness checks, null substitution, yes-like flags and grouping
 * characters in fours.
 */
package com.brarono.gifticon.util;

public abstract class StringUtils {
    /**
     * Adds a space after every fourth character, trailing one included: "12345678" becomes "1234
     * 5678 ".
     */
    public static String groupByFour(String cardNum) {
        String result = "";
        for(int i=0;i < cardNum.length();i++) {
            result += cardNum.charAt(i);
            if(i % 4 == 3) {
                result += " ";
            }
        }
        return result;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, non-numeric or out-of-int-range
     * text.
     */
    public static boolean isNumberGreaterThan(String number, int expected) {
        return Integer.parseInt(number) > expected;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * Case-insensitive match against "y", "yes" and "true"; any other text, null or empty gives
     * false.
     */
    public static boolean isAffirmative(String str) {
        if(isEmpty(str)) return false;
        boolean affirmative = false;
        if(str.equalsIgnoreCase("Y") || str.equalsIgnoreCase("y")
                || str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("true")) {
            affirmative = true;
        }
        return affirmative;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * str 이 null 이거나 빈 문자열일 때, "" 로 대치한다.
     */
    public static String blankToEmpty(String str) {
        return isEmpty(str) ? "" : str;
    }
}
