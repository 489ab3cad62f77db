/*
 * Read-only category link record holding an id, image URL, name and link URL as private strings.
 * Getters return them unchanged, and no setters are declared.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class PresentGiftItemDto implements Serializable {

	private static final long serialVersionUID = 8840107507109384919L;
	
	private String 	categId;
	private String  categImgUrl;
	private String  categNm;
	private String 	linkurl;
	
	
	public PresentGiftItemDto() {}
	
	public String getCategId() {
		return categId;
	}
	
	public String getCategImgUrl() {
		return categImgUrl;
	}

	public String getCategNm() {
		return categNm;
	}
	
	public String getLinkurl() {
		return linkurl;
	}
	
}
