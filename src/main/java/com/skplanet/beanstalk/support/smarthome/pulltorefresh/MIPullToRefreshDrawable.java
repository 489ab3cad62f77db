/*
 * Background drawable that reduces the custom state set pushed into it to one pull-to-refresh
 * state and calls a subclass hook for each change. Each hook receives the state left behind, so a
 * subclass can choose its motion by the transition. The enabled flag is only stored here; views
 * keep it in step with their own enabled state.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh;

import android.util.StateSet;

import com.skplanet.beanstalk.motionidentity.customstate.MICustomStateDrawable;

public abstract class MIPullToRefreshDrawable extends MICustomStateDrawable
{
	@SuppressWarnings("unused")
	private static final String TAG = "MIPullToRefreshDrawable";
	
	/**
	 * One single-state pattern per pull-to-refresh state, matched in this order against each
	 * incoming state set.
	 */
	private static final int[][] STATES =
	{
		{ MIPullToRefreshState.MI_STATE_IDLE }, 
		{ MIPullToRefreshState.MI_STATE_PREPARING }, 
		{ MIPullToRefreshState.MI_STATE_PREPARED }, 
		{ MIPullToRefreshState.MI_STATE_UPDATING }, 
		{ MIPullToRefreshState.MI_STATE_UPDATED }
	};
	
	private boolean enabled = true;
	/**
	 * Starts as IDLE, so a first pushed IDLE calls no hook.
	 */
	private int pullToRefreshState;

	public MIPullToRefreshDrawable()
	{
		setImmediateMode(false);
		pullToRefreshState = MIPullToRefreshState.MI_STATE_IDLE;
	}
	
	public int getPullToRefreshState()
	{
		return pullToRefreshState;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	@Override
	public boolean isStateful()
	{
		return true;
	}

	@Override
	protected void onCustomStateChange(int[] states, int[] oldStates)
	{
		// Every pattern is checked, not just the first match; a set holding two states fires both
		// hooks in pattern order and leaves the later one as current.
		int N = STATES.length;
		for (int i = 0; i < N; ++i)
		{
			int[] pttn = STATES[i];
			if (StateSet.stateSetMatches(pttn, states))
			{
				int state = pttn[0];
				int prev = pullToRefreshState;
				// A repeated state calls no hook.
				if (prev != state)
				{
					pullToRefreshState = state;
					
					if (state == MIPullToRefreshState.MI_STATE_IDLE) onSetIdleState(prev);
					else if (state == MIPullToRefreshState.MI_STATE_PREPARING) onSetPreparingState(prev);
					else if (state == MIPullToRefreshState.MI_STATE_PREPARED) onSetPreparedState(prev);
					else if (state == MIPullToRefreshState.MI_STATE_UPDATING) onSetUpdatingState(prev);
					else if (state == MIPullToRefreshState.MI_STATE_UPDATED) onSetUpdatedState(prev);
				}
			}
		}
	}
	
	protected abstract void onSetIdleState(int prev);
	protected abstract void onSetPreparingState(int prev);
	protected abstract void onSetPreparedState(int prev);
	protected abstract void onSetUpdatingState(int prev);
	protected abstract void onSetUpdatedState(int prev);
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

}
