/*
 * Holds a title string with start and end indices that mark a span inside it, kept on top of
 * BaseDto with plain getters and setters.
 */
package com.brarono.gifticon.dto;

public class TitleDto extends BaseDto{
	private static final long serialVersionUID = -4811502428787691191L;
	private String titleText;
	/**
	 * Neither index is checked against the length of titleText or against the other; both stay 0
	 * until set.
	 */
	private int strongStartIndex;
	private int strongEndIndex;
	
	
	public int getStrongEndIndex() {
		return strongEndIndex;
	}
	public int getStrongStartIndex() {
		return strongStartIndex;
	}
	public String getTitleText() {
		return titleText;
	}
	public void setStrongEndIndex(int strongEndIndex) {
		this.strongEndIndex = strongEndIndex;
	}
	public void setStrongStartIndex(int strongStartIndex) {
		this.strongStartIndex = strongStartIndex;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	

}
