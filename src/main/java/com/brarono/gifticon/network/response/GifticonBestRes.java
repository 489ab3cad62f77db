/*
 * Holds a list of best-item ProductItemDto entries with a getter and a setter; the setter stores
 * the given list reference without copying it.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.ProductItemDto;

import java.util.List;

public class GifticonBestRes extends BaseRes {

	private static final long serialVersionUID = 1723163961949592052L;

	private List<ProductItemDto> items;

	public List<ProductItemDto> getGifticonBestItemList() {
		return items;
	}
	
	public void setGifticonBestItemList(List<ProductItemDto> items) {
		this.items = items;
	}

}
