/*
 * Data for one pie slice: a value read as a fraction of the circle, an optional drawable whose
 * colour fills the slice when it is a ColorDrawable, and an optional label drawn outside the pie.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.drawable.Drawable;

public class MIPieChartItemData extends MIChartItemData {
    private Drawable pieDrawable;
    private String label;

    public MIPieChartItemData(int group, float value) {
        super(group, value);
    }

    public String getLabel() {
        return this.label;
    }

    public Drawable getPieDrawable() {
        return this.pieDrawable;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPieDrawable(Drawable pieDrawable) {
        this.pieDrawable = pieDrawable;
    }
}
