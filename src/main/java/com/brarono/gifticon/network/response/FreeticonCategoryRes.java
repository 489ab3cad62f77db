/*
 * Keeps a private list of FreeticonCategoryItemDto read through getCategoryList, which returns
 * null until the list is assigned.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.FreeticonCategoryItemDto;

import java.util.List;

public class FreeticonCategoryRes extends BaseRes {

	private static final long serialVersionUID = 9047743211430801342L;

	private List<FreeticonCategoryItemDto> items;
	

	public List<FreeticonCategoryItemDto> getCategoryList() {
		return items;
	}
}
