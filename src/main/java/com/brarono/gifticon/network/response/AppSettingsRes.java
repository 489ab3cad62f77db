/*
 * Wraps one AppSettingsDto item in the common response; toString prints it with the result code,
 * message and login status.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.AppSettingsDto;

public class AppSettingsRes extends BaseRes {

	private static final long serialVersionUID = -8139994493248197870L;
	
	public AppSettingsDto item;
	
	@Override
	public String toString() {
		return "AppSettingsRes [appSettings=" + item + 
				", resultCode=" + resultCode + ", resultMsg=" + resultMsg +
				", loginStatus=" + loginStatus  + "]";
	}

}
