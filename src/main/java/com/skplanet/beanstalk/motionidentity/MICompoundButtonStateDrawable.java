/*
 * Tracks whether a compound button is checked, as a stateful motion drawable with one Drawable per
 * type: background, check background and check. The intrinsic size is the largest registered width
 * and height. The motion restarts each time the checked flag flips.
 */
package com.skplanet.beanstalk.motionidentity;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public abstract class MICompoundButtonStateDrawable extends MIStateDrawable {

	public static final int VI_DRAWABLE_TYPE_BACKGROUND 		= 0;
	public static final int VI_DRAWABLE_TYPE_CHECK_BACKGROUND 	= 1;	
	public static final int VI_DRAWABLE_TYPE_CHECK 				= 2;
	
	private SparseArray drawables;
	private boolean checked;
	protected int maxWidth;
	protected int maxHeight;

	public MICompoundButtonStateDrawable() {
		drawables = new SparseArray();		
		// The checked state is the only set that onStateChange matches against.
		addState(new int[] {android.R.attr.state_checked});
	}

	public void setTypeDrawable(int type, Drawable drawable) {
		setTypeDrawable(type, drawable, drawable.getIntrinsicWidth(), 
					drawable.getIntrinsicHeight());
	}
	
	/**
	 * The maxima never shrink: 30x30 and then 24x40 give 30x40.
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

	public boolean isChecked() {
		return checked;
	}
			
	/**
	 * Returns false in every case. A report that leaves checked unchanged returns early, and a
	 * flip stops and then starts the motion so that it plays from the beginning.
	 */
	protected boolean onStateChange(int [] iStateSet) {
		boolean matched = isMatchedFromInterestedState(iStateSet);
		if (matched == true) {
			if (checked == true) return false;
			checked = true;
		}
		else {
			if (checked == false) return false;
			checked = false;
		}
		
		stop();
		start();
		
		return false;
	}

	/**
	 * Only the check-background drawable gets the filter, and it must be a BitmapDrawable.
	 */
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		((BitmapDrawable)drawables.get(VI_DRAWABLE_TYPE_CHECK_BACKGROUND)).setColorFilter(color, mode); 
	}

}
