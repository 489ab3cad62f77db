/*
 * One pie slice: it keeps its start and sweep angles and draws its arc scaled by the animation
 * progress. When its data has a label, it also draws a leader line from the pie centre to a point
 * 20 pixels past the edge, with the label text beside it. Label geometry, colour and text layout
 * are worked out once, on the first draw, and kept. The text is rasterised into a bitmap on first
 * use, and purge releases that bitmap so the next draw rebuilds it.
 */
package com.skplanet.beanstalk.motionidentity.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import com.skplanet.beanstalk.util.Util;

public class MIPieChartItem extends MIChartItem {
    private static final String TAG = "MIPieChartItem";
    private float startAngle;
    private float sweepAngle;
    /**
     * Bounds copied at creation, at the origin; label and leader positions come from these, not
     * from later bounds.
     */
    private Rect startBounds;
    private final RectF arcBounds = new RectF();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piePaint = new Paint();
    private float progress = 1.0f;
    private float labelScale = 1.0f;
    private float pieScale = 1.0f;
    private Bitmap labelBitmap;
    /**
     * Set after the first draw whether or not a label exists, so the setup never reruns.
     */
    private boolean labelPrepared;
    private Layout labelLayout;
    private Paint leaderPaint;
    private float labelX;
    private float labelY;
    private float labelLeft;
    private float labelTop;
    /**
     * Which side of the leader end the label sits on, picked by the quadrant of the slice's middle
     * angle.
     */
    private Gravity labelGravity;

    /**
     * Quadrants as seen on the canvas, where angles grow clockwise and y grows downward.
     */
    enum Gravity {
        RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP;
    }

    public MIPieChartItem(MIChartDrawable chart, MIChartItemData data, Rect startBounds, float startAngle) {
        super(chart, data);
        this.startBounds = new Rect(startBounds);
        this.startAngle = startAngle;
        // Values are fractions of the whole: 0.25 becomes a 90-degree sweep.
        this.sweepAngle = data.getValue() * 360.0f;
        this.arcBounds.set(startBounds);
    }

    @Override
    public void draw(int index, Canvas canvas, float progress) {
        if (!this.labelPrepared) {
            MIChartItemData data = getData();
            if (data instanceof MIPieChartItemData) {
                MIPieChartItemData pieData = (MIPieChartItemData) data;
                Drawable pieDrawable = pieData.getPieDrawable();
                // Only a ColorDrawable sets the slice colour; any other drawable leaves the
                // paint's default colour.
                if (pieDrawable instanceof ColorDrawable) {
                    this.piePaint.setColor(Util.getColorFromColorDrawable((ColorDrawable) pieDrawable));
                }

                String label = pieData.getLabel();
                if (label != null) {
                    Layout.Alignment align;
                    Rect startBounds = this.startBounds;
                    float width = (float) startBounds.width();
                    float height = (float) startBounds.height();
                    float radius = width * 0.5f;
                    // Middle of the slice; e.g. start -90 and sweep 90 give -45, and with 200x200
                    // bounds, radius 100 and distance 120, labelX = 100 + cos(-45°)·120 ≈ 184.9
                    // and labelY = 100 + sin(-45°)·120 ≈ 15.1.
                    float labelAngle = this.startAngle + (this.sweepAngle * 0.5f);
                    double labelRadian = Math.toRadians((double) labelAngle);
                    align = Layout.Alignment.ALIGN_NORMAL;
                    // the leader line ends 20px outside the pie edge
                    double labelDistance = 20.0f + radius;
                    this.labelX = radius + (float) (Math.cos(labelRadian) * labelDistance);
                    this.labelY = (height * 0.5f) + (float) (labelDistance * Math.sin(labelRadian));
                    this.leaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    this.leaderPaint.setStyle(Paint.Style.STROKE);
                    this.leaderPaint.setStrokeWidth(2.0f);
                    this.leaderPaint.setColor(-7829368);
                    // Middle angles fall between -90 and 270 when slices start at -90 and sum to
                    // at most 1; an angle outside these ranges leaves labelGravity null and the
                    // label at 0, 0.
                    if (labelAngle >= -90.0f && labelAngle < 0.0f) {
                        this.labelGravity = Gravity.RIGHT_TOP;
                    } else if (labelAngle >= 0.0f && labelAngle < 90.0f) {
                        this.labelGravity = Gravity.RIGHT_BOTTOM;
                    } else if (labelAngle >= 90.0f && labelAngle < 180.0f) {
                        this.labelGravity = Gravity.LEFT_BOTTOM;
                        // Left-side labels align to the far edge, so the text ends near the leader
                        // line.
                        align = Layout.Alignment.ALIGN_OPPOSITE;
                    } else if (labelAngle >= 180.0f && labelAngle < 270.0f) {
                        this.labelGravity = Gravity.LEFT_TOP;
                        align = Layout.Alignment.ALIGN_OPPOSITE;
                    }
                    TextPaint paint = new TextPaint(1);
                    // Fixed wrapping width of 360, so getWidth below returns 360 and longer text
                    // wraps.
                    this.labelLayout = new DynamicLayout(label, paint, 360, align, 1.0f, 0.0f, true);
                    width = (float) this.labelLayout.getWidth();
                    height = (float) this.labelLayout.getHeight();
                    // Offset the layout so its corner nearest the pie meets the leader end; e.g.
                    // RIGHT_TOP puts the layout's bottom-left corner there.
                    if (this.labelGravity == Gravity.RIGHT_TOP) {
                        this.labelLeft = this.labelX;
                        this.labelTop = this.labelY - height;
                    } else if (this.labelGravity == Gravity.RIGHT_BOTTOM) {
                        this.labelLeft = this.labelX;
                        this.labelTop = this.labelY;
                    } else if (this.labelGravity == Gravity.LEFT_BOTTOM) {
                        this.labelLeft = this.labelX - width;
                        this.labelTop = this.labelY;
                    } else if (this.labelGravity == Gravity.LEFT_TOP) {
                        this.labelLeft = this.labelX - width;
                        this.labelTop = this.labelY - height;
                    }
                }
            }

            this.labelPrepared = true;
        }

        // Both are set only when a label exists, so unlabelled slices skip the leader and the
        // text.
        if (this.leaderPaint != null && labelLayout != null) {
            Rect startBounds = this.startBounds;
            float centerX = (float) startBounds.width() * 0.5f;
            float centerY = (float) startBounds.height() * 0.5f;
            canvas.drawLine(centerX, centerY, this.labelX, this.labelY, this.leaderPaint);

            // Built only when missing: on the first draw, or on the first draw after purge.
            if (labelBitmap == null) {
                labelBitmap = Bitmap.createBitmap(labelLayout.getWidth(), labelLayout.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas layoutCanvas = new Canvas(labelBitmap);
                labelLayout.draw(layoutCanvas);

                layoutCanvas.drawBitmap(labelBitmap, 0f, 0f, null);
            }

            canvas.drawBitmap(labelBitmap, labelLeft, labelTop, labelPaint);
        }

        // The sweep grows with progress, so 0.5 draws half of each slice from its own start angle.
        canvas.drawArc(this.arcBounds, this.startAngle, this.sweepAngle * progress, true, this.piePaint);
    }

    public float getStartAngle() {
        return this.startAngle;
    }

    public float getSweepAngle() {
        return this.sweepAngle;
    }

    @Override
    public void purge() {
        super.purge();
        // Layout and positions stay, so only the bitmap is rebuilt on the next draw.
        if (labelBitmap != null && !labelBitmap.isRecycled()) {
            labelBitmap.recycle();
            labelBitmap = null;
        }
    }
}
