/*
 * Computes one point per adapter item, joins consecutive points with straight lines, and centers
 * each item's own drawable on its point. In horizontal mode items sit in equal columns and the
 * value sets the height above a baseline; in vertical mode they sit in equal rows and the value
 * sets the distance from the left. Values are normalised between ChartShape's axis minimum and
 * maximum and then multiplied by a per-item rate. Rate arrays start zeroed, so every point starts
 * on the baseline until rates are raised. setValueRates copies rates in and rebuilds, and
 * setInitDataValue pins every point to the baseline.
 */
package com.skplanet.beanstalk.motion.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.util.ArrayList;

public class LineHChartShape extends ChartShape {
    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;
    private MotionPlayer motionPlayer;
    private ArrayList<Drawable> drawables;
    private boolean initDataValue = false;
    private Paint linePaint;
    private int mode;
    private ArrayList<PointF> pathPoints;
    private boolean prepared;
    private float startPos;
    private float[] valueAddedAmounts;
    private float[] valueRates;

    public LineHChartShape(MotionGraphView graphView) {
        super(graphView);
        this.motionPlayer = new MotionPlayer();
        this.pathPoints = new ArrayList<>();
        this.drawables = new ArrayList<>();
        setMode(MODE_HORIZONTAL);
    }

    /**
     * Vertical layout. maxWidth excludes startPos and startX includes it, so at rate 1 a value at
     * the axis maximum reaches the right padding edge. valueAddedAmounts is not applied in this
     * mode.
     */
    private void updateVerticalPoints(GraphAdapter adapter) {
        ArrayList<PointF> points = this.pathPoints;
        ArrayList<Drawable> drawableList = this.drawables;
        float[] rates = this.valueRates;
        MotionGraphView graphView = getGraphView();
        int paddingLeft = graphView.getPaddingLeft();
        int paddingRight = graphView.getPaddingRight();
        int paddingTop = graphView.getPaddingTop();
        int paddingBottom = graphView.getPaddingBottom();
        float maxValue = getMaxValueAxis();
        float minValue = getMinValueAxis();
        int count = adapter.getCount();
        float startX = ((float) paddingLeft) + this.startPos;
        float totalWidth = (float) ((graphView.getMeasuredWidth() - paddingLeft) - paddingRight);
        float startPos = this.startPos;
        float maxWidth = totalWidth - startPos;
        float totalHeight = (float) ((graphView.getMeasuredHeight() - paddingTop) - paddingBottom);
        float top = (float) paddingTop;
        float itemHeight = totalHeight / ((float) count);
        float halfItemHeight = itemHeight * 0.5f;
        float itemTop = top;
        for (int i = 0; i < count; i++) {
            GraphAdapter.GraphData data = adapter.getData(i);

            // maxValue and minValue must differ. For example, min 0, max 10, value 5, maxWidth 200
            // and rate 1 give left = 100.
            float left = this.initDataValue ? 0f : (data.getValue() - minValue) * maxWidth / (maxValue - minValue) * rates[i];

            float x = startX + left;
            float y = itemTop + halfItemHeight;

            // Drawables and points are appended in pairs, so index i of both lists refers to the
            // same item, which draw relies on.
            drawableList.add(data.getDrawable());

            points.add(new PointF(x, y));

            itemTop += itemHeight;
        }
    }

    @Override // com.skplanet.beanstalk.motion.graph.ChartShape
    public void draw(Canvas canvas) {
        preDraw(canvas);
        int pointCount = this.pathPoints.size();
        int saveCount = canvas.save();

        // Draws one segment between each pair of neighbours, so n points give n-1 lines and a
        // single point gives none.
        for (int i = 0; i < pointCount - 1; i++) {
            PointF startPoint = this.pathPoints.get(i);
            PointF endPoint = this.pathPoints.get(i + 1);

            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.linePaint);
        }
        canvas.restoreToCount(saveCount);

        pointCount = this.pathPoints.size();
        for (int i = 0; i < pointCount; i++) {
            PointF point = this.pathPoints.get(i);
            Drawable drawable = this.drawables.get(i);
            // Half the drawable's bounds is subtracted so the drawable is centered on its point.
            float drawableW = 0.5f * (float) drawable.getBounds().width();
            float drawableH = 0.5f * (float) drawable.getBounds().height();
            int innerSaveCount = canvas.save();
            canvas.translate(point.x - drawableW, point.y - drawableH);
            drawable.draw(canvas);
            canvas.restoreToCount(innerSaveCount);
        }
        postDraw(canvas);
    }

    /**
     * Returns a rectangle at the origin sized to the plotting area. startPos is removed from the
     * height in horizontal mode and from the width in vertical mode, matching the extents
     * updateGraph scales values into.
     */
    protected RectF getGraphMaxRect() {
        MotionGraphView graphView = getGraphView();
        int paddingLeft = graphView.getPaddingLeft();
        int paddingRight = graphView.getPaddingRight();
        int paddingTop = graphView.getPaddingTop();
        int paddingBottom = graphView.getPaddingBottom();
        float maxW;
        float maxH;
        RectF maxRect = new RectF();
        if (this.mode == MODE_HORIZONTAL) {
            maxW = (float) ((graphView.getMeasuredWidth() - paddingLeft) - paddingRight);
            maxH = (float) ((graphView.getMeasuredHeight() - paddingTop) - paddingBottom);
            maxH -= this.startPos;
        } else {
            maxW = (float) ((graphView.getMeasuredWidth() - paddingLeft) - paddingRight);
            maxW -= this.startPos;
            maxH = (float) ((graphView.getMeasuredHeight() - paddingTop) - paddingBottom);
        }

        maxRect.right = maxW;
        maxRect.bottom = maxH;

        return maxRect;
    }

    public int getMode() {
        return this.mode;
    }

    protected MotionPlayer getMotionPlayer() {
        return this.motionPlayer;
    }

    public ArrayList<PointF> getPathPoints() {
        return this.pathPoints;
    }

    protected float[] getValueAddedAmounts() {
        return this.valueAddedAmounts;
    }

    protected float[] getValueRates() {
        return this.valueRates;
    }

    /**
     * The array is replaced with a new one of length count; updateGraph calls this only while the
     * field is null.
     */
    public void initValueAddedAmounts(int count) {
        this.valueAddedAmounts = new float[count];
        for (int i = 0; i < count; i++) {
            this.valueAddedAmounts[i] = 0.0f;
        }
    }

    /**
     * Zero rates place every point on the baseline until setValueRates raises them.
     */
    public void initValueRates(int count) {
        this.valueRates = new float[count];
        for (int i = 0; i < count; i++) {
            this.valueRates[i] = 0.0f;
        }
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    protected boolean isRunningMotionPlayer() {
        return this.motionPlayer.isRunning();
    }

    public void setInitDataValue(boolean value) {
        this.initDataValue = value;
    }

    public void setLineParams(int lineWidth, int lineColor) {
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth((float) lineWidth);
        this.linePaint.setColor(lineColor);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStartPos(float startPos) {
        this.startPos = startPos;
    }

    /**
     * valueRates must already exist, from updateGraph or initValueRates, and source must not be
     * longer than it.
     */
    public void setValueRates(float[] source) {
        int count = source.length;
        System.arraycopy(source, 0, this.valueRates, 0, count);
        updateGraph(getGraphView().getGraphAdapter());
    }

    public void startPlayingMotion() {
    }

    public void stopPlayingMotion() {
        // cancel is reached only while the player is running, so calling this when idle does
        // nothing.
        if (this.motionPlayer != null && this.motionPlayer.isRunning()) {
            this.motionPlayer.cancel();
        }
    }

    @Override // com.skplanet.beanstalk.motion.graph.ChartShape
    public void updateGraph(GraphAdapter adapter) {
        // Both lists are appended to on every rebuild, so they are emptied first to avoid keeping
        // stale points.
        this.pathPoints.clear();
        this.drawables.clear();
        if (this.valueRates == null) {
            initValueRates(adapter.getCount());
        }
        if (this.valueAddedAmounts == null) {
            initValueAddedAmounts(adapter.getCount());
        }
        if (this.mode == MODE_HORIZONTAL) {
            ArrayList<PointF> pathPoints = this.pathPoints;
            ArrayList<Drawable> drawables = this.drawables;
            float[] rates = this.valueRates;
            float[] addedAmounts = this.valueAddedAmounts;
            MotionGraphView graphView = getGraphView();
            int paddingLeft = graphView.getPaddingLeft();
            int paddingRight = graphView.getPaddingRight();
            int paddingTop = graphView.getPaddingTop();
            int paddingBottom = graphView.getPaddingBottom();
            float maxValue = getMaxValueAxis();
            float minValue = getMinValueAxis();
            int count = adapter.getCount();
            float y = (float) paddingTop;
            float maxWidth = (float) ((graphView.getMeasuredWidth() - paddingLeft) - paddingRight);
            float totalHeight = (float) ((graphView.getMeasuredHeight() - paddingTop) - paddingBottom);
            float maxHeight = totalHeight - this.startPos;
            // For example, maxWidth 400 and 4 items give columns 100 wide, with points at
            // paddingLeft + 50, 150, 250 and 350.
            float graphWidth = maxWidth / ((float) count);
            float barW = graphWidth * 0.5f;
            float x = (float) paddingLeft;
            for (int i = 0; i < count; i++) {
                GraphAdapter.GraphData data = adapter.getData(i);
                // For example, min 0, max 100, value 40, maxHeight 200, rate 0.5 and added amount
                // 10 give 40 * 200 / 100 * 0.5 + 10 = 90. pointY is then paddingTop + 200 - 90, so
                // startPos leaves space below the baseline.
                float valueHeight = (data.getValue() - minValue) * maxHeight / (maxValue - minValue) * rates[i] + addedAmounts[i];

                float barH = this.initDataValue ? 0.0f : valueHeight;

                float pointX = x + barW;
                float pointY = (y + maxHeight) - barH;

                drawables.add(data.getDrawable());

                pathPoints.add(new PointF(pointX, pointY));
                x += graphWidth;
            }
        } else {
            updateVerticalPoints(adapter);
        }
        this.prepared = true;
    }
}
