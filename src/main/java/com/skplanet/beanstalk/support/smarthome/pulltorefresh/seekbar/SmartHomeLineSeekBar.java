/*
 * Horizontal seek bar whose thumb travels along the view width, minus a start and end padding that
 * default to 50dp each. A touch x is turned into a 0–1 scale over that track, and updateThumbPos
 * turns a scale back into an x, always with y = 0.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.seekbar;

import android.content.Context;
import android.util.AttributeSet;

public class SmartHomeLineSeekBar extends SmartHomeSeekBar {
	private int startPadding;
	private int endPadding;

	public SmartHomeLineSeekBar(Context context) {
		super(context);
	}

	public SmartHomeLineSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartHomeLineSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int getTrackLength(int realWidth) {
		return realWidth - startPadding - endPadding;
	}

	@Override
	protected float calculateScaleByTouch(float x, float y) {
		int realWidth = this.getMeasuredWidth();
		// For example, with width 500 and padding 50, the track is 400, so a touch at x = 250
		// gives 200 / 400 = 0.5.
		float pos = x - startPadding;

		return pos / getTrackLength(realWidth);
	}

	@Override
	public void onInit(Context context) {
		super.onInit(context);

		// Converts 50dp to pixels using the screen density.
		int padding = (int) (50 * context.getResources().getDisplayMetrics().density);
		setThumbRangePadding(padding, padding);
	}

	public final void setThumbRangePadding(int startPadding, int endPadding) {
		this.startPadding = startPadding;
		this.endPadding = endPadding;
		// Re-applies the current progress so the thumb moves into the new track.
		setProgress(getProgress(), false);
	}

	@Override
	protected void updateThumbPos(float scale) {
		int realWidth = this.getMeasuredWidth();

		float pos = realWidth - startPadding - endPadding;
		// Inverse of calculateScaleByTouch, using the measured width.
		setPos(startPadding + pos * scale, 0);
	}
}
