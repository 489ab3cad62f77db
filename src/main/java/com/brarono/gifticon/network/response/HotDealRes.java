/*
 * Holds HotDealDto entries in a public ArrayList that starts empty; getHotDealItems returns that
 * same list, so changes made through it change the response.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.HotDealDto;

import java.util.ArrayList;

public class HotDealRes extends BaseRes {

	private static final long serialVersionUID = -3585311884388760025L;

	public ArrayList<HotDealDto> items =  new ArrayList<HotDealDto>();
	
	public ArrayList<HotDealDto> getHotDealItems() {
		return items;
	}

	@Override
	public String toString() {
		return "HotDealRes [items=" + items + "]";
	}
}
