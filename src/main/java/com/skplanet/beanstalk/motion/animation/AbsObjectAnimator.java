/*
 * Abstracts an object animator so that a caller can configure, start, cancel and seek it, and
 * receive its lifecycle events through one AnimatorCallback. createAnimator always builds a
 * BaseObjectAnimator for the given target.
 */
package com.skplanet.beanstalk.motion.animation;

import android.animation.TimeInterpolator;

/*
 *  애니메이션 추상화 클래스
 *  - BaseObjectAnimator
 *  - ObjectAnimatorGB
*/
public abstract class AbsObjectAnimator
{
	public interface AnimatorCallback 
	{
		public void onAnimationStart(AbsObjectAnimator animation);
		public void onAnimationEnd(AbsObjectAnimator animation);
		public void onAnimationCancel(AbsObjectAnimator animation);
		public void onAnimationRepeat(AbsObjectAnimator animation);
	}
	
	/**
	 * Set through setCallback; subclasses forward every animator event to it, so it must be set
	 * before playback.
	 */
	protected AnimatorCallback 					callback;
	
	public abstract void 	cancel();
	
	public abstract void 	end();
	
	public abstract long 	getCurrentPlayTime();
	
	public abstract boolean isRunning();
	
	public abstract void 	reverse();
	
	public void 			setCallback(AnimatorCallback callback)
	{
		this.callback = callback;
	}
	
	public abstract void 	setCurrentPlayTime(long playTime);
	public abstract void 	setDuration(long duration);
	public abstract void 	setFloatValues(float... values);
	public abstract void 	setInterpolator(TimeInterpolator value);
	public abstract void 	setRepeatCount(int value);
	public abstract void 	setRepeatMode(int value);
	public abstract void 	setStartDelay(long startDelay);
	public abstract void 	start();

	/**
	 * Package-private, so subclasses can only be declared in this package.
	 */
	AbsObjectAnimator()
	{

	}

	public static AbsObjectAnimator createAnimator(Object target) 
	{
		// The target must expose an "interpolatedTime" float property, which the animator drives.
		return new BaseObjectAnimator(target);
	}

}
