/*
 * Adapts the held g_2 object to the AbsObjectAnimator interface. Each overridden control method
 * passes its argument straight to one call on objectAnimator, and the four a_2.a_3 handlers relay
 * their event to callback with this adapter as the source. The constructor fixes the target and
 * the property name "interpolatedTime", which matches the setInterpolatedTime and
 * getInterpolatedTime pair on MotionPlayer. MotionPlayer drives an AbsObjectAnimator through
 * setCallback and these control calls. The wrapped object is the only state kept here.
 */
package com.skplanet.beanstalk.motion.animation;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

import d0.a_2;
import d0.g_2;

public class ObjectAnimatorGB extends AbsObjectAnimator implements a_2.a_3 {
	private g_2 objectAnimator;
	
	ObjectAnimatorGB( Object target ) {
		objectAnimator = g_2.K(target, "interpolatedTime", 0f);
		// Passes this adapter, whose a_2.a_3 handlers below turn each event into the matching
		// callback call.
		objectAnimator.a(this);
	}
	
	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#cancel()
	 */
	@Override
	public void cancel() {
		objectAnimator.p();
	}
	
	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#end()
	 */
	@Override
	public void end() {
		objectAnimator.s();
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#getCurrentPlayTime()
	 */
	@Override
	public long getCurrentPlayTime() {
		return objectAnimator.u();
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#isRunning()
	 */
	@Override
	public boolean isRunning() {
		return objectAnimator.w();
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#reverse()
	 */
	@Override
	public void reverse() {
		objectAnimator.x();
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#setCurrentPlayTime(long)
	 */
	@Override
	public void setCurrentPlayTime(long playTime) {
		objectAnimator.y(playTime);
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#setDuration(long)
	 */
	@Override
	public void setDuration(long duration) {
		objectAnimator.L(duration);
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#setFloatValues(float[])
	 */
	@Override
	public void setFloatValues(float... values) {
		objectAnimator.A(values);
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#setInterpolator(android.animation.TimeInterpolator)
	 */
	@Override
	public void setInterpolator(TimeInterpolator interpolator) {
		// The TimeInterpolator is cast to android.view.animation.Interpolator, so callers must
		// pass an Interpolator; any other implementation throws ClassCastException here.
		objectAnimator.B((Interpolator) interpolator);
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#setRepeatCount(int)
	 */
	@Override
	public void setRepeatCount(int value) {
		objectAnimator.C(value);
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#setRepeatMode(int)
	 */
	@Override
	public void setRepeatMode(int value) {
		objectAnimator.D(value);
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#setStartDelay(long)
	 */
	@Override
	public void setStartDelay(long startDelay) {
		objectAnimator.E(startDelay);
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator#start()
	 */
	@Override
	public void start() {
		objectAnimator.G();
	}

	@Override
	public void onAnimationCancel(a_2 animation) {
		// callback belongs to the base class and must be set through setCallback before any event
		// arrives, as MotionPlayer does in its constructor.
		callback.onAnimationCancel(this);
	}

	@Override
	public void onAnimationEnd(a_2 animation) {
		callback.onAnimationEnd(this);
	}

	@Override
	public void onAnimationRepeat(a_2 animation) {
		callback.onAnimationRepeat(this);
	}

	@Override
	public void onAnimationStart(a_2 animation) {
		callback.onAnimationStart(this);
	}
}
