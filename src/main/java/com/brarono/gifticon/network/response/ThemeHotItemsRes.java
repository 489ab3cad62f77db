/*
 * Response listing hot theme items. The list starts empty, so readers need no null check unless
 * the field is replaced.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.ThemeHotItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 핫 아이템 목록.
 * 
 */
public class ThemeHotItemsRes extends BaseRes {

	private static final long serialVersionUID = 2559348903124235950L;

	public List<ThemeHotItemDto> items = new ArrayList<ThemeHotItemDto>();

	@Override
	public String toString() {
		return "ThemeHotItemsRes [themeHotItems=" + items + "]";
	}

}
