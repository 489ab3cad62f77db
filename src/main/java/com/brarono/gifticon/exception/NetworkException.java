/*
 * A SuperException subtype for network errors; each constructor just forwards its argument to
 * super.
 */
package com.brarono.gifticon.exception;

public class NetworkException extends SuperException {
	
	public NetworkException(String msg){
		super(msg);
	}
	
	public NetworkException(Exception e){
		super(e);
	}
}
