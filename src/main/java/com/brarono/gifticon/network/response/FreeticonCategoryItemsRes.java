/*
 * Keeps a private list of ProductItemDto read through getFreeticonCategoryItems; the list starts
 * null rather than empty.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.ProductItemDto;

import java.util.List;

public class FreeticonCategoryItemsRes extends BaseRes {

	private static final long serialVersionUID = -7994202625844064394L;
	
	private List<ProductItemDto> items;
	

	public List<ProductItemDto> getFreeticonCategoryItems() {
		return items;
	}
}
