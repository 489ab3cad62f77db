/*
 * Describes one banner as three public strings: its image URL, the URL it links to and a link
 * type. toString prints the three on one line, and unset values show as null.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 이벤트 
 */
public class EventDto implements Serializable {

	private static final long	serialVersionUID	= -8108102623051382L;

    public String bnrImgUrl;
    public String bnrLinkUrl;
    public String bnrLinkType;
    
    
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();        
                logMsg.append("EventDto [");
                logMsg.append("bnrImgUrl=" + this.bnrImgUrl);
                logMsg.append(", bnrLinkUrl=" + this.bnrLinkUrl);
                logMsg.append(", bnrLinkType=" + this.bnrLinkType);
                logMsg.append("]");
    	return logMsg.toString();
    }
    
    
}
