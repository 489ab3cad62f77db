/*
 * One banner entry holding an image path, a link type and a link URL. Nothing in the class assigns
 * them, so other code fills them and reads them through getters.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class MycardBannerItemDto implements Serializable {

	private static final long serialVersionUID = -7935154729040154327L;
	private String linktype;
	private String imgpath;
	private String linkurl;
	
	public String getLinkType() {
		return linktype;
	}
	
	public String getImagePath() {
		return imgpath;
	}
	
	public String getLinkUrl() {
		return linkurl;
	}
}
