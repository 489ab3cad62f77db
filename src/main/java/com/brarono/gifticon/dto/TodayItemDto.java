/*
 * Holds one banner as an image URL plus a link URL and a link type; all three stay null until
 * assigned.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class TodayItemDto implements Serializable {

	private static final long serialVersionUID = -3622303586068051157L;
	public String bnrImgUrl;
	public String bnrLinkUrl;
	public String bnrLinkType;
	
	@Override
	public String toString() {
		return "TodayItemDto [bnrImgUrl=" + bnrImgUrl + ", bnrLinkUrl="
				+ bnrLinkUrl + ", bnrLinkType=" + bnrLinkType + "]";
	}
	
}
