/*
 * Wraps one ProfileDto item; toString prints the item followed by the inherited result code,
 * message and login status.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.ProfileDto;

public class ProfileRes extends BaseRes {

	private static final long serialVersionUID = -7329599145425733927L;
	
	public ProfileDto item;
	
	@Override
	public String toString() {
		return "ProfileRes [profile=" + item + 
				", resultCode=" + resultCode + ", resultMsg=" + resultMsg +
				", loginStatus=" + loginStatus  + "]";
	}

}
