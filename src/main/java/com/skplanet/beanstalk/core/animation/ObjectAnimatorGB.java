/*
 * Adapts an ObjectAnimator from the `animation` package, not android.animation, to
 * AbsObjectAnimator. Each control call is forwarded unchanged, and each listener event is relayed
 * to the callback with this adapter as the source.
 */
package com.skplanet.beanstalk.core.animation;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

import animation.Animator;
import animation.ObjectAnimator;

public class ObjectAnimatorGB extends AbsObjectAnimator implements Animator.AnimatorListener
{
	private ObjectAnimator animator;

	@Override
	public void onAnimationCancel(Animator animation)
	{
		// The callback must be set through setCallback before the animator runs, since every event
		// goes straight to it.
		callback.onAnimationCancel(this);
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		callback.onAnimationEnd(this);
	}

	@Override
	public void onAnimationRepeat(Animator animation)
	{
		callback.onAnimationRepeat(this);
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		callback.onAnimationStart(this);
	}

	
	ObjectAnimatorGB(Object target)
	{
		// Animates the target's "interpolatedTime" property; the initial single value 0 is
		// replaced by later setFloatValues calls.
		animator = ObjectAnimator.ofFloat(target, "interpolatedTime", 0f);
		animator.addListener(this);
	}

	@Override
	public void cancel()
	{
		animator.cancel();
	}

	@Override
	public void end()
	{
		animator.end();
	}
	
	@Override
	public long getCurrentPlayTime()
	{
		return animator.getCurrentPlayTime();
	}

	@Override
	public boolean isRunning()
	{
		return animator.isRunning();
	}

	@Override
	public void reverse()
	{
		animator.reverse();
	}

	@Override
	public void setCurrentPlayTime(long playTime)
	{
		animator.setCurrentPlayTime(playTime);
	}

	@Override
	public void setDuration(long duration)
	{
		animator.setDuration(duration);
	}

	@Override
	public void setFloatValues(float... values)
	{
		animator.setFloatValues(values);
	}

	@Override
	public void setInterpolator(TimeInterpolator value)
	{
		// The value must also implement android.view.animation.Interpolator, otherwise the cast
		// throws ClassCastException; null passes the cast.
		animator.setInterpolator((Interpolator) value);
	}

	@Override
	public void setRepeatCount(int value)
	{
		animator.setRepeatCount(value);
	}

	@Override
	public void setRepeatMode(int value)
	{
		animator.setRepeatMode(value);
	}

	@Override
	public void setStartDelay(long startDelay)
	{
		animator.setStartDelay(startDelay);
	}

	@Override
	public void start()
	{
		animator.start();
	}

}
