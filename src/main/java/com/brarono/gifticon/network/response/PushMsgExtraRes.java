/*
 * Wraps one PushMsgExtraDto item and has an explicit no-argument constructor; toString prints only
 * the item.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.PushMsgExtraDto;

public class PushMsgExtraRes extends BaseRes {

	private static final long serialVersionUID = 3116252682298589994L;
	
	public PushMsgExtraDto item;
	
	public PushMsgExtraRes() {
		
	}



	@Override
	public String toString() {
		return "PushMsgExtraRes [pushMsgExtra=" + item + "]";
	}
}
