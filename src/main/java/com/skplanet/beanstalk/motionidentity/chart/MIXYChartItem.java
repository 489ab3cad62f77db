/*
 * Holds one item's point centre per chart id and keeps each matching point drawable from the data
 * centred on it, then draws every drawable that has a centre; MIXYChart.preDraw supplies the
 * centres before drawing.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class MIXYChartItem extends MIChartItem {
    /**
     * get returns null for ids without a centre.
     */
    private final SparseArray pointCenters = new SparseArray();
    private final Rect tempBounds = new Rect();

    public Point getPointCenter() {
        return getPointCenter(0);
    }

    public void setPointCenter(int chartId, Point pointCenter) {
        // Stores a copy, so callers can reuse their Point; the data must hold a point drawable for
        // chartId, which the next step moves.
        this.pointCenters.append(chartId, new Point(pointCenter));
        onPointCenterChanged(chartId);
    }

    public Point getPointCenter(int chartId) {
        return (Point) this.pointCenters.get(chartId);
    }

    public void setPointCenter(Point pointCenter) {
        setPointCenter(0, pointCenter);
    }

    public MIXYChartItem(MIXYChart chart, MIXYChartItemData data) {
        super(chart, data);
    }

    @Override
    public void draw(int index, Canvas canvas, float progress) {
        // Index and progress are unused; animation shows through the centres set before this call.
        int chartCount = this.pointCenters.size();
        MIXYChartItemData data = (MIXYChartItemData) getData();
        for (int i = 0; i < chartCount; i++) {
            data.getPointDrawable(this.pointCenters.keyAt(i)).draw(canvas);
        }
    }

    protected void onPointCenterChanged(int chartId) {
        Drawable drawable = ((MIXYChartItemData) getData()).getPointDrawable(chartId);
        Point pointCenter = (Point) this.pointCenters.get(chartId);

        // Keeps the drawable's size and moves it so its middle sits on the centre; e.g. a 20x20
        // drawable at (100, 50) gets bounds (90, 40, 110, 60).
        this.tempBounds.set(drawable.getBounds());
        int width = this.tempBounds.width();
        int height = this.tempBounds.height();
        this.tempBounds.left = (int) (((float) pointCenter.x) - (((float) width) * 0.5f));
        this.tempBounds.right = this.tempBounds.left + width;
        this.tempBounds.top = (int) (((float) pointCenter.y) - (((float) height) * 0.5f));
        this.tempBounds.bottom = this.tempBounds.top + height;
        drawable.setBounds(this.tempBounds);
    }
}
