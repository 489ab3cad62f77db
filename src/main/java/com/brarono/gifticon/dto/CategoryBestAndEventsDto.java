package com.brarono.gifticon.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the results of three separate calls; each field stays null until assigned, and toString
 * then prints null.
 */
public class CategoryBestAndEventsDto implements Serializable {

	private static final long serialVersionUID = -4990631213438906630L;

	//오늘의 선물 API에서 받아온 값을 담는다.
	public TodayItemDto todayItem;
	//카테고리별 실시간 BEST 선물 API에서 받아온 값을 담는다.
	public List<CategoryBestItemDto> categoryBestItems;
	//카테고리별 진행중인 이벤트 API에서 받아온 값을 담는다.
	public List<EventDto> events;
	
	@Override
	public String toString() {
		return "CategoryBestAndEventsDto [todayItem=" + todayItem
				+ ", categoryBestItems=" + categoryBestItems + ", events="
				+ events + "]";
	}
	
	
}
