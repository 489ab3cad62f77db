/*
 * Holds one public appPwrdSaveYn string and renders it for logs.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class AppPwrdSaveYnDto implements Serializable {

	private static final long	serialVersionUID	= 4544484138839562113L;

    public String appPwrdSaveYn;

    /**
     * A null field is appended as the text null, so toString does not throw here.
     */
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();        
                logMsg.append("AppPwrdSaveYnDto [");
                logMsg.append("appPwrdSaveYn" + this.appPwrdSaveYn);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
