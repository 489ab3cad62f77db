/*
 * Places one point per adapter item in equal stacked rows, draws a polyline through the points,
 * and stamps the drawable at each point. updateGraph maps each value onto a horizontal span scaled
 * by maxValue, adds a per-item offset, and caches the path and points. draw only replays that
 * cache. setLineParams must run before updateGraph and draw, since both use the drawable and draw
 * uses the paint. setOffsets copies offsets in and rebuilds at once, while onStopShake zeroes them
 * without rebuilding.
 */
package com.skplanet.beanstalk.motion.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;

class LineChartShape extends ChartShape {
    private float[] offsets;
    private Paint paint;
    private Path path;
    private ArrayList<PointF> points = new ArrayList<>();
    private boolean prepared;
    private Drawable drawable;
    private float maxValue;
    private float startX;

    public LineChartShape(MotionGraphView graphView) {
        super(graphView);
    }

    @Override // com.skplanet.beanstalk.motion.graph.ChartShape
    public void draw(Canvas canvas) {
        // Needs updateGraph to have built path and points first. Each point is the drawable's
        // top-left corner, so translating there draws the drawable at that spot.
        canvas.drawPath(this.path, this.paint);
        Iterator<PointF> it = this.points.iterator();
        while (it.hasNext()) {
            PointF point = it.next();
            int saveCount = canvas.save();
            canvas.translate(point.x, point.y);
            this.drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public void onStopShake() {
        // offsets is created by the first updateGraph, so that must run first. The cached points
        // keep their offset positions until the next updateGraph.
        this.offsets = new float[this.offsets.length];
    }

    public void setLineParams(int lineWidth, int lineColor, Drawable drawable) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) lineWidth);
        this.paint.setColor(lineColor);
        this.drawable = drawable;
    }

    public void setMaxValue(float aMaxValue) {
        this.maxValue = aMaxValue;
    }

    public void setOffsets(float[] source) {
        int count = source.length;
        // source may be shorter than offsets but not longer, and offsets must already exist; the
        // trailing entries keep their old values.
        System.arraycopy(source, 0, this.offsets, 0, count);
        updateGraph(getGraphView().getGraphAdapter());
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    @Override // com.skplanet.beanstalk.motion.graph.ChartShape
    public void updateGraph(GraphAdapter adapter) {
        this.path = new Path();
        this.points.clear();
        // The offsets array is sized only on the first rebuild, so the adapter's count must not
        // grow past that size afterwards.
        if (this.offsets == null) {
            this.offsets = new float[adapter.getCount()];
        }
        Path linePath = this.path;
        ArrayList<PointF> linePoints = this.points;
        float[] pointOffsets = this.offsets;
        MotionGraphView graphView = getGraphView();
        int paddingLeft = graphView.getPaddingLeft();
        int paddingRight = graphView.getPaddingRight();
        int paddingTop = graphView.getPaddingTop();
        int paddingBottom = graphView.getPaddingBottom();
        float maxValue = this.maxValue;
        int count = adapter.getCount();
        float left = ((float) paddingLeft) + this.startX;
        float width = (float) ((graphView.getMeasuredWidth() - paddingLeft) - paddingRight);
        float startX = this.startX;
        float maxWidth = width - startX;
        float height = (float) ((graphView.getMeasuredHeight() - paddingTop) - paddingBottom);
        float y = (float) paddingTop;
        // Each item gets an equal row. With height 400 and 4 items, rows are 100 tall and row
        // centers fall at paddingTop + 50, 150, 250 and 350. A count of zero skips the loop.
        float graphHeight = height / ((float) count);
        float itemHeight = graphHeight / 2.0f;
        Rect bounds = this.drawable.getBounds();
        float drawableW = ((float) bounds.width()) / 2.0f;
        float drawableH = ((float) bounds.height()) / 2.0f;
        for (int i = 0; i < count; i++) {
            // maxValue must be nonzero. left + maxWidth equals paddingLeft + width, so a value
            // equal to maxValue reaches the right padding edge. For example, value 50, maxValue
            // 100, maxWidth 300, left 20 and offset 0 give x = 170.
            float x = (adapter.getData(i).getValue() * maxWidth / maxValue) + left + pointOffsets[i];
            float centerY = y + itemHeight;
            if (i == 0) {
                linePath.moveTo(x, centerY);
            } else {
                linePath.lineTo(x, centerY);
            }
            // The point is stored shifted up and left by half the drawable size, so the drawable
            // is centered on the vertex when its bounds start at 0,0.
            linePoints.add(new PointF(x - drawableW, centerY - drawableH));
            y += graphHeight;
        }
        this.prepared = true;
    }
}
