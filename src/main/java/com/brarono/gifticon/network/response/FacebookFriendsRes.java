/*
 * Adds no data to BaseRes; toString prints an empty bracket pair instead of the result fields.
 */
package com.brarono.gifticon.network.response;

public class FacebookFriendsRes extends BaseRes {

	private static final long serialVersionUID = 3351450954154315803L;

	@Override
	public String toString() {
		return "FacebookFriendsRes []";
	}
}
