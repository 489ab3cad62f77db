/*
 * Wraps one PictureDto item; toString prints only the item, without the inherited result code or
 * message.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.PictureDto;

public class PictureRes extends BaseRes {

	private static final long serialVersionUID = 5071048234545528975L;
	
	public PictureDto item;
	
	@Override
	public String toString() {
		return "PictureRes [picture=" + item + "]";
	}

}
