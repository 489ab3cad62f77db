/*
 * Holds display fields for one category as public strings, with getters that return them
 * unchanged.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 카테고리 
 */
public class CategoryNameDto implements Serializable {

	private static final long	serialVersionUID	= -263887011532620727L;

	public String categDispId;   //전시카테고리ID
	public String categId;   //카테고리ID
	public String categNm;   //카테고리이름
	public String categImgUrl; //이미지URL
	/**
	 * A count held as text. Callers needing a number must parse it, and null or non-numeric text
	 * will not parse.
	 */
	public String maxcount;
	public String categBestUrl;
    
    public String getCategoryDisplayId() {
    	return categDispId;
    }
    public String getCategoryId() {
    	return categId;
    }
    
    public String getCategoryName() {
    	return categNm;
    }
    
    
    public String getCategoryImageUrl() {
    	return categImgUrl;
    }
    
    public String getMaxCount() {
    	return maxcount;
    }

    public String getCategoryBestUrl(){
    	return categBestUrl;
    }

}
