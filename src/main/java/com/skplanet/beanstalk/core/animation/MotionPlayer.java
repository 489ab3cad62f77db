/*
 * Plays a list of Motion objects one after another by driving a single animator that targets this
 * player. Each frame reaches setInterpolatedTime, which mirrors the fraction when playing backward
 * and passes it to the current motion's onMakeAMotion before invalidating a view. Animator
 * callbacks update the status and switch the target view's layer type when hardware acceleration
 * is enabled. When a motion ends, the player posts a runnable to start the next one and reports
 * onStop after the last. Pause is a cancel plus a saved play time, and resume restarts the
 * animator and seeks back to that time.
 */
package com.skplanet.beanstalk.core.animation;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public class MotionPlayer implements AbsObjectAnimator.AnimatorCallback
{
	/**
	 * The numeric order matters: start() treats every value below STATUS_PREPARED as not ready.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_START_REQUESTED = 1;
	public static final int STATUS_PREPARED = 2;
	public static final int STATUS_PLAYING = 3;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_STOP_REQUESTED = 5;
	public static final int STATUS_STOPPED = 6;
	
	// TODO 상태변수
	private int status = STATUS_NONE;
	
	// TODO 모션 플레이어의 상태 변화를 알리는 인터페이스
	public static interface MotionPlayerListener
	{
		public abstract void onPause(MotionPlayer player);
		public abstract void onResume(MotionPlayer player);
		public abstract void onStart(MotionPlayer player);
		public abstract void onStop(MotionPlayer player);
	}
	
	// TODO 연속 모션 재생에 쓰이는 러너
	private class StartMotionRunnable implements Runnable
	{
		public int motionIndex;
		@Override
		public void run()
		{
			currentMotionIndex = motionIndex;
			start();
		}
	};
	
	/**
	 * A single shared runnable whose motionIndex is overwritten before each post, so only the
	 * latest chained index is kept.
	 */
	StartMotionRunnable startRunnable = new StartMotionRunnable();

	private ArrayList<Motion> motionList;
	/**
	 * Index of the motion being played; -1 means no position, and it returns to -1 after the last
	 * motion ends or the list is cleared.
	 */
	private int currentMotionIndex = -1;
	private AbsObjectAnimator animator;
	private Motion currentMotion; // TODO a motion
	
	private boolean playingBackward; // TODO 정방향인지 역방향인지
	private boolean hwAccelerated = true; // TODO HW Accelerated Canvas 
	private MotionPlayerListener listener; // TODO motion player listener
	
	/**
	 * The fraction after any backward mirroring; reset to 0 when a motion ends.
	 */
	private float interpolatedTime;
	private long pausedPlayTime; // TODO 재생시간 저장변수

	
	public MotionPlayer()
	{
		motionList = new ArrayList<Motion>();
		// The player is both the animated target and the receiver of the animator's lifecycle
		// callbacks.
		animator = AbsObjectAnimator.createAnimator(this);
		animator.setCallback(this);
	}
	
	public void addMotion(Motion motion)
	{
		if (motion != null)
		{
			// Cancelling with the index still set makes onAnimationCancel report onPause for the
			// current motion before the status becomes PREPARED.
			animator.cancel();

			currentMotionIndex = 0;

			motionList.add(motion);
			setStatus(STATUS_PREPARED);
		}
    }
	
	public void cancel()
	{
		animator.cancel();
	}

	public void clearMotionList()
	{
		// Changes neither the status nor the animator; only the list and the index.
		if (motionList != null)
			motionList.clear();
		
		currentMotionIndex = -1;
	}
	
	public void enableHWAccelerated(boolean enabled)
	{
		hwAccelerated = enabled;
	}
	
	public void end()
	{
		if (status != STATUS_PLAYING)
			return;
		
		// STOP_REQUESTED lets onAnimationEnd accept the end, and animator.end() jumps to the final
		// value, so the chain still advances to the next motion.
		setStatus(STATUS_STOP_REQUESTED);
		animator.end();
	}
	
	public int getCurrentMotionIndex()
	{
		return currentMotionIndex;
	}
	
	
	public long getCurrentPlayTime()
	{
		return animator.getCurrentPlayTime();
	}
	
	public float getInterpolatedTime()
	{
		return interpolatedTime;
	}
	
	public int getMotionListCount()
	{
		return motionList.size();
	}
	
	public Motion getMotion()
	{
		return currentMotion;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public boolean isRunning()
	{
		return animator.isRunning();
	}
	
	@Override
	public void onAnimationCancel(AbsObjectAnimator animation)
	{
		// Animator.cancel() also fires an end event, which onAnimationEnd ignores because the
		// status set here is PAUSED; this keeps a paused motion from chaining on.
		if (currentMotionIndex == -1 || currentMotionIndex >= motionList.size())
			return;
		
		Motion motion = motionList.get(currentMotionIndex);
		motion.onCancel();
		if (hwAccelerated)
		{
			View targetView = motion.getView();
			if (targetView != null)
			{
				if (targetView.getLayerType() != View.LAYER_TYPE_NONE)
					targetView.setLayerType(View.LAYER_TYPE_NONE, null);
				targetView.postInvalidate();
			}
		}
		setStatus(STATUS_PAUSED);
		
		if (listener != null)
			listener.onPause(this);
	}
	
	@Override
	public void onAnimationEnd(AbsObjectAnimator animation)
	{
		// Ends that arrive after a cancel or a pause are dropped here.
		if (status != STATUS_PLAYING && status != STATUS_STOP_REQUESTED)
			return;
		
		interpolatedTime = 0f;
		if (currentMotionIndex == -1)
			return;
		
		if (currentMotionIndex < motionList.size())
		{
			Motion motion = motionList.get(currentMotionIndex);
			motion.onEnd();
			if (hwAccelerated)
			{
				View targetView = motion.getView();
				if (targetView != null)
				{
					if (targetView.getLayerType() != View.LAYER_TYPE_NONE)
						targetView.setLayerType(View.LAYER_TYPE_NONE, null);
					targetView.postInvalidate();
				}
			}
		}
		
		// TODO Chaining 애니메이션 On
		if (motionList.size() > currentMotionIndex + 1)
		{
			// With three motions, the end of index 0 posts index 1, and the end of index 2 falls
			// to the stop branch because 3 equals 2+1. If the next motion has no view, nothing is
			// posted and the chain halts with the status unchanged.
			currentMotionIndex += 1;
			Motion motion = motionList.get(currentMotionIndex);
			startRunnable.motionIndex = currentMotionIndex;
			
			View targetView = motion.getView();
			if (targetView != null)
			{
				targetView.post(startRunnable);
				targetView.postInvalidate();
			}
		}
		else if (motionList.size() == currentMotionIndex + 1)
		{
			currentMotionIndex = -1;
			pausedPlayTime = 0;
			setStatus(STATUS_STOPPED);
			if (listener != null)
				listener.onStop(this);
		}
	}
	
	@Override
	public void onAnimationRepeat(AbsObjectAnimator animation)
	{
		// REVERSE is emulated: start() gives the animator RESTART, and each repeat here toggles
		// the backward flag so that setInterpolatedTime mirrors alternate passes.
		if (currentMotionIndex == -1)
			return;
		
		Motion motion = motionList.get(currentMotionIndex);
		if (motion.repeatMode == ValueAnimator.REVERSE)
			setPlayingBackward(!playingBackward);
		
		motion.onRepeat();
	}
	
	@Override
	public void onAnimationStart(AbsObjectAnimator animation)
	{
		if (currentMotionIndex == -1)
			return;
		
		Motion motion = motionList.get(currentMotionIndex);
		motion.onStart();
		
		if (hwAccelerated)
		{
			// The hardware layer set here lasts only while the motion runs; the end and cancel
			// handlers put the layer type back to none.
			View targetView = motion.getView();
			if (targetView != null && targetView.getLayerType() != View.LAYER_TYPE_HARDWARE)
				targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		// The listener and the PLAYING status change only for the first motion; chained motions
		// leave the status as it is unless they are resumed from a pause.
		if (currentMotionIndex != 0)
		{
			if (status == STATUS_PAUSED)
			{
				if (listener != null)
					listener.onResume(this);
				setStatus(STATUS_PLAYING);
			}
			return;
		}
		
		if (listener != null)
		{
			if (status == STATUS_PAUSED)
				listener.onResume(this);
			else
				listener.onStart(this);
		}
		
		setStatus(STATUS_PLAYING);
	}

	// TODO 강제 포즈
	public void pause()
	{
		// The play time must be read before cancel(), because the cancel callback moves the status
		// to PAUSED.
		if (status != STATUS_PLAYING)
			return;
		
		pausedPlayTime = getCurrentPlayTime();
		cancel();
	}
	
	// TODO 포즈 상태가 아닌 경우 새로 재생, 포즈 상태인 경우 이어서 재생
	public void resume()
	{
		if (status != STATUS_PAUSED)
		{
			start();
			return;
		}
		
		// Restarts with the animator's existing settings; the seek comes after start so that it
		// positions the running animation. onAnimationStart sees PAUSED and reports onResume.
		animator.start();
		animator.setCurrentPlayTime(pausedPlayTime);
	}
	
	// TODO 강제 리버스 모션
	public void reverse()
	{
		if (status == STATUS_PLAYING)
		{
			if (currentMotionIndex == -1)
				currentMotionIndex = 0;
			
			Motion motion = motionList.get(currentMotionIndex);
			pause();
			// Seeks to the mirrored elapsed time, so pausing at 300 ms of 1000 resumes at 700 ms
			// with the fraction flipped by the backward flag.
			setCurrentPlayTime(motion.duration - pausedPlayTime);
			setPlayingBackward(true);
			resume();
		}
		else
		{
			start();
			// Must follow start(), because start() resets the backward flag to false.
			setPlayingBackward(true);
		}
	}
	
	public void setCurrentPlayTime(long playTime)
	{
		// Only stores the time; it takes effect at the next resume() while paused.
		this.pausedPlayTime = playTime;
	}
	
	// TODO Motion Interpolation
	public void setInterpolatedTime(float interpolatedTime)
	{
		// Stores and applies 1 − fraction when backward, so 0.2 becomes 0.8.
		this.interpolatedTime = (playingBackward ? 1f - interpolatedTime : interpolatedTime);
		Motion motion = currentMotion;
		if (motion == null)
			return;
		
		View view = motion.getView();
		if (view == null)
			return;
		
		motion.onMakeAMotion(view, this.interpolatedTime);
		View viewToInvalidate = motion.getViewToInvalidate();
		// Without an explicit invalidation view the parent is redrawn; a view with no parent skips
		// the redraw and logs instead.
		if (viewToInvalidate == null)
		{
			viewToInvalidate = (View) view.getParent();
			if (viewToInvalidate == null)
			{
				Log.d("MotionPlayer", "setInterpolatedTime parentView is null");
				return;
			}
		}
		ViewCompat.postInvalidateOnAnimation(viewToInvalidate);
	}
	
	public void setMotionList(ArrayList motionList)
	{
		// The list is cleared before cancelling, so the cancel callback sees index -1 and reports
		// no pause. Each element is later read as a Motion.
		clearMotionList();
		animator.cancel();
		
		currentMotionIndex = 0;
		this.motionList.addAll(motionList);
		setStatus(STATUS_PREPARED);
	}
	
	public void setMotionListener(MotionPlayerListener listener)
	{
		this.listener = listener;
	}
	
	public void setPlayingBackward(boolean playingBackward)
	{
		this.playingBackward = playingBackward;
	}

	protected void setStatus(int status)
	{
		// Only assigns the value; no listener is told of the change.
		if (this.status != status)
			this.status = status;
	}
	
	public void start()
	{
		// TODO 다 셋업이 되었다면 재생
		if (status < STATUS_PREPARED)
		{
			// Before PREPARED the request is only recorded as the status, and nothing plays.
			setStatus(STATUS_START_REQUESTED);
			return;
		}

		if (motionList.size() <= 0)
			return;

		if (currentMotionIndex == -1)
			currentMotionIndex = 0;

		Motion motion = motionList.get(currentMotionIndex);
		if (motion.getView() == null)
			return;
		
		// Switching to a different motion stops whatever the animator was running before it is
		// reconfigured.
		if (currentMotion != motion)
		{
			cancel();
			currentMotion = motion;
		}

		setPlayingBackward(false);
		
		// TODO 표준 설정 값 레퍼런스 카피
		int repeatMode = motion.repeatMode;
		if (repeatMode == ValueAnimator.REVERSE)
			repeatMode = ValueAnimator.RESTART;
			
		long duration = motion.duration;
		long startDelay = motion.startDelay;
		boolean reverse = motion.reverse;
		int repeatCount = motion.repeatCount;
		
		// Setup animator and start it
		AbsObjectAnimator animator = this.animator;
		animator.setDuration(duration);
		// A single end value of 1; with one value, ObjectAnimator reads the start from the
		// target's getter.
		animator.setFloatValues(1f);
		animator.setStartDelay(startDelay);
		animator.setInterpolator(currentMotion.getInterpolator());
		animator.setRepeatCount(repeatCount);
		animator.setRepeatMode(repeatMode);
		
		// A motion flagged reverse runs the animator from its end value back to its start.
		if (reverse)
			animator.reverse();
		else
			animator.start();
	}
	
	public void startFrom(long startingPlayTime)
	{
		// Make an animation
		start();
			
		// If start() returned early (not prepared, empty list, or no view), the seek applies to
		// the animator's existing state.
		animator.setCurrentPlayTime(startingPlayTime);
	}
	
}
