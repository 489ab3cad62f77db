/*
 * Wraps an optional BitmapDrawable, sizes itself to the bitmap's intrinsic size and passes each
 * later bounds change on to the bitmap.
 */
package com.skplanet.beanstalk.motionidentity;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public abstract class MIBitmapDrawable extends MIDrawable {

	private BitmapDrawable bitmapDrawable;
	
	public MIBitmapDrawable(BitmapDrawable drawable) {
		super();
		// Null is skipped because setBitmapDrawable reads the drawable's intrinsic size.
		if (drawable != null) {
			setBitmapDrawable(drawable);
		}
	}

	public BitmapDrawable getBitmapDrawable() {
		return bitmapDrawable;
	}

	protected void onBoundsChange(Rect bounds) {
		if (bitmapDrawable != null) {
			bitmapDrawable.setBounds(bounds);
		}
	}
	
	public void setBitmapDrawable(BitmapDrawable drawable) {
		this.bitmapDrawable = drawable;
		setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
	
}
