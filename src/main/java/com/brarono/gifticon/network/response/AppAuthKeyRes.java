/*
 * Adds no fields to BaseRes, so a response of this type carries only the common result fields.
 */
package com.brarono.gifticon.network.response;

public class AppAuthKeyRes extends BaseRes {

	private static final long serialVersionUID = -912957552041105768L;

}
