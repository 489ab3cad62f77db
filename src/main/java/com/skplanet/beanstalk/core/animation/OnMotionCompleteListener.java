package com.skplanet.beanstalk.core.animation;

/**
 * Completion callback carrying an action code and an untyped result value.
 */
public interface OnMotionCompleteListener
{
	public abstract void onCompleted(int actionType, Object retVal);
}
