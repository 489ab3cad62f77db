/*
 * Turns touch presses into pull-to-refresh state steps on a clickable view. A press in IDLE stops
 * the parent from intercepting touches and advances the state. Un-pressing either falls back or
 * advances, depending on whether the touch ended with ACTION_UP, which onTouchEvent records before
 * the view's own touch handling runs. The enabled flag is mirrored into a MIPullToRefreshDrawable
 * background, and disabling returns the state to IDLE.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class MIPullToRefreshButton extends MIPullToRefreshView
{
	private boolean released;
	
	public MIPullToRefreshButton(Context context)
	{
		super(context);
	}
	
	public MIPullToRefreshButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public MIPullToRefreshButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onInit(Context context)
	{
		super.onInit(context);
		
		setClickable(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Set before super.onTouchEvent so that a setPressed(false) caused by this same event sees
		// it; an ACTION_CANCEL leaves it false.
		released = (event.getAction() == MotionEvent.ACTION_UP);
		
		return super.onTouchEvent(event);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable drawable)
	{
		super.setBackgroundDrawable(drawable);
		
		if (drawable instanceof MIPullToRefreshDrawable)
		{
			((MIPullToRefreshDrawable)drawable).setEnabled(isEnabled());
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		if (!enabled)
		{
			resetState();
		}
		
		Drawable drawable = getBackground();
		if (drawable instanceof MIPullToRefreshDrawable)
		{
			((MIPullToRefreshDrawable)drawable).setEnabled(enabled);
		}
	}
	
	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		
		if (pressed)
		{
			if (isPullToRefreshState(MIPullToRefreshState.MI_STATE_IDLE))
			{
				ViewParent vp = getParent();
				// Keeps a scrolling parent from taking over the gesture while the press runs.
				if (vp != null) vp.requestDisallowInterceptTouchEvent(true);
				goIntoAdvancedState(true);
			}
		}
		else
		{
			// A press that ends before PREPARED, or ends without ACTION_UP after it, falls back;
			// goIntoAdvancedState(false) gives IDLE unless onTransferState changes it.
			if (isPullToRefreshState(MIPullToRefreshState.MI_STATE_PREPARING) ||
				(!released && isPullToRefreshState(MIPullToRefreshState.MI_STATE_PREPARED)))
			{
				goIntoAdvancedState(false);
			}
			else if (isPullToRefreshState(MIPullToRefreshState.MI_STATE_PREPARED))
			{
				// A release by ACTION_UP in PREPARED advances, to UPDATING by default.
				goIntoAdvancedState(true);
			}
		}
	}
}
