/*
 * Holds three public strings, dispText, dispPrfImgUrl and rcvrListInJson. Each starts as an empty
 * string rather than null.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class ReceiversStatusDto implements Serializable {

	private static final long serialVersionUID = 1666621625171460153L;

	public String dispText = "";
	public String dispPrfImgUrl = "";
	public String rcvrListInJson = "";
	
    /**
     * Because of those defaults, an untouched instance logs empty values rather than null.
     */
    @Override
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("ReceiversStatusDto [");
                logMsg.append("dispText=" + this.dispText);
                logMsg.append(", dispPrfImgUrl=" + this.dispPrfImgUrl);
                logMsg.append(", rcvrListInJson=" + this.rcvrListInJson);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
