package com.brarono.gifticon.util;

public class HangulUtil {
	/**
	 * The initial consonant of a one-letter string; any other letter comes back as it is.
	 * For example, "길" gives "ㄱ" and "a" gives "a".
	 */
	public static String getHangulInitialSound(String value) {
		if (value == null || value.length() == 0) return value;
		char ch = value.charAt(0);
		if (!HangulUtils.isHangulSyllable(ch)) return value;
		return String.valueOf(HangulUtils.toChosung(ch));
	}
}
