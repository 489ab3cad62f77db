package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.PushUpdateDto;

/**
 * 푸시 업데이트 응답.
 * 
 */
public class PushUpdateRes extends BaseRes {

	private static final long serialVersionUID = -5173500699223277133L;


	public PushUpdateDto item;

	@Override
	public String toString() {
		// A null item is reported as item=null.
		if (item == null) return "PushUpdateRes [item=null]";
		return "PushUpdateRes [updateStatus=" + Integer.toString(item.updateStatus) + ", endpointId=" + item.endpointId +"]";
	}

}
