/*
 * Response carrying recommended event entries in a list that starts empty; toString prints the
 * label TodayItemRes and todayItems, not the class and field names.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.EventDto;

import java.util.ArrayList;
import java.util.List;

/**************************************
 * 추천이벤트 목록
 *************************************/
public class TodayItemsRes extends BaseRes {

	private static final long serialVersionUID = 2502745900093285998L;

	public List<EventDto> items = new ArrayList<EventDto>();

	@Override
	public String toString() {
		return "TodayItemRes [todayItems=" + items + "]";
	}

}
