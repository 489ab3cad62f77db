/*
 * Keeps one PushAgreeDto in a field named pushAgree rather than item; toString prints only that
 * value.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.PushAgreeDto;

public class PushAgreeRes extends BaseRes {

	private static final long serialVersionUID = 2502745900093285998L;

	public PushAgreeDto pushAgree;
	

	@Override
	public String toString() {
		return "PushAgreeRes [pushAgree=" +  pushAgree + "]";
	}

}
