/*
 * Groups app setting values as public strings that callers read and write directly. The point
 * values ocbPoint and tmbrsPoint are also kept as text rather than numbers. toString joins every
 * field into one bracketed line for logging.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class AppSettingsDto implements Serializable {

	private static final long	serialVersionUID	= 4544484138839562113L;
	
    public String endPointId;
    public String pushGroupId;
    public String lockRcvGiftYn;
    public String notiGifticonYn;
    public String notiAnnivYn;
    public String notiEventYn;
    public String gpsUseYn;
    public String regOcbCardYn;
    /**
     * Kept as a string, so any arithmetic needs the caller to parse it, and that parse can fail on
     * non-numeric or null text.
     */
    public String ocbPoint;
    public String regTmbrsCardYn;
    public String tmbrsPoint;
    public String appPwrdSaveYn;

    public String toString() {
    	// Fields are appended in declaration order, and null values show as the text null.
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("AppSettingsDto [");
                logMsg.append("endPointId="+ this.endPointId);
                logMsg.append(", pushGroupId="+ this.pushGroupId);
                logMsg.append(", lockRcvGiftYn="+ this.lockRcvGiftYn);
                logMsg.append(", notiGifticonYn="+ this.notiGifticonYn);
                logMsg.append(", notiAnnivYn="+ this.notiAnnivYn);
                logMsg.append(", notiEventYn="+ this.notiEventYn);
                logMsg.append(", gpsUseYn="+ this.gpsUseYn);
                logMsg.append(", regOcbCardYn="+ this.regOcbCardYn);
                logMsg.append(", ocbPoint="+ this.ocbPoint);
                logMsg.append(", regTmbrsCardYn="+ this.regTmbrsCardYn);
                logMsg.append(", tmbrsPoint"+ this.tmbrsPoint);
                logMsg.append(", appPwrdSaveYn" + this.appPwrdSaveYn);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
