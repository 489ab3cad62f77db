/*
 * Holds user values as public strings, with birthday kept as text alongside a separate
 * birthdayType string.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class LoginInfoDto implements Serializable {

	private static final long	serialVersionUID	= 4442799600016311148L;

	public String newYn;
	public String mdn;
    public String userName;
	public String userId;
	public String gifticonck;
	public String gender;
	public String birthday;
	public String birthdayType;

    
    /**
     * Writes every field, including mdn and gifticonck, into one log line, so the returned text
     * carries those values in full. Null values appear as the text null.
     */
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("LoginInfoDto [");
                logMsg.append("newYn=" + this.newYn);
                logMsg.append(", mdn=" + this.mdn);
                logMsg.append(", userName=" + this.userName);
                logMsg.append(", userId=" + this.userId);
                logMsg.append(", gifticonck=" + this.gifticonck);
                logMsg.append(", gender=" + this.gender);
                logMsg.append(", birthday=" + this.birthday);
                logMsg.append(", birthdayType=" + this.birthdayType);                
                logMsg.append("]");
    	return logMsg.toString();
    }
}
