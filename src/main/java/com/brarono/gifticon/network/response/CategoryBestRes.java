/*
 * Response holding the best products for each category. The list starts empty rather than null, so
 * callers can iterate it before any items are added.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.CategoryBestItemDto;

import java.util.ArrayList;
import java.util.List;

/**********************************************************************
 * Module name: CategoryBestRes
 * Type : class 
 * Purpose : serialize BestProductList object
 * 
 **********************************************************************/

public class CategoryBestRes extends BaseRes {

	private static final long serialVersionUID = 5820778401778656023L;

	// 카테고리별 베스트 상품 번들
	public List<CategoryBestItemDto> categoryBestItems = new ArrayList<CategoryBestItemDto>();

	@Override
	public String toString() {
		// With the default ArrayList, an empty list prints as [], giving "CategoryBestRes
		// [categoryBestItems=[]]".
		return "CategoryBestRes [categoryBestItems=" + categoryBestItems + "]";
	}

}
