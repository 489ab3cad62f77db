package com.cysanix.pushplanet;

import com.cysanix.pushplanet.util.Base64Codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class PS_AuthenticationUtil {

	/** A string tag for logging */
	private static final String TAG = PS_AuthenticationUtil.class
			.getSimpleName();

	/**
	 * getBytes() uses the platform default charset for both key and value, so non-ASCII input
	 * signs differently under different charsets. Any failure is rethrown as a SignatureException
	 * that carries only the original message.
	 */
	private static String hmacSha1(String value, String key)
			throws SignatureException {
		String result;
		try {
			// Get an hmac_sha1 key from the raw key bytes
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
					"HmacSHA1");

			// Get an hmac_sha1 Mac instance and initialize with the signing
			// key
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);

			// Compute the hmac on input data bytes
			byte[] rawHmac = mac.doFinal(value.getBytes());

			// Convert raw bytes to Base64
			result = new String(Base64Codec.encode(rawHmac, 2));

		} catch (Exception e) {
			throw new SignatureException("Failed to generate HMAC : "
					+ e.getMessage());
		}
		return result;
	}

	/**
	 * Computes an HMAC-SHA1 signature over the URL-encoded, newline separated
	 * method, uri, date and user.
	 * 
	 * @param secretKey
	 *            The signing key.
	 * @return The Base64-encoded HMAC signature.
	 * @throws java.security.SignatureException
	 *             when signature generation fails
	 */
	public static String sign(String method, String uri, String date,
			String user, String secretKey) throws UnsupportedEncodingException, SignatureException {

		PushUtils.debug(TAG, "method: " + method);
		PushUtils.debug(TAG, "uri: " + uri);
		PushUtils.debug(TAG, "user: " + user);
		PushUtils.debug(TAG, "date: " + date);

		// Every field ends with "\n", the last one included, and a null field appends as "null".
		// For example, GET, /a, d and u join to "GET\n/a\nd\nu\n".
		StringBuffer buffer = new StringBuffer();

		buffer.append(method + "\n");
		buffer.append(uri + "\n");
		buffer.append(date + "\n");
		buffer.append(user + "\n");

		// The whole joined string is URL-encoded before signing, so each newline is signed as
		// "%0A" and each slash as "%2F". The verifier must encode it the same way.
		String toSign = URLEncoder.encode(buffer.toString(), "UTF-8");
		String signature = hmacSha1(toSign, secretKey);

		PushUtils.debug(TAG, "signature: " + signature);

		return signature;
	}
}
