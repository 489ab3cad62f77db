/*
 * Records a widget's id together with top and bottom int positions; toString turns each value into
 * decimal text with Integer.toString.
 */
package com.brarono.gifticon.dto;

import java.io.Serializable;

public class WidgetScrollLocationDto implements Serializable {
	private static final long serialVersionUID = 6527461407467201955L;
	public int top;
	public int bottom;
	public int id;
	
	@Override
	public String toString() {
		return "WidgetLocationDto [top=" + Integer.toString(top)
				+ ", bottom=" + Integer.toString(bottom) + ", id=" + Integer.toString(id) + "]";
	}

}
