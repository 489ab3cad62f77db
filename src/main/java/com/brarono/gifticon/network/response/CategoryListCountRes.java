/*
 * Keeps one CategoryListCountDto in a private field returned by getCategoryListCount, which is
 * null until the field is assigned.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.CategoryListCountDto;

public class CategoryListCountRes extends BaseRes {

	private static final long serialVersionUID = -5116851684045526950L;

	private CategoryListCountDto item;
	
	public CategoryListCountRes() {

	}
	
	public CategoryListCountDto getCategoryListCount() {
		return item;
	}
}
