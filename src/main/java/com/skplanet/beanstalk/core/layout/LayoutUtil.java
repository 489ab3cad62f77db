/*
 * Computes the axis-aligned bounds of a rectangle after a matrix transform: the four corners are
 * mapped through the matrix, and the smallest and largest mapped x and y form the result.
 */
package com.skplanet.beanstalk.core.layout;

import android.graphics.Matrix;
import android.graphics.RectF;

public class LayoutUtil {
	private static final String TAG = "LayoutUtil";

	private LayoutUtil() { // Do not call.
	}

	public static void transformRectfByMatrix(Matrix matrix, RectF src, RectF dst) {
		// Corners are stored as x,y pairs, so even indices hold x and odd indices hold y.
		final float[] rectPoints = new float[] { src.left, src.top, src.left,
				src.bottom, src.right, src.top, src.right, src.bottom };

		matrix.mapPoints(rectPoints);

		dst.left = Math.min(
				Math.min(Math.min(rectPoints[0], rectPoints[2]),
						rectPoints[4]), rectPoints[6]);
		dst.top = Math.min(
				Math.min(Math.min(rectPoints[1], rectPoints[3]),
						rectPoints[5]), rectPoints[7]);
		dst.right = Math.max(
				Math.max(Math.max(rectPoints[0], rectPoints[2]),
						rectPoints[4]), rectPoints[6]);
		dst.bottom = Math.max(
				Math.max(Math.max(rectPoints[1], rectPoints[3]),
						rectPoints[5]), rectPoints[7]);
	}
}
