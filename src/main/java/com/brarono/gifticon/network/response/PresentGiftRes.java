/*
 * Keeps a private list of PresentGiftItemDto returned by getCaseGiftItemList; the list is null
 * until assigned.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.PresentGiftItemDto;

import java.util.List;

public class PresentGiftRes extends BaseRes {

	private static final long serialVersionUID = -8956815934016543582L;
	
	private List<PresentGiftItemDto> items;

	public List<PresentGiftItemDto> getCaseGiftItemList() {
		return items;
	}
}
