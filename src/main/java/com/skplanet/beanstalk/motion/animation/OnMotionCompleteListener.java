/*
 * Callback reporting a completed action, with an integer action type and an untyped result value.
 */
package com.skplanet.beanstalk.motion.animation;

public interface OnMotionCompleteListener
{
	public abstract void onCompleted(int actionType, Object retVal);
}
