/*
 * Hosts a stack of chart drawables in one view. addChart registers each chart as a drawable
 * callback. onMeasure sizes the view to the largest intrinsic chart size, then lays out each
 * chart's bounds according to fillMode. onDraw paints the charts in insertion order, and
 * onTouchEvent offers touches to them in reverse order. Every method reads the same list, so a
 * chart must be added before a measure pass to get bounds from it.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.motionidentity.mi.MIDrawable;

import java.util.ArrayList;
import java.util.Iterator;

public class MIChartView extends View {
    private static final String TAG = "MIChartView";
    /**
     * Charts in the order added; later ones draw over earlier ones and get touches first.
     */
    private final ArrayList drawables = new ArrayList();
    /**
     * 2 stretches each chart to the full measured size, 1 centres each chart at its intrinsic
     * size, and any other value leaves chart bounds untouched.
     */
    private int fillMode = 2;
    /**
     * Scratch rect reused across charts in onMeasure; setBounds copies its values, so each chart
     * keeps its own bounds.
     */
    private Rect boundsRect = new Rect();

    public MIChartView(Context context) {
        super(context);
    }

    public MIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MIChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addChart(MIChartDrawable chartDrawable) {
        // With this view as callback, a chart's own invalidation reaches the view; verifyDrawable
        // below must accept the chart for that to cause a repaint.
        chartDrawable.setCallback(this);
        drawables.add(chartDrawable);
    }

    public void invalidateCharts() {
        Iterator iterator = this.drawables.iterator();
        while (iterator.hasNext()) {
            ((MIChartDrawable) iterator.next()).invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator iterator = this.drawables.iterator();
        while (iterator.hasNext()) {
            ((MIChartDrawable) iterator.next()).draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ArrayList arrayList = this.drawables;
        int count = arrayList.size();
        int i = 0;
        int maxWidth = 0;
        int maxHeight = 0;
        // The wanted width and height are the largest intrinsic width and height over all charts,
        // taken independently; with no charts both are 0 before resolveSize applies the specs.
        while (i < count) {
            MIDrawable drawable = (MIDrawable) ((MIChartDrawable) arrayList.get(i));
            maxWidth = Math.max(maxWidth, drawable.getIntrinsicWidth());
            maxHeight = Math.max(maxHeight, drawable.getIntrinsicHeight());
            i++;
        }
        int resolvedWidth = View.resolveSize(maxWidth, widthMeasureSpec);
        int resolvedHeight = View.resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(resolvedWidth, resolvedHeight);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (this.fillMode != 1) {
            if (this.fillMode == 2) {
                for (int i2 = 0; i2 < count; i2++) {
                    Drawable chartDrawable = (MIChartDrawable) arrayList.get(i2);
                    this.boundsRect.left = 0;
                    this.boundsRect.top = 0;
                    this.boundsRect.right = measuredWidth;
                    this.boundsRect.bottom = measuredHeight;
                    chartDrawable.setBounds(this.boundsRect);
                }
                return;
            }
            return;
        }
        // Centring keeps each chart's current bounds size but moves its top-left so its intrinsic
        // size sits in the middle; e.g. a 400x300 view and a 200x200 chart give an offset of (100,
        // 50).
        for (int i3 = 0; i3 < count; i3++) {
            MIDrawable centeredDrawable = (MIChartDrawable) arrayList.get(i3);
            this.boundsRect.set(centeredDrawable.getBounds());
            this.boundsRect.offsetTo((int) ((measuredWidth - centeredDrawable.getIntrinsicWidth()) * 0.5f), (int) ((measuredHeight - centeredDrawable.getIntrinsicHeight()) * 0.5f));
            centeredDrawable.setBounds(this.boundsRect);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View.invalidateDrawable only repaints for drawables this accepts, so every chart counts
        // and other drawables are ignored.
        return who instanceof MIChartDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MIChartDrawable chartDrawable;
        // Walks from the last-added chart, the one drawn on top, and stops at the first that
        // consumes the event; false lets the touch pass on.
        for (int i = drawables.size() - 1; i >= 0; i--) {
            chartDrawable = (MIChartDrawable) drawables.get(i);
            if (chartDrawable.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public void setFillMode(int mode) {
        // Takes effect at the next measure pass; it does not request one itself.
        this.fillMode = mode;
    }
}
