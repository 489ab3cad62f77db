/*
 * Describes one timed effect on a view. Its public timing fields are copied by MotionPlayer into
 * the animator. It holds weak references to the target view and an optional view to invalidate.
 * Subclasses implement onMakeAMotion to apply a fraction to the view, and may override the empty
 * lifecycle hooks.
 */
package com.skplanet.beanstalk.motion.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class Motion
{
	public long 				duration		= 0;
	public int 					repeatCount 	= 0;
	/**
	 * REVERSE is not passed to the animator; MotionPlayer emulates it by mirroring the fraction on
	 * each repeat.
	 */
	public int 					repeatMode 		= ValueAnimator.RESTART;
	public boolean 				reverse 		= false;
	public long 				startDelay		= 0;
	
	/**
	 * Weak references do not keep the view alive; once it is collected, getView returns null and
	 * MotionPlayer skips the motion.
	 */
	private WeakReference 		view 			= null;
	private WeakReference 		viewToInvalidate = null;

	
	public Motion(View view, long duration)
	{
		this(view, duration, 0, false);
	}
	
	public Motion(View view, long duration, long startDelay, boolean reverse)
	{
		this(view, duration, startDelay, reverse, ValueAnimator.RESTART, 0);
	}
	
	public Motion(View view, long duration, long startDelay, boolean reverse, int repeatMode, int repeatCount)
	{
		// A null view leaves the reference unset, so getView falls back to the invalidation view.
		if (view != null)
			this.view = new WeakReference(view);

		this.duration = duration;
		this.startDelay = startDelay;
		this.reverse = reverse;
		this.repeatMode = repeatMode;
		this.repeatCount = repeatCount;
	}
	
	protected TimeInterpolator getInterpolator()
	{
		// Null here makes the animator run linearly.
		return null;
	}
	
	public View getView()
	{
		// Uses the invalidation view as the target when no main view was set.
		WeakReference ref = (view != null ? view : viewToInvalidate);
		if (ref == null)
			return null;
		
		return (View) ref.get();
	}
	
	public View getViewToInvalidate()
	{
		if (viewToInvalidate == null)
			return null;
		
		return (View) viewToInvalidate.get();
	}
	
	protected void onCancel()
	{
		
	}
	
	protected void onEnd()
	{
		
	}

	public abstract void onMakeAMotion(View view, float interpolatedTime);
	
	protected void onRepeat()
	{
		
	}
	
	protected void onStart()
	{
		
	}
	
	public void setView(View view)
	{
		// Null is ignored, so a view once set cannot be cleared through this method.
		if (view != null)
			this.view = new WeakReference(view);
	}
	
	public void setViewToInvalidate(View view)
	{
		if (view != null)
			this.viewToInvalidate = new WeakReference(view);
	}
}
