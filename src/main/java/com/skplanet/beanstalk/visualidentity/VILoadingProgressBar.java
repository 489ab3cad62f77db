/*
 * A progress bar whose indeterminate drawable is locked to a VIProgressDrawable. The constructor
 * installs one, and the override keeps a reference to it and registers this bar as its delegate.
 * Drawables of any other type, and any progress drawable, are ignored. Colour and intro/outro
 * settings are forwarded to that drawable, while start and stop switch visibility through the
 * superclass motion.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.skplanet.beanstalk.motionidentity.mi.MIProgressBar;

public class VILoadingProgressBar extends MIProgressBar{

	private VIProgressDrawable progressDrawable;
	
	public VILoadingProgressBar(Context context) {
		this(context, null);
	}

	public VILoadingProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public VILoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setIndeterminateDrawable(new VIProgressDrawable(context));
	}
	
	public void setBackgroundDotColor(int color){
		progressDrawable.setBackgroundDotColor(color);
	}
	
	public void setDotColor(int color){
		progressDrawable.setDotColor(color);
	}
	
	@Override
	public void setIndeterminateDrawable(Drawable d){
		// A drawable of any other type is ignored, and the current VIProgressDrawable stays in
		// place.
		if(d instanceof VIProgressDrawable){
			super.setIndeterminateDrawable(d);
			progressDrawable = (VIProgressDrawable) d;
			progressDrawable.setDelegate(this);
		}
	}
	
	@Override
	public void setProgressDrawable(Drawable d){
		/* do nothing */
	}
	
	public void setUseIntroOutro(boolean useIntro, boolean useOutro){
		progressDrawable.setUseIntroOutro(useIntro, useOutro);
	}
	
	public void startProgress(){
		super.setVisibilityWithMotion(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE rather than GONE, so the bar keeps its layout space when stopped.
	 */
	public void stopProgress(){
		super.setVisibilityWithMotion(View.INVISIBLE);
	}
}
