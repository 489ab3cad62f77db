package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.EncTokenDto;

/**********************************************************************
 * Module name: EncTokenRes
 * Type : class
 * Purpose : 토큰 부분 리스펀스 파서 
 * 
 **********************************************************************/
public class EncTokenRes extends BaseRes {

	private static final long serialVersionUID = 6978941418817258014L;

	public EncTokenDto item;

	@Override
	public String toString() {
		// Prints "null" when item is unset; concatenation does not throw.
		return "EncTokenRes [encToken=" + item + "]";
	}

}
