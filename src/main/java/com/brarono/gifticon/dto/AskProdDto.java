/*
 * Describes one product's name and prices for display. The prices and the rate are ints that
 * default to 0 when unset.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 상품정보 
 */
public class AskProdDto implements Serializable {

	private static final long	serialVersionUID	= -7270368984143225476L;

    public String  productName;
    public int     originalPrice;
    public int     realSalePrice;
    /**
     * Stored as given. Nothing here derives it from originalPrice and realSalePrice, so the three
     * values are never checked against each other.
     */
    public int     discountRate;

    public String toString() {
    	StringBuilder logMsg = new StringBuilder();        
                logMsg.append("AskProdDto [");
                logMsg.append("productName=" + this.productName);
                logMsg.append(", originalPrice=" + this.originalPrice);
                logMsg.append(", realSalePrice=" + this.realSalePrice);
                logMsg.append(", discountRate=" + this.discountRate);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
