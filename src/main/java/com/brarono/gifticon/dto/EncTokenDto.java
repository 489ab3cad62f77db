/*
 * Wraps the single encToken string as a public serializable field; toString prints its full value.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class EncTokenDto implements Serializable {

	private static final long serialVersionUID = 8058686099132537716L;
	public String encToken;
	
	@Override
	public String toString() {
		return "EncTokenDto [encToken=" + encToken + "]";
	}
}
