/*
 * Read-only category record with private string fields and getters that return them unchanged. No
 * setters are declared, so the class itself never changes these values.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class FreeticonCategoryItemDto implements Serializable {

	private static final long serialVersionUID = -1772394042797968639L;
	
	private String cateDispId; 	//카테고리 디스플레이 아이디 
	private String catecd;		//카테고리코드
	private String catenm;		//카테고리 이름 
	private String titleimagepath; //카테고리 타이틀 이미지 경로

	
	public FreeticonCategoryItemDto() {
	
	}
	
	public String getCategoryCode() { 
		return catecd;
	}
	
	
	public String getCategoryDisplayId() {
		return cateDispId;
	}
	
	
	public String getCategoryName() {
		return catenm;
	}
	
	public String getTitleImagePath() {
		return titleimagepath;
	}

}
