/*
 * Flat public-field holder that pairs a category with one of its products. Every value is kept as
 * a String, including prices, the discount rate and the Yn delivery flag, so callers must parse
 * numbers themselves.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class CategoryBestItemDto implements Serializable {

	/**
	 * A fixed UID means Java serialization does not derive a new one when the class shape changes.
	 */
	private static final long serialVersionUID = 2237690228947952515L;
	public String categId;
	public String categNm;
	public String categImgUrl;
	public String categBestUrl;
	public String prodId;
	public String brndNm;
	public String prodNm;
	public String prodSalePrc;
	public String prodDiscPrc;
	public String prodDiscRate;
	public String prodOcbPoint;
	public String prodImgUrl;
	public String prodDtlUrl;
	public String prodDelivYn;
	
	/**
	 * Concatenates all fourteen fields in declaration order for debug output.
	 */
	@Override
	public String toString() {
		return "CategoryBestItemDto [categId=" + categId + ", categNm="
				+ categNm + ", categImgUrl=" + categImgUrl + ", categBestUrl="
				+ categBestUrl + ", prodId=" + prodId + ", brndNm=" + brndNm
				+ ", prodNm=" + prodNm + ", prodSalePrc=" + prodSalePrc
				+ ", prodDiscPrc=" + prodDiscPrc + ", prodDiscRate="
				+ prodDiscRate + ", prodOcbPoint=" + prodOcbPoint
				+ ", prodImgUrl=" + prodImgUrl + ", prodDtlUrl=" + prodDtlUrl
				+ ", prodDelivYn=" + prodDelivYn + "]";
	}
}
