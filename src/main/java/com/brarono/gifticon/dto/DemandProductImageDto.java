/*
 * Exposes one saved image path through its getter; the class declares no setter.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class DemandProductImageDto implements Serializable {

	private static final long	serialVersionUID	= -5867376947087476542L;

	private String savedImgPath;
	
    public String getSavedImgPath() {
    	return savedImgPath;
    }
}
