/*
 * Holds one case gift item as four private strings; with no setters or value constructor, the
 * fields are filled by other code and read through these renamed getters.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class CaseGiftItemDto implements Serializable {

	private static final long serialVersionUID = 8840107507109384919L;
	
	private String appmatterid;
	private String matternm;
	private String iconimgpath;
	private String matterDtlUrl;
	
	public String getAppMatterId() {
		return appmatterid;
	}
	
	//케이스 선물명
	public String getMatterName() {
		return matternm;
	}
	
	//케이스 이미지 경로
	public String getIconImagePath() {
		return iconimgpath;
	}
	
	//케이스 링크 URL
	public String getCaseGiftLink() {
		return matterDtlUrl;
	}
}
