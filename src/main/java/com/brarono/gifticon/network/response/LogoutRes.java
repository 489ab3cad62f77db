/*
 * Adds no fields to BaseRes; toString prints an empty bracket pair and leaves out the result
 * fields.
 */
package com.brarono.gifticon.network.response;

public class LogoutRes extends BaseRes {

	private static final long serialVersionUID = 1770701403987211543L;
	
	public LogoutRes() {
		
	}
	


	@Override
	public String toString() {
		return "LogoutRes []";
	}
}
