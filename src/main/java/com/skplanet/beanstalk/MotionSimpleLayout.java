/*
 * A SimpleLayout that runs per-child Motion lists through MotionPlayers and blocks touches while
 * any player runs. setViewMotion builds a player for a view, replacing any earlier one; playMotion
 * starts it with the layout's hardware flag and restore reverses it. Every player reports to
 * internalListener, which keeps runningPlayers current for dispatchTouchEvent and passes events on
 * to the user listener. The nested ViewMotion types hold copied translate, scale and rotate
 * settings and write their result into the target's layout-params matrix.
 */
package com.skplanet.beanstalk;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MotionSimpleLayout extends SimpleLayout {

	/**
	 * Optional; internalListener forwards events to it only when it is non-null.
	 */
	private MotionPlayer.MotionPlayerListener userListener = null;

	/**
	 * Read on each playMotion, so a change affects only players started afterwards.
	 */
	private boolean hwAccelerated;

	/**
	 * One player per view; views never given a motion have no entry.
	 */
	private final HashMap<View, MotionPlayer> viewPlayers = new HashMap<View, MotionPlayer>();

	/**
	 * Reused by the single-motion setViewMotion, which empties it on each call.
	 */
	private final ArrayList<Motion> motionList = new ArrayList<Motion>();

	/**
	 * The players between their start and their stop or pause; touches are swallowed while any
	 * player is in it.
	 */
	private final HashSet<MotionPlayer> runningPlayers = new HashSet<MotionPlayer>();

	public MotionSimpleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Walks the current children rather than viewPlayers and returns true at the first running
	 * player. A child without a player throws NullPointerException and is skipped. The result is
	 * false when nothing runs or there are no children.
	 */
	public boolean isRunning() {
		int childCount = getChildCount();
		boolean isPlayerRunning = false;
		View childView = null;
		for (int i = 0; i < childCount; i++) {
			childView = getChildAt(i);
			try {
				isPlayerRunning = viewPlayers.get(childView).isRunning();
				if (isPlayerRunning) {
					return isPlayerRunning;
				}
			} catch (NullPointerException npe) {
				// child without a motion
				continue;
			}
		}
		return isPlayerRunning;
	}

	public MotionSimpleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MotionSimpleLayout(Context context) {
		super(context);
	}

	public void enableHWAccelerated(boolean hwAccelerated){
		this.hwAccelerated = hwAccelerated;
	}

	/**
	 * Sets the listener notified of the motion players' start, pause, resume and stop.
	 */
	public void setMotionListener(MotionPlayer.MotionPlayerListener listener) {
		this.userListener = listener;
	}

	/**
	 * An index with no child gives null, which has no player, so restore(View) does nothing.
	 */
	public void restore(int idx) {
		restore(getChildAt(idx));
	}

	/**
	 * Tracks runningPlayers for touch blocking, then forwards each event to the user listener if
	 * one is set.
	 */
	private MotionPlayer.MotionPlayerListener internalListener = new MotionPlayer.MotionPlayerListener() {
		@Override
		public void onPause(MotionPlayer motionPlayer) {
			// A paused player stops blocking touches until onResume adds it back.
			runningPlayers.remove(motionPlayer);
			if (userListener != null) {
				userListener.onPause(motionPlayer);
			}
		}
		@Override
		public void onResume(MotionPlayer motionPlayer) {
			runningPlayers.add(motionPlayer);
			if (userListener != null) {
				userListener.onResume(motionPlayer);
			}
		}
		@Override
		public void onStart(MotionPlayer motionPlayer) {
			runningPlayers.add(motionPlayer);
			if (userListener != null) {
				userListener.onStart(motionPlayer);
			}
		}
		@Override
		public void onStop(MotionPlayer motionPlayer) {
			runningPlayers.remove(motionPlayer);
			if (userListener != null) {
				userListener.onStop(motionPlayer);
			}
		}
	};

	/**
	 * An index with no child gives null, which has no player, so nothing starts.
	 */
	public void playMotion(int idx){
		playMotion(getChildAt(idx));
	}

	public void playMotion(View view) {
		MotionPlayer player = viewPlayers.get(view);
		if (player != null) {
			player.enableHWAccelerated(hwAccelerated);
			player.start(); //motion start.
		}
	}

	/**
	 * Plays the view's motion in reverse; for a view with no player, the NullPointerException is
	 * caught and nothing happens.
	 */
	public void restore(View view) {
		try{
			MotionPlayer player = viewPlayers.get(view);
			player.reverse();
		}catch(NullPointerException npe){
			// view without a motion
		}
	}

	public void setViewMotion(View view, Motion motion){
		motionList.clear();
		motionList.add(motion);
		setViewMotion(view, motionList);
	}

	/**
	 * Replaces any earlier player for this view; the new player reports to internalListener so
	 * touch blocking follows it.
	 */
	public void setViewMotion(View view, ArrayList<Motion> motions){
		MotionPlayer player = new MotionPlayer();
		player.setMotionList(motions);
		player.setMotionListener(internalListener);
		viewPlayers.put(view, player);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// swallow touches while a motion is running
		if(!runningPlayers.isEmpty()) {
			// Returning true consumes the event, so no child receives touches until every player
			// has stopped or paused.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Copies each settings object it is given and keeps the target's layout-params matrix for
	 * subclasses to write into each frame.
	 */
	public abstract static class ViewMotion extends Motion {
		private TranslateViewMotionParams translateInfo = null;
		private ScaleViewMotionParams scaleInfo = null;
		private RotateViewMotionParams rotateInfo = null;

		protected Matrix matrix;

		public ViewMotion(View target, long duration,
						  TranslateViewMotionParams translateInfo,
						  ScaleViewMotionParams scaleInfo,
						  RotateViewMotionParams rotateInfo) {
			super(target, duration);

			if (translateInfo != null) {
				this.translateInfo = new TranslateViewMotionParams(translateInfo);
			}
			if (scaleInfo != null) {
				this.scaleInfo = new ScaleViewMotionParams(scaleInfo);
			}
			if (rotateInfo != null) {
				this.rotateInfo = new RotateViewMotionParams(rotateInfo);
			}

			// The target must already carry SimpleLayout.LayoutParams when the motion is built, or
			// this cast fails.
			SimpleLayout.LayoutParams params = (SimpleLayout.LayoutParams) target.getLayoutParams();
			this.matrix = params.matrix;
		}

		public RotateViewMotionParams getRotateInfo() {
			return this.rotateInfo;
		}

		public ScaleViewMotionParams getScaleInfo() {
			return this.scaleInfo;
		}

		public TranslateViewMotionParams getTranslateInfo() {
			return this.translateInfo;
		}
	}

	/**
	 * Start and end positions, copied on construction so the caller can change its own Points
	 * afterwards.
	 */
	public static final class TranslateViewMotionParams {

		private final Point fromPoint;
		private final Point toPoint;

		public TranslateViewMotionParams(Point from, Point to) {
			this.fromPoint = new Point(from);
			this.toPoint = new Point(to);
		}

		public TranslateViewMotionParams(TranslateViewMotionParams params) {
			this(params.getFromPoint(), params.getToPoint());
		}

		public final Point getFromPoint() {
			return this.fromPoint;
		}

		public final Point getToPoint() {
			return this.toPoint;
		}
	}

	public static final class ScaleViewMotionParams {
		private final float fromScaleFactor;
		private final float toScaleFactor;

		public ScaleViewMotionParams(float fromScale, float toScale) {
			this.fromScaleFactor = fromScale;
			this.toScaleFactor = toScale;
		}

		public ScaleViewMotionParams(ScaleViewMotionParams params) {
			this(params.fromScaleFactor, params.getToScaleFactor());
		}

		public final float getFromScaleFactor() {
			return this.fromScaleFactor;
		}

		public final float getToScaleFactor() {
			return this.toScaleFactor;
		}
	}

	/**
	 * The two-argument constructor sets all four X and Y rotations to 0.
	 */
	public static final class RotateViewMotionParams {

		private final double fromRotation;
		private final double fromRotationX;
		private final double fromRotationY;
		private final double toRotation;
		private final double toRotationX;
		private final double toRotationY;

		public RotateViewMotionParams(double fromRotation, double toRotation) {
			this(fromRotation, toRotation, 0.0d, 0.0d, 0.0d, 0.0d);
		}

		public RotateViewMotionParams(double fromRotation, double toRotation,
									  double fromRotationX, double toRotationX,
									  double fromRotationY, double toRotationY) {

			this.fromRotation = fromRotation;
			this.toRotation = toRotation;
			this.fromRotationX = fromRotationX;
			this.toRotationX = toRotationX;
			this.fromRotationY = fromRotationY;
			this.toRotationY = toRotationY;
		}

		public RotateViewMotionParams(RotateViewMotionParams params) {
			this(params.getFromRotation(), params.getToRotation(),
					params.getFromRotationX(), params.getToRotationX(),
					params.getFromRotationY(), params.getToRotationY());
		}

		public final double getFromRotation() {
			return this.fromRotation;
		}

		public final double getToRotation() {
			return this.toRotation;
		}

		public final double getFromRotationX() {
			return this.fromRotationX;
		}

		public final double getToRotationX() {
			return this.toRotationX;
		}

		public final double getFromRotationY() {
			return this.fromRotationY;
		}

		public final double getToRotationY() {
			return this.toRotationY;
		}
	}

	/**
	 * Rebuilds the target matrix on every frame from whichever of rotation, scale and translation
	 * are set.
	 */
	public static class BaseViewMotion extends ViewMotion {
		private final Matrix scaleMatrix = new Matrix();
		private final Matrix translateMatrix = new Matrix();
		private final Matrix rotateMatrix = new Matrix();

		public BaseViewMotion(View view, long duration, TranslateViewMotionParams translateInfo) {
			this(view, duration, translateInfo, null, null);
		}

		public BaseViewMotion(View view, long duration, ScaleViewMotionParams scaleInfo) {
			this(view, duration, null, scaleInfo, null);
		}

		public BaseViewMotion(View view, long duration, RotateViewMotionParams rotateInfo) {
			this(view, duration, null, null, rotateInfo);
		}

		public BaseViewMotion(View view, long duration,
							  TranslateViewMotionParams translateInfo,
							  ScaleViewMotionParams scaleInfo,
							  RotateViewMotionParams rotateInfo) {

			super(view, duration, translateInfo, scaleInfo, rotateInfo);
		}

		@Override
		public void onMakeAMotion(View target, float percentage) {
			final RotateViewMotionParams rotateInfo = this.getRotateInfo();
			final ScaleViewMotionParams scaleInfo = this.getScaleInfo();
			final TranslateViewMotionParams translateInfo = this.getTranslateInfo();

			final int left = target.getLeft();
			final int top = target.getTop();
			final Matrix matrix = this.matrix;
			matrix.reset();

			if (rotateInfo != null) {
				this.rotateMatrix.reset();

				float rotateDegrees = (float) (rotateInfo.getFromRotation() + ((rotateInfo.getToRotation() - rotateInfo.getFromRotation()) * percentage));
				this.rotateMatrix.setRotate(rotateDegrees);
				matrix.postConcat(this.rotateMatrix);
			}

			if (scaleInfo !=  null) {
				this.scaleMatrix.reset();

				// Scaling from 1 to 2 gives 1.25 at percentage 0.25.
				float scale = scaleInfo.getFromScaleFactor() + ((scaleInfo.getToScaleFactor() - scaleInfo.getFromScaleFactor()) * percentage);
				this.scaleMatrix.setScale(scale, scale);
				matrix.postConcat(this.scaleMatrix);

			}

			if (translateInfo != null) {
				this.translateMatrix.reset();
				// offsets relative to the view's current position
				float translateX = (translateInfo.getFromPoint().x - left) + ((translateInfo.getToPoint().x - left) - (translateInfo.getFromPoint().x - left)) * percentage;
				float translateY = (translateInfo.getFromPoint().y - top) + ((translateInfo.getToPoint().y - top) - (translateInfo.getFromPoint().y - top)) * percentage;
				// With left 100, moving from x 100 to x 300 gives 0 + (200 - 0) * 0.5 = 100 px at
				// percentage 0.5.
				this.translateMatrix.setTranslate(translateX, translateY);
				matrix.postConcat(this.translateMatrix);
			}
		}
	}
}
