/*
 * Value data for an XY item plus point drawables keyed by paint id, with id 0 as the default; each
 * drawable is sized to its intrinsic size when it is stored.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class MIXYChartItemData extends MIChartItemData {
    private SparseArray pointDrawables = new SparseArray();

    public MIXYChartItemData(int group, float value) {
        super(group, value);
    }

    public Drawable getPointDrawable() {
        return getPointDrawable(0);
    }

    public void setPointDrawable(int paintId, Drawable pointDrawable) {
        // Origin-based intrinsic bounds; MIXYChartItem later shifts them onto the point centre,
        // and MIXYChart reads their size for spacing.
        pointDrawable.setBounds(0, 0, pointDrawable.getIntrinsicWidth(), pointDrawable.getIntrinsicHeight());
        this.pointDrawables.append(paintId, pointDrawable);
    }

    public MIXYChartItemData(int group) {
        super(group);
    }

    public Drawable getPointDrawable(int paintId) {
        // Null for an id with no drawable.
        return (Drawable) this.pointDrawables.get(paintId);
    }

    public void setPointDrawable(Drawable pointDrawable) {
        setPointDrawable(0, pointDrawable);
    }
}
