/*
 * Computes the axis-aligned bounds of a rectangle after a matrix transform.
 */
package com.skplanet.beanstalk;

import android.graphics.Matrix;
import android.graphics.RectF;

public class LayoutUtil {

    private static final String TAG = "LayoutUtil";

    private LayoutUtil() {
    }

	/**
	 * Maps all four corners and keeps their minimum and maximum: for a 90 degree rotation about
	 * the origin, (0,0,10,20) becomes (-20,0,0,10). rect and r may be the same object, because its
	 * edges are read before r is written.
	 */
	public static void transformRectfByMatrix(Matrix matrix, RectF rect, RectF r) {
        float left = rect.left;
        float top = rect.top;
        float bottom = rect.bottom;
        float right = rect.right;

        float[] points = new float[] {
                left, top,
                left, bottom,
                right, top,
                right, bottom
        };

        matrix.mapPoints(points);

        r.left = Math.min(Math.min(Math.min(points[0], points[2]), points[4]), points[6]);
        r.top = Math.min(Math.min(Math.min(points[1], points[3]), points[5]), points[7]);
        r.right = Math.max(Math.max(Math.max(points[0], points[2]), points[4]), points[6]);
        r.bottom = Math.max(Math.max(Math.max(points[1], points[3]), points[5]), points[7]);
    }
}
