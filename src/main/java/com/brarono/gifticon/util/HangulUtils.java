/*
 * Korean initial-consonant search: syllables map to their leading consonant through a lookup
 * table, and matchesChosung finds a search string inside a target, where each search character
 * matches either exactly or by a syllable's initial consonant.
 */
package com.brarono.gifticon.util;

public abstract class HangulUtils {
    private static final char CHOSUNG[] = new char[]
            {
                    0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145
                    , 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E
            };

    /**
     * Each run of 588 consecutive syllables shares one table entry, so a character 1176 past '가'
     * gives index 2; only valid for characters isHangulSyllable accepts.
     */
    static char toChosung(char ch) {
        return CHOSUNG[(ch - '가') / 588];
    }

    private static boolean isChosung(char ch) {
        boolean found = false;
        char[] chosungs = CHOSUNG;
        int length = chosungs.length;
        for (int i = 0; i < length; ++i) {
            if (ch == chosungs[i]) {
                found = true;
                break;
            }
        }
        return found;
    }

    static boolean isHangulSyllable(char ch) {
        return (ch >= '가') && (ch <= '힣');
    }

    /**
     * i walks target and j walks value; the result is true only once j reaches the end of value,
     * e.g. target "abc" and value "bc" skip 'a', match twice and end with j == 2. Both first
     * characters are read before any bounds check, so both strings must be non-empty.
     */
    public static boolean matchesChosung(String target, String value) {
        if ((target == null) || (value == null)) {
            return false;
        }

        if (value.length() > target.length()) {
            return false;
        }

        boolean result = false;
        int i = 0;
        int j = 0;
        do {
            if (isHangulSyllable(target.charAt(i)) && isChosung(value.charAt(j))) {
                if (value.charAt(j) == toChosung(target.charAt(i))) {
                    i++;
                    j++;
                } else {
                    // Once matching has started, a mismatch restarts the search one character
                    // after the previous start.
                    if (j > 0) {
                        i = i - j;
                        j = 0;
                    }
                    i++;
                }
            } else if (value.charAt(j) == target.charAt(i)) {
                i++;
                j++;
            } else if (j > 0) {
                i = i - j + 1;
                j = 0;
            } else {
                i++;
            }
        }
        while ((i < target.length()) && (j < value.length()));

        if (j == value.length()) {
            result = true;
        }

        return result;
    }
}
