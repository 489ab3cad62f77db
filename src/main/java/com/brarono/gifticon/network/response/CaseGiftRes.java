package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.CaseGiftItemDto;

import java.util.List;

/**
 * 케이스 선물하기 상품목록을 담당.
 * 
 */
public class CaseGiftRes extends BaseRes {

	private static final long serialVersionUID = -8956815934016543582L;

	/** 케이스 선물하기 아이템 목록. */
	private List<CaseGiftItemDto> items;
		
	/**
	 * Returns null until items is filled; there is no empty default.
	 */
	public List<CaseGiftItemDto> getCaseGiftItemList(){
		return items;
	}
	
}
