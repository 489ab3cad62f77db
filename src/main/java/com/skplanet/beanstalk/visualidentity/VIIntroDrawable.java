/*
 * One-shot frame animation built from a list of Drawables, each shown for an equal share of the
 * duration; e.g. 1000 ms over 3 frames gives 333 ms each.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

class VIIntroDrawable extends VIDrawable {
	public VIIntroDrawable(Context context, ArrayList resources, int duration) {
		super();
		// A null or empty list leaves no frames, so selectDrawable returns false.
		if(resources == null || resources.size() <= 0)
			return;
		
		frameDuration = duration/resources.size();
		for(int i = 0; i < resources.size(); i++){
			// Each entry is a frame drawable (VILoadingImageView passes BitmapDrawables).
			Drawable drawable = (Drawable) resources.get(i);
			addFrame(drawable, frameDuration);
		}
		
		setOneShot(true);
	}
}
