/*
 * View that holds the current and previous pull-to-refresh state and publishes each change as its
 * custom state. goIntoAdvancedState takes the default successor from MIPullToRefreshState, lets a
 * subclass rewrite it through onTransferState, and stores it with setPullToRefreshState. The
 * custom-state change then reaches the private listener, which runs the hook for the new state and
 * then the public state listener. Subclasses shape the state machine by overriding onTransferState
 * and the hooks.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

import com.skplanet.beanstalk.motionidentity.customstate.MICustomStateView;

public class MIPullToRefreshView extends MICustomStateView
{
	private static final String TAG = "MIPullToRefreshView";
	
	public static interface OnPullToRefreshStateChangeListener
	{
		/**
		 * 풀 투 리프레시 상태가 바뀌면 호출됩니다.
		 * @param v 호출된 View
		 * @param state 새로운 상태
		 * @param prev 이전 상태
		 */
		void onStateChange(View v, int state, int prev);
	}
	
	/**
	 * Installed in onInit as the only custom-state listener this view accepts.
	 */
	private class CustomStateChangeListener implements OnCustomStateChangeListener
	{
		@Override
		public void onCustomStateChange(View v, int[] states, int[] oldStates)
		{
			// Without a public listener the hooks are skipped as well, so onPrepared's vibration
			// also needs a listener set.
			if (stateChangeListener == null) return;
			
			int s = pullToRefreshState;
			if (s != MIPullToRefreshState.MI_STATE_IDLE)
			{
				if (s == MIPullToRefreshState.MI_STATE_PREPARING)
				{
					onPreparing();
				}
				else if (s == MIPullToRefreshState.MI_STATE_PREPARED)
				{
					onPrepared();
				}
				else if (s == MIPullToRefreshState.MI_STATE_UPDATING)
				{
					onUpdating();
				}
				else if (s == MIPullToRefreshState.MI_STATE_UPDATED)
				{
					onUpdated();
				}
			}
			
			// Reads the fields rather than the passed arrays, so the values are those from the
			// latest setPullToRefreshState.
			stateChangeListener.onStateChange(v, pullToRefreshState, previousState);
		}
	}
	
	private int pullToRefreshState;
	private int previousState;
	private OnPullToRefreshStateChangeListener stateChangeListener;
	private CustomStateChangeListener customStateChangeListener;
	private Vibrator vibrator;
	private boolean vibrateWhenPrepared;
	
	public MIPullToRefreshView(Context context)
	{
		super(context);
	}
	
	public MIPullToRefreshView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public MIPullToRefreshView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * prepared 상태가 되면, 진동을 일으킵니다. 기본값은 false입니다.
	 */
	public void enableVibratorWhenPrepared(boolean enabled)
	{
		vibrateWhenPrepared = enabled;
	}
	
	/**
	 * 현재 상태가 지정한 상태인지 확인합니다.
	 * @param state 비교할 상태
	 * @return 같으면 true, 다르면 false
	 */
	public final boolean isPullToRefreshState(int state)
	{
		return (pullToRefreshState == state);
	}
	
	/**
	 * 현재 상태에서 다음 상태로 전이합니다. 비활성 상태이면 IDLE 상태가 됩니다.
	 * @param advanced true면 다음 상태로 진행, false면 복귀
	 */
	public final void goIntoAdvancedState(boolean advanced)
	{
		// A disabled view always lands in IDLE, and onTransferState is not called.
		int textState = MIPullToRefreshState.MI_STATE_IDLE;
		if (isEnabled())
		{
			textState = MIPullToRefreshState.getOrdinaryNextState(pullToRefreshState, advanced);
			// Subclasses may replace the default successor; the base hook returns it unchanged.
			textState = onTransferState(pullToRefreshState, textState, advanced);
		}
		setPullToRefreshState(textState);
	}
	
	/**
	 * 현재 상태를 돌려 줍니다.
	 */
	public final int getPullToRefreshState()
	{
		return pullToRefreshState;
	}
	
	@Override
	protected void onInit(Context context)
	{
		setPullToRefreshState(MIPullToRefreshState.MI_STATE_IDLE);
		// The field is assigned before the call so that the override below accepts this listener.
		setOnCustomStateChangeListener(customStateChangeListener = new CustomStateChangeListener());
		vibrateWhenPrepared = false;
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	protected void onPrepared()
	{
		if (vibrateWhenPrepared && vibrator != null)
		{
			try
			{
				// Vibrates for 100 ms only when the device has a vibrator; any exception from the
				// service is swallowed so a state change never fails on it.
				if (vibrator.hasVibrator())
					vibrator.vibrate(100);
			}
			catch (Exception ignored) {}
		}
	}
	
	protected void onPreparing()
	{
		
	}

	protected int onTransferState(int state, int textState, boolean advanced)
	{
		return textState;
	}

	protected void onUpdated()
	{
		
	}
	
	protected void onUpdating()
	{
	
	}
	
	public final void resetState()
	{
		setPullToRefreshState(MIPullToRefreshState.MI_STATE_IDLE);
	}
	
	@Override
	public void setOnCustomStateChangeListener(OnCustomStateChangeListener listener)
	{
		// Only the internal listener is passed on; any other listener is silently ignored, which
		// keeps the hooks and the public listener wired.
		if (customStateChangeListener == listener)
			super.setOnCustomStateChangeListener(listener);
	}
	
	/**
	 * 풀 투 리프레시 상태가 바뀌면 호출될 리스너를 설정합니다.
	 */
	public void setOnStateChangeListener(OnPullToRefreshStateChangeListener listener)
	{
		stateChangeListener = listener;
	}
	
	/**
	 * 풀 투 리프레시 상태를 변경합니다.
	 */
	protected void setPullToRefreshState(int state)
	{
		// Overwritten on every call, even when the state does not change, so a repeated state
		// reports itself as its own previous state.
		previousState = pullToRefreshState;
		pullToRefreshState = state;
		setCustomState(new int[] { state });
	}

}
