/*
 * An application-level failure type; both constructors only forward a message or a cause to
 * SuperException.
 */
package com.brarono.gifticon.exception;

public class ApplicationException extends SuperException {

	public ApplicationException(String msg){
		super(msg);
	}
	
	public ApplicationException(Exception e){
		super(e);
	}
}
