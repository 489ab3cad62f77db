/*
 * Supplies the result fields that every response type here extends: code, message, login status,
 * an optional more-button URL and a success flag.
 */
package com.brarono.gifticon.network.response;

import java.io.Serializable;

public class BaseRes implements Serializable {
	private static final long serialVersionUID = 2884641963115052892L;
	/**
	 * The defaults are code 99999 and message "FAILED", so a response whose fields are never
	 * filled still carries these values.
	 */
	public int resultCode = 99999;
	public String resultMsg = "FAILED";
	public int loginStatus = 1;
	public String moreBtnUrl;
	/**
	 * A boxed Boolean, so getSuccess returns null when nothing was set, and unboxing that null
	 * throws.
	 */
	public Boolean success;
	
	public BaseRes() {
	}
	
	public Boolean getSuccess(){
		return success;
	}

	@Override
	public String toString() {
		return "BaseRes [resultCode=" + resultCode + ", resultMsg="
				+ resultMsg + ", loginStatus=" + loginStatus + "]";
	}
	
	
}
