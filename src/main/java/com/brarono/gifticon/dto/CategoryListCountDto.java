/*
 * Carries one int count of best categories, which defaults to 0, with a toString for logging.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 최대 카테고리 갯수
 */
public class CategoryListCountDto implements Serializable {

	private static final long	serialVersionUID	= 7903965073077044009L;

	public int bestCateListCount;
	
	public String toString() {
		StringBuilder logMsg = new StringBuilder();
            logMsg.append("CategoryListCountDto [");
            // Integer.toString renders the primitive count, so the output always shows a number.
            logMsg.append("betCateListCount="+ Integer.toString(this.bestCateListCount));
            logMsg.append("]");
    	return logMsg.toString();
    }
	
}
