/*
 * Pairs an endpoint id with an Integer update status. Because the status is boxed it may be null,
 * so check it before unboxing.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class PushUpdateDto implements Serializable {
	private static final long serialVersionUID = 6566469568062291095L;

	public String endpointId;
	public Integer updateStatus;

	public Integer getUpdateStatus() {
		return updateStatus;
	}

	public String getEndpointId() {
		return endpointId;
	}
}
