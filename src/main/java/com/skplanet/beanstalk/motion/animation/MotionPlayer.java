package com.skplanet.beanstalk.motion.animation;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

/**
 * Plays a list of motions one after another through a single animator and acts as that animator's
 * callback. The status field decides which calls take effect.
 */
public class MotionPlayer implements AbsObjectAnimator.AnimatorCallback{
	private static final String TAG = "MotionPlayer";
	
	public interface MotionPlayerListener {
		public void onStart(MotionPlayer player);
		public void onPause(MotionPlayer player);
		public void onResume(MotionPlayer player);
		public void onStop(MotionPlayer player);
	}
	
	/**
	 * start() compares status with STATUS_PREPARED by value, so these constants must stay in
	 * ascending order.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_START_REQUESTED = 1;
	public static final int STATUS_PREPARED = 2;
	public static final int STATUS_PLAYING = 3;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_STOP_REQUESTED = 5;
	public static final int STATUS_STOPPED = 6;
	
	private float interpolatedTime;
	private long currentPlayTime;
	private AbsObjectAnimator animator = null;
	
	private int status = STATUS_NONE;
	/**
	 * -1 means no motion is current, and every animator callback returns early on it.
	 */
	private int currentMotionIndex = -1;
	private ArrayList motionList = new ArrayList();
	private Motion motion;
	private boolean playingBackward;
	private boolean hwAccelerated = true;
	private MotionPlayerListener listener;
	
	/**
	 * One instance is shared by every hand-off. motionIndex is set just before each post, so a
	 * later post overwrites one that has not run yet.
	 */
	private class StartMotionRunnable implements Runnable {
		public int motionIndex;
		
		@Override
		public void run() {
			currentMotionIndex = motionIndex;
			start();
		}
	}
	StartMotionRunnable startMotionRunnable = new StartMotionRunnable();

	public MotionPlayer() {
		animator = AbsObjectAnimator.createAnimator(this);
		animator.setCallback(this);
	}
	
	protected void setStatus(int status) {
		if (this.status != status) {
			this.status = status;
		}
	}

	/**
	 * Returns current status
	 * 
	 * @return current status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Return current playing motion's index
	 * 
	 * @return if there are no playing or paused motion, return -1, otherwise return valid index for motion list
	 */
	public int getCurrentMotionIndex() {
		return currentMotionIndex;
	}

	/**
	 * Returns current playing motion
	 * 
	 * @return current playing motion
	 */
	public Motion getMotion() {
		return motion;
	}
	
	/**
	 * Applies the current motion at the given position, mirrored when playing backward,
	 * then invalidates the view to redraw.
	 * 
	 * @param position interpolated position of the current motion
	 */
	public void setInterpolatedTime(float position) {
		// Backward playback mirrors the position, so 0.25 becomes 0.75. The value is stored even
		// when there is no motion or view to apply it to.
		interpolatedTime = position;
		if( playingBackward ) {
			interpolatedTime = 1-position;
		}
		
		if(this.motion == null) return;
		
		View view = this.motion.getView();
		
		if( view == null ) {
			return;
		}

		this.motion.onMakeAMotion( view, interpolatedTime );
		
		// Falls back to the parent view. With no parent the motion is still applied, but nothing
		// is invalidated.
		View viewToInvalidate = this.motion.getViewToInvalidate();
		if(viewToInvalidate == null) {
			ViewParent parent = view.getParent();
			if(parent == null) {
				Log.d(TAG, "setInterpolatedTime parentView is null");
				return;
			}
			
			viewToInvalidate = (View)parent;
		}
		
		ViewCompat.postInvalidateOnAnimation(viewToInvalidate);
	}
	
	public float getInterpolatedTime() {
		return interpolatedTime;
	}
	
	/**
	 * Enables HW accelerated
	 * 
	 * @param enable true for HW accelerated
	 */
	public void enableHWAccelerated(boolean enable) {
		hwAccelerated = enable;
	}

	public boolean isRunning() {
		return animator.isRunning();
	}
	
	public void pause() {
		if(status != STATUS_PLAYING) return;
		
		// The play time is read before cancelling so resume() can seek back to it. PAUSED itself
		// is set by onAnimationCancel.
		currentPlayTime = getCurrentPlayTime();
		cancel();
	}

	public void reverse() {
		if(status == STATUS_PLAYING) {
			if(currentMotionIndex == -1) {
				currentMotionIndex = 0;
			}
			Motion currentPlayingMotion = (Motion)motionList.get(currentMotionIndex);
			
			pause();
			
			// Seeks to the mirrored spot: with a 200 ms duration and 60 ms played, playback
			// resumes at 140 ms. For a linear interpolator the view keeps its place.
			long reverseStartTime = currentPlayingMotion.duration - currentPlayTime;
			setCurrentPlayTime(reverseStartTime);
			playingBackward = true;
			resume();
		} else {
			// start() clears playingBackward, so the flag has to be set after it.
			start();
			// play backward from now on
			playingBackward = true;
		}
	}

	public void resume() {
		// Anything other than a pause starts the current motion again instead of continuing it.
		if(status != STATUS_PAUSED) {
			start();
		} else {
			animator.start();
			animator.setCurrentPlayTime(currentPlayTime);
		}
	}

	public void setCurrentPlayTime(long currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}

	public long getCurrentPlayTime() {
		return animator.getCurrentPlayTime();
	}

	public void start() {
		// Before a motion list is set, the request is recorded; setMotionList or addMotion plays it.
		if(status < STATUS_PREPARED) {
			setStatus(STATUS_START_REQUESTED);
			return;
		}

		if (motionList.size() > 0) {
			if(currentMotionIndex == -1) {
				currentMotionIndex = 0;
			}
			
			Motion motion = (Motion)motionList.get(currentMotionIndex);

			if (motion.getView() == null) {
				return;
			}

			// Switching motions cancels the running one first, which reaches onAnimationCancel and
			// is reported as a pause.
			if(this.motion != motion) {
				cancel();
				this.motion = motion;
			}
			
			playingBackward = false;
			
			// the player mirrors the position itself on repeat, so the animator just restarts
			int repeatMode = motion.repeatMode;
			if(repeatMode == ValueAnimator.REVERSE) {
				repeatMode = ValueAnimator.RESTART;
			}

			long duration = motion.duration;
			long startDelay = motion.startDelay;
			boolean reverse = motion.reverse;
			int repeatCount = motion.repeatCount;

			// set duration of animator
			animator.setDuration(duration);
			// set range of animator
			animator.setFloatValues(1.0f);
			// set startDelay of animator
			animator.setStartDelay(startDelay);
			// set interpolator of animator
			animator.setInterpolator(this.motion.getInterpolator());
			// set repeat count of animator
			animator.setRepeatCount(repeatCount);
			// set repeat mode of animator
			animator.setRepeatMode(repeatMode);

			if (reverse) {
				animator.reverse();
			} else {
				animator.start();
			}
		}
	}
	
	public void startFrom(long startTime) {
		start();
		animator.setCurrentPlayTime(startTime);
	}
	
	public void cancel() {
		animator.cancel();
	}
	
	public void end() {
		// Only a playing sequence can be ended. STOP_REQUESTED lets onAnimationEnd still accept
		// the end event.
		if(status != STATUS_PLAYING) return;
		
		setStatus(STATUS_STOP_REQUESTED);
		animator.end();
	}
	
	public int getMotionListCount() {
		return motionList.size();
	}
	
	public void setPlayingBackward(boolean playingBackward) {
		this.playingBackward = playingBackward;
	}
	
	public void setMotionList(ArrayList list) {
		// The elements are copied into the player's own list, so later changes to the argument do
		// not affect playback. Any running animation is cancelled and playback rewinds to the
		// first motion.
		boolean startRequested = status == STATUS_START_REQUESTED;
		clearMotionList();

		animator.cancel();
		currentMotionIndex = 0;
		motionList.addAll(list);
		
		setStatus(STATUS_PREPARED);
		// a start() requested before there was a list plays it now
		if(startRequested) start();
	}
	
	/**
	 * Appends a motion and rewinds playback to the first motion.
	 * 
	 * @param motion motion to append, ignored when null
	 */
	public void addMotion(Motion motion) {
		// Appending cancels the running animation and rewinds to the first motion.
		if(motion == null) return;
		
		boolean startRequested = status == STATUS_START_REQUESTED;
		animator.cancel();
		currentMotionIndex = 0;
		motionList.add(motion);
		
		setStatus(STATUS_PREPARED);
		if(startRequested) start();
	}

	public void clearMotionList() {
		if(motionList != null) {
			motionList.clear();
		}
		
		currentMotionIndex = -1;
	}
	
	public void setMotionListener(MotionPlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator.AnimatorCallback#onAnimationStart(com.skplanet.beanstalk.motion.animation.AbsObjectAnimator)
	 */
	@Override
	public void onAnimationStart( AbsObjectAnimator animator) {
		if (currentMotionIndex == -1) return;
		
		Motion currentPlayingMotion = (Motion) motionList.get(currentMotionIndex);
		currentPlayingMotion.onStart();
		
		if (hwAccelerated) {
			View view = currentPlayingMotion.getView();
			if (view != null) {
				if (view.getLayerType() != View.LAYER_TYPE_HARDWARE) {
					view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			}
		}

		// Only the first motion reports start or resume and moves the status to PLAYING. Later
		// motions in the sequence start silently unless they resume from a pause.
		if (currentMotionIndex == 0) {
			if (listener != null) {
				if(status == STATUS_PAUSED) {
					listener.onResume(this);
				} else {
					listener.onStart(this);
				}
			}

			setStatus(STATUS_PLAYING);
		} else if (status == STATUS_PAUSED) {
			if (listener != null) {
				listener.onResume(this);
			}

			setStatus(STATUS_PLAYING);
		}
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator.AnimatorCallback#onAnimationEnd(com.skplanet.beanstalk.motion.animation.AbsObjectAnimator)
	 */
	@Override
	public void onAnimationEnd( AbsObjectAnimator animator) {
		// End events are ignored after a cancel (status PAUSED) and before playback begins.
		if(status != STATUS_PLAYING && status != STATUS_STOP_REQUESTED) return;
		
		interpolatedTime = 0;
		
		if (currentMotionIndex == -1) return;
		
		if(currentMotionIndex < motionList.size()) {
			Motion currentPlayingMotion = (Motion) motionList.get(currentMotionIndex);
			currentPlayingMotion.onEnd();
			
			if (hwAccelerated) {
				final View view = currentPlayingMotion.getView();
				if (view != null) {
					if (view.getLayerType() != View.LAYER_TYPE_NONE) {
						view.setLayerType(View.LAYER_TYPE_NONE, null);
					}

					view.postInvalidate();
				}
			}
		}

		// The next motion is started from its view's message queue rather than inside this
		// callback, and only when it has a view.
		if (motionList.size() > currentMotionIndex + 1) {
			currentMotionIndex++;

			Motion nextMotion = (Motion) motionList.get(currentMotionIndex);
			
			startMotionRunnable.motionIndex = currentMotionIndex;
			// start the next motion from the view's message queue
			final View view = nextMotion.getView();
			if (view != null) {
				view.post(startMotionRunnable);
				view.postInvalidate();
			}
		} else if (motionList.size() == currentMotionIndex + 1) {
			// After the last motion the index and play time are reset before the stop is reported.
			currentMotionIndex = -1;
			currentPlayTime = 0;
			
			setStatus(STATUS_STOPPED);

			if (listener != null) {
				listener.onStop(this);
			}
		}
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator.AnimatorCallback#onAnimationCancel(com.skplanet.beanstalk.motion.animation.AbsObjectAnimator)
	 */
	@Override
	public void onAnimationCancel( AbsObjectAnimator animator) {
		if (currentMotionIndex == -1) return;
		
		if(currentMotionIndex < motionList.size()) {
			Motion currentPlayingMotion = (Motion) motionList.get(currentMotionIndex);
			currentPlayingMotion.onCancel();
			
			if (hwAccelerated) {
				final View view = currentPlayingMotion.getView();
				if (view != null) {
					if (view.getLayerType() != View.LAYER_TYPE_NONE) {
						view.setLayerType(View.LAYER_TYPE_NONE, null);
					}

					view.postInvalidate();
				}
			}

			// Every cancel is reported as a pause, including those caused by switching motions or
			// replacing the list.
			setStatus(STATUS_PAUSED);

			if (listener != null) {
				listener.onPause(this);
			}
		}
	}

	/**
	 * @see  com.skplanet.beanstalk.motion.animation.AbsObjectAnimator.AnimatorCallback#onAnimationRepeat(com.skplanet.beanstalk.motion.animation.AbsObjectAnimator)
	 */
	@Override
	public void onAnimationRepeat( AbsObjectAnimator animator) {
		if(currentMotionIndex == -1) return;
		
		Motion currentPlayingMotion = (Motion) motionList.get(currentMotionIndex);
		// With repeat mode REVERSE the animator restarts each cycle, and this flip makes the positions
		// run back and forth.
		if (currentPlayingMotion.repeatMode == ValueAnimator.REVERSE) {
			playingBackward = !playingBackward;
		}
		
		currentPlayingMotion.onRepeat();
	}
}
