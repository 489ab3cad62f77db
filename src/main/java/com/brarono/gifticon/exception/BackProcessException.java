/*
 * A separate SuperException subtype so it can be caught on its own; its constructors only forward
 * to super.
 */
package com.brarono.gifticon.exception;

public class BackProcessException extends SuperException {

	public BackProcessException(String msg){
		super(msg);
	}
	
	public BackProcessException(Exception e){
		super(e);
	}
	
}
