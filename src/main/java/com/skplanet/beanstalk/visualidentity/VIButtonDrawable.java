/*
 * Button drawable that shrinks to 0.75 scale while pressed and grows back to full size on release,
 * drawing type 1 while pressed and type 0 otherwise. When onPreStop ran before onPreStart,
 * onPreStart keeps both scale fields, so the reverse run starts from the last drawn scale.
 * setTypeDrawable keeps each registered drawable centered in the padded intrinsic area.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motionidentity.MIButtonStateDrawable;

public class VIButtonDrawable extends MIButtonStateDrawable {
	private float releaseScale;
	private float pressScale;
	private int padding;
	/**
	 * Floor for the duration saved by onPreStop: 60% of the set duration.
	 */
	private int minDuration;
	private boolean stopping;
	private float progress;
	/**
	 * A duration in ms despite the name, applied by onPreStart after an interrupted run.
	 */
	private int savedSize;
	
	public VIButtonDrawable(Context context) {
		super();
		interpolator = new LinearInterpolator();
		float scale = context.getResources().getDisplayMetrics().density;
		padding = (int) (0 * scale);
		Resources rs = context.getResources();
		Drawable normal = rs.getDrawable(R.drawable.checkbox_bg_a_nor);
		Drawable selected = rs.getDrawable(R.drawable.checkbox_bg_a_sel);

		setTypeDrawable(1, normal);
		setTypeDrawable(0, selected);

		stopping = false;
		setDuration(100);
	}
	
	@Override
	public int getIntrinsicHeight() {
		return maxHeight + padding;
	}
	
	@Override
	public int getIntrinsicWidth() {
		return maxWidth + padding;
	}

	/**
	 * Ignored: drawable positions come only from setTypeDrawable.
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
	}
	@Override
	public void onMakeDrawableMotion(Canvas canvas, float progress) {
		boolean checked = isPressed();
		this.progress = progress;
		// boxing
		if (checked) {
			canvas.save();
			BitmapDrawable box = (BitmapDrawable) getDrawableForType(1);
			box.setAlpha(255);
			// Goes from the last release scale to 0.75 around the drawable's center; after a fresh
			// onPreStart that is 1.0 to 0.75.
			pressScale = (0.75f - releaseScale) * progress + releaseScale;
			canvas.scale(pressScale, pressScale, (box.getBounds().left + box.getBounds().right) >> 1, (box.getBounds().top + box.getBounds().bottom) >> 1);
			box.draw(canvas);
			canvas.restore();
			
		} else {
			if (checked)
				return;
			canvas.save();
			BitmapDrawable box = (BitmapDrawable) getDrawableForType(0);
			box.setAlpha(255);
			// When idle and unpressed, it draws at full size without touching the scale fields.
			if(!isRunning()){
				box.draw(canvas);
				canvas.restore();
				return;				
			}
			// Grows from the last press scale back to 1.0.
			releaseScale = (1.0f - pressScale) * progress + pressScale;
			canvas.scale(releaseScale, releaseScale, (box.getBounds().left + box.getBounds().right) >> 1, (box.getBounds().top + box.getBounds().bottom) >> 1);
			box.draw(canvas);
			canvas.restore();	
		}
	}
	@Override
	public void onPreStart() {
		if (stopping) {
			// resume with the duration saved when stopping
			currentDuration = savedSize;
			stopping = false;
			return;
		}
		// A fresh run resets both scales; the early return above keeps them after an interrupted
		// run.
		releaseScale = 1.0f;
		pressScale = 0.75f;
	}
	
	@Override
	public void onPreStop() {
		stopping = true;
		// Saves the elapsed part of the run, at least minDuration: with 100 ms stopped at progress
		// 0.3, 30 ms is raised to 60 ms; at 0.9 it stays 90 ms.
		int size = (int) (currentDuration*progress);
		savedSize = size;
		savedSize = Math.max(minDuration, savedSize);
	}
	
	@Override
	public void setDuration(int duration) {
		super.setDuration(duration);
		minDuration = (int) (duration * 0.6f);
	}
	
	/**
	 * Changes the intrinsic size at once; bounds move only on the next setTypeDrawable.
	 */
	public void setPadding(int value) {
		padding = value;
	}
	
	@Override
	public void setTypeDrawable(int type, Drawable drawable) {
		setTypeDrawable(type, drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
	
	@Override
	public void setTypeDrawable(int type, Drawable drawable, int width, int height) {
		super.setTypeDrawable(type, drawable, width, height);
		// resizing
		int arraySize = getDrawableArraySize();
		for (int i = 0; i < arraySize; i++) {
			Drawable d = getDrawableForType(i);
			if (d != null) {
				// The drawable being set uses the requested size; the others keep their current
				// bounds size.
				int currentWidth = i != type ? d.getBounds().right - d.getBounds().left : width;
				int currentHeight = i != type ? d.getBounds().bottom - d.getBounds().top : height;
				
				// E.g. maxWidth 40, width 30 and padding 10 give left 10, which centers the
				// drawable in the 50 px intrinsic width.
				int left = ((maxWidth - currentWidth) >> 1) + (padding >> 1);
				int top = ((maxHeight - currentHeight) >> 1) + (padding >> 1);
				
				d.setBounds(left, top, left + currentWidth, top + currentHeight);
			}
		}
	}
}
