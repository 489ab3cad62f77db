/*
 * Abstract pull-to-refresh background that holds child drawables and forwards their invalidate and
 * schedule calls to its own callback as itself. It records how far a motion got when stopped and,
 * on the next start, uses a saved value for currentDuration. Subclasses supply the checked and
 * success visuals, toggling, and whether a PREPARING step exists.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.button;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshDrawable;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshState;

public abstract class SmartHomeButtonAbsDrawableContainer extends MIPullToRefreshDrawable implements Drawable.Callback
{
	private float motionProgress;
	private int lastAlpha;
	private int minAlpha;
	private boolean stopped;
	
	public SmartHomeButtonAbsDrawableContainer()
	{
		super();
		
		// Lower bound for the value saved when a motion stops.
		minAlpha = 240;
		stopped = false;
	}

	@Override
	public void invalidateDrawable(Drawable drawable)
	{
		getCallback().invalidateDrawable(this);
	}
	
	public boolean isChecked()
	{
		return false;
	}
	
	abstract protected boolean isEnablePerparing();
	
	@Override
	public void onMakeDrawableMotion(Canvas canvas, float progress)
	{
		motionProgress = progress;
	}

	@Override
	public void onPreStart()
	{
		if (stopped)
		{
			// Only the start right after a stop uses the saved value, after which the flag clears.
			currentDuration = lastAlpha;
			stopped = false;
		}
	}

	@Override
	public void onPreStop()
	{
		stopped = true;
		// Example: currentDuration 600 stopped at progress 0.25 gives 150, which is raised to 240.
		lastAlpha = (int)(currentDuration * motionProgress);
		lastAlpha = Math.max(minAlpha, lastAlpha);
	}
	
	abstract protected void onStopIfNeeded();

	@Override
	public void scheduleDrawable(Drawable drawable, Runnable runnable, long duration)
	{
		getCallback().scheduleDrawable(this, runnable, duration);
	}
	
	abstract public void setChecked(boolean checked);
	abstract public void setSucceed(boolean succeed);

	public final void stopIfNeeded(int state)
	{
		onStopIfNeeded();
		
		// Only UPDATING or an unknown state clears the flag, so the next start keeps
		// currentDuration; the other four states keep a pending restore.
		if (state != MIPullToRefreshState.MI_STATE_IDLE &&
			state != MIPullToRefreshState.MI_STATE_PREPARING &&
			state != MIPullToRefreshState.MI_STATE_PREPARED &&
			state != MIPullToRefreshState.MI_STATE_UPDATED)
		{
			stopped = false;
		}
	}
	
	public abstract void toggle();

	@Override
	public void unscheduleDrawable(Drawable drawable, Runnable runnable)
	{
		getCallback().unscheduleDrawable(this, runnable);
	}
}
