/*
 * Wraps a single ckToken string and prints it for logging.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 내정보 수정 
 */
public class CkTokenDto implements Serializable {

	private static final long	serialVersionUID	= 7903965073077044007L;
	
	public String ckToken;
	
	public String toString() {
		StringBuilder logMsg = new StringBuilder();
            logMsg.append("CkTokenDto [");
            // The token value is written in full into the log text.
            logMsg.append("ckToken=" + this.ckToken);
            logMsg.append("]");
    	return logMsg.toString();
    }
	

}
