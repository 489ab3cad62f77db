/*
 * Read-only view of one category entry and a product shown in it. Its fields are private with
 * public getters and no setters, so these values cannot be changed through the class's own
 * methods. Names, URLs and ids are strings, while the prices, discount rate and point are ints
 * that the getters return as Integer.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class CategoryItemDto implements Serializable {

    private static final long serialVersionUID = 7139213689516014561L;
    
    private String brndNm;
    private String categBestUrl;
    private String categDipId;
    private String categId;
    private String categImgUrl;
    private String categNm;
    private String prodBnrImgUrl;
    private String prodDelivYn;
    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int prodDiscPrc;
    private int prodDiscRate;
    private String prodDispId;
    private String prodDtlUrl;
    private String prodId;
    private String prodImgUrl;
    private String prodNm;
    private int prodOcbPoint;
    private int prodSalePrc;
    private String themeid;
    
    public CategoryItemDto() {}
    
    public String getBrandName() {
    	return brndNm;
    }
    
    public String getCategoryBestUrl() {
    	return categBestUrl;
    }
    
    public String getCategoryDisplayId() {
    	return categDipId;
    }
    
    public String getCategoryId() {
    	return categId;
    }
    
    public String getCategoryImageUrl() {
    	return categImgUrl;
    }
    
    public String getCategoryName() {
    	return categNm;
    }
    
    public String getProductBannerImageUrl() {
    	return prodBnrImgUrl;
    }
    
    public String getProductDeliveryYn() {
    	return prodDelivYn;
    }
    
    public String getProductDetailUrl() {
    	return prodDtlUrl;
    }
    
    /**
     * Autoboxes the int field, so the returned Integer is never null. A caller therefore cannot
     * tell an unset price from a real zero.
     */
    public Integer getProductDiscountPrice() {
    	return prodDiscPrc;
    }

    public Integer getProductDiscountRate() {
    	return prodDiscRate;
    }

    public String getProductDisplayId() {
    	return prodDispId;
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
    
    /**
     * Like the other numeric getters, it boxes an int and so never returns null.
     */
    public Integer getProductOcbPoint() {
    	return prodOcbPoint;
    }
    
    public Integer getProductSalePrice() {
    	return prodSalePrc;
    }

    public String getThemeId() {
    	return themeid;
    }
}
