/*
 * Adds a local path string to the common response; toString prints only that path.
 */
package com.brarono.gifticon.network.response;

public class CpnImgRes extends BaseRes{

	private static final long serialVersionUID = -2545325182660404339L;
	
	public String localPath;

	@Override
	public String toString() {
		return "CpnImgRes [localPath=" + localPath + "]";
	}

}
