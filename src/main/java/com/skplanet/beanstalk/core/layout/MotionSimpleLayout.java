/*
 * Extends SimpleLayout so each child can be animated through a MotionPlayer registered for that
 * view. setViewMotion builds a player for a view and attaches the shared listener. playMotion
 * starts that player and restore reverses it; both do nothing for a view without a player.
 * BaseViewMotion rebuilds the matrix held in the target's SimpleLayout.LayoutParams on every frame
 * from its rotate, scale and translate parameters. The listener updates the playing flag, which
 * dispatchTouchEvent uses to swallow touches, and forwards each player event to an optional
 * outside listener.
 */
package com.skplanet.beanstalk.core.layout;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.core.animation.Motion;
import com.skplanet.beanstalk.core.animation.MotionPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class MotionSimpleLayout extends SimpleLayout {
	
	/**
	 * Reusable holder for the single-motion setViewMotion overload; it is cleared and refilled on
	 * each call.
	 */
	private final ArrayList motionList = new ArrayList();
	
	/**
	 * Maps each child View to its MotionPlayer; a later setViewMotion for the same view replaces
	 * the earlier player.
	 */
	private final HashMap viewMotionPlayers = new HashMap();
	
	/**
	 * Copied into a player just before each start, so a change applies from the next playMotion
	 * on.
	 */
	private boolean hwAccelerated;
	/**
	 * One flag for all players: whichever player last reported start, resume or pause decides it.
	 * A stop clears it only when no other player is still running.
	 */
	private boolean playing = false;
	
	private MotionPlayer.MotionPlayerListener playerListener = new MotionPlayer.MotionPlayerListener() {
		
		@Override
		public void onStop(MotionPlayer player) {
			// A stop alone does not end touch blocking if any other registered player, child or
			// not, still reports running.
			playing = isOtherPlayerRunning(player);
			if(motionListener != null) {
				motionListener.onStop(player);
			}
		}
		
		@Override
		public void onStart(MotionPlayer player) {
			playing = true;
			if(motionListener != null) {
				motionListener.onStart(player);
			}
		}
		
		@Override
		public void onResume(MotionPlayer player) {
			playing = true;
			if(motionListener != null) {
				motionListener.onResume(player);
			}
		}
		
		@Override
		public void onPause(MotionPlayer player) {
			playing = false;
			if(motionListener != null) {
				motionListener.onPause(player);
			}
		}
	};
	/**
	 * Optional outside listener that receives every player event after the playing flag is
	 * updated; null means none.
	 */
	private MotionPlayer.MotionPlayerListener motionListener;

	/**
	 * Start and end positions for a translate motion, in the layout's coordinates; both points are
	 * copied, so later edits to the caller's Points have no effect.
	 */
	public static final class TranslateViewMotionParams {
		private final Point fromPoint;
		private final Point toPoint;
		
		public TranslateViewMotionParams(Point fromPoint, Point toPoint) {
			this.fromPoint = new Point(fromPoint);
			this.toPoint = new Point(toPoint);
		}
		
		public TranslateViewMotionParams(TranslateViewMotionParams info) {
			this(info.getFromPoint(), info.getToPoint());
		}

		public final Point getFromPoint() {
			return fromPoint;
		}

		public final Point getToPoint() {
			return toPoint;
		}
	}
	
	public static final class RotateViewMotionParams {
		private final double fromRotation;
		private final double toRotation;
		private final double fromRotationX;
		private final double toRotationX;
		private final double fromRotationY;
		private final double toRotationY;
		
		public RotateViewMotionParams(double fromRotation, double toRotation) {
			this(fromRotation, toRotation, 0.0, 0.0, 0.0, 0.0);
		}
		
		public RotateViewMotionParams(double fromRotation, double toRotation, double fromRotationX, double toRotationX, double fromRotationY, double toRotationY) {
			this.fromRotation = fromRotation;
			this.toRotation = toRotation;
			this.fromRotationX = fromRotationX;
			this.toRotationX = toRotationX;
			this.fromRotationY = fromRotationY;
			this.toRotationY = toRotationY;
		}
		
		public RotateViewMotionParams(RotateViewMotionParams info) {
			this(info.getFromRotation(), info.getToRotation(), info.getFromRotationX(), info.getToRotationX(), info.getFromRotationY(), info.getToRotationY());
		}

		public final double getFromRotation() {
			return fromRotation;
		}

		public final double getFromRotationX() {
			return fromRotationX;
		}

		public final double getFromRotationY() {
			return fromRotationY;
		}

		public final double getToRotation() {
			return toRotation;
		}

		public final double getToRotationX() {
			return toRotationX;
		}

		public final double getToRotationY() {
			return toRotationY;
		}
	}
	
	/**
	 * Base for motions that drive a child's layout matrix; holds copies of whichever parameter
	 * sets were given and leaves the others null.
	 */
	public static abstract class ViewMotion extends Motion {
		private TranslateViewMotionParams translateInfo = null;
		private ScaleViewMotionParams scaleInfo = null;
		private RotateViewMotionParams rotateInfo = null;
		protected Matrix matrix;
		public ViewMotion(View target, long duration, TranslateViewMotionParams translateInfo, ScaleViewMotionParams scaleInfo, RotateViewMotionParams rotateInfo) {
			super(target, duration);
			if(translateInfo != null) this.translateInfo = new TranslateViewMotionParams(translateInfo);
			if(scaleInfo != null) this.scaleInfo = new ScaleViewMotionParams(scaleInfo);
			if(rotateInfo != null) this.rotateInfo = new RotateViewMotionParams(rotateInfo);
			// The target must already carry SimpleLayout.LayoutParams, otherwise the cast fails;
			// the motion then writes straight into that params' matrix object.
			matrix = ((SimpleLayout.LayoutParams)target.getLayoutParams()).matrix;
		}
		
		public TranslateViewMotionParams getTranslateInfo() {
			return translateInfo;
		}
		public ScaleViewMotionParams getScaleInfo() {
			return scaleInfo;
		}
		public RotateViewMotionParams getRotateInfo() {
			return rotateInfo;
		}
	}
	
	public static class BaseViewMotion extends ViewMotion {
		private final Matrix translateMatrix = new Matrix();
		private final Matrix scaleMatrix = new Matrix();
		private final Matrix rotateMatrix = new Matrix();
		
		public BaseViewMotion(View target, long duration, TranslateViewMotionParams info) {
			this(target, duration, info, null, null);
		}
		
		public BaseViewMotion(View target, long duration, RotateViewMotionParams info) {
			this(target, duration, null, null, info);
		}
		
		public BaseViewMotion(View target, long duration, ScaleViewMotionParams info) {
			this(target, duration, null, info, null);
		}
		
		public BaseViewMotion(View target, long duration, TranslateViewMotionParams translateInfo/* nullable */, ScaleViewMotionParams scaleInfo/* nullable */, RotateViewMotionParams rotateInfo/* nullable */) {
			super(target, duration, translateInfo, scaleInfo, rotateInfo);
		}

		@Override
		public void onMakeAMotion(View target, float interpolatedTime) {
			final RotateViewMotionParams rotateInfo = getRotateInfo();
			final ScaleViewMotionParams scaleInfo = getScaleInfo();
			final TranslateViewMotionParams translateInfo = getTranslateInfo();
			final int translateX = target.getLeft();
			final int translateY = target.getTop();
			// Reset every frame, so values are computed fresh from interpolatedTime rather than
			// accumulated; with no parameters the view keeps an identity matrix.
			matrix.reset();

			if(rotateInfo!=null) {
				rotateMatrix.reset();
				// Linear interpolation: from 0 to 90 degrees at interpolatedTime 0.5 gives 45.
				// setRotate has no pivot, so the turn is about the matrix origin.
				final float deltaRotation = (float)(rotateInfo.getFromRotation() + 
					(rotateInfo.getToRotation() - rotateInfo.getFromRotation()) * interpolatedTime);
				rotateMatrix.setRotate(deltaRotation);
				matrix.postConcat(rotateMatrix);
			}
			
			if(scaleInfo!=null) {
				scaleMatrix.reset();
				final float deltaScale = (scaleInfo.getFromScaleFactor() + 
						(scaleInfo.getToScaleFactor() - scaleInfo.getFromScaleFactor()) * interpolatedTime);
				// Scale also pivots on the matrix origin; postConcat places it after the rotation
				// already in matrix.
				scaleMatrix.setScale(deltaScale, deltaScale);
		        matrix.postConcat(scaleMatrix);
			}
			
			if(translateInfo!=null) {
				translateMatrix.reset();
				// From and to points are absolute, so subtracting the view's left turns them into
				// offsets from its laid-out place: left 100, from x 100, to x 300 and time 0.5
				// give 0 + (200 - 0) * 0.5 = 100, showing the view at x 200.
				final float translateDeltaX = (float)((translateInfo.getFromPoint().x - translateX) + 
						((translateInfo.getToPoint().x - translateX) - (translateInfo.getFromPoint().x - translateX)) * interpolatedTime);
				final float translateDeltaY = (float)((translateInfo.getFromPoint().y - translateY) + 
						((translateInfo.getToPoint().y - translateY) - (translateInfo.getFromPoint().y - translateY)) * interpolatedTime);
				translateMatrix.setTranslate(translateDeltaX, translateDeltaY);
				matrix.postConcat(translateMatrix);
			}
		}
	}

	public static final class ScaleViewMotionParams {
		private final float fromScaleFactor;
		private final float toScaleFactor;
		
		public ScaleViewMotionParams(float fromScaleFactor, float toScaleFactor) {
			this.fromScaleFactor = fromScaleFactor;
			this.toScaleFactor = toScaleFactor;
		}
		
		public ScaleViewMotionParams(ScaleViewMotionParams info) {
			this(info.fromScaleFactor, info.getToScaleFactor());
		}
		
		public final float getFromScaleFactor() {
			return fromScaleFactor;
		}

		public final float getToScaleFactor() {
			return toScaleFactor;
		}
	}
	
	public MotionSimpleLayout(Context context) {
		super(context);
	}
	
	public MotionSimpleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MotionSimpleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consumes every touch while the flag is set, so neither this layout nor its children
		// react to it.
		if(playing) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	public void playMotion(int index) {
		// getChildAt returns null for an index out of range, which finds no player and so starts
		// nothing.
		playMotion(getChildAt(index));
	}
	
	public void playMotion(View target) {
		final MotionPlayer player = (MotionPlayer)viewMotionPlayers.get(target);
		if(player != null) {
			player.enableHWAccelerated(hwAccelerated);
			player.start();
		}
	}
	
	public void restore(int index) {
		restore(getChildAt(index));
	}
	
	/**
	 * A missing player makes reverse throw NullPointerException, which is caught so the call is a
	 * no-op; any NullPointerException raised inside reverse is swallowed the same way.
	 */
	public void restore(View target) {
		try {
			final MotionPlayer player = (MotionPlayer) viewMotionPlayers.get(target);
			player.reverse();
		} catch(NullPointerException e) {
			; // Discard.
		}
	}
	
	public void setViewMotion(View target, Motion motion) {
		// Wraps the single motion in the reusable list before handing it to a new player.
		motionList.clear();
		motionList.add(motion);
		setViewMotion(target, motionList);
	}
	
	public void setViewMotion(View target, ArrayList motionList) {
		final MotionPlayer motionPlayer = new MotionPlayer();
		motionPlayer.setMotionList(motionList);
		motionPlayer.setMotionListener(playerListener);
		viewMotionPlayers.put(target, motionPlayer);
	}
	
	/**
	 * Checks only views that are currently children; a child without a player throws a
	 * NullPointerException that is caught and skipped. Returns true at the first running player,
	 * otherwise false.
	 */
	public boolean isRunning() {
		boolean isPlaying = false;
		final int childCount = getChildCount();
		for(int i=0;i<childCount;i++) {
			final View child = getChildAt(i);
			try {
				isPlaying = ((MotionPlayer)viewMotionPlayers.get(child)).isRunning();
				if(isPlaying) return true;
			} catch (NullPointerException e) {
				; // Discard.
			}
		}
		return isPlaying;
	}
	
	private boolean isOtherPlayerRunning(MotionPlayer stopped) {
		// Scans every registered player, not only those of current children, and skips the one
		// that just stopped by identity.
		for(Object o : viewMotionPlayers.values()) {
			if(o != stopped && ((MotionPlayer)o).isRunning()) return true;
		}
		return false;
	}
	
	public void enableHWAccelerated(boolean accelerated) {
		hwAccelerated = accelerated;
	}

	public void setMotionListener(MotionPlayer.MotionPlayerListener listener) {
		this.motionListener = listener;
	}
}
