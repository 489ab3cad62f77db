/*
 * A ViewGroup that places each child at the absolute pixel position in its LayoutParams. When a
 * design-time targetWidth or targetHeight is set and differs from the measured size, it moves and
 * resizes children by their resize-policy bits. onMeasure works out layoutFlags from that
 * comparison and onLayout reads the same flags, so both passes agree. Each child's params also
 * carry a Matrix that drawChild applies and mapTouchPoint inverts, so hit testing follows the
 * drawn shape. A pluggable LayoutMotionController is advanced from dispatchDraw, and touches are
 * swallowed while its motions play. Tasks queued with addPostLayoutTask run on global layout
 * callbacks while the layout is attached.
 */
package com.skplanet.beanstalk.core.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.core.animation.Motion;
import com.skplanet.beanstalk.core.animation.MotionPlayer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class SimpleLayout extends ViewGroup implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Holds a child's pixel position, a resize-policy bit mask built from the constants below, a
	 * motion slot filled by the controller, and a draw/touch transform. WIDTH_FLEXIBLE and
	 * HEIGHT_FLEXIBLE double as bits of the parent's layoutFlags.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * No bits set: the child keeps its size and position when the parent's size differs from
		 * its target.
		 */
		public static final int ALL_FIXED = 0;

		public static final int WIDTH_FLEXIBLE = 1;
		public static final int HEIGHT_FLEXIBLE = 2;

		/**
		 * In onLayout, LEFT without RIGHT shifts the child by the full width difference, and LEFT
		 * with RIGHT shifts it in proportion to its centre. In onMeasure, a WIDTH_FLEXIBLE child
		 * with neither bit grows by the difference, and with either bit it is scaled by the ratio.
		 */
		public static final int LEFT_FLEXIBLE = 4;
		public static final int RIGHT_FLEXIBLE = 8;

		public static final int TOP_FLEXIBLE = 16;
		public static final int BOTTOM_FLEXIBLE = 32;

		/**
		 * Offsets of the child's top-left corner from the layout's origin; onLayout does not add
		 * padding.
		 */
		public int x = 0;
		public int y = 0;

		public int resizePolicy;
		public Motion layoutMotion;
		/**
		 * Identity by default. drawChild applies it around the child's top-left corner and
		 * mapTouchPoint inverts that same transform. The copy constructors copy only x, y and
		 * resizePolicy, so a copy gets a fresh identity matrix and no motion.
		 */
		public Matrix matrix = new Matrix();

		/**
		 * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating; e.g. 10dp
		 * at density 1.33 gives 13.3 + 0.5, which becomes 13. Width and height are MATCH_PARENT.
		 */
		public LayoutParams(float xInDp, float yInDp, DisplayMetrics metrics) {
			super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xInDp, metrics) + 0.5f);
			y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yInDp, metrics) + 0.5f);
			resizePolicy = ALL_FIXED;
		}

		public LayoutParams(int width, int height) {
			super(width, height);
			resizePolicy = ALL_FIXED;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			// If the styleable class cannot be loaded, the error is printed and the fields keep
			// their defaults: x = 0, y = 0 and resizePolicy 0, which is ALL_FIXED.
			try {
				final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleLayout_Layout);
				x = a.getDimensionPixelSize(R.styleable.SimpleLayout_Layout_simpleLayout_x, 0);
				y = a.getDimensionPixelSize(R.styleable.SimpleLayout_Layout_simpleLayout_y, 0);
				resizePolicy = a.getInt(R.styleable.SimpleLayout_Layout_resizePolicy, ALL_FIXED);
				a.recycle();
			} catch (final NoClassDefFoundError e) {
				e.printStackTrace();
			}
		}

		/**
		 * Position and policy are copied only from this class's params; any other source gives x =
		 * y = 0 with only its width and height kept.
		 */
		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);

			if (source instanceof LayoutParams) {
				final LayoutParams lp = (LayoutParams) source;
				this.x = lp.x;
				this.y = lp.y;
				this.resizePolicy = lp.resizePolicy;
			}
		}

		public LayoutParams(LayoutParams source) {
			super(source);
			this.x = source.x;
			this.y = source.y;
			this.resizePolicy = source.resizePolicy;
		}

		/**
		 * Turns a centre point into a top-left corner by subtracting half of lp.width and
		 * lp.height as they stand; e.g. a 50dp centre at density 2 gives 100px, and with width 40
		 * x becomes 80.
		 */
		public void setCenterInDp(float xInDp, float yInDp, DisplayMetrics metrics) {
			x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xInDp, metrics) + 0.5f) - (width >> 1);
			y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yInDp, metrics) + 0.5f) - (height >> 1);
		}

		public void setXInDp(float xInDp, DisplayMetrics metrics) {
			x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xInDp, metrics) + 0.5f);
		}

		public void setYInDp(float yInDp, DisplayMetrics metrics) {
			y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yInDp, metrics) + 0.5f);
		}
	}

	private static class InvalidTouchAreaException extends Exception implements Serializable {
	}

	/**
	 * Subclasses supply one Motion per target child. dispatchDraw moves the state from NONE to
	 * PREPARED and then to PLAYING, and STOP is reached once stoppedCount catches up with
	 * playingCount.
	 */
	public static abstract class LayoutMotionController {
		int stoppedCount = 0;
		int playingCount = 0;
		ArrayList targetViews;
		protected static final int STATE_NONE = 0;
		protected static final int STATE_PREPARED = 1;
		protected static final int STATE_PLAYING = 2;
		protected static final int STATE_STOP = 3;
		private int state = STATE_NONE;
		private SimpleLayout layout;

		public LayoutMotionController(SimpleLayout layout) {
			this.layout = layout;
		}

		final int getState() {
			return state;
		}

		/**
		 * onStateChanged fires only on an actual change, so setting STOP a second time does not
		 * notify again.
		 */
		final void setState(int state) {
			if (this.state != state) {
				this.state = state;
				onStateChanged(state);
			}
		}

		/**
		 * By default every child is a target, in child index order. Weak references let children
		 * that are removed meanwhile be collected; dispatchDraw skips entries that have been
		 * cleared.
		 */
		protected ArrayList getTargetViewList(SimpleLayout parent) {
			ArrayList viewList = new ArrayList();
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				viewList.add(new WeakReference(parent.getChildAt(i)));
			}
			return viewList;
		}

		protected void onStateChanged(int state) {

		}

		/**
		 * Returning false skips the whole state machine in dispatchDraw for that frame, but
		 * children are still drawn.
		 */
		protected boolean shouldStartLayoutMotion() {
			return true;
		}

		/**
		 * @return if there is no update, return null.
		 */
		protected abstract Motion onCreateLayoutMotion(SimpleLayout source, View target);

		/**
		 * Has empty callbacks. dispatchDraw subclasses it anonymously and overrides only onStop,
		 * to count finished players.
		 */
		class LayoutMotionPlayerListener implements MotionPlayer.MotionPlayerListener {
			private LayoutMotionPlayerListener() {
			}

			@Override
			public void onStart(MotionPlayer player) {

			}

			@Override
			public void onStop(MotionPlayer player) {

			}

			@Override
			public void onPause(MotionPlayer player) {

			}

			@Override
			public void onResume(MotionPlayer player) {

			}
		}
	}

	/**
	 * The view, either a child or this layout, that gets the rest of the current gesture; it is
	 * reset on ACTION_DOWN.
	 */
	private View touchTarget;
	private boolean disallowIntercept;
	/**
	 * Becomes true only when this layout intercepted and handled an event. Later events of that
	 * gesture then bypass child dispatch until the next ACTION_DOWN.
	 */
	private boolean touchConsumed;
	/**
	 * Scratch buffers reused by touch mapping and hit-rect code so that no objects are allocated
	 * per event.
	 */
	private final float[] touchPoint = new float[2];
	private final Rect hitRect = new Rect();
	private final RectF hitRectF = new RectF();
	private final Matrix inverseMatrix = new Matrix();
	private final float[] mappedPoint = new float[2];
	private final RectF transformedRect = new RectF();
	private static final int[] debugColors = {
			0xFFFF0000, 0xFF0000FF, 0xFF00FFFF, 0xFFFF00FF
	};

	private View.OnTouchListener touchListener;
	private LayoutMotionController layoutMotionController;
	/**
	 * Guarded by its own monitor, so tasks can be added or removed from other threads.
	 */
	private final ArrayList postLayoutTasks = new ArrayList();
	private final Matrix tempMatrix = new Matrix();

	/**
	 * A callback run from onGlobalLayout. With repeat false it runs once and is then dropped; with
	 * repeat true it runs on every global layout until removed.
	 */
	public abstract static class SimpleLayoutTask {
		private final boolean repeat;

		public SimpleLayoutTask(boolean repeat) {
			this.repeat = repeat;
		}

		public boolean isRepeat() {
			return repeat;
		}

		public abstract void run(SimpleLayout layout);
	}

	private final float[] childTouchPoint = new float[2];

	public SimpleLayout(Context context) {
		super(context);
	}

	public SimpleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Design size in pixels. A value of 0 turns off flexible resizing on that axis.
	 */
	public int targetWidth = 0;
	public int targetHeight = 0;
	/**
	 * Set after the first onLayout and never cleared.
	 */
	private boolean hasLaidOut = false;
	/**
	 * Recomputed on every onMeasure from the measured size and the target size.
	 */
	private int layoutFlags = LayoutParams.ALL_FIXED;

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Default params place the child at 0,0 with MATCH_PARENT size.
		return new LayoutParams(0, 0, getContext().getResources().getDisplayMetrics());
	}

	public SimpleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		try {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleLayout, defStyle, 0);
			targetWidth = a.getDimensionPixelSize(R.styleable.SimpleLayout_targetWidth, 0);
			targetHeight = a.getDimensionPixelSize(R.styleable.SimpleLayout_targetHeight, 0);
			a.recycle();
		} catch (final NoClassDefFoundError e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return a new set of layout parameters based on the supplied attributes set.
	 * @param attrs The attributes to build the layout parameters from.
	 * @see #generateLayoutParams(android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	/**
	 * Converts the given layout parameters into this layout's parameters.
	 *
	 * @param source The layout parameters to convert into something else.
	 * @return a new set of layout parameters copied from <code>source</code>
	 * @see #generateLayoutParams(android.util.AttributeSet)
	 */
	@Override
	protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams source) {
		return new LayoutParams(source);
	}

	/**
	 * Children that accepted an event during the current gesture. When the layout takes over, each
	 * of them except the layout itself gets ACTION_CANCEL.
	 */
	private ArrayList touchedViews = new ArrayList();

	/**
	 * Map a MotionEvent's x/y coordinates into layout's local coordinate system
	 */
	private void mapTouchPoint(View view, MotionEvent ev, float[] out) {
		// Builds the same about-top-left transform that drawChild applies, inverts it, and maps
		// the scrolled touch point back into untransformed layout coordinates. E.g. a child with
		// left 100 and scale 2 is drawn so that x = 200 lands at 300; a touch at 300 maps back to
		// (300 - 100) / 2 + 100 = 200.
		final int offsetX = view.getLeft();
		final int offsetY = view.getTop();
		final LayoutParams LayoutParams = (LayoutParams) view.getLayoutParams();
		final Matrix matrix = LayoutParams.matrix;

		// map global coordinates into local coordinates (including scroll offset)
		touchPoint[0] = ev.getX() + getScrollX();
		touchPoint[1] = ev.getY() + getScrollY();

		// Rect.contains assumes that the left/top coordinates are INCLUSIVE
		// a point on a left/top edge can be contained by a rect
		// but a point on a right/bottom edge cannot.
		view.getHitRect(hitRect);

		// map the point coordinates to the original view local coordinates
		// using inverse transformation matrix
		if (!matrix.isIdentity()) {
			tempMatrix.setTranslate(-offsetX, -offsetY);
			tempMatrix.postConcat(matrix);
			tempMatrix.postTranslate(offsetX, offsetY);
			tempMatrix.invert(inverseMatrix);
			inverseMatrix.mapPoints(mappedPoint, touchPoint);
			out[0] = mappedPoint[0];
			out[1] = mappedPoint[1];
		} else {
			out[0] = touchPoint[0];
			out[1] = touchPoint[1];
		}
	}

	/**
	 * Works on a copy so the caller's event keeps its coordinates. Subtracting left and top turns
	 * layout coordinates into the child's local ones, and the copy is recycled after dispatch.
	 */
	private static boolean dispatchTouchToView(View view, MotionEvent ev, float[] point) {
		final int offsetX = view.getLeft();
		final int offsetY = view.getTop();
		final MotionEvent subEv = MotionEvent.obtain(ev);

		subEv.setLocation(point[0] - offsetX, point[1] - offsetY);
		final boolean handled = view.dispatchTouchEvent(subEv);
		subEv.recycle();
		return handled;
	}

	/**
	 * The task runs on the next global layout callback, not immediately.
	 */
	public void addPostLayoutTask(SimpleLayoutTask task) {
		synchronized (postLayoutTasks) {
			postLayoutTasks.add(task);
		}
	}

	/**
	 * Adds the child without requesting a new layout pass, as the ViewGroup method does.
	 */
	public boolean addViewInLayout(View child, int index, LayoutParams params) {
		return addViewInLayout(child, index, (ViewGroup.LayoutParams) params);
	}

	/**
	 * Any other params class fails this check, so ViewGroup converts it through
	 * generateLayoutParams(ViewGroup.LayoutParams).
	 */
	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		if (p == null) {
			return false;
		}
		return p instanceof LayoutParams;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		LayoutMotionController ctrl;

		// The controller is stepped before the children are drawn, so motions created in this
		// frame affect this frame's drawing.
		if ((ctrl = layoutMotionController) != null && ctrl.shouldStartLayoutMotion()) {
			switch (ctrl.getState()) {
			// STATE_NONE: builds the target list, asks for a motion per live child, stores it on
			// the child's params, and calls onMakeAMotion with 0.0f before any player starts.
			case 0:
				ctrl.targetViews = ctrl.getTargetViewList(ctrl.layout);
				if (ctrl.targetViews != null && ctrl.targetViews.size() > 0) {
					int size = ctrl.targetViews.size();
					for (int i = 0; i < size; i++) {
						View v = (View) ((WeakReference) ctrl.targetViews.get(i)).get();
						if (v != null) {
							LayoutParams params = (LayoutParams) v.getLayoutParams();
							Motion layoutMotion = ctrl.onCreateLayoutMotion(ctrl.layout, v);
							params.layoutMotion = layoutMotion;
							if (layoutMotion != null) {
								layoutMotion.onMakeAMotion(v, 0.0f);
							}
						}
					}
				}
				// invalidate() asks for another draw, which is where the PREPARED branch starts
				// the players.
				ctrl.setState(LayoutMotionController.STATE_PREPARED);
				invalidate();
				break;

			case LayoutMotionController.STATE_PREPARED:
				// Starting players is posted so that it runs after the current draw completes
				// instead of inside it.
				ctrl.layout.post(new Runnable() {
					@Override
					public void run() {
						int size = ctrl.targetViews.size();

						for (int i = 0; i < size; i++) {
							View v = (View) ((WeakReference) ctrl.targetViews.get(i)).get();
							if (v != null) {
								LayoutParams params = (LayoutParams) v.getLayoutParams();
								if (params.layoutMotion != null) {
									// playingCount is raised before each player starts. Each
									// onStop raises stoppedCount, and STOP is set once the two are
									// equal.
									ctrl.playingCount++;
									MotionPlayer mc = new MotionPlayer();
									mc.setMotionListener(ctrl.new LayoutMotionPlayerListener() {
										@Override
										public void onStop(MotionPlayer player) {
											ctrl.stoppedCount++;
											if (ctrl.stoppedCount == ctrl.playingCount) {
												ctrl.setState(LayoutMotionController.STATE_STOP);
											}
										}
									});
									mc.addMotion(params.layoutMotion);
									mc.start();
								}
							}
						}
						// If no child got a motion, both counts are 0, so the state passes
						// straight through PLAYING to STOP and touches are accepted again. Nothing
						// here moves a controller out of STOP, so it plays once.
						ctrl.setState(LayoutMotionController.STATE_PLAYING);
						if (ctrl.stoppedCount == ctrl.playingCount) {
							ctrl.setState(LayoutMotionController.STATE_STOP);
						}
					}
				});

			case LayoutMotionController.STATE_PLAYING:
				break;

			case LayoutMotionController.STATE_STOP:
				break;
			}
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}

		// While motions play, every event is reported as handled and none reach children.
		if (isPlayingLayoutMotion()) {
			return true;
		}

		final int childCount = getChildCount();
		boolean handled = false;

		if (childCount == 0) {
			handled = super.dispatchTouchEvent(ev);
		} else {
			// begin of new touch event sequence?
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				touchConsumed = false;
				requestDisallowInterceptTouchEvent(false);
				touchedViews.clear();
				touchTarget = null;
			}

			// Find a child view that can handle current event
			if (!touchConsumed && (disallowIntercept || !onInterceptTouchEvent(ev))) {
				final int action = ev.getAction();
				if (action == MotionEvent.ACTION_DOWN || touchTarget == null) {
					final boolean customOrder = isChildrenDrawingOrderEnabled();

					handled = false;
					// Walks from the top-most drawn child down, mapping through
					// getChildDrawingOrder when custom order is on, so overlapping children are
					// tried front first.
					for (int i = childCount - 1; i >= 0; i--) {
						final int drawingOrderIndex = customOrder ? getChildDrawingOrder(childCount, i) : i;

						final View childView = getChildAt(drawingOrderIndex);
						if (childView.getVisibility() != View.VISIBLE || !childView.isEnabled()) {
							continue;
						}

						mapTouchPoint(childView, ev, childTouchPoint);

						// check if this touch can be dispatched to the children view
						childView.getHitRect(hitRect);
						// The inverse-mapped point is tested against the untransformed hit rect,
						// so a scaled or rotated child receives touches where it is drawn. The
						// cast to int truncates toward zero.
						if (hitRect.contains((int) childTouchPoint[0], (int) childTouchPoint[1])) {
							// The first child that returns true owns the gesture, and later events
							// go straight to it.
							if ((handled = dispatchTouchToView(childView, ev, childTouchPoint))) {
								touchTarget = childView;
								touchedViews.add(childView);
								break;
							}
						}
					}
				} else if (touchTarget == this) {
					View.OnTouchListener listener;
					if ((listener = touchListener) != null && isEnabled()) {
						handled = listener.onTouch(this, ev);
					}
					if (!handled) {
						handled = onTouchEvent(ev);
					}
					if (handled) {
						touchTarget = this;
					}
					return handled;
				} else {
					// An established child target gets every later event through its current
					// matrix, even after the point leaves its bounds.
					mapTouchPoint(touchTarget, ev, childTouchPoint);
					handled = dispatchTouchToView(touchTarget, ev, childTouchPoint);
				}

				// if no child handled it, try this layout's touch listener first
				if (!handled) {
					View.OnTouchListener listener;
					if ((listener = touchListener) != null && isEnabled()) {
						handled = listener.onTouch(this, ev);
					}
					if (!handled) {
						handled = onTouchEvent(ev);
					}
					if (handled) {
						touchTarget = this;
					}
				}

				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					touchedViews.clear();
					touchTarget = null;
				}
				return handled;
			} else {
				View.OnTouchListener listener;
				if ((listener = touchListener) != null) {
					handled = listener.onTouch(this, ev);
				}
				if (!handled) {
					handled = onTouchEvent(ev);
				}
				// Once the layout handles an event, children that saw earlier events get a
				// synthetic ACTION_CANCEL at 0,0 with a touchscreen source. The event is recycled
				// after use.
				if (handled) {
					touchTarget = this;
					long now = SystemClock.uptimeMillis();

					MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
					cancelEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);

					for (View v : (ArrayList<View>) touchedViews) {
						if (v != touchTarget) {
							v.dispatchTouchEvent(cancelEvent);
						}
					}

					cancelEvent.recycle();
					touchedViews.clear();
				}
			}

			// remember that this layout took over the current touch sequence
			if (!touchConsumed) {
				touchConsumed = handled;
			}
		}
		return handled;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Passes the child's offset from the scrolled viewport, as a fraction of the measured
		// size, to the hook. E.g. left 300, scrollX 100 and width 800 give 0.25. The hook runs
		// before lp.matrix is read, so changes made there show in the same frame.
		final float x = (float) child.getLeft();
		final float y = (float) child.getTop();
		final float viewportWidth = (float) getMeasuredWidth();
		final float viewportHeight = (float) getMeasuredHeight();
		final float originX = (float) getScrollX();
		final float originY = (float) getScrollY();
		final float viewportX = originX;
		final float viewportY = originY;

		// x,y is absolute position of Left/top point of child view.
		final float originRatio = (x - viewportX) / viewportWidth;
		final float verticalRatio = (y - viewportY) / viewportHeight;

		onChildTransformed(child, originX, originY, originRatio, verticalRatio);

		// apply view specific matrix...
		final LayoutParams lp = (LayoutParams) child.getLayoutParams();
		final Matrix matrix = lp.matrix;
		final boolean result;
		if (!matrix.isIdentity()) {
			// Translating to the child's corner, concatenating and translating back applies the
			// matrix about the child's top-left corner, the same transform mapTouchPoint inverts.
			final int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// transform around the child's top-left corner
			canvas.translate(x, y);
			canvas.concat(matrix);
			canvas.translate(-x, -y);
			result = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(saveCount);
		} else {
			result = super.drawChild(canvas, child, drawingTime);
		}

		return result;
	}

	/**
	 * Reports the child's bounds as drawn: the hit rect is transformed by the same about-top-left
	 * matrix through LayoutUtil.transformRectfByMatrix. With an identity matrix it is the plain
	 * hit rect.
	 */
	protected void getViewHitRect(View view, RectF outRect) {
		final LayoutParams lp = (LayoutParams) view.getLayoutParams();
		final Matrix matrix = lp.matrix;
		final float l;
		final float t;
		final float r;
		final float b;
		view.getHitRect(hitRect);
		if (!matrix.isIdentity()) {
			hitRectF.set(hitRect);
			tempMatrix.setTranslate(-view.getLeft(), -view.getTop());
			tempMatrix.postConcat(matrix);
			tempMatrix.postTranslate(view.getLeft(), view.getTop());
			LayoutUtil.transformRectfByMatrix(tempMatrix, hitRectF, transformedRect);
			l = transformedRect.left;
			t = transformedRect.top;
			r = transformedRect.right;
			b = transformedRect.bottom;
		} else {
			l = (float) hitRect.left;
			t = (float) hitRect.top;
			r = (float) hitRect.right;
			b = (float) hitRect.bottom;
		}

		outRect.set(l, t, r, b);
	}

	protected boolean isPlayingLayoutMotion() {
		LayoutMotionController ctrl;
		return (ctrl = layoutMotionController) != null && ctrl.getState() == LayoutMotionController.STATE_PLAYING;
	}

	public boolean laidOut() {
		return hasLaidOut;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on every attach and removed on detach, so post-layout tasks run only while
		// attached.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	protected void onChildTransformed(View child, float offsetX, float offsetY, float relativeX, float relativeY) {

	}

	/**
	 * removeOnGlobalLayoutListener exists from API 16.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	/**
	 * Runs tasks in insertion order while holding the lock. A task must not call addPostLayoutTask
	 * or removePostLayoutTask from run, because changing the list outside the iterator would make
	 * the iteration throw ConcurrentModificationException.
	 */
	@Override
	public void onGlobalLayout() {
		synchronized (postLayoutTasks) {
			Iterator it = postLayoutTasks.iterator();
			while (it.hasNext()) {
				SimpleLayoutTask task = (SimpleLayoutTask) it.next();
				task.run(this);
				if (!task.isRepeat()) {
					it.remove();
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();

		// A nonzero value means at least one axis was marked flexible by onMeasure.
		if (layoutFlags > 0) {
			final int width = getMeasuredWidth();
			final int height = getMeasuredHeight();

			final int widthDiff = width - targetWidth;
			final int heightDiff = height - targetHeight;
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				final int cw = child.getMeasuredWidth();
				final int ch = child.getMeasuredHeight();
				final int cx = lp.x;
				final int cy = lp.y;
				int dx = cx;
				int dy = cy;

				if ((layoutFlags & LayoutParams.WIDTH_FLEXIBLE) > 0) {
					if (cw >= 0) {
						final int policy;
						if ((policy = lp.resizePolicy) > 0 &&
								(policy & LayoutParams.LEFT_FLEXIBLE) != 0) {
							// E.g. target 720, measured 1080, so widthDiff is 360. LEFT alone
							// moves x = 600 to 960, keeping its distance from the right edge. LEFT
							// and RIGHT together take x = 310 and cw = 100, whose centre is at
							// 360, or 0.5 of 720, giving 310 + 180 = 490.
							if ((policy & LayoutParams.RIGHT_FLEXIBLE) == 0) {
								// follow right
								dx = cx + widthDiff;
							} else {
								// Move along with view center
								dx = (int) (dx + widthDiff * ((dx + (cw >> 1)) / ((float) targetWidth)));
							}
						}
					}
				}

				if ((layoutFlags & LayoutParams.HEIGHT_FLEXIBLE) > 0) {
					if (ch >= 0) {
						final int policy;
						if ((policy = lp.resizePolicy) > 0 && (policy & LayoutParams.TOP_FLEXIBLE) != 0) {
							if ((policy & LayoutParams.BOTTOM_FLEXIBLE) == 0) {
								dy = cy + heightDiff;
							} else {
								dy = (int) (dy + heightDiff * ((dy + (ch >> 1)) / ((float) targetHeight)));
							}
						}
					}
				}

				// Positions are relative to this layout; padding and the l, t, r, b arguments are
				// not used.
				child.layout(dx, dy, dx + cw, dy + ch);
			}
		} else {
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				final int cw = child.getMeasuredWidth();
				final int ch = child.getMeasuredHeight();
				final int cx = lp.x;
				final int cy = lp.y;
				child.layout(cx, cy, cx + cw, cy + ch);
			}
		}
		hasLaidOut = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int childCount = getChildCount();
		// For wrap measuring, children are measured with the parent spec and the size becomes
		// their bounding span, which always includes 0. E.g. a child at x = -20 with width 50 and
		// one at x = 100 with width 40 give -20 to 140, so the width is 160.
		final boolean measureWrapContent =
				widthMode == MeasureSpec.UNSPECIFIED ||
						heightMode == MeasureSpec.UNSPECIFIED ||
						widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST;
		if (measureWrapContent) {
			int minX = 0;
			int maxX = 0;
			int minY = 0;
			int maxY = 0;
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
					minX = Math.min(minX, lp.x);
					maxX = Math.max(maxX, lp.x + child.getMeasuredWidth());
				}
				if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
					minY = Math.min(minY, lp.y);
					maxY = Math.max(maxY, lp.y + child.getMeasuredHeight());
				}
			}

			if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
				width = maxX - minX;
			}
			if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
				height = maxY - minY;
			}
		}

		setMeasuredDimension(width, height);

		// adjust layout policy
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// An axis is flexible only when its target is set and differs from the measured size,
		// which is the condition that lets the ratios below divide by the target.
		layoutFlags = (targetWidth > 0 && targetWidth != width)
				? layoutFlags | LayoutParams.WIDTH_FLEXIBLE :
				layoutFlags & ~(LayoutParams.WIDTH_FLEXIBLE);
		layoutFlags = (targetHeight > 0 && targetHeight != height)
				? layoutFlags | LayoutParams.HEIGHT_FLEXIBLE :
				layoutFlags & ~(LayoutParams.HEIGHT_FLEXIBLE);

		// Children are measured again here, and these specs replace the ones used in the wrap pass
		// above.
		if (layoutFlags > 0) {

			int widthSpec;
			int heightSpec;
			int childWidthMode;
			int childHeightMode;
			// A zero target gives an infinite or NaN ratio, but each ratio is read only under its
			// flexible flag, which requires a positive target.
			final float widthRatio = width / ((float) targetWidth);
			final float heightRatio = height / ((float) targetHeight);
			final int widthDiff = width - targetWidth;
			final int heightDiff = height - targetHeight;
			widthSpec = heightSpec = 0;
			childWidthMode = childHeightMode = 0;
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}

				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				final int w = lp.width;
				if (w >= 0) {
					int cwidth = w;

					if ((layoutFlags & LayoutParams.WIDTH_FLEXIBLE) > 0) {
						final int policy;
						if ((policy = lp.resizePolicy) > 0 &&
								(policy & LayoutParams.WIDTH_FLEXIBLE) > 0) {

							// E.g. widthDiff 360 stretches a 200px child to 560. With LEFT or
							// RIGHT set it is scaled by the ratio 1.5 instead: 200 * 1.5 + 0.5
							// truncates to 300.
							if ((policy & LayoutParams.LEFT_FLEXIBLE) == 0 &&
									(policy & LayoutParams.RIGHT_FLEXIBLE) == 0) {
								cwidth += widthDiff;
							} else {
								cwidth = (int) (w * widthRatio + 0.5f);
							}
						} else {
							cwidth = w;
						}
					} else {
						cwidth = w;
					}

					widthSpec = cwidth;
					childWidthMode = MeasureSpec.EXACTLY;
				} else if (w == ViewGroup.LayoutParams.MATCH_PARENT) {
					widthSpec = width;
					childWidthMode = MeasureSpec.EXACTLY;
				} else if (w == ViewGroup.LayoutParams.WRAP_CONTENT) {
					// largest size a measure spec can hold
					widthSpec = 0x3FFFFFFF;
					childWidthMode = MeasureSpec.AT_MOST;
				}


				final int h = lp.height;
				if (h >= 0) {
					int cheight = h;
					if ((layoutFlags & LayoutParams.HEIGHT_FLEXIBLE) > 0) {
						final int policy;
						if ((policy = lp.resizePolicy) > 0 &&
								(policy & LayoutParams.HEIGHT_FLEXIBLE) > 0) {

							if ((policy & LayoutParams.TOP_FLEXIBLE) == 0 &&
									(policy & LayoutParams.BOTTOM_FLEXIBLE) == 0) {
								cheight += heightDiff;
							} else {
								cheight = (int) (h * heightRatio + 0.5f);
							}
						} else {
							cheight = h;
						}
					} else {
						cheight = h;
					}
					heightSpec = cheight;
					childHeightMode = MeasureSpec.EXACTLY;
				} else if (h == ViewGroup.LayoutParams.MATCH_PARENT) {
					heightSpec = height;
					childHeightMode = MeasureSpec.EXACTLY;
				} else if (h == ViewGroup.LayoutParams.WRAP_CONTENT) {
					heightSpec = 0x3FFFFFFF;
					childHeightMode = MeasureSpec.AT_MOST;
				}

				// Size and mode are combined with OR because the size sits in the low 30 bits and
				// the mode in the top two.
				child.measure(
						widthSpec | childWidthMode,
						heightSpec | childHeightMode);
			}
		} else {
			int widthSpec = 0;
			int heightSpec = 0;
			int childWidthMode = 0;
			int childHeightMode = 0;
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				final int w = lp.width;
				if (w >= 0) {
					widthSpec = w;
					childWidthMode = MeasureSpec.EXACTLY;
				} else if (w == ViewGroup.LayoutParams.MATCH_PARENT) {
					widthSpec = width;
					childWidthMode = MeasureSpec.EXACTLY;
				} else if (w == ViewGroup.LayoutParams.WRAP_CONTENT) {
					// The same largest measure-spec size as in the flexible branch.
					widthSpec = 0x3FFFFFFF;
					childWidthMode = MeasureSpec.AT_MOST;
				}


				final int h = lp.height;
				if (h >= 0) {
					heightSpec = h;
					childHeightMode = MeasureSpec.EXACTLY;
				} else if (h == ViewGroup.LayoutParams.MATCH_PARENT) {
					heightSpec = height;
					childHeightMode = MeasureSpec.EXACTLY;
				} else if (h == ViewGroup.LayoutParams.WRAP_CONTENT) {
					heightSpec = 0x3FFFFFFF;
					childHeightMode = MeasureSpec.AT_MOST;
				}

				child.measure(
						widthSpec | childWidthMode,
						heightSpec | childHeightMode);
			}
		}
	}

	public void removePostLayoutTask(SimpleLayoutTask task) {
		synchronized (postLayoutTasks) {
			postLayoutTasks.remove(task);
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Kept locally because dispatchTouchEvent checks it before calling onInterceptTouchEvent;
		// the super call still passes the request up to parents.
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	public void setLayoutMotionController(LayoutMotionController controller) {
		layoutMotionController = controller;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		// dispatchTouchEvent calls the listener itself when no child accepts or when the layout
		// intercepts, so a copy is kept here.
		touchListener = l;
		super.setOnTouchListener(l);
	}
}
