/*
 * Carries a verification result as an alert confirm type code and the URL tied to that
 * confirmation, both public strings.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class VerifyDto implements Serializable {
	private static final long serialVersionUID = -2740987020152516122L;
	
	public String alertConfirmType;
	public String confirmUrl;
	
	@Override
	public String toString() {
		return "VerifyDto [alertConfirmType=" + alertConfirmType
				+ ", confirmUrl=" + confirmUrl + "]";
	}
}
