/*
 * Static helpers: a float comparison with an absolute, unscaled tolerance, and reading a
 * ColorDrawable's color.
 */
package com.skplanet.beanstalk.util;

import android.graphics.drawable.ColorDrawable;

public class Util {

	public static boolean equalFloat(float a, float b) {
		float epsilon = 0.00000001f;
		return (Math.abs(a - b) < epsilon);
	}

	public static int getColorFromColorDrawable(ColorDrawable drawable) {
		return drawable.getColor();
	}

}
