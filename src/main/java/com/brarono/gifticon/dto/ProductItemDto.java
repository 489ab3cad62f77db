/*
 * Read-only product record with private fields and getters, plus one setter for displayOrder. The
 * numeric fields are Integer objects, so every numeric getter can return null when a value was
 * never set.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class ProductItemDto implements Serializable {

	private static final long serialVersionUID = -3188932642206050326L;
	
	private String brndNm;
	private String cardTypeId;
	/**
	 * Boxed Integer, so a caller that unboxes it, for example in int arithmetic or an int
	 * comparison, gets a NullPointerException when it is null.
	 */
	private Integer displayOrder;
	private String freeGiftDtlUrl;
	private String linkurl;
	private String prodDelivYn;
	private Integer prodDiscPrc;
	private Integer prodDiscRate;
	private String prodId;
	private String prodImgUrl;
	private String prodNm;
	private Integer prodOcbPoint;
	private Integer prodSalePrc;
	
	public ProductItemDto() {}
	
	public String getBrandName() {
		return brndNm;
	}
	
	public String getCardTypeId() {
		return cardTypeId;
	}
	
	public Integer getDisplayOrder() {
		return displayOrder;
	}
	
	public String getFreeGiftDtlUrl() {
		return freeGiftDtlUrl;
	}
	
	public String getLinkurl() {
		return linkurl;
	}
	
	public String getProdDelivYn() {
		return prodDelivYn;
	}
	
	public Integer getProductDiscountPrice() {
		return prodDiscPrc;
	}
	
	public Integer getProductDiscountRate() {
		return prodDiscRate;
	}
	
	public String getProductId() {
		return prodId;
	}
	
	public String getProductImageUrl() {
		return prodImgUrl;
	}
	
	public String getProductName() {
		return prodNm;
	}
	
	public Integer getProductOcbPoint() {
		return prodOcbPoint;
	}
	
	public Integer getProductSalePrice() {
		return prodSalePrc;
	}
	
	/**
	 * The only mutator. Callers can reassign the display order with it, including to null.
	 */
	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}
}
