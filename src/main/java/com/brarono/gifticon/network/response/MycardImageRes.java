package com.brarono.gifticon.network.response;

/**
 * Reply to the my-card image upload (3023): the path of the stored image.
 */
public class MycardImageRes extends BaseRes {

	private static final long serialVersionUID = 3417325720468911524L;

	public String imagePath;

	public String getImagePath() {
		return imagePath;
	}

	@Override
	public String toString() {
		return "MycardImageRes [imagePath=" + imagePath + "]";
	}

}
