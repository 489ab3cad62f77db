/*
 * Wraps one SnsGifticonDto item; toString prints only that item and leaves out the inherited
 * result fields.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.SnsGifticonDto;

public class SnsGifticonRes extends BaseRes {

	private static final long serialVersionUID = 3809814549800899136L;
	
	public SnsGifticonDto item;

	
	@Override
	public String toString() {
		return "SnsGifticonRes [snsGifticon=" + item + "]";
	}

}
