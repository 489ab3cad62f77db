/*
 * Lays out children at absolute pixel offsets taken from each child's SimpleLayout.LayoutParams.
 * Each child is drawn and hit-tested through its own Matrix, applied around its top-left corner.
 * The layout can also adapt a design made for targetWidth × targetHeight to the real measured
 * size. onMeasure records in resizeFlags which axes differ from the target, then measures children
 * with sizes stretched or scaled by their resizePolicy bits, and onLayout reads the same flags to
 * shift positions before running post-layout tasks. An optional LayoutMotionController, stepped by
 * dispatchDraw, plays at most one Motion per child and swallows touches while playing.
 */
package com.skplanet.beanstalk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SimpleLayout extends ViewGroup {
	private static final int debugColors[] = { 0xFFFF0000, 0xFF0000FF, 0xFF00FFFF, 0xFFFF00FF, };

	// largest size a MeasureSpec can carry
	private static final int MAX_SIZE = 0x3FFFFFFF;

	/**
	 * this class for layout to specify a flexible region of target or simple
	 * check for detecting whether flexible event occur or not. default creation
	 * of LayoutParams is fixed and adjustable with void Matrix.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * Bits combined in resizePolicy. WIDTH_FLEXIBLE and HEIGHT_FLEXIBLE let a fixed pixel size
		 * change during measuring. LEFT_FLEXIBLE and TOP_FLEXIBLE let the position move during
		 * layout, and adding RIGHT_FLEXIBLE or BOTTOM_FLEXIBLE makes that move proportional.
		 * Either side bit on an axis makes a flexible size scale instead of stretch. None of them
		 * act on an axis whose measured size equals its target.
		 */
		public static final int ALL_FIXED = 0x00000000;
		public static final int WIDTH_FLEXIBLE = 0x00000001;
		public static final int HEIGHT_FLEXIBLE = 0x00000001 << 1;
		public static final int LEFT_FLEXIBLE = 0x00000001 << 2;
		public static final int RIGHT_FLEXIBLE = 0x00000001 << 3;
		public static final int TOP_FLEXIBLE = 0x00000001 << 4;
		public static final int BOTTOM_FLEXIBLE = 0x00000001 << 5;

		/**
		 * Extra transform applied around the child's top-left corner, both for drawing and for
		 * touch mapping. It starts as identity, and while it stays identity both paths skip the
		 * transform entirely.
		 */
		public Matrix matrix;
		/**
		 * Set by dispatchDraw from the controller's onCreateLayoutMotion; null means no player is
		 * started for this child.
		 */
		public Motion layoutMotion;
		/**
		 * Left and top of the child in pixels, before any resize shift; negative values are
		 * allowed and are counted when measuring the extent.
		 */
		public int x = 0;
		public int y = 0;
		/**
		 * Combination of the *_FLEXIBLE bits; 0 (ALL_FIXED) leaves the child untouched by target
		 * resizing.
		 */
		public int resizePolicy = 0;

		/**
		 * Fills the parent by default. The dp values are converted to pixels and rounded by adding
		 * 0.5 before truncating, e.g. 10.4 dp at density 1.5 gives 15.6 + 0.5 → 16 px.
		 */
		public LayoutParams(float x, float y, DisplayMetrics displayMatrix) {
			super(MATCH_PARENT, MATCH_PARENT);
			matrix = new Matrix();
			this.x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, displayMatrix) + 0.5f);
			this.y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, displayMatrix) + 0.5f);
			resizePolicy = ALL_FIXED;
		}

		public LayoutParams(int width, int height) {
			super(width, height);
			matrix = new Matrix();
			x = 0;
			y = 0;
			resizePolicy = ALL_FIXED;
		}

		/**
		 * Reads position and policy from the SimpleLayout_Layout styleable when inflated from XML;
		 * missing attributes give 0 and ALL_FIXED.
		 */
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			matrix = new Matrix();
			final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SimpleLayout_Layout);
			x = arr.getDimensionPixelSize(R.styleable.SimpleLayout_Layout_simpleLayout_x, 0);
			y = arr.getDimensionPixelSize(R.styleable.SimpleLayout_Layout_simpleLayout_y, 0);
			resizePolicy = arr.getInt(R.styleable.SimpleLayout_Layout_resizePolicy, ALL_FIXED);
			arr.recycle();
		}

		/**
		 * Copies position and policy only from another SimpleLayout.LayoutParams; any other source
		 * keeps x and y at 0 and ALL_FIXED. Here and in the next constructor the matrix starts as
		 * a fresh identity and layoutMotion is not carried over.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			matrix = new Matrix();
			if (source instanceof SimpleLayout.LayoutParams) {
				LayoutParams castedSource = (LayoutParams) source;
				x = castedSource.x;
				y = castedSource.y;
				resizePolicy = castedSource.resizePolicy;
			}
		}

		public LayoutParams(LayoutParams source) {
			super(source);
			matrix = new Matrix();
			x = source.x;
			y = source.y;
			resizePolicy = source.resizePolicy;
		}

		/**
		 * Sets relative center position of child of this layout.
		 * 
		 * @param x
		 *            position in dp.
		 * @param y
		 *            position in dp.
		 * @param displayMatrix
		 *            display metrics of device.
		 */
		public void setCenterInDp(float x, float y, DisplayMetrics displayMatrix) {
			// Stores the top-left that puts the child's center on the given point, so width and
			// height must already hold the final pixel size. E.g. a center of 100 dp at density 2
			// with width 120 gives x = 200 - 60 = 140.
			this.x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, displayMatrix) + .5f) - (width >> 1);
			this.y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, displayMatrix) + .5f) - (height >> 1);
		}

		public void setXInDp(float x, DisplayMetrics displayMatrix) {
			this.x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, displayMatrix) + 0.5f);
		}

		public void setYInDp(float y, DisplayMetrics displayMatrix) {
			this.y = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, y, displayMatrix) + 0.5f);
		}
	}

	public SimpleLayout(Context context) {
		super(context);
	}

	public SimpleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Default params fill the parent and sit at the origin.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		Context context = getContext();
		return new SimpleLayout.LayoutParams(0, 0, context.getResources().getDisplayMetrics());
	}

	/**
	 * this constructor set target width and target height value. the value of
	 * target width and target height can get from xml reference
	 * (targetWidth,targetHeight). if target width and height is not set or 0
	 * value, skip layout resizing and using just measured size.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SimpleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A missing or 0 target dimension disables resizing on that axis, because onMeasure only
		// sets a resize flag for a positive target.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SimpleLayout, defStyle, 0);
		targetWidth = arr.getDimensionPixelSize(R.styleable.SimpleLayout_targetWidth, 0);
		targetHeight = arr.getDimensionPixelSize(R.styleable.SimpleLayout_targetHeight, 0);
		arr.recycle();
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Scratch objects reused by every touch mapping and hit-rect computation, so no allocation
	 * happens per event. Each call overwrites what the previous one left in them.
	 */
	private final Rect hitRect = new Rect();
	private final RectF hitRectF = new RectF();
	private final RectF transformedRectF = new RectF();

	private final float[] touchPoint = new float[2];
	private final float[] localPoint = new float[2];
	private final float[] childPoint = new float[2];
	private final Matrix inverseMatrix = new Matrix();
	private final Matrix transformMatrix = new Matrix();

	/**
	 * Becomes true once this layout itself handles an event after onInterceptTouchEvent claimed
	 * the stream. From then until the next ACTION_DOWN, every event goes to this layout and not to
	 * children.
	 */
	private boolean touchIntercepted;
	/**
	 * Mirror of the flag passed to requestDisallowInterceptTouchEvent, needed because this class
	 * runs its own intercept check.
	 */
	private boolean disallowIntercept;
	/**
	 * Receiver of the current gesture: a child, this layout itself, or null when no gesture is
	 * active or nothing handled it.
	 */
	private View touchTarget;
	private View.OnTouchListener touchListener;

	/**
	 * Children that accepted the ACTION_DOWN of the current gesture; they receive ACTION_CANCEL if
	 * this layout takes the stream over.
	 */
	private ArrayList pendingTouchViews = new ArrayList();

	/**
	 * Bit 0x01 is set when the measured width differs from a positive targetWidth, and 0x02
	 * likewise for height. onMeasure writes it and onLayout reads it, so layout always uses the
	 * flags from the latest measure pass.
	 */
	private int resizeFlags = 0x000000;
	/**
	 * Design size in pixels that child positions and sizes were authored against; 0 turns resizing
	 * off for that axis.
	 */
	public int targetWidth = 0;
	public int targetHeight = 0;

	/**
	 * Maps the touch into the space the child was laid out in. The event point plus scroll is
	 * pushed through the inverse of translate(-left,-top) · matrix · translate(left,top), the same
	 * transform drawChild applies. E.g. a child at left 100 scaled by 2 shows its own x 120 at
	 * layout x 140, so a touch at 140 maps back to 120.
	 */
	private void toChildCoordinates(View target, MotionEvent event, float[] result) {
		final int l = target.getLeft();
		final int t = target.getTop();
		final LayoutParams params = (SimpleLayout.LayoutParams) target.getLayoutParams();
		final Matrix m = params.matrix;
		touchPoint[0] = event.getX() + getScrollX();
		touchPoint[1] = event.getY() + getScrollY();
		target.getHitRect(hitRect);

		if (!m.isIdentity()) {
			transformMatrix.setTranslate(-l, -t);
			transformMatrix.postConcat(m);
			transformMatrix.postTranslate(l, t);
			transformMatrix.invert(inverseMatrix);
			inverseMatrix.mapPoints(localPoint, touchPoint);
			result[0] = localPoint[0];
			result[1] = localPoint[1];
		} else {
			result[0] = touchPoint[0];
			result[1] = touchPoint[1];
		}
	}

	/**
	 * Sends a copy of the event whose location is the mapped point made relative to the child's
	 * left and top, so the child sees its own coordinates. The copy is recycled after dispatch and
	 * the caller's event is left as it was.
	 */
	private static boolean dispatchToChild(View child, MotionEvent event, float[] transformedPoint) {
		final int offsetX = child.getLeft();
		final int offsetY = child.getTop();
		MotionEvent clonedEvent = MotionEvent.obtain(event);
		clonedEvent = MotionEvent.obtain(event);
		clonedEvent.setLocation(transformedPoint[0] - offsetX, transformedPoint[1] - offsetY);
		final boolean handled = child.dispatchTouchEvent(clonedEvent);
		clonedEvent.recycle();
		return handled;
	}

	/**
	 * Replaces ViewGroup's routing so that hit tests and coordinates respect each child's layout
	 * matrix. A gesture keeps going to whichever receiver accepted its ACTION_DOWN. If
	 * onInterceptTouchEvent claims the stream and this layout handles the event, the children that
	 * had accepted the gesture are cancelled and the layout keeps the rest of it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		// While layout motions play, every event is consumed without reaching children, listeners
		// or onTouchEvent.
		if (isPlayingLayoutMotion()) {
			return true;
		}

		final int childrenCount = getChildCount();
		// With no children the framework's own dispatch is used, which also calls the touch
		// listener and onTouchEvent.
		if (childrenCount == 0) {
			return super.dispatchTouchEvent(event);
		}

		// A new gesture clears all state left by the previous one, including a disallow request
		// made by a child.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchIntercepted = false;
			requestDisallowInterceptTouchEvent(false);
			pendingTouchViews.clear();
			touchTarget = null;
		}

		boolean handled = false;
		// Children get the event only when the stream has not been taken over, and either a child
		// asked not to be intercepted or onInterceptTouchEvent declines.
		if (!touchIntercepted && (disallowIntercept || !onInterceptTouchEvent(event))) { // intercept
																						// touch
																						// stream
			final int action = event.getAction();
			// Events after the down go straight to the recorded target without a new hit test,
			// even once the finger leaves that target's bounds.
			if (action != MotionEvent.ACTION_DOWN && touchTarget != null) {
				if (touchTarget == this) {
					// The touch listener runs first; onTouchEvent runs only when there is no
					// listener or the listener returns false.
					if (touchListener == null || !isEnabled() || (handled = touchListener.onTouch(this, event)) == false) {
						handled = onTouchEvent(event);
					}
					if (handled) {
						touchTarget = this;
					}
					return handled;
				}

				toChildCoordinates(touchTarget, event, childPoint);
				handled = dispatchToChild(touchTarget, event, childPoint);
			} else {
				// Hit-tests from the last child in drawing order back to the first, so the child
				// drawn on top gets the first chance. The first child that contains the mapped
				// point and handles the event becomes the target.
				final boolean customOrder = isChildrenDrawingOrderEnabled();
				for (int i = childrenCount - 1; i >= 0; i--) {
					final View child = getChildAt(customOrder ? getChildDrawingOrder(childrenCount, i) : i);

					if (child.getVisibility() == View.VISIBLE && child.isEnabled()) {
						toChildCoordinates(child, event, childPoint);
						child.getHitRect(hitRect);

						// The mapped point is in untransformed layout space, so it is compared
						// with the child's plain hit rectangle. The cast to int drops fractions,
						// e.g. 99.7 is tested as 99.
						if (hitRect.contains((int) childPoint[0], (int) childPoint[1])) {
							if ((handled = dispatchToChild(child, event, childPoint)) == true) {
								touchTarget = child;
								pendingTouchViews.add(child);
								break;
							}
						}
					}
				}
			}

			// If no child took the event, this layout handles it itself and becomes the target for
			// the rest of the gesture.
			if (!handled) {
				if (touchListener == null || !isEnabled() || (handled = touchListener.onTouch(this, event)) == false) {
					handled = onTouchEvent(event);
				}
				if (handled) {
					touchTarget = this;
				}
			}

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				pendingTouchViews.clear();
				touchTarget = null;
			}
			return handled;
		} else {
			// Intercepted path: the layout handles the event itself, with the listener first and
			// onTouchEvent only if the listener is absent or declines.
			handled = false;
			if (touchListener != null) {
				handled = touchListener.onTouch(this, event);
			}

			if (!handled) {
				handled = onTouchEvent(event);
			}

			if (handled) {
				touchTarget = this;

				// The synthetic cancel uses the current time and location 0,0. Each child that had
				// accepted the gesture gets it once, then the list is emptied so none is cancelled
				// twice.
				final long et = SystemClock.uptimeMillis();
				MotionEvent cancel = MotionEvent.obtain(et, et, MotionEvent.ACTION_CANCEL, 0, 0, 0);
				cancel.setSource(InputDevice.SOURCE_TOUCHSCREEN);

				for (View view : (ArrayList<View>) pendingTouchViews) {
					if (view != touchTarget) {
						view.dispatchTouchEvent(cancel);
					}
				}
				cancel.recycle();
				pendingTouchViews.clear();
			}
		}

		// Only the intercepted path reaches this line. The latch is set once this layout handles
		// an intercepted event and stays set until the next ACTION_DOWN.
		if (!touchIntercepted) {
			touchIntercepted = handled;
		}

		return handled;
	}

	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		if (p == null) {
			return false;
		}
		if (p instanceof SimpleLayout.LayoutParams) {
			return true;
		}
		return false;
	}

	private static class InvalidTouchAreaException extends Exception {
	}

	/**
	 * Steps the layout motion controller once per frame, before children are drawn. In NONE it
	 * asks for a Motion per target, hands each to onMakeAMotion with 0.0f, moves to PREPARED and
	 * requests another frame. In PREPARED it posts the start of all players. PLAYING and STOP do
	 * no work here. A false shouldStartLayoutMotion holds the machine still for that frame.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		final LayoutMotionController controller = motionController;
		if (controller != null && controller.shouldStartLayoutMotion()) {
			final int phase = controller.getState(); // check phase
			switch (phase) {
			case LayoutMotionController.STATE_NONE: {
				controller.targetViews = controller.getTargetViewList(controller.layout);
				if (controller.targetViews != null && controller.targetViews.size() > 0) {
					for (int i = 0, targetSize = controller.targetViews.size(); i < targetSize; i++) {
						// Targets are held weakly, and a child that has already been collected is
						// skipped.
						View target = (View) ((WeakReference) controller.targetViews.get(i)).get();
						if (target != null) {
							LayoutParams params=((LayoutParams) target.getLayoutParams());
							params.layoutMotion = controller.onCreateLayoutMotion(controller.layout, target);
							if (params.layoutMotion != null) {
								params.layoutMotion.onMakeAMotion(target, 0.0f);
							}
						}
					}
				}

				// invalidate guarantees a second draw, which reaches the PREPARED case and posts
				// the players.
				controller.setState(LayoutMotionController.STATE_PREPARED);
				invalidate();
			}
				break;

			case LayoutMotionController.STATE_PREPARED: {
				// Players start from the message queue after this draw returns, not during
				// drawing.
				controller.layout.post(new Runnable() {
					@Override
					public void run() {
						// a later draw may have posted this again before it ran
						if (controller.getState() != LayoutMotionController.STATE_PREPARED) return;
						for (int i = 0, targetSize = controller.targetViews.size(); i < targetSize; i++) {
							View target = (View) ((WeakReference) controller.targetViews.get(i)).get();
							if (target != null) {
								final LayoutParams params = (LayoutParams) target.getLayoutParams();
								if (params.layoutMotion != null) {
									// startedMotionCount counts every player started here, and
									// each onStop raises finishedMotionCount. When the two are
									// equal, all players have stopped and the state becomes STOP,
									// which also ends the touch blocking.
									++controller.startedMotionCount;
									MotionPlayer player = new MotionPlayer();
									player.setMotionListener(controller.new LayoutMotionPlayerListener() {
										@Override
										public void onStop(MotionPlayer player) {
											++controller.finishedMotionCount;
											if (controller.finishedMotionCount == controller.startedMotionCount) {
												controller.setState(LayoutMotionController.STATE_STOP);
											}
										}
									});
									player.addMotion(params.layoutMotion);
									player.start();
								}
							}
						}
						// From PLAYING until STOP, dispatchTouchEvent consumes every event.
						controller.setState(LayoutMotionController.STATE_PLAYING);
						controller.setState(LayoutMotionController.STATE_PLAYING);
						// with no motion to play, no player will ever stop
						if (controller.startedMotionCount == 0) controller.setState(LayoutMotionController.STATE_STOP);
					}
				});
			}
				break;

			case LayoutMotionController.STATE_PLAYING: {
			}
				break;

			case LayoutMotionController.STATE_STOP: {

			}
				break;
			}
		}
		super.dispatchDraw(canvas);
	}

	protected void onChildTransformed(View child, float translationX, float translationY, float scaleX, float scaleY) {
	}

	/*
	 * draws the child with its layout matrix applied around the child's
	 * top-left corner.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Hands the onChildTransformed hook the scroll offsets and the child's scrolled offset as
		// a fraction of this layout's measured size. E.g. left 300, scrollX 100 and width 800 give
		// 0.25. The base hook is empty.
		float originX = child.getLeft();
		float originY = child.getTop();
		float width = getMeasuredWidth();
		float height = getMeasuredHeight();
		float scrollX = getScrollX();
		float scrollY = getScrollY();
		float translationX = originX - scrollX;
		float translationY = originY - scrollY;
		onChildTransformed(child, scrollX, scrollY, translationX / width, translationY / height);

		// These canvas steps mirror the matrix composed in toChildCoordinates, so what is drawn
		// and what receives touches stay aligned; only the matrix state is saved and restored.
		final Matrix m = ((LayoutParams) child.getLayoutParams()).matrix;
		if (!m.isIdentity()) {
			int restoreTo = canvas.save(Canvas.MATRIX_SAVE_FLAG);

			canvas.translate(originX, originY);
			canvas.concat(m);
			canvas.translate(-originX, -originY);

			boolean result = super.drawChild(canvas, child, drawingTime);
			canvas.restoreToCount(restoreTo);
			return result;
		}

		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * Public entry to ViewGroup's protected addViewInLayout. The cast selects the base overload;
	 * without it this method would call itself.
	 */
	public boolean addViewInLayout(View child, int index, SimpleLayout.LayoutParams params) {
		return addViewInLayout(child, index, (ViewGroup.LayoutParams) params);
	}

	/**
	 * Writes the child's bounds in layout coordinates as drawn. With a non-identity matrix, the
	 * hit rectangle and the same around-top-left transform go to
	 * LayoutUtil.transformRectfByMatrix, and the result is copied from transformedRectF. Otherwise
	 * the plain hit rectangle is used.
	 */
	protected void getViewHitRect(View child, RectF rect) {
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		float left = 0.0f, top = 0.0f, right = 0.0f, bottom = 0.0f;
		Matrix m = params.matrix;
		child.getHitRect(hitRect);
		if (!m.isIdentity()) {
			RectF f = hitRectF;
			f.set(hitRect);
			transformMatrix.setTranslate(-child.getLeft(), -child.getTop());
			transformMatrix.postConcat(m);
			transformMatrix.postTranslate(child.getLeft(), child.getTop());
			LayoutUtil.transformRectfByMatrix(transformMatrix, f, transformedRectF);
			left = transformedRectF.left;
			top = transformedRectF.top;
			right = transformedRectF.right;
			bottom = transformedRectF.bottom;
		} else {
			left = hitRect.left;
			top = hitRect.top;
			right = hitRect.right;
			bottom = hitRect.bottom;
		}
		rect.set(left, top, right, bottom);
	}

	/**
	 * Places each non-gone child at its params' x and y with its measured size. When onMeasure
	 * left a resize flag set, positions on that axis are first shifted according to the child's
	 * resizePolicy. Afterwards it marks the layout as laid out and runs the post-layout tasks, on
	 * every layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();

		if (resizeFlags <= 0) {
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				final SimpleLayout.LayoutParams layoutParams = (SimpleLayout.LayoutParams) child.getLayoutParams();
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				int childLeft = layoutParams.x;
				int childTop = layoutParams.y;

				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
			}
		} else {
			final int childResizeWidth = getMeasuredWidth();
			final int childResizeHeight = getMeasuredHeight();
			// Actual size minus design size; positive when the layout is larger than its target.
			final int deltaWidth = childResizeWidth - targetWidth;
			final int deltaHeight = childResizeHeight - targetHeight;

			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				final SimpleLayout.LayoutParams layoutParams = (SimpleLayout.LayoutParams) child.getLayoutParams();
				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();
				int childLeft = layoutParams.x;
				int childTop = layoutParams.y;

				// Only LEFT_FLEXIBLE moves a child. Alone it shifts the child by the full
				// difference; with RIGHT_FLEXIBLE as well, the shift is the difference times the
				// child's center over targetWidth. E.g. target 720, measured 1080, x 300, width
				// 120: LEFT_FLEXIBLE alone gives 660, while both flags give center 360, 360/720 =
				// 0.5, so 300 + 180 = 480. targetWidth is positive here because the flag requires
				// it.
				if ((resizeFlags & 0x01) > 0 && childWidth >= 0 && layoutParams.resizePolicy > 0) {
					if ((layoutParams.resizePolicy & LayoutParams.LEFT_FLEXIBLE) != 0) {
						if ((layoutParams.resizePolicy & LayoutParams.RIGHT_FLEXIBLE) == 0) {
							childLeft += deltaWidth;
						} else {
							childLeft = (int) (childLeft + (deltaWidth * (((float) childLeft + (childWidth >> 1)) / (float) targetWidth)));
						}
					}
				}

				// Same rule vertically, using TOP_FLEXIBLE and BOTTOM_FLEXIBLE against
				// targetHeight.
				if ((resizeFlags & 0x02) > 0 && childHeight >= 0 && layoutParams.resizePolicy > 0) {
					if ((layoutParams.resizePolicy & LayoutParams.TOP_FLEXIBLE) != 0) {
						if ((layoutParams.resizePolicy & LayoutParams.BOTTOM_FLEXIBLE) == 0) {
							childTop += deltaHeight;
						} else {
							childTop = (int) (childTop + (deltaHeight * (((float) childTop + (childHeight >> 1)) / (float) targetHeight)));
						}
					}
				}
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
			}
		}

		// From here on isLaidOut reports true; nothing in this class resets it.
		laidOut = true;

		// run over a copy of the task list
		for (Runnable task : new ArrayList<Runnable>(postLayoutTasks)) {
			task.run();
		}
	}

	/**
	 * Sizes the layout, decides the resize flags, then measures the children. On an AT_MOST or
	 * UNSPECIFIED axis the size becomes the extent of all non-gone children, from the smaller of 0
	 * and the leftmost x to the largest x plus measured width. E.g. children at x -20 with width
	 * 100 and at x 50 with width 200 give -20 to 250, so 270. An EXACTLY axis keeps the given
	 * size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int childWidthMode = 0;
		int childHeightMode = 0;
		int childWidthSize = 0;
		int childHeightSize = 0;

		int childrenCount = getChildCount();

		if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED
				|| widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
			int startX = 0;
			int endX = 0;
			int startY = 0;
			int endY = 0;

			for (int i = 0; i < childrenCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				final SimpleLayout.LayoutParams layoutParams = (SimpleLayout.LayoutParams) child.getLayoutParams();

				// This measurement only serves the extent; every child is measured again below
				// with the final rules.
				measureChild(child, widthMeasureSpec, heightMeasureSpec);

				if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
					startX = Math.min(startX, layoutParams.x);
					endX = Math.max(endX, layoutParams.x + child.getMeasuredWidth());
				}

				if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
					startY = Math.min(startY, layoutParams.y);
					endY = Math.max(endY, layoutParams.y + child.getMeasuredHeight());
				}
			}

			if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
				widthSize = endX - startX;
			}

			if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
				heightSize = endY - startY;
			}
		}

		setMeasuredDimension(widthSize, heightSize);

		final int measureW = getMeasuredWidth();
		final int measureH = getMeasuredHeight();

		// A flag is set only for a positive target that differs from the measured size, which
		// keeps the later divisions by the target nonzero.
		if (targetWidth <= 0 || targetWidth == measureW) {
			resizeFlags &= ~0x01;
		} else {
			resizeFlags |= 0x01;
		}

		if (targetHeight <= 0 || targetHeight == measureH) {
			resizeFlags &= ~0x02;
		} else {
			resizeFlags |= 0x02;
		}

		// No resize: fixed sizes are exact, MATCH_PARENT takes this layout's measured size
		// exactly, and WRAP_CONTENT gets an AT_MOST bound of MAX_SIZE, so it is not limited by
		// this layout's size.
		if (resizeFlags <= 0) {
			for (int i = 0; i < childrenCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				final SimpleLayout.LayoutParams layoutParams = (SimpleLayout.LayoutParams) child.getLayoutParams();

				if (layoutParams.width >= 0) {
					childWidthMode = MeasureSpec.EXACTLY;
					childWidthSize = layoutParams.width;
				} else if (layoutParams.width == LayoutParams.MATCH_PARENT) {
					childWidthMode = MeasureSpec.EXACTLY;
					childWidthSize = measureW;
				} else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
					childWidthMode = MeasureSpec.AT_MOST;
					childWidthSize = MAX_SIZE;
				}

				if (layoutParams.height >= 0) {
					childHeightMode = MeasureSpec.EXACTLY;
					childHeightSize = layoutParams.height;
				} else if (layoutParams.height == LayoutParams.MATCH_PARENT) {
					childHeightMode = MeasureSpec.EXACTLY;
					childHeightSize = measureH;
				} else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
					childHeightMode = MeasureSpec.AT_MOST;
					childHeightSize = MAX_SIZE;
				}

				// The spec is built by OR-ing size and mode, which matches
				// MeasureSpec.makeMeasureSpec while the size lies between 0 and MAX_SIZE.
				child.measure(childWidthSize | childWidthMode, childHeightSize | childHeightMode);
			}
		} else {
			final int childResizeWidth = measureW;
			final int childResizeHeight = measureH;
			// Resize case: scale is actual over design size, e.g. 1080 / 720 = 1.5, and delta is
			// actual minus design, e.g. 360.
			final float scaleX = ((float) childResizeWidth / (float) targetWidth);
			final float scaleY = ((float) childResizeHeight / (float) targetHeight);
			final int deltaWidth = childResizeWidth - targetWidth;
			final int deltaHeight = childResizeHeight - targetHeight;

			for (int i = 0; i < childrenCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				final SimpleLayout.LayoutParams layoutParams = (SimpleLayout.LayoutParams) child.getLayoutParams();

				if (layoutParams.width >= 0) {
					childWidthMode = MeasureSpec.EXACTLY;
					childWidthSize = layoutParams.width;
					// A fixed width changes only when the width flag is set and the child has
					// WIDTH_FLEXIBLE. Without a side bit it stretches by the difference; with
					// LEFT_FLEXIBLE or RIGHT_FLEXIBLE it scales. E.g. width 200 with the numbers
					// above gives 560 or 300.
					if ((resizeFlags & 0x01) > 0 && layoutParams.resizePolicy > 0 && (layoutParams.resizePolicy & LayoutParams.WIDTH_FLEXIBLE) > 0) {
						if ((layoutParams.resizePolicy & (LayoutParams.LEFT_FLEXIBLE | LayoutParams.RIGHT_FLEXIBLE)) == 0) {
							childWidthSize += deltaWidth;
						} else {
							childWidthSize = (int) (0.5f + (childWidthSize * scaleX));
						}
					}
				} else if (layoutParams.width == LayoutParams.MATCH_PARENT) {
					childWidthMode = MeasureSpec.EXACTLY;
					childWidthSize = measureW;
				} else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
					childWidthMode = MeasureSpec.AT_MOST;
					childWidthSize = MAX_SIZE;
				}

				if (layoutParams.height >= 0) {
					childHeightMode = MeasureSpec.EXACTLY;
					// Same choice for a fixed height, using HEIGHT_FLEXIBLE and the top and bottom
					// bits.
					if ((resizeFlags & 0x02) > 0 && layoutParams.resizePolicy > 0 && (layoutParams.resizePolicy & LayoutParams.HEIGHT_FLEXIBLE) > 0) {
						if ((layoutParams.resizePolicy & (LayoutParams.TOP_FLEXIBLE | LayoutParams.BOTTOM_FLEXIBLE)) == 0) {
							childHeightSize = layoutParams.height + deltaHeight;
						} else {
							childHeightSize = (int) (0.5f + (layoutParams.height * scaleY));
						}
					} else {
						childHeightSize = layoutParams.height;
					}
				} else if (layoutParams.height == LayoutParams.MATCH_PARENT) {
					childHeightMode = MeasureSpec.EXACTLY;
					childHeightSize = measureH;
				} else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
					childHeightSize = MAX_SIZE;
					childHeightMode = MeasureSpec.AT_MOST;
				}

				child.measure(childWidthSize | childWidthMode, childHeightSize | childHeightMode);
			}
		}
	}

	/**
	 * Read on the next draw and by touch dispatch. The controller's state is kept as it is, so a
	 * controller that already reached STOP stays idle.
	 */
	public void setLayoutMotionController(LayoutMotionController controller) {
		motionController = controller;
	}

	private boolean laidOut = false;

	/**
	 * Reports true after this layout's first onLayout, in place of View's own laid-out tracking.
	 */
	@Override
	public boolean isLaidOut() {
		return laidOut;
	}

	/**
	 * True only in PLAYING; NONE, PREPARED and STOP let touches through.
	 */
	protected boolean isPlayingLayoutMotion() {
		final LayoutMotionController controller = motionController;
		return controller != null && controller.getState() == LayoutMotionController.STATE_PLAYING;
	}

	private LayoutMotionController motionController;

	/**
	 * Drives one round of layout motions for a SimpleLayout through NONE, PREPARED, PLAYING and
	 * STOP. dispatchDraw advances the first steps, and the players' stop callbacks reach STOP.
	 * Subclasses supply a Motion per child and can watch changes through onStateChanged.
	 */
	abstract public static class LayoutMotionController {
		protected static final int STATE_NONE = 0;
		protected static final int STATE_PREPARED = STATE_NONE + 1;
		protected static final int STATE_PLAYING = STATE_PREPARED + 1;
		protected static final int STATE_STOP = STATE_PLAYING + 1;

		private int state = STATE_NONE;
		private SimpleLayout layout;

		/**
		 * Override this method if additional operation for state changing is
		 * required.
		 * 
		 * @param state
		 * @see LayoutMotionController
		 */
		protected void onStateChanged(int state) {

		}

		/**
		 * Default targets are all children in index order, gone ones included, each wrapped in a
		 * WeakReference. dispatchDraw expects every element to be a WeakReference to a View.
		 */
		protected ArrayList getTargetViewList(SimpleLayout layout) {
			ArrayList list = new ArrayList();
			final int childCount = layout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = layout.getChildAt(i);
				list.add(new WeakReference(child));
			}
			return list;
		}

		/**
		 * Returns the motion for one target, or null to leave that child without a player; called
		 * once per target in the NONE step.
		 */
		protected abstract Motion onCreateLayoutMotion(SimpleLayout layout, View target);

		/**
		 * default decision of playing motion state is standing on dispatchdraw().
		 * this decides layoutmotion state for every playing state. for already
		 * laidout or layout is not ready condition you can override design for
		 * start autolayout motion.
		 */
		protected boolean shouldStartLayoutMotion() {
			// Checked on every draw before any state work. Returning false holds the current state
			// until a later draw gets true.
			return true;
		}

		/**
		 * Filled in the NONE step and read again when the players start.
		 */
		ArrayList targetViews;
		/**
		 * Compared in each player's onStop; no code here resets them.
		 */
		int startedMotionCount = 0;
		int finishedMotionCount = 0;

		final int getState() {
			return state;
		}

		/**
		 * onStateChanged fires only on an actual change, so a repeated call with the same state
		 * notifies nothing.
		 */
		final void setState(int state) {
			if (this.state != state) {
				this.state = state;
				onStateChanged(state);
			}
		}

		/**
		 * start setting layout motion controller. this class manage whole of
		 * layout motions which is children of target matchlayout. and this
		 * class is connected to simpleLayout. you have to instant
		 * simplelayout(ex. simplelayout target) like following :
		 * "LayoutMotionController lmc = new LayoutMotionController(target)
		 * 
		 * @param layout
		 */
		public LayoutMotionController(SimpleLayout layout) {
			// dispatchDraw builds the target list from this layout and posts the player start to
			// it, not to the layout doing the drawing.
			this.layout = layout;
		}

		/**
		 * Base listener that does nothing; dispatchDraw subclasses it per player to count stops.
		 */
		private class LayoutMotionPlayerListener implements MotionPlayer.MotionPlayerListener {

			@Override
			public void onStart(MotionPlayer player) {

			}

			@Override
			public void onPause(MotionPlayer player) {

			}

			@Override
			public void onResume(MotionPlayer player) {

			}

			@Override
			public void onStop(MotionPlayer player) {

			}

		}
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		touchListener = l;
		super.setOnTouchListener(l);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Recorded for this class's own intercept check; super still passes the request up the
		// parent chain.
		this.disallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	private ArrayList postLayoutTasks = new ArrayList();
	/**
	 * Registered tasks run at the end of every onLayout in insertion order; adding the same task
	 * twice makes it run twice.
	 */
	public void addPostLayoutTask(Runnable task) {
		postLayoutTasks.add(task);
	}

	public void removePostLayoutTask(Runnable task) {
		// Removes one occurrence; a task that is not registered is ignored.
		postLayoutTasks.remove(task);
	}
}
