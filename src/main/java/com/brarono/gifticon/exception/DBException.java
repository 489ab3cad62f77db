/*
 * A SuperException subtype for DB errors; it wraps either a message or an underlying exception.
 */
package com.brarono.gifticon.exception;

public class DBException extends SuperException {
	
	public DBException(String msg){
		super(msg);
	}
	
	public DBException(Exception e){
		super(e);
	}
}
