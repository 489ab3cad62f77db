package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

class VIIntroDrawable extends VIDrawable {
	public VIIntroDrawable(Context context, ArrayList resources, int duration) {
		super();
		// A null or empty list leaves the animation without frames.
		if(resources == null || resources.size() <= 0)
			return;
		
		Resources rs = context.getResources();
		// Integer division: 1000 ms over 3 frames gives 333 ms each.
		frameDuration = duration/resources.size();
		for(int i = 0; i < resources.size(); i++){
			// Each entry must be an Integer drawable resource id.
			Drawable drawable = rs.getDrawable(((Integer) resources.get(i)).intValue());
			addFrame(drawable, frameDuration);
		}
		
		setOneShot(true);
	}
}
