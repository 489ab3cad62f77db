/*
 * Keeps a list of CategoryItemDto in a private field read through getCategoryItemList; the list
 * stays null until something assigns it.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.CategoryItemDto;

import java.util.List;

public class CategoryItemListRes extends BaseRes {

	private static final long serialVersionUID = 3398808928671271284L;

	
	private List<CategoryItemDto> items;
	
	public CategoryItemListRes() {

	}
	
	public List<CategoryItemDto> getCategoryItemList() {
		return items;
	}
}
