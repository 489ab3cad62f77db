/*
 * Encrypts and decrypts strings with AES in ECB mode without cipher padding, turning text into
 * uppercase hex and back again. The two static entry points read a key from the app's manifest
 * meta-data and set it on a new instance. They then call encrypt or decrypt according to the mode
 * string "ENCODE" or "DECODE". Before encryption the UTF-8 bytes are zero-filled up to a multiple
 * of 16. After decryption everything from the first zero byte onward is dropped.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brarono.gifticon.BuildMode;

import app.config.ServerUrls;
import app.log.DebugLog;
import lombok.SneakyThrows;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class AesCrypto {
	/**
	 * Must be set through setKey before encrypt or decrypt run. Its default-charset bytes become
	 * the AES key, which must be 16, 24 or 32 bytes long or cipher init throws.
	 */
	private String key = "";
	/**
	 * Both this field and cipher are rebuilt on every encrypt and decrypt call, so no cipher state
	 * carries over from one call to the next.
	 */
	private SecretKeySpec keySpec = null;
	private Cipher cipher = null;

	public AesCrypto() {
	}

	/**
	 * Always adds between 1 and 16 zero bytes. For example, 5 bytes give remain 5 and length 16,
	 * while 16 bytes give remain 0 and length 32, so an already aligned input gains a whole extra
	 * block.
	 */
	private byte[] padToBlock(byte srcBytes[]) {
		byte padded[] = null;
		int remain = srcBytes.length % 16;
		int length;
		//원본 길이를 다음 16의 배수로 끌어 올린다
		length = srcBytes.length + (16 - remain);
		padded = new byte[length];
		System.arraycopy(srcBytes, 0, padded, 0, srcBytes.length);
		for (int i = srcBytes.length; i < length; i++)
			padded[i] = 0;

		return padded;
	}

	// 첫 0 바이트 앞까지만 남긴다
	private byte[] trimNullBytes(byte padded[]) {
		byte trimed[] = null;
		boolean trim_flag = true;

		int index = 0;
		int length = 0;
		// For bytes 41 42 00 00 the loop stops at index 2 and keeps two bytes; an array with no
		// zero keeps its full length, and a zero inside the plaintext also cuts the text there.
		do {
			if (!trim_flag)
				break;
			if (index == padded.length || padded[index] == 0) {
				length = index;
				trim_flag = false;
			}
			index++;
		} while (true);
		trimed = new byte[length];
		System.arraycopy(padded, 0, trimed, 0, trimed.length);
		return trimed;
	}

	/**
	 * 암호화하여 16진수 대문자 문자열로 반환하기
	 */
	@SneakyThrows
	private String encrypt(String plainText) {
		keySpec = new javax.crypto.spec.SecretKeySpec(key.getBytes(), "AES");
		// ECB-> NoPadding (Length of input should be multiple of cipher block size)
		cipher = Cipher.getInstance("AES/ECB/NoPadding");
		// Mode 1 is Cipher.ENCRYPT_MODE. With NoPadding, doFinal needs a multiple of 16 bytes,
		// which padToBlock provides.
		cipher.init(1, keySpec);
		byte paddedPlaintext[] = padToBlock(plainText.getBytes("UTF-8"));
		char[] abc = Hex.encodeHex(cipher.doFinal(paddedPlaintext));
		String result = new String(abc);
		result = result.toUpperCase();
		return result;
	}

	/**
	 * 16진수 암호문을 복호화하고 끝의 0 바이트를 제거하기
	 */
	@SneakyThrows
	private String decrypt(String hex) {
		keySpec = new SecretKeySpec(key.getBytes(), "AES");
		cipher = Cipher.getInstance("AES/ECB/NoPadding");
		// Mode 2 is Cipher.DECRYPT_MODE. The hex must decode to a multiple of 16 bytes, which is
		// 32 hex digits per block, or doFinal throws.
		cipher.init(2, keySpec);
		String tmp = new String(hex.getBytes("UTF-8"));
		char[] hex2 = new char[tmp.length()];
		for (int i = 0; i < tmp.length(); i++)
			hex2[i] = tmp.charAt(i);
		// decodeHex throws on an odd digit count or a non-hex character, and @SneakyThrows passes
		// that on unchecked.
		byte src[] = Hex.decodeHex(hex2);
		byte dst[] = trimNullBytes(cipher.doFinal(src));
		return new String(dst, "UTF-8");
	}

	/**
	 * 메타데이터의 키로 암호화 또는 복호화 진행
	 */
	@SneakyThrows
	public static String transformWithMetaKey(Context context, String mode, String value, String keyName) {
		AesCrypto aes = new AesCrypto();
		String key;
		try {
			// get Key from MetaData
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the app declares none. A missing entry gives a null key, and
			// the later getBytes call then throws.
			Bundle bundle = ai.metaData;
		    key = bundle.getString(keyName);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		    throw e;
		} catch (Exception e) {
			throw e;
		}
		aes.setKey(key);

		String result = null;
		try {
			// Any other mode, including null, leaves result null.
			if (mode != null && mode.equals("ENCODE")) {
				result = aes.encrypt(value);
			} else if (mode != null && mode.equals("DECODE")) {
				DebugLog.logVerbose("AES : content before decrypt is " + value);
				result = aes.decrypt(value);
				// The decrypted text is encrypted again only to build this log line, which costs a
				// second cipher run per decode.
				DebugLog.logVerbose("AES : when content decrypted encrypt, value is " + aes.encrypt(result));
			}
		} catch (Exception e) {
			throw e;
		}
		return result;
	}
	
	/**
	 * 빌드 모드에 맞는 키로 암호화 또는 복호화 진행
	 */
	@SneakyThrows
	public static String transformWithBuildKey(Context context, String mode, String value) {
		AesCrypto aes = new AesCrypto();
		String key;
		try {
			// get Key from MetaData
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// REAL builds combine two meta-data values through makeCryptKey. Every other build
			// mode reads a single key directly.
			if (ServerUrls.buildMode == BuildMode.REAL) {
				String cryptkey = bundle.getString("com.brarono.gifticon.cryptkey");

				String saultkey = bundle.getString("com.brarono.gifticon.saultkey");
				
				key = makeCryptKey(cryptkey, saultkey);
			} else {
				key = bundle.getString("com.brarono.gifticon.cryptkeySTG");
			}
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		    throw e;
		} catch (Exception e) {
			throw e;
		}
		aes.setKey(key);
		
		try {
			// Unlike transformWithMetaKey, an unknown or null mode returns the input value
			// unchanged.
			if (mode != null && mode.equals("ENCODE")) {
				value = aes.encrypt(value);
			} else if (mode != null && mode.equals("DECODE")) {
				DebugLog.logVerbose("AES : content before decrypt is " + value);
				value = aes.decrypt(value);
				DebugLog.logVerbose("AES : when content decrypted encrypt, value is " + aes.encrypt(value));
			}
		} catch (Exception e) {
			throw e;
		}
		return value;
	}	
	
	/**
	 * 암호화 키 생성하기	
	 */
    public static String makeCryptKey(String cryptkey, String saultkey) throws Exception {
    	byte[] cryptkeyArray = cryptkey.getBytes();
    	byte[] saultArray = saultkey.getBytes();
    	StringBuffer key = new StringBuffer();

    	try {
    		byte temp;
	    	// For each index the salt byte is shifted left one bit, bit 0 is set, and the result
	    	// is ANDed with the crypt key byte. For example, salt 0x21 becomes 0x42, then 0x43,
	    	// and 0x43 AND 0x5A gives 0x42. A salt shorter than the crypt key runs past saultArray
	    	// and throws.
	    	for (int i = 0; i < cryptkeyArray.length; i++) {
	    		temp = (byte) (saultArray[i] << 1);
	    		temp = (byte) (temp + 1);
	    		temp = (byte) (temp & cryptkeyArray[i]);
	    		// A negative byte casts to a char above 0xFF (0x80 becomes 0xFF80), so encoding
	    		// the key later can give more bytes than characters.
	    		key.append((char) temp);
	    	}
    	} catch (Exception e) {
    		throw e;
    	}
    	// An empty crypt key leaves the buffer empty and ends in this exception.
    	if (key.length() > 0) return key.toString();
    	else                        throw new Exception("Catch Exception in makeCryptKey");
    }	
	
	/**
	 * 키셋팅
	 */
	public void setKey(String key) {
		this.key = key;
	}	


}
