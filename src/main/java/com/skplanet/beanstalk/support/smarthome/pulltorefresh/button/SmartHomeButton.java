/*
 * Checkable pull-to-refresh button whose background container decides how the press cycle runs and
 * shows its outcome. Leaving UPDATING forward toggles the checked flag and tells the container it
 * succeeded; falling back from UPDATING reports failure instead. The container's motion end drives
 * the automatic steps from PREPARING to PREPARED and from UPDATED back to IDLE.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.skplanet.beanstalk.motionidentity.MIDrawable;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshButton;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshDrawable;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshState;

public class SmartHomeButton extends MIPullToRefreshButton
{
	private class onPullToRefreshDrawableListener implements MIDrawable.onMotionListener
	{
		@Override
		public void onEnd(MIDrawable drawable)
		{
			// Only PREPARING and UPDATED advance when the drawable's motion ends, giving PREPARED
			// and IDLE; other states wait for a touch or another call.
			int state = getPullToRefreshState();
			if (state == MIPullToRefreshState.MI_STATE_PREPARING ||
				state == MIPullToRefreshState.MI_STATE_UPDATED)
			{
				goIntoAdvancedState(true);
			}
		}

		@Override public void onCancel(MIDrawable drawable)
		{
		}

		@Override public void onRepeat(MIDrawable drawable)
		{
		}

		@Override public void onStart(MIDrawable drawable)
		{
		}
	}
	
	private boolean checked;
	
	public SmartHomeButton(Context context)
	{
		super(context);
		checked = true;
	}
	
	public SmartHomeButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		checked = true;
	}
	
	public SmartHomeButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		checked = true;
	}
	
	/**
	 * 체크된 상태 여부를 알아냅니다.
	 * @return 체크된 상태이면 true, 아니면 false
	 */
	public boolean isChecked()
	{
		return checked;
	}
	
	@Override
	protected int onTransferState(int state, int textState, boolean advanced)
	{
		Drawable drawable = getBackground();
		if (drawable instanceof SmartHomeButtonAbsDrawableContainer)
		{
			SmartHomeButtonAbsDrawableContainer container = ((SmartHomeButtonAbsDrawableContainer)drawable);
			
			// PREPARING is only the target when advancing from IDLE, so without a preparing step
			// it becomes PREPARED.
			if (!container.isEnablePerparing() && textState == MIPullToRefreshState.MI_STATE_PREPARING)
			{
				textState = MIPullToRefreshState.getOrdinaryNextState(textState, advanced);
			}
			else
			{
				// Leaving UPDATING always goes to UPDATED whichever direction was asked; the
				// direction only picks toggle plus success, or failure.
				if (state == MIPullToRefreshState.MI_STATE_UPDATING)
				{
					if (advanced)
					{
						toggle();
						container.setSucceed(true);
					}
					else
					{
						container.setSucceed(false);
					}
					
					textState = MIPullToRefreshState.getOrdinaryNextState(state, true);
				}
			}
		}
		
		return textState;
	}
	
	@Override
	public void setBackgroundDrawable(Drawable drawable)
	{
		super.setBackgroundDrawable(drawable);
		
		// Each new background gets its own motion listener; a drawable that is not a
		// MIPullToRefreshDrawable gets none.
		if (drawable instanceof MIPullToRefreshDrawable)
			((MIPullToRefreshDrawable)drawable).setOnMotionListener(new onPullToRefreshDrawableListener());
	}
	
	/**
	 * 체크된 시각적 상태로 바꿉니다.
	 * @param enabled true면 체크 모양으로, false면 체크 해제 모양으로 바뀝니다.
	 */
	public void setChecked(boolean enabled)
	{
		// The flag changes even without a container, and a container only receives it if it is the
		// background at this call.
		checked = enabled;
		
		Drawable drawable = getBackground();
		if (drawable instanceof SmartHomeButtonAbsDrawableContainer)
		{
			((SmartHomeButtonAbsDrawableContainer)drawable).setChecked(checked);
		}
	}
	
	/**
	 * 현재 체크된 상태를 토글합니다.
	 */
	public void toggle()
	{
		setChecked(!checked);
	}
}
