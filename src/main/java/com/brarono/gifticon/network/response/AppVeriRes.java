/*
 * Wraps one VerifyDto item in the common response and has an explicit no-argument constructor;
 * toString prints the result fields first, then the item.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.VerifyDto;

public class AppVeriRes extends BaseRes {

	private static final long serialVersionUID = 604465685936038558L;

	public VerifyDto item;

	public AppVeriRes() {
	}

	@Override
	public String toString() {
		return "AppVeriRes [resultCode=" + resultCode + ", resultMsg="
				+ resultMsg + ", loginStatus=" + loginStatus + ", appToken="
				+ item + "]";
	}

}
