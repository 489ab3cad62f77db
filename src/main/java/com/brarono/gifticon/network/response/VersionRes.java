/*
 * Wraps one VersionDto item; toString prints it through VersionDto's own toString, which leaves
 * out the redirect list and footer info.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.VersionDto;

public class VersionRes extends BaseRes {

	private static final long serialVersionUID = -41673855614510877L;
	
	public VersionDto item;
	
	@Override
	public String toString() {
		return "VersionRes [version=" + item + "]";
	}

}  // end of class
