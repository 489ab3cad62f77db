package com.skplanet.pmss.secure.intent;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SecureIntentCrypto {

	/**
	 * Convert byte array to hex string
	 * @param ba byte array to convert
	 * @return hex string
	 */
	static String byteArrayToHex(byte[] ba)   {
		if (ba == null || ba.length == 0)   return null;

		StringBuffer sb = new StringBuffer(ba.length * 2);		
		String hexNumber;		
		for (int x = 0; x < ba.length; x++)   {
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

	/**
	 * Decrypt hex string using AES algorithm
	 * @param inputString hex string to decrypt
	 * @return plain text
	 * @throws java.lang.Exception
	 */
	static String decrypt(String inputString)  throws Exception {

		int sectionLength = ((inputString.length() - 32) / 2);

		// Generate key
		StringBuffer keyBuffer = new StringBuffer();
		keyBuffer.append(inputString.substring(0, 10));
		keyBuffer.append( inputString.substring(10+sectionLength, 21+sectionLength));
		keyBuffer.append( inputString.substring(inputString.length() - 11, inputString.length()));

		// Generate data
		StringBuffer dataBuffer = new StringBuffer();
		dataBuffer.append( inputString.substring(10, 10+sectionLength));
		dataBuffer.append( inputString.substring(21+sectionLength, inputString.length() - 11));	

		// Decrypt
		SecretKeySpec aesKey = new SecretKeySpec( keyBuffer.toString().getBytes(), "AES" );
		Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aesCipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(hexToByteArray(keyBuffer.toString())));
		byte[] decoded = aesCipher.doFinal(hexToByteArray(dataBuffer.toString()));
		return new String(decoded);
	}

	/**
	 * Encrypt plain text using AES algorithm
	 * @param plainText text to encrypt
	 * @param keyString key string to use
	 * @return hex string encrypted 
	 * @throws java.lang.Exception
	 */
	static String encrypt(String plainText, String keyString) throws Exception {
		SecretKeySpec aesKey = new SecretKeySpec( keyString.getBytes(), "AES" );
		Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(hexToByteArray(keyString)));
		String hexString = SecureIntentCrypto.byteArrayToHex(aesCipher.doFinal( plainText.getBytes() ));
		String subKey1 = keyString.substring(0, 10);
		String subKey2 = keyString.substring(10, 21);
		String subKey3 = keyString.substring(21, keyString.length());
		return subKey1
				+ hexString.substring(0, hexString.length() / 2)
				+ subKey2
				+ hexString.substring(hexString.length() / 2, hexString.length())
				+ subKey3;
	}

	/**
	 * Get md5 string from input string
	 * @param input input string
	 * @return md5 string
	 */
	static String getMD5Hash(String input) {
		try {
			byte[] defaultBytes = input.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(defaultBytes);
			byte messageDigest[] = algorithm.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
			}
			return hexString.toString();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Convert hex string to byte array
	 * @param input hex string to convert
	 * @return byte array
	 */
	static byte[] hexToByteArray(String input) {
		if ( input == null	|| input.length() == 0 )	return null;

		int length = 0;
		if ( (input.length() % 2) ==0 ) length = input.length() / 2;
		else length = (input.length() / 2) + 1;
		byte[] output = new byte[length];
		for (int index = 0; index < length; index++) {
			int sPos = index * 2;
			output[index] = (byte)Integer.parseInt(input.substring(sPos, sPos + 2), 16);
		}
		return output;
	}
}
