/*
 * Animates a number counting from a start value to an end value, followed by an optional unit
 * drawable. setValues works out the signed step size, the number of steps (used as the repeat
 * count) and the per-step duration, then builds text layouts for the current and next numbers.
 * Each call to onDone advances that pair by one step. draw fades the current number out, with an
 * optional paper-fold or scroll motion, while the next fades in; both are placed inside the bounds
 * by gravity. The rendered numbers are cached as bitmaps, which updateLayouts and recycle discard
 * so that draw renders them again.
 */
package com.skplanet.beanstalk.support.smarthome.textanimation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;

import com.skplanet.beanstalk.motionidentity.mi.MIDrawable;

public class TextAnimation extends MIDrawable {
	private Layout currentLayout;
	private Layout nextLayout;
	/**
	 * Only its alpha is used here, to fade the cached bitmaps; text styling lives in textPaint.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int endValue;
	private int startValue;
	/**
	 * Value of the incoming number; onDone promotes it to startValue.
	 */
	private int nextValue;
	private String currentText;
	private String nextText;

	private TextPaint textPaint;
	/**
	 * Kept alongside textPaint because draw uses it as the scroll distance for MOTION_SCROLING.
	 */
	private int textSize = 50;

	private Drawable unitDrawable;
	private int unitPaddingX;
	private int unitPaddingY;

	private Bitmap currentBitmap;
	private Bitmap nextBitmap;
	private int gravity;
	private int boundsWidth;
	private int boundsHeight;

	/**
	 * Signed change per step: setValues makes it negative when counting down, so startValue +
	 * stepCount moves toward endValue.
	 */
	private int stepCount;
	private boolean increasing;

	private int motionType = MOTION_NONE;
	public static final int MOTION_NONE = 0;
	public static final int MOTION_PAPER = 1;
	public static final int MOTION_SCROLING = 2;

	private int defaultDuration = 400;
	private int minStepDuration = 80;

	private float horizontalOffset(int width) {
		float x = 0.0f;
		int gravity = this.gravity;
		// LEFT or START leaves x at 0. Otherwise RIGHT or END aligns to the right edge and
		// anything else centers, e.g. bounds 200 and width 80 give x = 60. A layout wider than the
		// bounds gets a negative offset.
		if ((gravity & Gravity.LEFT) != Gravity.LEFT && (gravity & Gravity.START) != Gravity.START) {
			if ((gravity & Gravity.RIGHT) == Gravity.RIGHT || (gravity & Gravity.END) == Gravity.END) {
				// go to right
				x = boundsWidth - width;
			} else {
				// go to center
				x = (boundsWidth - width) * 0.5f;
			}
		}
		return x;
	}

	private float verticalOffset(int height) {
		float y = 0.0f;
		int gravity = this.gravity;
		// The default Gravity.CENTER has neither the full TOP nor the full BOTTOM bits set, so it
		// falls through to centering.
		if ((gravity & Gravity.TOP) == Gravity.TOP) {
			// go to top
			y = 0;
		} else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			// go to bottom
			y = boundsHeight - height;
		} else {
			// go to center
			y = (boundsHeight - height) * 0.5f;
		}
		return y;
	}

	public void setValues(int startValue, int endValue) {
		setValues(startValue, endValue, defaultDuration);
	}

	/**
	 * Next value after one step, clamped so it never passes endValue; e.g. start 95, step 20 and
	 * end 100 give 100, not 115.
	 */
	private int getNormalizedTime() {
		if (increasing) {
			return Math.min(this.endValue, this.startValue + stepCount);
		} else {
			return Math.max(this.endValue, this.startValue + stepCount);
		}
	}

	private int getUnitWidth() {
		if (unitDrawable != null) {
			// The X padding counts toward the unit's width; a negative padding larger than the
			// drawable clamps the width to 0.
			return Math.max(0, unitDrawable.getIntrinsicWidth() + unitPaddingX);
		}
		return 0;
	}

	/**
	 * 인크리먼트를 결정하는 변수들
	 * 
	 * startValue endValue duration
	 * 
	 * 최소 스텝간 시간(interval)은 80ms를 사용한다. 값의 차이가 duration 안의 스텝 수보다 크면
	 * 한 스텝에 여러 값씩 바뀐다.
	 * 
	 * @param startValue
	 * @param endValue
	 * @param duration
	 */
	public void setValues(int startValue, int endValue, int duration) {
		// 애니메이션이 수행중이면 값을 입력 받지 않는다.
		if (isRunning())
			return;

		this.endValue = endValue;
		this.startValue = startValue;

		int count = Math.abs(endValue - startValue);
		if (count > 0) {
			// duration은 최소 스텝 간격보다 짧아지지 않는다.
			duration = Math.max(minStepDuration, duration);

			// Example: 0 to 100 over 400 ms gives 5 divisions of 80 ms; 100 > 5, so stepCount = 20
			// and count = 5 steps. For 0 to 7, stepCount = 7 / 5 = 1 and count stays 7.
			int divisions = duration / minStepDuration;
			if (divisions < count) {
				this.stepCount = count / divisions;
				// Ceiling division, so a short final step is clamped by getNormalizedTime; 0 to 11
				// in 5 divisions gives stepCount 2 and 6 steps.
				count = count / this.stepCount + (count % this.stepCount != 0 ? 1 : 0);
			} else {
				this.stepCount = 1;
			}

			if (endValue < startValue) {
				// going to down
				this.increasing = false;
				// E.g. 10 to 0 over 400 ms yields stepCount -2 and a first next value of 8.
				this.stepCount = this.stepCount > 0 ? -this.stepCount : this.stepCount;
			} else {
				// going to up
				this.increasing = true;
			}
			// Per-step duration: 400 ms over 5 steps is 80 ms each, but 400 ms over 7 steps is 57
			// ms, below minStepDuration.
			duration = duration / count;

			int normalizedTime = getNormalizedTime();
			this.nextValue = normalizedTime;
			updateLayouts(this.startValue, normalizedTime);
			setRepeatCount(count);
			setDuration(duration);
		} else {
			// Equal values just show the start number with no repeats.
			updateLayouts(this.startValue, this.startValue);
			setRepeatCount(0);
			setDuration(minStepDuration);
		}
	}

	private Bitmap renderLayout(Layout layout) {
		int unitWidth = getUnitWidth();
		// The layout width already includes the unit width, so subtracting it gives where the text
		// ends and the unit begins.
		int textWidth = layout.getWidth() - unitWidth;

		Bitmap clipBitmap = Bitmap.createBitmap(textWidth + unitWidth, layout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas backplateCanvas = new Canvas(clipBitmap);
		layout.draw(backplateCanvas);

		if (unitDrawable != null) {
			// The unit's bounds start at the origin (see setUnitDrawable), so these translations
			// place it right after the text, shifted by the padding, and are then undone.
			backplateCanvas.translate(textWidth, 0);
			backplateCanvas.translate(unitPaddingX, unitPaddingY);
			unitDrawable.draw(backplateCanvas);
			backplateCanvas.translate(-unitPaddingX, -unitPaddingY);
			backplateCanvas.translate(-textWidth, 0);
		}

		backplateCanvas.drawBitmap(clipBitmap, 0, 0, null);

		return clipBitmap;
	}

	/**
	 * Each layout is exactly as wide as its measured text plus the unit, rounded up, so
	 * horizontalOffset aligns number and unit as one block.
	 */
	private void updateLayouts(int startValue, int endValue) {
		currentText = String.valueOf(startValue);
		nextText = String.valueOf(endValue);

		float currentTextWidth = textPaint.measureText(currentText);
		float nextTextWidth = textPaint.measureText(nextText);

		if (unitDrawable != null) {
			// Text가 Unit Drawable을 포함했을 때만 더해진다.
			int unitWidth = getUnitWidth();
			currentTextWidth += unitWidth;
			nextTextWidth += unitWidth;
		}

		currentLayout = new DynamicLayout(currentText, textPaint, (int) Math.ceil(currentTextWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		nextLayout = new DynamicLayout(nextText, textPaint, (int) Math.ceil(nextTextWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		// Discards cached bitmaps so draw re-renders them from the new layouts.
		recycle();
	}

	private static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public TextAnimation() {
		super();
		setImmediateMode(false);
		stepCount = 1;
		increasing = true;

		gravity = Gravity.CENTER;
		textSize = 50;
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF000000);
		textPaint.setTextSize(textSize);
		this.textPaint = textPaint;
	}

	@Override
	public void draw(Canvas canvas, float progress) {
		// Nothing is drawn until setValues has built the layouts.
		if (currentText != null) {
			canvas.save();

			Paint paint = this.paint;
			Layout layout = this.currentLayout;

			int unitWidth = getUnitWidth();
			int width = layout.getWidth();
			int height = layout.getHeight();
			canvas.translate(horizontalOffset(width), verticalOffset(height));

			if (isRunning()) {
				float translateProgress = 1.0f - progress;
				paint.setAlpha((int) (255 * translateProgress));

				if (this.motionType == MOTION_PAPER) {
					float scale = 1.0f;
					// Paper motion flattens the number toward its top edge when counting up and
					// toward its bottom edge when counting down.
					float py = increasing ? 0.0f : height;
					float sy = scale * translateProgress;
					canvas.scale(1.0f, sy, 0.0f, py);
				} else if (this.motionType == MOTION_SCROLING) {
					// Scroll motion moves the number by up to one text size, upward when counting
					// up.
					float offset = increasing ? -this.textSize : this.textSize;
					offset *= progress;
					canvas.translate(0.0f, offset);
				}
			} else {
				paint.setAlpha(255);
			}

			// Rendered once and reused until updateLayouts or recycle clears it.
			if (currentBitmap == null) {
				currentBitmap = renderLayout(layout);
			}
			canvas.drawBitmap(currentBitmap, 0, 0, paint);
			canvas.restore();
		}

		if (isRunning()) {
			// The incoming number only fades in; it gets no paper or scroll motion.
			if (nextText != null) {
				canvas.save();
				Paint paint = this.paint;
				Layout layout = this.nextLayout;
				paint.setAlpha((int) (255 * progress));

				if (nextBitmap == null) {
					nextBitmap = renderLayout(layout);
				}
				int unitWidth = getUnitWidth();
				int width = layout.getWidth();
				int height = layout.getHeight();
				canvas.translate(horizontalOffset(width), verticalOffset(height));

				canvas.drawBitmap(nextBitmap, 0, 0, paint);
				canvas.restore();
			}
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		boundsWidth = bounds.width();
		boundsHeight = bounds.height();
	}

	@Override
	public void onDone() {
		super.onDone();
		// The number that just faded in becomes current, and the next one is computed from the
		// same signed stepCount, clamped to endValue.
		startValue = nextValue;
		int normalizedTime = getNormalizedTime();
		this.nextValue = normalizedTime;
		updateLayouts(this.startValue, normalizedTime);
	}

	public void recycle() {
		recycleBitmap(currentBitmap);
		recycleBitmap(nextBitmap);
		currentBitmap = null;
		nextBitmap = null;
	}

	/**
	 * Shows in the cached bitmaps only after they are re-rendered, which setValues, onDone and
	 * recycle trigger.
	 */
	public void setColor(int color) {
		textPaint.setColor(color);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setMotionType(int type) {
		this.motionType = type;
	}

	public void setTextSize(int size) {
		this.textSize = size;
		// Layout widths are measured in updateLayouts, so the new size needs a later setValues or
		// onDone to resize them.
		textPaint.setTextSize(size);
	}

	public void setTypeface(Typeface font) {
		textPaint.setTypeface(font);
	}

	public void setUnitDrawable(Drawable drawable) {
		this.unitDrawable = drawable;
		// Bounds sit at the origin at intrinsic size; renderLayout translates the canvas to
		// position it.
		unitDrawable.setBounds(0, 0, unitDrawable.getIntrinsicWidth(), unitDrawable.getIntrinsicHeight());
	}

	/**
	 * padding widens the unit slot and shifts the unit right; bottom only shifts it vertically.
	 * Both apply from the next layout update.
	 */
	public void setUnitPadding(int padding, int bottom) {
		this.unitPaddingX = padding;
		this.unitPaddingY = bottom;
	}
}
