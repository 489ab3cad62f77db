/*
 * Draws one polyline per registered line paint id over the item point centres that MIXYChart
 * computes, optionally filling the area between each line and the chart's baseline. preDraw first
 * lets the superclass place the points. Then, for each paint id in ascending key order, it runs
 * the area hook, fills the area path, runs the line hook and strokes the segments. Paint ids are
 * matched against the group ids used for point centres, so a line paint needs data groups with the
 * same id.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

public class MILineChart extends MIXYChart {
    private static final String TAG = "MILineChart";
    /**
     * Line and area paints keyed by paint id; setting an id again replaces its paint.
     */
    private SparseArray linePaints = new SparseArray();
    /**
     * Only ids that also have a line paint are ever filled.
     */
    private SparseArray areaPaints = new SparseArray();

    public void setAreaColor(int paintId, int color) {
        Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setColor(color);
        areaPaint.setStyle(Paint.Style.FILL);
        this.areaPaints.append(paintId, areaPaint);
    }

    /**
     * Id 0 is the default group.
     */
    public void setAreaColor(int color) {
        setAreaColor(0, color);
    }

    /**
     * preDraw also fills an area for every id set here that has an area paint with the same id.
     */
    public void setLineParam(int paintId, int pixelWidth, int color) {
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth((float) pixelWidth);
        linePaint.setColor(color);
        this.linePaints.append(paintId, linePaint);
    }

    public void setLineParam(int pixelWidth, int color) {
        setLineParam(0, pixelWidth, color);
    }

    public MILineChart(MIChartAdapter adapter) {
        super(adapter);
    }

    private void drawLineSeries(int paintId, Canvas canvas) {
        int minIndex = getMinDisplayIndex();
        // Clamp so the display range never indexes past the last item.
        int maxIndex = Math.min(getMaxDisplayIndex(), getItemCount() - 1);
        float[] arr = new float[Math.max(0, (maxIndex - minIndex) + 1) * 4];
        // One segment per adjacent pair, four floats each (x0, y0, x1, y1); e.g. display indices 2
        // to 5 give segments 2-3, 3-4 and 4-5 at array offsets 0, 4 and 8.
        while (minIndex <= maxIndex - 1) {
            MILineChartItem item = (MILineChartItem) getItem(minIndex);
            MILineChartItem nextItem = (MILineChartItem) getItem(minIndex + 1);
            Point center = item.getPointCenter(paintId);
            Point nextCenter = nextItem.getPointCenter(paintId);
            int i = (minIndex - getMinDisplayIndex()) * 4;
            arr[i] = (float) center.x;
            arr[i + 1] = (float) center.y;
            arr[i + 2] = (float) nextCenter.x;
            arr[i + 3] = (float) nextCenter.y;
            minIndex++;
        }
        // preDraw only calls this for ids present in linePaints, so the paint lookup finds a
        // paint.
        canvas.drawLines(arr, (Paint) this.linePaints.get(paintId));
    }

    @Override
    protected MIChartItem createChartItem(int index, MIChartItemData data) {
        return new MILineChartItem(this, (MILineChartItemData) data);
    }

    /**
     * Empty hooks for subclasses around the area fill and the line stroke of each paint id, given
     * the animation progress.
     */
    protected void preDrawArea(int paintId, Canvas canvas, float progress) {
    }

    protected void postDrawArea(int paintId, Canvas canvas, float progress) {
    }

    protected void preDrawLine(int paintId, Canvas canvas, float progress) {
    }

    protected void postDrawLine(int paintId, Canvas canvas, float progress) {
    }

    @Override
    protected void preDraw(Canvas canvas, float progress) {
        super.preDraw(canvas, progress);
        int paintCount = this.linePaints.size();
        for (int i = 0; i < paintCount; i++) {
            // keyAt walks ids in ascending order, so lower ids are filled and stroked first and
            // higher ids paint over them.
            int k = this.linePaints.keyAt(i);
            preDrawArea(k, canvas, progress);
            Path areaPath = new Path();
            int minIndex = getMinDisplayIndex();
            int maxIndex = Math.min(getMaxDisplayIndex(), getItemCount() - 1);
            // Content rect inside the insets; its left edge or its height gives the baseline the
            // area closes to.
            Rect bounds = copyBounds();
            Rect insets = getInsets();
            bounds.left += insets.left;
            bounds.top += insets.top;
            bounds.right -= insets.right;
            bounds.bottom -= insets.bottom;
            // With fewer than two items in range the loop never runs and the path stays empty.
            for (int index = minIndex; index <= maxIndex - 1; index++) {
                MIXYChartItem item = (MILineChartItem) getItem(index);
                MIXYChartItem nextItem = (MILineChartItem) getItem(index + 1);
                Point center = item.getPointCenter(k);
                Point nextCenter = nextItem.getPointCenter(k);
                // The path opens on the baseline level with the first point: at x = bounds.left
                // for vertical charts, otherwise straight below it at y = bounds.height().
                if (index == minIndex) {
                    float x;
                    float y;
                    if (getOrientation() == KEY_VERTICAL) {
                        x = (float) bounds.left;
                        y = (float) center.y;
                    } else {
                        x = (float) center.x;
                        y = (float) bounds.height();
                    }
                    areaPath.moveTo(x, y);
                }
                areaPath.lineTo((float) center.x, (float) center.y);
                areaPath.lineTo((float) nextCenter.x, (float) nextCenter.y);
                // After the last segment, drop back to the baseline under the final point so the
                // filled shape closes along the baseline.
                if (index == maxIndex - 1) {
                    float x;
                    float y;
                    if (getOrientation() == KEY_VERTICAL) {
                        x = (float) bounds.left;
                        y = (float) nextCenter.y;
                    } else {
                        x = (float) nextCenter.x;
                        y = (float) bounds.height();
                    }
                    areaPath.lineTo(x, y);
                }
            }
            // No area paint for this id means only the line is drawn.
            Paint areaPaint = (Paint) this.areaPaints.get(k);
            if (areaPaint != null) {
                canvas.drawPath(areaPath, areaPaint);
            }
            postDrawArea(k, canvas, progress);
            preDrawLine(k, canvas, progress);
            drawLineSeries(k, canvas);
            postDrawLine(k, canvas, progress);
        }
    }
}
