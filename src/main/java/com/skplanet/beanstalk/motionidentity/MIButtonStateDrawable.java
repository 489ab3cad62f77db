/*
 * Tracks whether a button is pressed, as a stateful motion drawable that holds one Drawable per
 * type. Callers register drawables by type, and the intrinsic size is the largest width and height
 * registered so far. The motion restarts each time the pressed flag flips.
 */
package com.skplanet.beanstalk.motionidentity;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public abstract class MIButtonStateDrawable extends MIStateDrawable {

	public static final int VI_BUTTON_DRAWABLE_TYPE_RELEASED	= 0;
	public static final int VI_BUTTON_DRAWABLE_TYPE_PRESSED		= 1;

	private SparseArray drawables;
	private boolean pressed;
	protected int maxWidth;
	protected int maxHeight;

	public MIButtonStateDrawable() {
		drawables = new SparseArray();		
		// Registers the pressed state as the only set that onStateChange matches against.
		addState(new int[] {android.R.attr.state_pressed});
	}

	public void setTypeDrawable(int type, Drawable drawable) {
		setTypeDrawable(type, drawable, drawable.getIntrinsicWidth(), 
					drawable.getIntrinsicHeight());
	}
	
	/**
	 * The maxima only grow: 40x40 and then 48x36 give 48x40, and replacing a type keeps the old
	 * size.
	 */
	public void setTypeDrawable(int type, Drawable drawable, int width, int height) {
		drawables.put(type, drawable);
		maxWidth = Math.max(maxWidth, width);
		maxHeight = Math.max(maxHeight, height);
	}
	
	public Drawable getDrawableForType(int type) {
		return (Drawable)drawables.get(type);
	}

	public int getDrawableArraySize() {
		return drawables.size();
	}

	public int getIntrinsicHeight() {
		return maxHeight;
	}

	public int getIntrinsicWidth() {
		return maxWidth;
	}

	public boolean isPressed() {
		return pressed;
	}
			
	protected boolean onStateChange(int [] iStateSet) {
		boolean matched = isMatchedFromInterestedState(iStateSet);
		if (matched == true) {
			// A repeated report of the same state returns here without restarting the motion.
			if (pressed == true) return false;
			pressed = true;
		}
		else {
			if (pressed == false) return false;
			pressed = false;
		}
		
		// Stop comes first because start does nothing while the drawable is running.
		stop();
		start();
		
		return false;
	}

	/**
	 * Only the pressed drawable gets the filter, and it must be a BitmapDrawable.
	 */
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		((BitmapDrawable)drawables.get(VI_BUTTON_DRAWABLE_TYPE_PRESSED))
				.setColorFilter(color, mode); 
	}
	
}
