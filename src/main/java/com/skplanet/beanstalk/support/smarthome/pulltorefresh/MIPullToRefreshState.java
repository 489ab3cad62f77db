/*
 * Bit-flag constants for the five pull-to-refresh states, with a name lookup for logging and the
 * default successor of each state.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh;

public class MIPullToRefreshState
{
	public static final int MI_STATE_IDLE = 0x0001;
	public static final int MI_STATE_PREPARING = 0x0002;
	public static final int MI_STATE_PREPARED = 0x0004;
	public static final int MI_STATE_UPDATING = 0x0008;
	public static final int MI_STATE_UPDATED = 0x0010;

	public static String dump(int state)
	{
		StringBuilder builder = new StringBuilder();
		
		// Only exact single values are named; a combination or an unknown value gives an empty
		// string.
		if (state == MI_STATE_IDLE) builder.append("IDLE");
		else if (state == MI_STATE_PREPARING) builder.append("PREPARING");
		else if (state == MI_STATE_PREPARED) builder.append("PREPARED");
		else if (state == MI_STATE_UPDATING) builder.append("UPDATING");
		else if (state == MI_STATE_UPDATED) builder.append("UPDATED");
		
		return builder.toString();
	}
	
	/**
	 * 지정한 상태(state)에서 다음 일반적인 상태를 돌려 줍니다.
	 * @param state 현재 상태
	 * @param advanced true면 다음 상태로 진행, false면 IDLE 상태로 복귀
	 */
	public static int getOrdinaryNextState(int state, boolean advanced)
	{
		if (advanced)
		{
			if (state == MI_STATE_IDLE) return MI_STATE_PREPARING;
			else if (state == MI_STATE_PREPARING) return MI_STATE_PREPARED;
			else if (state == MI_STATE_PREPARED) return MI_STATE_UPDATING;
			else if (state == MI_STATE_UPDATING) return MI_STATE_UPDATED;
		}
		
		// Reached for advanced false and for UPDATED or unknown states, so UPDATED with advanced
		// true wraps to IDLE and the cycle restarts.
		return MI_STATE_IDLE;
	}
}
