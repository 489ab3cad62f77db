/*
 * Maps item indices and values to pixel positions for point charts. Before each draw, preDraw
 * computes a centre for every group of every item and stores it in the item, which moves its point
 * drawable there. Indices are spread evenly along one axis, and values are scaled along the other
 * between the display min and max, with the animation progress pulling each value out from the
 * baseline. The vertical orientation swaps the two axes. The value range comes from the adapter
 * unless it was fixed by setDisplayValueRange.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public class MIXYChart extends MIChartDrawable {
    private static final String TAG = "MIXYChart";
    /**
     * Set by setAdapter, which the super constructor calls, or fixed by setDisplayValueRange; no
     * initialiser, as it would run after the super constructor and undo that.
     */
    private float maxDisplayValue;
    private float minDisplayValue;
    /**
     * Once set, later setAdapter calls keep the fixed range.
     */
    private boolean rangeFixed;
    /**
     * Scratch point reused for each item; setPointCenter stores a copy of it.
     */
    private final Point tempPoint = new Point();

    protected void coordicateForData(Point point, int index, float value, float progress) {
        int x;
        int y;
        // The index gives the category axis and the value the value axis; vertical orientation
        // puts values on x and indices on y.
        int xx = indexToAxis(index);
        int yy = valueToAxis(value, progress);
        if (getOrientation() == KEY_VERTICAL) {
            x = yy;
            y = xx;
        } else {
            x = xx;
            y = yy;
        }
        point.x = x;
        point.y = y;
    }

    @Override
    protected MIChartItem createChartItem(int index, MIChartItemData data) {
        return new MIXYChartItem(this, (MIXYChartItemData) data);
    }

    public float getMaxDisplayValue() {
        return this.maxDisplayValue;
    }

    public float getMinDisplayValue() {
        return this.minDisplayValue;
    }

    protected Rect getPointDrawableBounds() {
        // Every point is sized from the default point drawable of the first data item, whose
        // bounds setPointDrawable sets to its intrinsic size.
        return ((MIXYChartItemData) getAdapter().getData(0)).getPointDrawable().getBounds();
    }

    protected int indexToAxis(int index) {
        float v;
        int orientation = getOrientation();
        float dMin = (float) getMinDisplayIndex();
        float diff = ((float) getMaxDisplayIndex()) - dMin + 1.0f;
        float position = index - dMin;
        Rect bounds = new Rect();
        getItemsBounds(bounds);
        bounds.offsetTo(0, 0);

        if (orientation == KEY_VERTICAL) {
            float pointHeight = (float) getPointDrawableBounds().height();
            v = (float) bounds.height();
            float totalPaddingHeight = v - (diff * pointHeight);
            float paddingHeight = totalPaddingHeight / (diff - 1.0f);
            v = ((pointHeight * (0.5f + position)) + (paddingHeight * position));
            // Measured up from the bottom, so the first index sits lowest.
            v = ((float) bounds.height()) - v;
        } else {
            // Width left after all points is shared equally among the gaps; e.g. width 500, five
            // indices and 20-pixel points leave 400, a gap of 100, and index 2 lands at 200 + 50 =
            // 250, the middle.
            float pointWidth = (float) getPointDrawableBounds().width();
            v = ((float) bounds.width()) - (diff * pointWidth);
            v = (v / (diff - 1.0f)) * position;
            v += ((0.5f + position) * pointWidth);
        }
        return (int) v;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
    }

    @Override
    protected void preDraw(Canvas canvas, float progress) {
        float d;
        int position = 0;
        int count = getItemCount();
        // Covers every item, not only the display range.
        while (position < count) {
            MIXYChartItem item = (MIXYChartItem) getItem(position);
            MIChartItemData data = (MIXYChartItemData) item.getData();
            int groupCount = data.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                int group = data.getGroup(i);
                // Each group's value is placed separately and stored under its group id, the id
                // that line charts use for their paints.
                d = data.getValue(group);
                coordicateForData(this.tempPoint, position, d, progress);
                item.setPointCenter(group, this.tempPoint);
            }
            position++;
        }
        // Centres must be in place before the superclass draw step runs.
        super.preDraw(canvas, progress);
    }

    @Override
    public void setAdapter(MIChartAdapter adapter) {
        super.setAdapter(adapter);
        // The range spans only the default value of items in the display range; per-group values
        // outside it map beyond the ends.
        if (!this.rangeFixed) {
            float d;
            int i = getMinDisplayIndex();
            int max = getMaxDisplayIndex();
            d = Float.MAX_VALUE;
            float maxValue = -Float.MAX_VALUE;
            while (i <= max) {
                MIChartItemData data = adapter.getData(i);
                d = Math.min(d, data.getValue());
                maxValue = Math.max(maxValue, data.getValue());
                i++;
            }
            this.minDisplayValue = d;
            this.maxDisplayValue = maxValue;
        }
    }

    public void setDisplayValueRange(float min, float max) {
        this.rangeFixed = true;
        this.minDisplayValue = min;
        this.maxDisplayValue = max;
        invalidate();
    }

    public MIXYChart(MIChartAdapter adapter) {
        super(adapter);
    }

    public void startFillMotion() {
        start();
    }

    protected int valueToAxis(float value, float progress) {
        float offset;
        int orientation = getOrientation();
        float range = this.maxDisplayValue - this.minDisplayValue;
        // Normalise to 0..1 within the range; a zero range puts every value at the maximum end.
        float d = range == 0.0f ? 1.0f : (value - this.minDisplayValue) / range;
        Rect bounds = new Rect();
        getItemsBounds(bounds);
        if (orientation == KEY_VERTICAL) {
            // Vertical: x grows rightward from 0; e.g. width 400, d 0.5, progress 1 and a 20-pixel
            // point give 180, clamped at 0 for small values.
            float length = (d * ((float) bounds.width())) * progress;
            float drawableWidth = (float) getPointDrawableBounds().width();
            offset = Math.max(0.0f, length - drawableWidth);
        } else {
            // Horizontal: y measured down from the top and capped at the full height; e.g. height
            // 300, d 0.5, progress 1 and a 20-pixel point give 300 - (150 - 20) = 170, while d 0
            // or progress 0 gives 300.
            float length = (float) bounds.height();
            offset = (d * length) * progress;
            float drawableHeight = (float) getPointDrawableBounds().height();
            offset = Math.min(length, length - (offset - drawableHeight));
        }
        return (int) offset;
    }
}
