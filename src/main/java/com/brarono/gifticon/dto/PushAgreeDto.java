/*
 * Carries one isEvent string and prints it for logging.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 이벤트 동의여부 
 */
public class PushAgreeDto implements Serializable {

	private static final long	serialVersionUID	= -8108102623051382L;
	
	/**
	 * Defaults to "N" rather than null, so a new instance already holds that value.
	 */
	public String isEvent = "N";

    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("PushAgreeDto [");
                logMsg.append("isEvent="+ this.isEvent);
                logMsg.append("]");
    	return logMsg.toString();
    }	
}
