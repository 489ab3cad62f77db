package com.skplanet.pmss.secure.intent;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;

/**
 * This class make encrypted intent from normal intent.
 * 
 * @see com.skplanet.pmss.secure.intent.SecureIntentResolver
 */
public class SecureIntentMaker {
	/**
	 * Check if input intent is valid or not.
	 * @param intent input intent
	 * @throws Exception
	 */
	private static void checkValidation(Intent intent) throws Exception {
		if(intent == null) throw new Exception("Intent is null."); 
		if(intent.getExtras() == null) throw new Exception("Intent's extra data is empty.");
		if(intent.getExtras().get("SecureIntent_Data") != null )
			throw new Exception("Do not allow this key value.(SecureIntent_Data). Please, use other key value.");
		if(intent.getExtras().get("isSecureIntent") != null )
			throw new Exception("Do not allow this key value.(isSecureIntent). Please, use other key value.");
	}

	/**
	 * Make random string for encrypting or set additional key.
	 * @return random string
	 * @throws Exception
	 */
	private static String getRandomValue() throws Exception {
		int length = 10 + (int)(Math.random() * 100 % 10);
		byte[] randomseed = SecureRandom.getSeed(length);
		return SecureIntentCrypto.getMD5Hash(String.valueOf(System.currentTimeMillis())+Arrays.toString(randomseed));
	}

	/**
	 * Inject original intent data to DataBundle.
	 * And then apply encryption to intent data.
	 * 
	 * @param intent intent object to put encrypted data.
	 * @return intent object with encrypted data.
	 * @throws Exception
	 * @see com.skplanet.pmss.secure.intent.SecureIntentResolver#getOriginalIntent(Intent)
	 */
	public static Intent getSecureIntent(Intent intent) throws Exception {
		checkValidation(intent);
		return makeSecureIntent(intent);
	}

	/**
	 * Apply encryption to intent data.
	 * @param intent intent to encrypt data
	 * @return encrypted intent.
	 * @throws Exception
	 */
	private static Intent makeSecureIntent(Intent intent) throws Exception {
		try {
			Iterator<String> iterator = intent.getExtras().keySet().iterator();
			Bundle innerBundle = new Bundle();
			BaseBundle oldKeyValues = intent.getExtras();

			while(iterator.hasNext()) {
				String keySalt = getRandomValue();
				String key = iterator.next();
				String saltedKey = getRandomValue() + key + getRandomValue();
				Object value =  oldKeyValues.get(key);
				String valueStr = null;
				if ( value instanceof String )
					valueStr = getRandomValue()+"S."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Boolean )
					valueStr = getRandomValue()+"B."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Byte )
					valueStr = getRandomValue()+"b."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Character )
					valueStr = getRandomValue()+"c."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Double )
					valueStr = getRandomValue()+"d."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Float )
					valueStr = getRandomValue()+"f."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Integer )
					valueStr = getRandomValue()+"i."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Long )
					valueStr = getRandomValue()+"l."+String.valueOf(value)+getRandomValue();
				else if ( value instanceof Short )
					valueStr = getRandomValue()+"s."+String.valueOf(value)+getRandomValue();
				else valueStr = null;
				if ( valueStr != null ) {
					intent.removeExtra(key);
					innerBundle.putString(	SecureIntentCrypto.encrypt(saltedKey, keySalt),
										  	SecureIntentCrypto.encrypt(valueStr, keySalt));
				}
			}
			intent.putExtra( "SecureIntent_Data", innerBundle );
			intent.putExtra( "isSecureIntent", true );
			return intent;
		}
		catch( Exception e ) {
			throw new Exception("ERROR");
		}
	}
}
