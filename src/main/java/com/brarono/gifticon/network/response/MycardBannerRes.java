/*
 * Response wrapping a banner item list; nothing here assigns it, so the getter can return null.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.MycardBannerItemDto;

import java.util.List;

public class MycardBannerRes extends BaseRes {


	private static final long serialVersionUID = -2231400656739060070L;
	
	private List<MycardBannerItemDto> items;
	
	public List<MycardBannerItemDto> getItems() {
		return items;
	}
}
