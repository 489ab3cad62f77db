package com.brarono.gifticon.exception;

/**
 * Base of the app's own exceptions; keeps the message or wraps the cause.
 */
public class SuperException extends Exception {

	public SuperException(String msg){
		super(msg);
	}

	public SuperException(Exception e){
		super(e);
	}
}
