/*
 * Mutable holder of the image strings dImg, bImg, pImg and logoImg, plus a product id and name.
 * Each private field has a matching getter and setter. No method checks its input.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class RequestImageDto implements Serializable {

	private static final long	serialVersionUID	= -7838726018237842296L;

	private String dImg;
	private String bImg;
    private String pImg;
    private String logoImg;
    private String productId;
    private String productName;
    
    public String getLogoImg() {
    	return logoImg;
    }
    
    public String getProductId() {
    	return productId;
    }
    
    public String getProductName() {
    	return productName;
    }
    
    public String getbImg() {
    	return bImg;
    }
    
    public String getdImg() {
    	return dImg;
    }
    
    public String getpImg() {
    	return pImg;
    }
    
    /**
     * The setters store the given value as is, with no null check, so passing null clears a value
     * and the matching getter then returns null.
     */
    public void setLogoImg(String logoImg) {
    	this.logoImg = logoImg;
    }
    
    public void setProductId(String productId) {
    	this.productId = productId;
    }
    
    public void setProductName(String productName) {
    	this.productName = productName;
    }
    
    public void setbImg(String bImg) {
    	this.bImg = bImg;
    }
    
    public void setdImg(String dImg) {
    	this.dImg = dImg;
    }
    
    public void setpImg(String pImg) {
    	this.pImg = pImg;
    }
}
