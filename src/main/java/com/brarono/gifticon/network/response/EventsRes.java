/*
 * Holds a list of EventDto that starts as an empty ArrayList, so callers can iterate it without a
 * null check unless the list is replaced.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.EventDto;

import java.util.ArrayList;
import java.util.List;

public class EventsRes extends BaseRes {

	private static final long serialVersionUID = 2502745900093285998L;

	public List<EventDto> items = new ArrayList<EventDto>();


	@Override
	public String toString() {
		return "EventsRes [events=" +  items + "]";
	}

}
