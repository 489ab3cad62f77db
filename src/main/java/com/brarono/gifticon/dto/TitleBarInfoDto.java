/*
 * Describes how a title bar is shown: title text, back navigation, a right-hand button type and
 * URL, view type, login flag, target and page id. String constants list the codes used for the
 * button, view and target fields.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class TitleBarInfoDto implements Serializable {
	private static final long serialVersionUID = -6464248287000886177L;
	
	/**
	 * Button type codes compared against rightBtnType.
	 */
	public static final String TITLEBAR_NONE = "NONE";
	public static final String TITLEBAR_HOME = "HOME";
	public static final String TITLEBAR_SHARE = "SHARE";
	public static final String TITLEBAR_CLOSE = "CLOSE";
	public static final String TITLEBAR_DONE = "CONFIRM";
	 

	/**
	 * View codes meant for viewType.
	 */
	public static final String TITLEBAR_VIEW_MAIN = "1";
	public static final String TITLEBAR_VIEW_SUB = "2";

	/**
	 * Target codes meant for target; view and target codes share the strings "1" and "2", so which
	 * field is being compared decides the meaning.
	 */
	public static final String TITLEBAR_TARGET_MAIN = "1";
	public static final String TITLEBAR_TARGET_THEMESHOP = "2";
	public static final String TITLEBAR_TARGET_BRANDSHOP = "3";
	public static final String TITLEBAR_TARGET_GIFTMALL = "4";
	public static final String TITLEBAR_TARGET_SEARCH = "5";
	
	/**
	 * Every string field starts as an empty string rather than null, so comparisons on an
	 * untouched instance need no null check.
	 */
	public String title = "";
	public boolean isBackable = false;
	public String backUrl = "";
	/**
	 * Starts as "NONE", the same text as TITLEBAR_NONE, so an untouched instance carries the
	 * no-button code.
	 */
	public String rightBtnType = "NONE";
	public String rightBtnUrl="";
	public String viewType = "";
	public String loginYn = "";
	public String target = "";
	public String pageId="";
	
	
	@Override
	public String toString() {
		return "TitleBarInfoDto [title=" + title + ", isBackable="
				+ isBackable + ", backUrl=" + backUrl + ", rightBtnType="
				+ rightBtnType + ", rightBtnUrl=" + rightBtnUrl
				+ ", viewType=" + viewType + ", loginYn=" + loginYn
				+ ", target=" + target + "]";
	}

}
