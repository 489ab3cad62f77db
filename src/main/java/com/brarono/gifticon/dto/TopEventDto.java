/*
 * Describes one top event theme as public strings: id, title, title image, a background image with
 * its own link and link type, a button image, and a main link with its link type; toString prints
 * all of them.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class TopEventDto implements Serializable {
	private static final long serialVersionUID = -2696284543876065846L;
	
	public String themeId;
	public String themeTitle;
	public String themeTitleImgUrl;
	public String themeBgImgUrl;
	/**
	 * The background link and link type are separate from themeLinkUrl and themeLinkType, so the
	 * two can point to different targets.
	 */
	public String themeBgLinkUrl;
	public String themeBgLinkType;
	public String themeBtnImgUrl;
	public String themeLinkUrl;
	public String themeLinkType;
	
	@Override
	public String toString() {
		return "TopEventDto [themeId=" + themeId + ", themeTitle="
				+ themeTitle + ", themeTitleImgUrl=" + themeTitleImgUrl
				+ ", themeBgImgUrl=" + themeBgImgUrl + ", themeBgLinkUrl="
				+ themeBgLinkUrl + ", themeBgLinkType=" + themeBgLinkType
				+ ", themeBtnImgUrl=" + themeBtnImgUrl + ", themeLinkUrl="
				+ themeLinkUrl + ", themeLinkType=" + themeLinkType + "]";
	}
	
}
