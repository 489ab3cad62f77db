/*
 * Pairs a theme product with an int position so the item travels with its index; toString nests
 * the product's own toString output.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class ThemeHotItemWithOrdinalDto implements Serializable {

    private static final long serialVersionUID = 5156782327222649580L;
    public int ordinal;
    public ThemeHotItemDto themeHotItem;
    
    /**
     * Stores the given reference as is; a null product prints as null in toString.
     */
    public ThemeHotItemWithOrdinalDto(int ordinal, ThemeHotItemDto themeHotItem){
    	this.ordinal = ordinal;
    	this.themeHotItem = themeHotItem;
    }

	
	@Override
	public String toString() {
		return "ThemeHotItemWithOrdinalDto [ordinal=" + ordinal
				+ ", themeHotItem=" + themeHotItem + "]";
	}
}
