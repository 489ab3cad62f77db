/*
 * Holds a user's profile as public strings, covering identity, image URL, counts, cash and coupon
 * values, member level and mdn. Five USER_CLASS constants give string level codes "0" through "4".
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

/**
 * @modifytest 내정보 수정 
 */
public class ProfileDto implements Serializable {

	private static final long	serialVersionUID	= 3732966812937243286L;
	
	/**
	 * The codes are strings, so comparing them with another string needs equals rather than ==. No
	 * code here links them to memberLevel.
	 */
	public static final String USER_CLASS_NORMAL = "0";
	public static final String USER_CLASS_SILVER = "1";
	public static final String USER_CLASS_GOLD = "2";
	public static final String USER_CLASS_PLATIUM = "3";
	public static final String USER_CLASS_DIAMOND = "4";
	
	public String userId;
    public String userName;
    public String prfImgUrl;
    public String birthDate;
    public String lunarYn;
    public String gender;
    /**
     * Counts and amounts are kept as text, so a caller needing numbers must parse them and handle
     * null or non-numeric values.
     */
    public String newSchCnt;
    public String newNotiCnt;
    public String gcCash;
    public String gcDiscCpn;
    public String fbLastUpdDate;
    public String memberLevel;
    public String mdn;
    public String userMngNo;
    
    /**
     * Writes all fourteen instance fields into one line, including mdn and userMngNo. The static
     * constants are not printed.
     */
    @Override
    public String toString() {
    	StringBuilder logMsg = new StringBuilder();
                logMsg.append("ProfileDto [");
                logMsg.append("userId=" + this.userId);
                logMsg.append(", userName=" + this.userName);
                logMsg.append(", prfImgUrl=" + this.prfImgUrl);
                logMsg.append(", birthDate=" + this.birthDate);
                logMsg.append(", lunarYn=" + this.lunarYn);
                logMsg.append(", gender=" + this.gender);
                logMsg.append(", newSchCnt=" + this.newSchCnt);
                logMsg.append(", newNotiCnt=" + this.newNotiCnt);
                logMsg.append(", gcCash=" + this.gcCash);
                logMsg.append(", gcDiscCpn=" + this.gcDiscCpn);
                logMsg.append(", fbLastUpdDate=" + this.fbLastUpdDate);
                logMsg.append(", memberLevel=" + this.memberLevel);
                logMsg.append(", mdn=" + this.mdn);
                logMsg.append(", userMngNo=" + this.userMngNo);
                logMsg.append("]");
    	return logMsg.toString();
    }
}
