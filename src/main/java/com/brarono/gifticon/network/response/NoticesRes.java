/*
 * Holds a list of NoticeDto that starts as an empty ArrayList; toString calls items.toString()
 * directly, so setting items to null makes it throw NullPointerException.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.NoticeDto;

import java.util.ArrayList;
import java.util.List;

public class NoticesRes extends BaseRes {

	private static final long serialVersionUID = 2954303040326877916L;

	public List<NoticeDto> items = new ArrayList<NoticeDto>();

	public NoticesRes() {

	}

	@Override
	public String toString() {
		return "NoticesRes [notices=" + items.toString() + "]";
	}

}
