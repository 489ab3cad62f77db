package com.skplanet.pmss.secure.intent;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import java.util.Iterator;

/**
 * This class resolve SecureIntent object to original intent object.
 * 
 * @see com.skplanet.pmss.secure.intent.SecureIntentMaker
 */
public class SecureIntentResolver {

	/**
	 * Restore original intent object from secure intent object.
	 * @param inputIntent Input secure intent obtained by getSecureIntent method.
	 * @return Restored intent.
	 * @throws Exception if the intent is null, not a secure intent, or its data is invalid.
	 */
	public static Intent getOriginalIntent(Intent inputIntent) throws Exception {
		if ( inputIntent == null ) 	
			throw new Exception("Need parameters. Check if context or intent is null.");
		if ( isSecureIntent(inputIntent) == false )
			throw new Exception("This intent is not SecureIntent.");

		return makeOriginalIntent(inputIntent);
	}

	/**
	 * Check if the input Intent object is secure intent or not.
	 * @param intent Intent object to check if it is secure intent object or not.
	 * @return true, if input intent object is secure intent. otherwise, returns false.
	 * @see SecureIntentMaker#getSecureIntent(Intent)
	 */
	public static boolean isSecureIntent(Intent intent) {
		if ( intent == null ) return false;
		try {		
			if ( (intent.getBooleanExtra("isSecureIntent", false) == false)
					|| (intent.getBundleExtra("SecureIntent_Data") == null) ) return false;
			return true;
		} catch( Exception e ) {
		}
		return false;
	}

	/**
	 * Make original intent object from encrypted secure intent object.
	 * @param intent Encrypted secure intent object.
	 * @return Restored intent.
	 * @throws Exception if the secure intent data is invalid.
	 */
	private static Intent makeOriginalIntent(Intent intent) throws Exception {

		try {
			BaseBundle innerBundle = intent.getBundleExtra("SecureIntent_Data");
			if ( innerBundle == null ) {
				throw new Exception("ERROR");
			}
			Iterator<String> iterator = innerBundle.keySet().iterator();
			Bundle restoredBundle = new Bundle();
			while(iterator.hasNext()) {
				String encryptedKey = iterator.next();
				if ( encryptedKey.length() < 64 ) {
					throw new Exception("ERROR");
				}
				String key = SecureIntentCrypto.decrypt(encryptedKey);
				String encryptedValue = innerBundle.getString(encryptedKey);
				if ( encryptedValue.length() < 64 ) {
					throw new Exception("ERROR");
				}
				String value = SecureIntentCrypto.decrypt(encryptedValue);
				value = value.substring(32,value.length()-32);
				key = key.substring(32,key.length()-32);
				String valueContent = value.substring(2);
				if ( value.startsWith("S.") )			restoredBundle.putString(key, valueContent);
				else if ( value.startsWith("B.") )		restoredBundle.putBoolean(key, Boolean.parseBoolean(valueContent));
				else if ( value.startsWith("b.") )		restoredBundle.putByte(key, Byte.parseByte(valueContent));
				else if ( value.startsWith("c.") )		restoredBundle.putChar(key, valueContent.charAt(0));
				else if ( value.startsWith("d.") )		restoredBundle.putDouble(key, Double.valueOf(valueContent));
				else if ( value.startsWith("f.") )		restoredBundle.putFloat(key, Float.valueOf(valueContent));
				else if ( value.startsWith("i.") )		restoredBundle.putInt(key, Integer.valueOf(valueContent));
				else if ( value.startsWith("l.") )		restoredBundle.putLong(key, Long.valueOf(valueContent));
				else if ( value.startsWith("s.") )		restoredBundle.putShort(key, Short.valueOf(valueContent));
				else {
					throw new Exception("ERROR");
				}
			}
			intent.removeExtra("SecureIntent_Data");
			intent.removeExtra("isSecureIntent");
			intent.putExtras(restoredBundle);

			return intent;
		}
		catch( Exception e ) {
			throw new Exception("ERROR");
		}
	}

}
