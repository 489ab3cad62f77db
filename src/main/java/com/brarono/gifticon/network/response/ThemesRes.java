/*
 * Response carrying theme entries in an ArrayList that starts empty. Its toString labels the list
 * themes, not by its field name items, so log output differs from the field.
 */
package com.brarono.gifticon.network.response;

import com.brarono.gifticon.dto.ThemeDto;

import java.util.ArrayList;

/**********************************************************************
 * Module name: ThemesRes
 * Type : class 
 * Purpose : serialize ThemeList object
 * 
 **********************************************************************/
public class ThemesRes extends BaseRes {

	private static final long serialVersionUID = 7199685191317748049L;

	// 테마
	public ArrayList<ThemeDto> items = new ArrayList<ThemeDto>();

	@Override
	public String toString() {
		return "ThemesRes [themes=" + items + "]";
	}

}
