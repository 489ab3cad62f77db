/*
 * Describes one push message as public strings: sequence, type, receiving mdn, sender, sent date,
 * and order number and sequence. No date parsing happens here.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class PushMsgDto implements Serializable {

	private static final long	serialVersionUID	= -1799970225371430978L;

    public String msgSeq;
    public String msgType;
    public String recvMDN;
    public String sender;
    public String sendDT;   //보낸날짜
    public String ordNo;
    public String ordSeq;
    
    /**
     * Logs the first five fields only; ordNo and ordSeq are left out of the output.
     */
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();        
                logMsg.append("PushMsgDto [");
                logMsg.append("msgSeq=" + this.msgSeq);
                logMsg.append(", msgType=" + this.msgType);
                logMsg.append(", recvMDN=" + this.recvMDN);
                logMsg.append(", sender=" + this.sender);
                logMsg.append(", sendDT=" + this.sendDT);
                logMsg.append("]");
    	return logMsg.toString();
    }
    
    
}
