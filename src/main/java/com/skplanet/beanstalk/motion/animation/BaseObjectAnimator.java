/*
 * Wraps the platform android.animation.ObjectAnimator behind AbsObjectAnimator. It animates the
 * target's "interpolatedTime" property. Every control method forwards directly, and each Animator
 * event is relayed to the stored callback with this wrapper as the source.
 */
package com.skplanet.beanstalk.motion.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;

/**
 * Suppresses lint's API-level warnings for the platform animator calls in this class.
 */
@SuppressLint("NewApi")
public class BaseObjectAnimator extends AbsObjectAnimator implements Animator.AnimatorListener
{
	private ObjectAnimator animator;

	
	BaseObjectAnimator(Object target)
	{
		// Animates the target's "interpolatedTime" setter; the single value 0 is a placeholder
		// until setFloatValues is called.
		animator = ObjectAnimator.ofFloat(target, "interpolatedTime", new float[] {0f});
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
	public void onAnimationCancel(Animator animation)
	{
		// Each relay needs a callback set beforehand; the events carry this wrapper, not the
		// platform animator.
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
		// Accepts any TimeInterpolator as given; null makes the platform animator run linearly.
		animator.setInterpolator(value);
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
