/*
 * Wraps one CkTokenDto item; toString prints only the item and leaves out the inherited result
 * fields.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.CkTokenDto;

public class CkTokenRes extends BaseRes {

	private static final long serialVersionUID = -5173500699223277133L;
	
	public CkTokenDto item;
	
	@Override
	public String toString() {
		return "CkTokenRes [ckToken=" + item + "]";
	}

}
