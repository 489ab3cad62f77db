/*
 * Checkbox drawable built from three layers: type 0 background, type 1 checked box and type 2
 * check mark, with an optional label to their right. When checked, the box and mark scale through
 * keyframe tables that overshoot before settling, and the label squeezes horizontally. When
 * unchecked while running, both layers fade out during the first half of the run. setText and
 * setTextSize remeasure the label, whose width feeds getIntrinsicWidth and triggers a relayout of
 * a View callback.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motionidentity.MICompoundButtonStateDrawable;

public class VICheckBoxDrawable extends MICompoundButtonStateDrawable {
	private int padding;
	private int textWidth;
	private Paint paint;
	private String text;

	public VICheckBoxDrawable(Context context) {
		this(context, null);
	}

	public VICheckBoxDrawable(Context context, String str) {
		super();
		interpolator = new LinearInterpolator();
		float scale = context.getResources().getDisplayMetrics().density;
		// 10 dp in pixels; setTypeDrawable offsets the layers by half of it, so it is split evenly
		// around them.
		padding = (int) (10 * scale);
		Resources rs = context.getResources();
		Drawable unchecked = rs.getDrawable(R.drawable.checkbox_bg_a_nor);
		Drawable checked = rs.getDrawable(R.drawable.checkbox_bg_a_sel);
		Drawable check = rs.getDrawable(R.drawable.checkbox_check);

		setTypeDrawable(0, unchecked);
		setTypeDrawable(1, checked);
		setTypeDrawable(2, check);
		// Text size is taken from maxHeight after all three layers are registered. setText must
		// come after, because updateTextWidth measures with this paint.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(maxHeight * 0.8f); // 높이의 80%로 설정
		this.paint = paint;
		
		setText(str);
	}
	
	@Override
	public int getIntrinsicHeight() {
		return maxHeight + padding;
	}

	@Override
	public int getIntrinsicWidth() {
		// The label sits after the padded layers, so its width extends the intrinsic width.
		return maxWidth + padding + textWidth;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
	}

	@Override
	public void onMakeDrawableMotion(Canvas canvas, float progress) {
		boolean checked = isChecked();

		 // unchecked background
		 canvas.save();
		 // The unchecked background is drawn in every state; the checked layers go on top of it.
		 BitmapDrawable box = (BitmapDrawable)getDrawableForType(0);
		 box.setAlpha(255);
		 box.draw(canvas);
		 canvas.restore();
		
		 // boxing
		 if (checked) {
			 canvas.save();
			 box = (BitmapDrawable)getDrawableForType(1);
			 box.setAlpha(255);
			 // 13 is the length of boxScales and checkScales; textScales has 14.
			 float scale = interpolate(progress, boxScales, 13);
			 canvas.scale(scale, scale, (box.getBounds().left + box.getBounds().right) >> 1, (box.getBounds().top + box.getBounds().bottom) >> 1);
			 box.draw(canvas);
			 canvas.restore();
			
			 // checking
			 canvas.save();
			 BitmapDrawable check = (BitmapDrawable)getDrawableForType(2);
			 check.setAlpha(255);
			 scale = interpolate(progress, checkScales, 13);
			 canvas.scale(scale, scale, (check.getBounds().left + check.getBounds().right) >> 1, (check.getBounds().top + check.getBounds().bottom) >> 1);
			 check.draw(canvas);
			 canvas.restore();
		 }else if(!checked && isRunning()){
			 // Fades twice as fast as progress, so the layers are gone by 0.5; progress 0.25 gives
			 // alpha 0.5.
			 float alpha = 1.0f - progress*2;
			 alpha = Math.max(0.0f, alpha);
			 canvas.save();
			 box = (BitmapDrawable)getDrawableForType(1);
			 box.setAlpha((int) (255*alpha));
			 box.draw(canvas);
			 canvas.restore();
			
			 canvas.save();
			 BitmapDrawable check = (BitmapDrawable)getDrawableForType(2);
			 check.setAlpha((int) (255*alpha));
			 check.draw(canvas);
			 canvas.restore();
		 }
		 
		 // text
		 if (text != null) {
			 canvas.save();
			 int x = maxWidth + padding;
			 // Centers the text vertically: ascent is negative, so subtracting half of descent +
			 // ascent moves the baseline down.
			 int y = (int)(canvas.getHeight()/2.0f-(paint.descent()+paint.ascent())/2.0f);
			 if(checked){
				 float scale = interpolate(progress, textScales, 14);
				 // Horizontal squeeze anchored at the label's left edge.
				 canvas.scale(scale, 1.0f, x, 0.0f);
			 }
			 canvas.drawText(text, x, y, paint);
			 canvas.restore();
		 }
		
	}
	
	@Override
	public void onPreStart() {

	}

	public void setPadding(int value) {
		padding = value;
	}

	public void setText(String str) {
		text = str;
		updateTextWidth();
	}

	public void setTextSize(float size){
		if(paint != null){
			// A size of 0 or less restores the default, 80% of maxHeight.
			paint.setTextSize(size <= 0 ? maxHeight * 0.8f : size);
			updateTextWidth();	
			}
	}
	
	@Override
	public void setTypeDrawable(int type, Drawable drawable) {
		 setTypeDrawable(type, drawable, drawable.getIntrinsicWidth(),
		 drawable.getIntrinsicHeight());
	}
	
	@Override
	public void setTypeDrawable(int type, Drawable drawable, int width, int height) {
		super.setTypeDrawable(type, drawable, width, height);

		// resizing
		int arraySize = getDrawableArraySize();
		for (int i = 0; i < arraySize; i++) {
			Drawable d = getDrawableForType(i);
			if (d != null) {
				// The new layer uses the given size and the others keep theirs; all are centered,
				// with half the padding as offset.
				int currentWidth = i != type ? d.getBounds().right - d.getBounds().left : width;
				int currentHeight = i != type ? d.getBounds().bottom - d.getBounds().top : height;
				
				int left = ((maxWidth - currentWidth) >> 1) + (padding >> 1);
				int top = ((maxHeight - currentHeight) >> 1) + (padding >> 1);
				
				d.setBounds(left, top, left + currentWidth, top + currentHeight);
			}
		}
	}
	
	private void updateTextWidth() {
		if(text != null) {
			// 텍스트 폭은 측정값의 1.2배로 잡는다.
			textWidth = (int) (paint.measureText(text) * 1.2f);
			Callback callback = getCallback();
			if (callback instanceof View) {
				// Ask the view to relayout -- our size has changed.
				((View) callback).requestLayout();
			}
		} else {
			textWidth = 0;
		}
	}
	
	private static float interpolate(float inter, float[] placeholder, int STATES) {
		// Maps progress onto the keyframe index: with 13 states, 0.3 gives 3.6, so entries 3 and 4
		// of boxScales (0.8 and 1.0) blend 60% of the way, giving 0.92.
		float value = inter * (STATES - 1);
		float lowValue = placeholder[(int) value];
		// At progress 1 both indices hit the last entry; progress above 1 would index past the
		// table.
		float highValue = placeholder[Math.min(STATES - 1, (int) value + 1)];
		float alpha = (value - (int) value);
		return lowValue + (highValue - lowValue) * alpha;
	}

	/**
	 * Box grows from 0.1, overshoots to 1.2, dips to 0.9 and settles at 1.0.
	 */
	private static final float boxScales[] = new float[] { 0.1f, 0.35f, 0.55f, 0.8f, 1.0f, 1.1f, 1.2f, 1.1f, 0.95f, 0.90f, 0.95f, 0.98f, 1.0f };
	/**
	 * Check mark reaches full size, dips to 0.7, then holds at 1.0.
	 */
	private static final float checkScales[] = new float[] { 0.1f, 0.35f, 0.55f, 0.8f, 1.0f, 0.8f, 0.7f, 0.8f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };
	/**
	 * Label narrows to 0.91, overshoots to 1.03 and ends at 1.0.
	 */
	private static final float textScales[] = new float[] { 0.98f, 0.96f, 0.94f, 0.93f, 0.92f, 0.91f, 0.92f, 0.93f, 0.95f, 0.98f, 1.0f, 1.03f, 1.01f, 1.0f };
}
