/*
 * Keeps a list of CategoryNameDto in a private field returned by getCategoryList; nothing here
 * assigns it, so it starts null.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.CategoryNameDto;

import java.util.List;

public class CategoryNameRes extends BaseRes {

	private static final long serialVersionUID = -5116851684045526850L;

	private List<CategoryNameDto> items;
	
	public CategoryNameRes() {

	}
	
	public List<CategoryNameDto> getCategoryList() {
		return items;
	}
}
