/*
 * Holds recent receivers as ContactItemDto entries in a list that starts as an empty ArrayList;
 * toString prints the list without the result fields.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.ContactItemDto;

import java.util.ArrayList;
import java.util.List;

public class RecentReceiversRes extends BaseRes {

	private static final long serialVersionUID = 3223650237430609192L;
	
	public List<ContactItemDto> items = new ArrayList<ContactItemDto>();	
	
	@Override
	public String toString() {
		return "RecentReceiverRes [receivers=" + items + "]";
	}

}
