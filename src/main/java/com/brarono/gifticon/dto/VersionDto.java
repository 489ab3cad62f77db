/*
 * Holds app version data: selectable, compulsory and new version strings, each paired with a store
 * URL, plus a list of allowed redirect entries and footer info.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;
import java.util.List;

public class VersionDto implements Serializable {
	private static final long serialVersionUID = -8092660910231907524L;
	
	public String selectVersion;
	public String selectStoreUrl;
	public String compulsionVersion;
	public String compulsionStoreUrl;
	public String newVersion;
	public String newStoreUrl;
	public List<String> redirectWhiteList;
	public FooterInfoDto footerInfo;
	
	/**
	 * Prints only the six version and store URL strings; the redirect list and footer info are not
	 * included.
	 */
	@Override
	public String toString() {
		return "VersionDto [selectVersion=" + selectVersion
				+ ", selectStoreUrl=" + selectStoreUrl
				+ ", compulsionVersion=" + compulsionVersion
				+ ", compulsionStoreUrl=" + compulsionStoreUrl 
				+ ", newVersion=" + newVersion
				+ ", newStoreUrl=" + newStoreUrl + "]";
	}
}
