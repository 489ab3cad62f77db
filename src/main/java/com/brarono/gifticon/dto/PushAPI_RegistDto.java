/*
 * Carries one logoutYn string and prints it in a single bracketed log line.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class PushAPI_RegistDto implements Serializable {

	private static final long	serialVersionUID	= -7361150797176749461L;

	/**
	 * Public and unset by default, so it reads null until a caller assigns it.
	 */
	public String logoutYn;        //"Y/N"

    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("PushAPI_RegistDto [");
                logMsg.append("logoutYn="+ this.logoutYn);
                logMsg.append("]");
    	return logMsg.toString();

    }	
}
