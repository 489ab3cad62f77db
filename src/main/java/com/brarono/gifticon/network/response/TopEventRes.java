/*
 * Holds TopEventDto entries in a public ArrayList that starts empty; toString prints the list
 * under the label "themes".
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.TopEventDto;

import java.util.ArrayList;

public class TopEventRes extends BaseRes {

	private static final long serialVersionUID = 7199685191317748049L;
	
	
	public ArrayList<TopEventDto> items = new ArrayList<TopEventDto>();
	
	public TopEventRes() {
		
	}

	@Override
	public String toString() {
		return "TopEventRes [themes=" +  items + "]";
	}

}
