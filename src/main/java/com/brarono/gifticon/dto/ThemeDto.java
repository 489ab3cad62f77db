/*
 * Describes how one theme is displayed: a title image, a background and a button. The background
 * and the button each carry their own landing URL and link-type string, so each can lead somewhere
 * different.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class ThemeDto implements Serializable {

	private static final long serialVersionUID = -2696284543876065846L;
	
	public String themeId;//테마ID
	public String themeTitle;//테마명
	public String themeTitleImgUrl;//테마타이틀이미지URL
	public String themeBgImgUrl;//테마배경이미지URL
	public String themeBgLinkUrl;//테마배경랜딩링크URL
	public String themeBgLinkType;//테마배경링크타입
	public String themeBtnImgUrl;//테마버튼이미지URL
	public String themeLinkUrl;//테마버튼랜딩링크URL
	public String themeLinkType;//테마버튼링크타입
	
	/**
	 * Concatenates all nine fields in declaration order for debug output.
	 */
	@Override
	public String toString() {
		return "ThemeDto [themeId=" + themeId + ", themeTitle=" + themeTitle
				+ ", themeTitleImgUrl=" + themeTitleImgUrl + ", themeBgImgUrl="
				+ themeBgImgUrl + ", themeBgLinkUrl=" + themeBgLinkUrl
				+ ", themeBgLinkType=" + themeBgLinkType + ", themeBtnImgUrl="
				+ themeBtnImgUrl + ", themeLinkUrl=" + themeLinkUrl
				+ ", themeLinkType=" + themeLinkType + "]";
	}

}
