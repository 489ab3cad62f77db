/*
 * Holds one featured theme product as public strings: id, name, discounted price, image URL and
 * detail URL; toString prints every field.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class ThemeHotItemDto implements Serializable {
	private static final long serialVersionUID = 6633181565928247385L;
	
	public String prodId;
	public String prodNm;
	/**
	 * The price is kept as text, so any arithmetic on it has to parse the string first.
	 */
	public String prodDiscPrc;
	public String prodImgUrl;
	public String prodDtlUrl;
	
	
	@Override
	public String toString() {
		return "ThemeHotItemDto [prodId=" + prodId + ", prodNm=" + prodNm
				+ ", prodDiscPrc=" + prodDiscPrc + ", prodImgUrl=" + prodImgUrl
				+ ", prodDtlUrl=" + prodDtlUrl + "]";
	}

}
