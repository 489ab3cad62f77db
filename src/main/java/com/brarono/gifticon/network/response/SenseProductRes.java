/*
 * Response holding product search results; the private list has no initializer, so the getter can
 * return null.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.ProductItemDto;

import java.util.List;

/**
 * 
 * 상품 검색
 */
public class SenseProductRes extends BaseRes {

	private static final long serialVersionUID = 1723163961949592052L;
	
	private List<ProductItemDto> items;
	
	public List<ProductItemDto> getSeneProductItemList() {
		return items;
	}
	
}
