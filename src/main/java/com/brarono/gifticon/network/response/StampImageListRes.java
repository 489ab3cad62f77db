/*
 * Keeps a private list of StampImageListDto returned by getList; the list starts null, and
 * toString then prints "list=null".
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.StampImageListDto;

import java.util.List;

public class StampImageListRes extends BaseRes {

	private static final long serialVersionUID = 6998889260376767180L;

	private List<StampImageListDto> items;

	public List<StampImageListDto> getList() {
		return items;
	}

	@Override
	public String toString() {
		return "StampImageListRes [list=" + items + "]";
	}

}
