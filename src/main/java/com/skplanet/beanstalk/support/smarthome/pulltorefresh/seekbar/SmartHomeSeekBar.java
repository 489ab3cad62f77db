/*
 * Abstract seek bar built on the pull-to-refresh view's state machine: the thumb drawable moves
 * while the view is in certain numbered states and settles or snaps back as states advance.
 * Subclasses supply the geometry through calculateScaleByTouch (touch to 0–1 scale) and
 * updateThumbPos (scale to setPos), and updateProgress joins the two while clamping to 0..max. A
 * drag only changes progress in state 4. An animated setProgress starts a one-second Timer whose
 * task posts back to the UI thread to advance the state. The listener hears start/stop tracking
 * from onPrepared/onUpdating and progress changes from updateProgress and onLayout.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.skplanet.beanstalk.motionidentity.MIDrawable;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshDrawable;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshState;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class SmartHomeSeekBar extends MIPullToRefreshView {
	public interface OnSeekBarChangeListener {
		void onProgressChanged(SmartHomeSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SmartHomeSeekBar seekBar);

		void onStopTrackingTouch(SmartHomeSeekBar seekBar);
	}

	/**
	 * At most one pending timer; each animated setProgress replaces it, and the task clears it
	 * only while it is still current.
	 */
	private Timer autoUpdateTimer;
	private OnSeekBarChangeListener changeListener;
	/**
	 * True only around the drag call to updateProgress, so listeners can tell user changes apart.
	 */
	private boolean progressFromUser;

	private float lastTouchX;
	private int touchSlop;

	private int max;
	private int progress;
	/**
	 * Progress as it was before a touch or an animated change. onEnd restores it when the thumb
	 * movement did not succeed, and onTransferState compares it with progress.
	 */
	private int savedProgress;

	/**
	 * Set by an animated setProgress; the next thumb touch-down clears it instead of saving
	 * progress again.
	 */
	private boolean latency;
	private boolean released;
	private boolean dragging;
	/**
	 * Until the first changed layout, updateProgress only stores the value and does not position
	 * the thumb.
	 */
	private boolean laidOut;

	private float posX;
	private float posY;

	private SmartHomeSeekBarDrawable seekBarDrawable;

	/**
	 * Makes onTouchEvent reject every event while the thumb is moving between states.
	 */
	private boolean ignoreTouch = false;

	public SmartHomeSeekBar(Context context) {
		super(context);
	}

	public SmartHomeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartHomeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns a touch position as a fraction of the track, which may fall outside 0..1.
	 */
	protected abstract float calculateScaleByTouch(float x, float y);

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		MIPullToRefreshDrawable drawable = this.seekBarDrawable;
		if ((drawable != null) && (drawable.isStateful())) {
			drawable.setState(getDrawableState());
		}
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	protected SmartHomeSeekBarDrawable getSeekBarDrawable() {
		return seekBarDrawable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (seekBarDrawable != null) {
			canvas.save();

			seekBarDrawable.setThumbOffset(getPosX(), getPosY());
			seekBarDrawable.draw(canvas);

			canvas.restore();
		}
	}

	@Override
	public void onInit(Context context) {
		super.onInit(context);

		setClickable(true);

		max = 100;
		latency = false;
		released = false;
		dragging = false;
		laidOut = false;

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The subclass geometry must be set before setProgress positions the thumb. The explicit
		// notify is needed because updateProgress only notifies when the value changes.
		if (changed) {
			this.laidOut = true;

			int width = right - left;
			int height = bottom - top;

			Drawable drawable = this.seekBarDrawable;
			if (drawable != null) {
				drawable.setBounds(0, 0, width, height);
				onLayoutSetting(width, height);
			}

			setProgress(progress); // setProgress 내부에서 updateThumbPos 호출됨
			notifyProgressChanged();
		}
	}

	protected void onLayoutSetting(int width, int height) {

	}

	@Override
	protected void onPrepared() {
		super.onPrepared();
		if (changeListener != null) {
			changeListener.onStartTrackingTouch(SmartHomeSeekBar.this);
		}
	}

	@Override
	protected void onPreparing() {
		super.onPreparing();
		// do nothing
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ignoreTouch) {
			return false;
		}
		// Cleared on every event and set only on ACTION_UP; setPressed reads it to tell a normal
		// release from any other.
		released = false;

		boolean result = false;
		float touchX = event.getX();
		float touchY = event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps scrolling parents from taking the drag away.
				parent.requestDisallowInterceptTouchEvent(true);
			}

			boolean touchDownedInThumb = (seekBarDrawable != null) ? seekBarDrawable.isTouchDownedInThumb(touchX,
					touchY) : false;
			if (touchDownedInThumb) {
				if (!isLatency()) {
					saveProgress();
				} else {
					setLatency(false);
				}
				lastTouchX = touchX;
				result = false;
			} else {
				// A down outside the thumb is rejected, and super is not called either, so the
				// gesture is not handled.
				return false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float displacementX = touchX - lastTouchX;

			if ((!dragging) && (Math.abs(displacementX) > touchSlop)) {
				dragging = true;
			}

			// Once dragging, the x is pulled back by touchSlop in the direction of motion. For
			// example, lastTouchX 100, slop 8 and finger 130 give 122, and that value becomes the
			// new lastTouchX.
			if (dragging) {
				if (displacementX > 0) {
					touchX = lastTouchX + displacementX - touchSlop;
				} else {
					touchX = lastTouchX + displacementX + touchSlop;
				}
				lastTouchX = touchX;
				if (getPullToRefreshState() == 4) {
					progressFromUser = true;
					updateProgress((int) (calculateScaleByTouch(touchX, touchY) * max), false);
					progressFromUser = false;
				} else {
					// A drag outside state 4 abandons the thumb movement.
					resetThumb();
					return false;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			released = true;
			dragging = false;
		}

		// super still handles press and state handling for every event this method did not return
		// early on.
		result |= super.onTouchEvent(event);
		return result;
	}

	@Override
	protected int onTransferState(int transitionState, int previousState, boolean forceToMove) {
		// Records whether the thumb moved; when forced, the drawable position and savedProgress
		// are committed to the current progress.
		if (transitionState == 8) {
			if (seekBarDrawable != null) {
				seekBarDrawable.setSucceedToThumbMovement(forceToMove);
			}

			// 이전에 값이 바뀌었다면 이동 처리
			if (forceToMove) {
				updateDrawablePosition();
				savedProgress = progress;
			}

			// 강제로 상태, 상태를 표시해주는 뷰가 변경됐기 때문에 처리
			return MIPullToRefreshState.getOrdinaryNextState(transitionState, true);
		}

		// thumb가 이동될 경우에는 터치가 불가능하도록 한다.
		// 단, 이동 전과 이동 후의 값이 같으면 touch가 가능해야 하기 때문에 ignoreTouch를 처리한다.
		if ((transitionState == 4) && forceToMove) {
			// Touch stays blocked only if the value really changed; for example, saved 40 and now
			// 60 blocks it, while 40 and 40 leaves it open.
			ignoreTouch = (savedProgress != progress);
			return MIPullToRefreshState.getOrdinaryNextState(transitionState, ignoreTouch);
		}

		return super.onTransferState(transitionState, previousState, forceToMove);
	}

	@Override
	protected void onUpdated() {
		super.onUpdated();
	}

	@Override
	protected void onUpdating() {
		super.onUpdating();

		if (changeListener != null) {
			changeListener.onStopTrackingTouch(SmartHomeSeekBar.this);
		}
	}

	private void notifyProgressChanged() {
		if (changeListener != null) {
			changeListener.onProgressChanged(this, getProgress(), progressFromUser);
		}
	}

	private synchronized float getPosX() {
		return posX;
	}

	private synchronized float getPosY() {
		return posY;
	}

	private synchronized boolean isLatency() {
		return latency;
	}

	private void resetThumb() {
		// Marks the thumb movement as failed and advances the state, so that onEnd can restore
		// savedProgress when the motion ends in state 1 or 16.
		if (!isPullToRefreshState(1)) {
			if (seekBarDrawable != null) {
				seekBarDrawable.setSucceedToThumbMovement(false);
			}
			goIntoAdvancedState(false);
		}
	}

	private void saveProgress() {
		savedProgress = progress;
		if (seekBarDrawable != null) {
			// Pairs with restoreThumbOffset in onEnd.
			seekBarDrawable.saveThumbOffset();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (!enabled) {
			resetThumb();
		}

		SmartHomeSeekBarDrawable seekBarDrawable = getSeekBarDrawable();
		if (seekBarDrawable != null) {
			seekBarDrawable.setEnabled(enabled);
		}
	}

	public void setMax(int max) {
		if (max > 0) {
			// Non-positive or unchanged values are ignored. Otherwise progress is clamped again,
			// so max 50 turns progress 80 into 50, and the thumb is repositioned for the new
			// ratio.
			if (max != this.max) {
				this.max = max;
				setProgress(progress);
			}
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		changeListener = l;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	/**
	 * Progress값을 설정한다. 단, animation을 true로 설정하면 SmartHomeSeekBar의 여러 상태에 따라 값
	 * 변경에 제한이 가해진다.<br>
	 * pressed 상태에서는 progress 값 변경을 받아들이지 않는다.
	 */
	public void setProgress(int progress, boolean animation) {
		if (!animation) {
			// Immediate path: the value and the drawable position are both updated in any state.
			updateProgress(progress, true);
		} else {
			if (!isPressed()) {
				// Animated changes apply only when not pressed and in state 1, 2 or 4; from state
				// 1, progress is saved before moving to state 2.
				if (isPullToRefreshState(1)
						|| isPullToRefreshState(2)
						|| isPullToRefreshState(4)) {
					setLatency(true);
					if (isPullToRefreshState(1)) {
						saveProgress();
						setPullToRefreshState(2);
					}
					updateProgress(progress, false);
				}
			}

			// The timer restarts on every animated call, even when the value was not applied.
			synchronized (this) {
				if (autoUpdateTimer != null) {
					autoUpdateTimer.cancel();
					autoUpdateTimer.purge();
					autoUpdateTimer = null;
				}

				autoUpdateTimer = new Timer();
				autoUpdateTimer.schedule(new AutoUpdatingTimer(), 1000);
			}
		}
	}

	private void updateProgress(int progress, boolean updatePos) {
		// For example, 150 with max 100 becomes 100, and -5 becomes 0.
		int newProgress = Math.max(Math.min(progress, max), 0);

		if (this.progress != newProgress) {
			this.progress = newProgress;
			notifyProgressChanged();
		}

		if (laidOut) {
			updateThumbPos((float) newProgress / max);
			// Only non-animated setProgress commits the drawable position; drags and animated
			// changes pass false.
			if (updatePos) {
				updateDrawablePosition();
			}
			invalidate();
		}
	}

	private void updateDrawablePosition() {
		if (seekBarDrawable != null) {
			// Only the x coordinate is passed, truncated to an int.
			int posX = (int) getPosX();
			seekBarDrawable.setPosition(posX);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		if (pressed) {
			if (isPullToRefreshState(1)) {
				goIntoAdvancedState(true);
			}
		} else {
			// touch 동작에서 pressed에서 해제될 때 상태 초기화
			if ((isPullToRefreshState(2))
					|| ((!released) && (isPullToRefreshState(4)))) {
				dragging = false;
				resetThumb();
			} else if (isPullToRefreshState(4)) {
				// 상태가 변했을때 terminate가 동작하지 않도록 한다.
				ignoreTouch = true;
				goIntoAdvancedState(true);
			}
		}
	}

	public void setSeekBarDrawable(SmartHomeSeekBarDrawable d) {
		// The callback and verifyDrawable together let the drawable's invalidations redraw this
		// view.
		d.setCallback(this);
		d.setOnMotionListener(new SeekBarDrawableMotionListener());

		seekBarDrawable = d;
		d.setEnabled(this.isEnabled());
	}

	protected synchronized void setPos(float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
	}

	private synchronized void setLatency(boolean latency) {
		this.latency = latency;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return (super.verifyDrawable(who) || (who == seekBarDrawable));
	}

	protected abstract void updateThumbPos(float scale);

	private class AutoUpdatingTimer extends TimerTask {
		/**
		 * Captures the timer created just before this task, so the task can later check whether it
		 * is still the current timer.
		 */
		private final Timer ownTimer = autoUpdateTimer;

		@Override
		public void run() {
			// Timer callbacks run off the UI thread, so the state change is posted to the view.
			post(new Runnable() {
				@Override
				public void run() {
					if ((!isPressed()) && isPullToRefreshState(4)) {
						setLatency(false);
						goIntoAdvancedState(true);
					}
				}
			});

			synchronized (SmartHomeSeekBar.this) {
				// Cancels only its own timer, leaving a newer one from a later setProgress alone.
				if ((autoUpdateTimer != null) && (autoUpdateTimer == ownTimer)) {
					autoUpdateTimer.cancel();
					autoUpdateTimer.purge();
					autoUpdateTimer = null;
				}
			}
		}
	}

	private class SeekBarDrawableMotionListener implements MIDrawable.onMotionListener {
		@Override
		public void onCancel(MIDrawable drawable) {
			// 동작하지 않음
		}

		@Override
		public void onEnd(MIDrawable drawable) {
			int state = getPullToRefreshState();
			if (state == 2) {
				goIntoAdvancedState(true);
			} else if ((state == 1)
					|| (state == 16)) {
				// A failed thumb movement restores the saved progress and offset, then marks the
				// movement as succeeded again for the next time.
				boolean succeedToThumbMovement = seekBarDrawable.isSucceedToThumbMovement();
				if (!succeedToThumbMovement) {
					updateProgress(savedProgress, false);
					if (seekBarDrawable != null) {
						seekBarDrawable.restoreThumbOffset();
						seekBarDrawable.setSucceedToThumbMovement(true);
					}
				}

				// 불가능기 때문에 gauge가 정상 영역으로 돌아오면 정상처리 가능해야 한다.
				if (state == 16) {
					ignoreTouch = false;
					goIntoAdvancedState(true);
				}
			}
		}

		@Override
		public void onRepeat(MIDrawable drawable) {
			// 동작하지 않음
		}

		@Override
		public void onStart(MIDrawable drawable) {
			// 동작하지 않음
		}
	}
}
