/*
 * Draws one pie-chart slice as a filled wedge of its oval bounds, with a gray leader line from the
 * oval's center to a text label outside it and an optional highlight overlay taken from the owning
 * shape. The constructor turns the data value into a sweep angle and calls updateLabelsParams,
 * which fixes the label anchor, its side and its top-left draw point once; draw then reads those
 * fields. Selection and scale changes run a FocusMotion that rewrites the shared scale field, and
 * draw applies that scale around the oval center on every redraw. The rendered label is cached as
 * a bitmap until purge releases it.
 */
package com.skplanet.beanstalk.motion.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

class PieSlice extends ChartDrawable {
	/**
	 * Names the quadrant a label sits in, which decides the corner of the text box that touches
	 * the label anchor.
	 */
	enum Gravity {
		RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM, LEFT_TOP
	}

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float percent;
	private float startAngle;
	private float sweepAngle;
	private boolean selected;

	private float labelX;
	private float labelY;
	private float labelDrawX;
	private float labelDrawY;
	private Layout label;
	private Paint leaderPaint;
	private Gravity labelGravity;
	/**
	 * Holds the label rendered once by drawLabel; it is null until the first draw and again after
	 * purge.
	 */
	private Bitmap cachedBitmap;

	// animation
	private MotionPlayer motionPlayer;
	/**
	 * Current zoom of the slice, where 1 means unscaled; FocusMotion rewrites it on each animation
	 * frame.
	 */
	private float scale = 1f;

	/**
	 * 
	 * For expand animation
	 * 
	 */
	class FocusMotion extends Motion {
		private final float scaleDelta;
		private float startScale;
		private float endScale;

		public FocusMotion(View v, long duration, float startScale,
				float endScale) {
			super(v, duration);
			this.startScale = startScale;
			this.endScale = endScale;
			this.scaleDelta = endScale - startScale;
		}

		@Override
		public void onMakeAMotion(View v, float factor) {
			// Linear interpolation: going from 1.0 to 1.1, a factor of 0.5 gives 1.05.
			scale = startScale + scaleDelta * factor;
		}
	}

	public PieSlice(PieChartShape shape, GraphAdapter.GraphData data, float startAngle,
			Rect rect) {
		super(shape, data, new RectF(rect)); // oval
		this.startAngle = startAngle;
		this.percent = data.getValue(); // percent
		// The value is a fraction of the whole, so 0.25 gives a 90 degree sweep.
		this.sweepAngle = percent * 360; // arc angle
		updateLabelsParams(data.getValueLabel());
	}

	@Override
	public void purge() {
		super.purge();
		recycleBitmap(cachedBitmap);
		// The next drawLabel renders the label into a new bitmap.
		cachedBitmap = null;
	}

	public float getPercent() {
		return percent;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Animates this slice to the given scale.
	 * 
	 * @param targetScale
	 *            - target scale to stop
	 * @param animate
	 *            - unused
	 */
	public void scale(float targetScale, boolean animate) {
		MotionGraphView graphView = shape.getGraphView();
		if (graphView == null)
			return;

		// If animation is playing, reverse it.
		if (motionPlayer != null && motionPlayer.isRunning()) {
			// A running motion is turned back rather than replaced, so a second call mid-animation
			// heads back toward the starting scale instead of jumping.
			motionPlayer.reverse();
			return;
		}

		motionPlayer = new MotionPlayer();
		// Starting from the current scale carries over wherever an earlier motion stopped.
		FocusMotion motion = new FocusMotion(graphView, 300L, scale, targetScale);
		motion.setViewToInvalidate(graphView);
		motionPlayer.addMotion(motion);
		motionPlayer.start();
	}

	public void setSelected(boolean pressed, boolean animated) {
		MotionGraphView graphView;
		if (pressed != selected && animated
				&& (graphView = shape.getGraphView()) != null) {
			// If animation is playing, reverse it.
			if (motionPlayer != null && motionPlayer.isRunning()) {
				motionPlayer.reverse();
			} else {
				// Pressing grows the slice from 1.0 to 1.1 and releasing shrinks it back; with
				// animated false only the flag changes and scale stays as it is.
				float start = pressed ? 1.0f : 1.1f;
				float end = pressed ? 1.1f : 1.0f;
				motionPlayer = new MotionPlayer();
				FocusMotion motion = new FocusMotion(graphView, 300L, start, end);
				motion.setViewToInvalidate(graphView);
				motionPlayer.addMotion(motion);
				motionPlayer.start();
			}
		}
		// The flag is updated in every case, even when no animation runs or no graph view is
		// attached.
		selected = pressed;
	}

	public void updateLabelsParams(Editable labelText) {
		if (labelText == null)
			return;

		// Example: bounds 200 wide and a slice starting at -90 with a 90 degree sweep give degree
		// -45 and radius 120, so the anchor lands about 85 px right of and above the center.
		float radius = (bounds.width() / 2f);
		float degree = startAngle + sweepAngle / 2f;

		float margin = 20;
		radius += margin;

		// Left-side labels switch to ALIGN_OPPOSITE so their text lines up against the end of the
		// leader line.
		Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;

		// Canvas angles run clockwise from the positive x axis with y pointing down, so a positive
		// sine moves the anchor downward.
		double radian = Math.toRadians(degree);
		labelX = bounds.centerX() + (float) (radius * Math.cos(radian));
		labelY = bounds.centerY() + (float) (radius * Math.sin(radian));

		// leader line paint
		leaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		leaderPaint.setStyle(Paint.Style.STROKE);
		leaderPaint.setStrokeWidth(2);
		leaderPaint.setColor(Color.GRAY);

		// sector String displayed
		if (degree >= -90 && degree < 0) {
			labelGravity = Gravity.RIGHT_TOP;

		} else if (degree >= 0 && degree < 90) {
			labelGravity = Gravity.RIGHT_BOTTOM;

		} else if (degree >= 90 && degree < 180) {
			labelGravity = Gravity.LEFT_BOTTOM;
			align = Layout.Alignment.ALIGN_OPPOSITE;

		} else if (degree >= 180 && degree < 270) {
			labelGravity = Gravity.LEFT_TOP;
			align = Layout.Alignment.ALIGN_OPPOSITE;
		}

		label = new DynamicLayout(labelText, new TextPaint(
				Paint.ANTI_ALIAS_FLAG), 360, align, 1.0f, 0.0f, true);

		// The layout is always 360 px wide, so left-side labels are shifted a full 360 px left of
		// the anchor.
		float textWidth = label.getWidth();
		float textHeight = label.getHeight();

		// draw sector strings
		if (labelGravity == Gravity.RIGHT_TOP) {
			// Top labels are lifted by the text height and left labels shifted by the text width,
			// so the box corner nearest the center sits on the anchor.
			labelDrawX = labelX;
			labelDrawY = labelY - textHeight;

		} else if (labelGravity == Gravity.RIGHT_BOTTOM) {
			labelDrawX = labelX;
			labelDrawY = labelY;

		} else if (labelGravity == Gravity.LEFT_BOTTOM) {
			labelDrawX = labelX - textWidth;
			labelDrawY = labelY;

		} else if (labelGravity == Gravity.LEFT_TOP) {
			labelDrawX = labelX - textWidth;
			labelDrawY = labelY - textHeight;
		}
	}

	public void draw(Canvas canvas) {
		int restoreCount;
		if (scale != 1.0f) {
			// Scaling about the oval center makes the wedge, leader line and label grow outward in
			// place; restoreToCount undoes it so later drawing is unscaled.
			restoreCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());

			// The label goes first so the wedge paints over the inner end of the leader line.
			drawLabel(canvas);
			canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
			drawHighlight(canvas, sweepAngle);

			canvas.restoreToCount(restoreCount);
		} else {
			drawLabel(canvas);
			canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
			drawHighlight(canvas, sweepAngle);
		}
	}

	private void drawLabel(Canvas canvas) {
		if (leaderPaint != null && label != null) {
			canvas.drawLine(bounds.centerX(), bounds.centerY(), labelX, labelY,
					leaderPaint);

			// Later frames reuse this bitmap, so label text changed after the first draw does not
			// show until purge clears it.
			if (cachedBitmap == null) { // For performance
				cachedBitmap = Bitmap.createBitmap(label.getWidth(),
						label.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas temp = new Canvas(cachedBitmap);
				label.draw(temp);
				temp.drawBitmap(cachedBitmap, 0, 0, null);
			}
			canvas.drawBitmap(cachedBitmap, labelDrawX, labelDrawY, bitmapPaint);
		}
	}

	/**
	 * Draws the wedge up to the given sweep with no label and no scale, letting a caller show a
	 * partly grown slice.
	 */
	public void draw(Canvas canvas, float sweepAngle) {
		canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
		drawHighlight(canvas, sweepAngle);
	}

	/**
	 * Draws the arc again with the shape's highlight paint, if there is one.
	 */
	private void drawHighlight(Canvas canvas, float sweepAngle) {
		// The cast requires the owning shape to be a PieChartShape; any other shape throws
		// ClassCastException here.
		PieChartShape pieShape = (PieChartShape) shape;
		Paint highlightPaint = pieShape.preparePaint();
		if (highlightPaint != null) {
			canvas.drawArc(bounds, startAngle, sweepAngle, true, highlightPaint);
		}
	}
}
