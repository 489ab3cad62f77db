/*
 * Reads single values from a Paint's integer font metrics: the descent below the baseline, and the
 * leading between lines.
 */
package app.paint;

import android.graphics.Paint;

public abstract class FontMetricsUtil {

    public static int getDescent(Paint paint) {
        Paint.FontMetricsInt metric = paint.getFontMetricsInt();
        return metric.descent;
    }

    public static int getLeading(Paint paint) {
        Paint.FontMetricsInt metric = paint.getFontMetricsInt();
        return metric.leading;
    }
}
