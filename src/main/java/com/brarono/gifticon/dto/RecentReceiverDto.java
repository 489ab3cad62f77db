/*
 * Stores one recent receiver as a name and a receiverMdn string. Both are public and stay null
 * until assigned, and toString prints both.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class RecentReceiverDto implements Serializable {

	private static final long serialVersionUID = 2271031282557685264L;

	public String receiverName;
	public String receiverMdn;
	
	@Override
	public String toString() {
		return "RecentReceiverDto [receiverName=" + receiverName
				+ ", receiverMdn=" + receiverMdn + "]";
	}

	
}
