package com.cysanix.pushplanet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * z-base-32, the human-oriented base 32 encoding in which PushPlanet app ids travel.
 */
class ZBase32 {

	private static final String ALPHABET = "ybndrfg8ejkmcpqxot1uwisza345h769";

	/**
	 * The decoded text; characters outside the alphabet are skipped and left-over bits dropped.
	 */
	static String decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < text.length(); i++) {
			int value = ALPHABET.indexOf(Character.toLowerCase(text.charAt(i)));
			if (value < 0) {
				continue;
			}
			buffer = (buffer << 5) | value;
			bits += 5;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xff);
			}
		}
		try {
			return out.toString(PushUtils.ENC);
		} catch (UnsupportedEncodingException e) {
			return out.toString();
		}
	}
}
