/*
 * Renders adapter items as a wheel: each child sits at an angle on a circle around a pivot point,
 * and one float, listTop, turns the whole wheel. Drags, flings, snaps and bounce-backs all end in
 * setListTop. It recycles children whose predicted angle leaves the visible window, fills new ones
 * from the adapter, recomputes each child's angle and camera transform, and re-sorts draw order.
 * computeScroll drives the Scroller each frame, plays a click when the wheel crosses an item slot,
 * and hands off to completeScroll, which chains a fling into a bounce-back or a snap.
 */
package com.skplanet.beanstalk.motion;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import java.io.Serializable;
import java.util.Comparator;

public class MotionRouletteView extends MotionAbsListView {

	/**
	 * Compile-time switch between the legacy Animation path and the Motion/MotionPlayer path; as
	 * false, only the Motion branches and hardware layers are used.
	 */
	private static final boolean useItemAnimation = false;
	/**
	 * When lighting is on, the dim filter is pushed with setLayerPaint instead of re-creating the
	 * hardware layer with the paint.
	 */
	private static final boolean useLayerPaint = true;

	private boolean lightEnabled = false;
	private boolean antiAliasEnabled = false;
	
	
	/**
	 * Minimum fling speed in the units of VelocityTracker computed over 100 ms; a fling slower
	 * than the platform minimum still snaps, but a faster one is raised to at least this value.
	 */
	public int MIN_FLING_VELOCITY = 0;	
	public boolean SCALE = false;
	public float MIN_SCALE = 0.65f;
	/**
	 * Pivot of the wheel in pixels; every child is laid out centred on this point and then moved
	 * onto the circle by its transform.
	 */
	public float CENTER_X = 1200f;
	public float CENTER_Y = 640f;
	public float RADIUS = 720;
	
	/**
	 * Angular spacing in degrees between neighbouring items; listTop values that are multiples of
	 * it put an item exactly at angle 0, the centre slot.
	 */
	public float BETWEEN_ANGLE = 10f;
	/**
	 * Children whose angle would pass outside this window are recycled, and new ones are added
	 * only while their slot stays inside it.
	 */
	public float VISIBLE_MAX_ANGLE = 50f;
	public float VISIBLE_MIN_ANGLE = -50f;
	
	/**
	 * Limits used while dragging or flinging past either end: the last child may not go above this
	 * angle and the first child may not go below the top limit.
	 */
	public float BOUNCE_BOTTOM_MAX_ANGLE = 30f;
	public float BOUNCE_TOP_MIN_ANGLE = -30f;
	
	public int ITEM_WIDTH = 253;
	public int ITEM_HEIGHT = 145;
	
	public boolean ROTATEX = false;
	public float ROTATEX_ANGLE = 0f;
	
	
	
	/**
	 * Previous frame's listTop, truncated to a multiple of BETWEEN_ANGLE, and the previous raw
	 * listTop; computeScroll compares them to decide when to play the click sound.
	 */
	private int lastSnapPosition;
	private float lastListTop;
	
	private float itemRadius;
	private float pivotX;
	private float pivotY;
	
	/**
	 * Angle in degrees that adapter position 0 would have; item p is centred when listTop equals p
	 * times BETWEEN_ANGLE.
	 */
	private float listTop;
	/**
	 * Kept in step with firstVisiblePosition: it drops by BETWEEN_ANGLE each time a child is
	 * recycled off the front and rises by it each time one is prepended. listTop + listTopOffset
	 * is therefore always the first child's angle.
	 */
	private float listTopOffset;

	/**
	 * Adapter position and child index of the child last found at exactly angle 0; the popup
	 * animations target centerChildIndex.
	 */
	private int centerItemPosition;
	private int centerChildIndex;
	
	private int activePointerId = -1;
	private boolean dragging = false;
	private float lastTouchY;
	/**
	 * listTop captured when the touch began; a drag adds an offset to this value rather than to
	 * the current listTop, so rounding does not accumulate.
	 */
	private float listTopAtTouchStart;
	private float downTouchY;
	private VelocityTracker velocityTracker;	
	// 0 idle, 1 touch scroll, 2 fling, 3 snap, 4 touched without dragging
	private int scrollState = 0;
	
	private Motion motion;
	private MotionPlayer motionPlayer;
	
	/**
	 * One Camera shared by layout transforms and both popup animations; each user brackets its
	 * work in save/restore.
	 */
	private final Camera camera = new Camera();
	private Animation itemAnimation;
	private SoundPool soundPool;
	private int spinSoundId;
	
	private static final ViewPositionComparator viewPositionComparator = new ViewPositionComparator();
	
	/**
	 * Target of a snap or bounce scroll, in the Scroller's fixed-point units of 1/100000 degree.
	 */
	private float snapAngle;
	private Scroller scroller;
	
	public MotionRouletteView(Context context) {
		super(context);
		// Linear interpolation makes snap and bounce move at a constant angular speed over their
		// computed duration.
		scroller = new Scroller(context, new LinearInterpolator());
	}

	public MotionRouletteView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MotionRouletteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		scroller = new Scroller(context, new LinearInterpolator());
	}	

	@Override
	public void setAdapter(Adapter adapter) {
		// A null adapter or the one already set is ignored; otherwise the visible range is reset
		// so the next layout fills from position 0.
		if (adapter != null && this.adapter != adapter) {
			firstVisiblePosition = 0;
			lastVisiblePosition = -1;
			super.setAdapter(adapter);
		}
	}

	@Override
	public void setSelection(int position) {
		if (adapter != null) {
			// Out-of-range positions are silently ignored.
			if (position < 0 || adapter.getCount() <= position) {
				return;
			}
			// The scroll target is position*BETWEEN_ANGLE, which centres that position. Scroller
			// coordinates are listTop scaled by 100000 so fractional degrees survive the int API.
			// Example: listTop 20, position 3: from 2000000, target 3000000, dx 1000000, duration
			// 10+250 = 260 ms. No scroll starts when listTop is already at the target.
			float snapedAngle = listTop - position*BETWEEN_ANGLE;
			int from = (int)(listTop*100000f);
			if (snapedAngle != 0f) {
				snapAngle = (listTop-snapedAngle)*100000f;
				int dx = (int)snapAngle - from;
				scroller.startScroll(from, 0, dx, 0, (int)(Math.abs(dx*0.00001f)+250));
				
				Log.v("MotionRouletteView", "=========== performScrollToPosition ====================");
				Log.v("MotionRouletteView", "mListTop : "+listTop);
				Log.v("MotionRouletteView", "from : "+ from);
				Log.v("MotionRouletteView", "dx : "+dx);
				
				ViewCompat.postInvalidateOnAnimation(MotionRouletteView.this);
				setScrollState(3);
			}			
		}
	}
	
	@Override
	public MotionRouletteView.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MotionRouletteView.LayoutParams(getContext(), attrs);
	}

	@Override
	protected MotionRouletteView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		// Foreign layout params are never converted; every child gets the fixed ITEM_WIDTH x
		// ITEM_HEIGHT defaults instead.
		return generateDefaultLayoutParams();
	}
	
	@Override
	protected MotionRouletteView.LayoutParams generateDefaultLayoutParams() {
		return new MotionRouletteView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
	}	

	@Override
	protected void onInitThis() {
		// The popup motion is created with no view; startItemViewAnimation binds it to the centre
		// child each time it runs.
		super.onInitThis();
		
		if (useItemAnimation) {
			itemAnimation = new ItemViewPopupAnimation();
			motionPlayer = null;
		} else {
			itemAnimation = null;
			motion = new ItemViewPopupMotion(null, 0);
			
			motionPlayer = new MotionPlayer();
			motionPlayer.addMotion(motion);	
		}
		
		// Up to 255 simultaneous streams, so rapid slot crossings can overlap clicks. The pool is
		// recreated on attach because detaching releases it.
		soundPool = new SoundPool(255, AudioManager.STREAM_MUSIC, 0);
		spinSoundId = soundPool.load(getContext(), R.raw.spin, 1);
		
		// Turns on the ViewGroup's custom child drawing order hook so draw order can follow the
		// angle sort instead of child index.
		setChildrenDrawingOrderEnabled(true);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (soundPool == null) {
			soundPool = new SoundPool(255, AudioManager.STREAM_MUSIC, 0);
			spinSoundId = soundPool.load(getContext(), R.raw.spin, 1);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		if (p == null) {
			return false;
		}
		return p instanceof MotionRouletteView.LayoutParams;
	}
	
	/**
	 * Rebases the drag on the wheel as last laid out: the first child's stored angle minus the
	 * offset equals listTop at the last transform update, or listTop itself when there are no
	 * children. State 4 marks a touch that may still turn into a tap.
	 */
	private void beginTouch() {
		dragging = false;
		if (getChildCount() == 0) {
			listTopAtTouchStart = listTop;
		} else {
			MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)getChildAt(0).getLayoutParams();
			listTopAtTouchStart = lp.angle - listTopOffset;
		}
		setScrollState(4);		
	}
	
	private void resetVelocityTracker() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	/**
	 * Limits a proposed listTop so the list cannot be pulled too far past either end; it needs at
	 * least one child. The shift dy is applied to the current first and last child angles. If the
	 * first child would drop below BOUNCE_TOP_MIN_ANGLE, the result is set to that limit.
	 * Otherwise, if the last child would pass BOUNCE_BOTTOM_MAX_ANGLE, the result is reduced by
	 * the excess. Example: last child at 25, listTop 100, proposed 110, dy 10 gives 35, so the
	 * result is 110-35+30 = 105.
	 */
	private float clampListTop(float top) {
		MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)getChildAt(0).getLayoutParams();
		float firstChildAngle = lp.angle;
		
		lp = (MotionRouletteView.LayoutParams)getChildAt(getChildCount()-1).getLayoutParams();
		float lastChildAngle = lp.angle;
		
		float dy = top - listTop;
		float calc;
		
		calc = firstChildAngle + dy;
		if (calc < BOUNCE_TOP_MIN_ANGLE) {
			top = BOUNCE_TOP_MIN_ANGLE;
		} else {
			calc = lastChildAngle + dy; 
			if (calc > BOUNCE_BOTTOM_MAX_ANGLE) {
				top = top - calc + BOUNCE_BOTTOM_MAX_ANGLE;
			}
		}
		
		return top;
	}
	
	/**
	 * Starts a snap-style scroll back into range when the wheel ends past an end; it needs at
	 * least one child. A negative first-child angle returns listTop to 0. Otherwise a positive
	 * last-child angle moves the wheel by that angle so the last child reaches the centre. It
	 * returns false, starting nothing, when neither case holds. Duration is the distance in
	 * degrees plus 200 ms.
	 */
	private boolean startBounceBack() {
		MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)getChildAt(0).getLayoutParams();
		float firstItemAngle = lp.angle;
		
		lp = (MotionRouletteView.LayoutParams)getChildAt(getChildCount()-1).getLayoutParams();
		float lastItemAngle = lp.angle;
		
		int from = (int)(listTop*100000f);
		int dx = 0;
		if (firstItemAngle < 0f) {
			setScrollState(3);
			snapAngle = 0f;
			dx = -from;
		} else if (lastItemAngle > 0f) {
			setScrollState(3);
			snapAngle = (listTop-lastItemAngle)*100000f;
			dx = (int)snapAngle-from;
		} else {
			return false;
		}
		scroller.startScroll(from, 0, dx, 0, (int)(Math.abs(dx*0.00001f)+200));
		ViewCompat.postInvalidateOnAnimation(MotionRouletteView.this);
		
		return true;
	}
	
	
	/**
	 * A drag starts only after the pointer has moved more than touchSlop from the down point and
	 * there are children to move. lastTouchY is placed at the slop edge in the direction of
	 * motion.
	 */
	private void checkStartDrag(MotionEvent ev) {
		float y = ev.getY(ev.findPointerIndex(activePointerId));
		float dy = y - lastTouchY;
		float absDy = Math.abs(y-downTouchY);
		
		if (absDy > MotionAbsListView.touchSlop && getChildCount() > 0) {
			lastTouchY = (dy > 0f) ? downTouchY + MotionAbsListView.touchSlop : downTouchY - MotionAbsListView.touchSlop;
			dragging = true;
			setScrollState(1);
		}					
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			float y = ev.getY(0);			
			lastTouchY = y;
			downTouchY = y;
			activePointerId = ev.getPointerId(0);
			
			// A finger landing on a moving wheel stops any fling or snap in progress, so the wheel
			// halts under the touch.
			if (!scroller.isFinished()) {
				if (scrollState == 2 || scrollState == 3) {
					scroller.abortAnimation();
				}				
			}
			beginTouch();
			break;
		 case MotionEvent.ACTION_MOVE:
			 if (activePointerId != -1) {
				if (!dragging) {
					checkStartDrag(ev);
				}
			}			
			 break;
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(ev);
			break;
		}
		
		// Children keep receiving the gesture until it becomes a drag; from then on this view
		// takes the events.
		return dragging;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpec = 0;	
		
		// An unspecified parent spec yields 0. Children are always measured at exactly the item
		// size; OR-ing the size with EXACTLY matches the MeasureSpec bit layout for in-range
		// sizes.
		widthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
		
		int heightSpec = 0;
		
		heightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(widthSpec, heightSpec);

		int childCount = this.getChildCount();
		for (int i=0; i<childCount; i++) {
			View child = getChildAt(i);
			
			widthSpec = ITEM_WIDTH | MeasureSpec.EXACTLY;
			heightSpec = ITEM_HEIGHT | MeasureSpec.EXACTLY;
			child.measure(widthSpec, heightSpec);

		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!useItemAnimation) {
			// The Camera is moved further back than its default depth of -8, which weakens
			// perspective for the rotateX and rotateY tilts.
			camera.setLocation(0, 0, -32.0f);
		}
		
		itemRadius = RADIUS;
		pivotX = CENTER_X;
		pivotY = CENTER_Y;
		
		int childLeft = (int)(pivotX - (ITEM_WIDTH >> 1));
		int childTop = (int)(pivotY - (ITEM_HEIGHT >> 1));
		int childCount = getChildCount();
		float top;
		float angle;
		float topCalc;
		
		// First layout: item 0 is placed at VISIBLE_MAX_ANGLE. fillBottom starts one step above
		// it, so the first added child gets angle 50 and later ones 40, 30 and on down to -50 with
		// the defaults.
		if (childCount == 0) {
			angle = VISIBLE_MAX_ANGLE;
			topCalc = 0f;
			listTop = angle;
			listTopOffset = 0f;
			lastVisiblePosition = -1;
			
			top = listTop + topCalc;
			angle = top + BETWEEN_ANGLE;
			fillBottom(angle, topCalc);
		} else {
			MotionRouletteView.LayoutParams lp = (LayoutParams)getChildAt(0).getLayoutParams();
			angle = lp.angle;
			
			// topCalc is how far the first child must move from its stored angle to match the
			// current listTop. Recycle and fill use it to predict angles before
			// updateChildTransforms rewrites them.
			top = listTop + listTopOffset;
			topCalc = top - angle;
			
			recycleOffscreenViews(topCalc);
			fillTop(topCalc);
		}
		
		updateChildTransforms();
		sortChildrenByDrawingOrder(viewPositionComparator);
		
		View child;
		
		childCount = getChildCount();
		for (int i=0; i<childCount; i++) {
			child = getChildAt(i);
			int vis = child.getVisibility();
			if (vis != View.GONE) {
				if (changed || child.isLayoutRequested()) {
					// Every child gets the same rectangle centred on the pivot; only its transform
					// separates it from the others on the wheel.
					child.layout(childLeft, childTop, childLeft + ITEM_WIDTH, childTop + ITEM_HEIGHT);
				}
			}
		}
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);	
		
		switch (action) {
		 case MotionEvent.ACTION_MOVE:
			 float y = ev.getY(ev.findPointerIndex(activePointerId));
			 if (!dragging) {
				 checkStartDrag(ev);
			 }
				
			 if (dragging) {
				if (useItemAnimation) {
					clearAnimation();
				} else {
					motionPlayer.cancel();
				}
				
				int height = getMeasuredHeight();
				// Finger travel is mapped linearly so one full view height equals the whole
				// visible arc. Example: height 1000 px, finger moved up 200 px, arc 100 degrees
				// gives +20 degrees on top of listTopAtTouchStart.
				float next = (downTouchY - y) / height * (VISIBLE_MAX_ANGLE - VISIBLE_MIN_ANGLE);
				lastTouchY = y;
				setListTop(clampListTop(listTopAtTouchStart + next));
				
			}
			return true;
		 case MotionEvent.ACTION_DOWN:
			
			beginTouch();
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Velocity is computed over a 100 ms window, in pixels per 100 ms, and capped at
				// the platform maximum.
				velocityTracker.computeCurrentVelocity(100, maximumFlingVelocity);
				float velocity = velocityTracker.getYVelocity(activePointerId);
				// Order matters here: an out-of-range wheel bounces back first, a slow release
				// snaps to the nearest slot, and only a fast release flings.
				if (!startBounceBack()) {
					if (velocity < minimumFlingVelocity && velocity > -minimumFlingVelocity) {
						snapToItem();
					} else {
						float speed;
						int dy;
						// Velocity is negated so a downward swipe lowers listTop, matching the
						// drag direction. Its magnitude is raised to MIN_FLING_VELOCITY.
						if (velocity > 0f) {
							speed = Math.max(velocity, MotionRouletteView.this.MIN_FLING_VELOCITY);
							dy = -(int)speed;
						} else {
							speed = Math.min(velocity, -MotionRouletteView.this.MIN_FLING_VELOCITY);
							dy = -(int)speed;
						}
						
						if (dy != 0) {
							setScrollState(2);
							
							int curListTop = (int)(listTop);
							// Unlike snap, the fling runs the Scroller in whole degrees of
							// listTop, unscaled, with no bounds. computeScroll clamps it instead.
							scroller.fling(curListTop, 0, dy, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
							
							Log.v("MotionRouletteView", "=========== performFling ====================");
							Log.v("MotionRouletteView", "mListTop : "+listTop);
							Log.v("MotionRouletteView", "velocity : "+dy);

							ViewCompat.postInvalidateOnAnimation(MotionRouletteView.this);
						}
					}
				}

				Log.v("MotionRouletteView", "=========== onTouchEvent - ACTION_UP ====================");
				Log.v("MotionRouletteView", "mVelocityTracker : "+velocity);
				Log.v("MotionRouletteView", "mListTopOffset : "+listTopOffset);
				Log.v("MotionRouletteView", "mListTopWhenTouchStart : "+listTopAtTouchStart);
			} else if (scrollState == 4) {
				int i = ev.findPointerIndex(activePointerId);
				int touchX = (int)ev.getX(i);
				int touchY = (int)ev.getY(i);
				performClickAt(touchX, touchY);
			}
			activePointerId = -1;
			resetVelocityTracker();			
			break;
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			resetVelocityTracker();			
			break;
		
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(ev);
			// After handlePointerUp has switched to the remaining pointer, tracking continues from
			// that pointer's current Y.
			float y1 = ev.getY(ev.findPointerIndex(activePointerId));
			lastTouchY = y1;
			
			break;
		}
		
		return true;
	}
	
	@Override
	public View getSelectedView() {
		return null;
	}
	
	public int getCenterItemPosition() {
		return centerItemPosition;
	}	
	
	public void enableLight(boolean enable) {
		// Enabling takes effect on the next transform update. Disabling refreshes at once so
		// existing dim filters are cleared from every child.
		if (lightEnabled == enable) {
			return;
		}
		lightEnabled = enable;
		if (!enable) {
			updateChildTransforms();
			invalidate();
		}
	}
	
	public void enableAntiAlias(boolean enable) {
		if (antiAliasEnabled == enable) {
			return;
		}
		antiAliasEnabled = enable;
		
		// Only the Animation path reads these paint flags; with the Motion path just the flag is
		// stored.
		if (useItemAnimation) {
			Paint itemPaint;
			
			int childCount = getChildCount();
			for (int i=0; i<childCount; i++) {
				MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)getChildAt(i).getLayoutParams();
				itemPaint = lp.paint;
				itemPaint.setFilterBitmap(enable);
				itemPaint.setAntiAlias(enable);
			}
		}
	}	
	
	/**
	 * When the active pointer lifts, the other of the first two pointers takes over. Its Y becomes
	 * the new down point and listTop becomes the new drag base, so the wheel does not jump. Stale
	 * velocity samples are dropped.
	 */
	private void handlePointerUp(MotionEvent ev) {
		int actionIndex = ev.getActionIndex();
		if (ev.getPointerId(actionIndex) == activePointerId) {
           final int newPointerIndex = actionIndex == 0 ? 1 : 0;
           lastTouchY = ev.getY(newPointerIndex);
           downTouchY = lastTouchY;
           listTopAtTouchStart = listTop;
           activePointerId = ev.getPointerId(newPointerIndex);
           if (velocityTracker != null) {
               velocityTracker.clear();
           }
        }		
	}	
	
	public void setItemViewAnimatorListener(MotionPlayer.MotionPlayerListener listener) {
		// motionPlayer exists only when useItemAnimation is false, which the constant guarantees
		// here.
		motionPlayer.setMotionListener(listener);
		
	}
	
	public void startItemViewAnimation(long duration, boolean reverse) {
		if (useItemAnimation) {
			ItemViewPopupAnimation animation = (ItemViewPopupAnimation)itemAnimation;
			animation.setReverse(reverse);
			animation.setDuration(duration);
			startAnimation(itemAnimation);
		} else {
			// The centre child is the one last found at angle 0; the motion is rebound to it on
			// each call.
			View child = this.getChildAt(centerChildIndex);
			motion.setView(child);
			motion.duration = duration;
			motion.reverse = reverse;
			motionPlayer.start();
		}
	}
	
	
	@Override
	public void computeScroll() {
		float curListTop = listTop;
		// Truncates listTop toward zero to a multiple of BETWEEN_ANGLE, naming the slot the wheel
		// is in. A click plays when the slot changes, when listTop lands exactly on the slot
		// boundary after moving, or when it just left that boundary upward. Example: last slot 10
		// and listTop now 21 gives slot 20, so it plays. This runs on every redraw, so drags click
		// too.
		int snapClosestY = (int)curListTop/(int)BETWEEN_ANGLE*(int)BETWEEN_ANGLE;
		
		float lastListTop = this.lastListTop;
		int lastSnapPosition = this.lastSnapPosition;
		
		boolean needSoundPlay = false;
		if (lastSnapPosition == snapClosestY) {
			if (curListTop == snapClosestY && curListTop != lastListTop) {
				needSoundPlay = true;
			} else if (lastListTop == lastSnapPosition && lastSnapPosition < curListTop) {
				needSoundPlay = true;
			}
		} else {
			needSoundPlay = true;
		}
		
		if (needSoundPlay && soundPool != null) {
			// Left volume 0.65 and right 0.10, priority 1, no loop, normal rate.
			soundPool.play(spinSoundId, 0.65f, 0.10f, 1, 0, 1.0f);
		}
		
		this.lastListTop = listTop;
		this.lastSnapPosition = snapClosestY;
		
		if (scroller.isFinished()) {
			Log.v("MotionRouletteView", "=========== computeScroll - SCROLLER STOP ====================");

			Log.v("MotionRouletteView", "mListTop : "+listTop);
			
			completeScroll();
		} else if (scroller.computeScrollOffset()) {
			Log.v("MotionRouletteView", "=========== computeScroll - SCROLLER IS STILL WORKING ====================");

			Log.v("MotionRouletteView", "mScroller.getCurrX() : "+scroller.getCurrX());
			if (scrollState == 2) {
				// toY is read before any clamp, so after a clamp it differs from currY and the
				// clamped value is still applied this frame. The next frame sees the Scroller
				// finished and calls completeScroll.
				float toY = scroller.getFinalX();
				float currY = scroller.getCurrX();
				float calcListTop = clampListTop(currY);
				
				if (currY != calcListTop) {
					Log.v("MotionRouletteView", "=========== computeScroll - FLING BOUNCE!!! ====================");

					Log.v("MotionRouletteView", "curListTop : "+currY);
					Log.v("MotionRouletteView", "calcListTop : "+calcListTop);
					
					scroller.setFinalX((int)calcListTop);
					scroller.abortAnimation();
					
					currY = calcListTop;
				}
				
				if (toY != currY) {
					Log.v("MotionRouletteView", "=========== computeScroll - FLING SCROLLER IS WORKING ====================");

					Log.v("MotionRouletteView", "mListTop : "+listTop);
					
					setListTop(currY);					
				} else {
					
					Log.v("MotionRouletteView", "=========== computeScroll - FLING completeScroll ====================");

					Log.v("MotionRouletteView", "mListTop : "+listTop);
					
					completeScroll();
				}
			} else if (scrollState == 3) {
				
				// Snap coordinates are scaled back from 1/100000 degree. Once the current value is
				// within 1e-7 of the target, the scroll is completed.
				float currY = scroller.getCurrX() * 0.00001f;
				if (Math.abs(snapAngle-currY) > 0.0000001) {
					
					Log.v("MotionRouletteView", "=========== computeScroll - SNAP SCROLLER IS WORKING ====================");

					Log.v("MotionRouletteView", "mListTop : "+listTop);
					Log.v("MotionRouletteView", "next angle : "+currY);					
					setListTop(currY);
				} else {
					
					Log.v("MotionRouletteView", "=========== computeScroll - SNAP completeScroll ====================");

					Log.v("MotionRouletteView", "mListTop : "+listTop);
					
					completeScroll();
				}
			}
		} else {
			Log.v("MotionRouletteView", "=========== computeScroll - SCROLLER STOP ====================");
			Log.v("MotionRouletteView", "mListTop : "+listTop);
			
			completeScroll();	
		}
	}
	
	/**
	 * Internal states are 0 to 4, and only changes are acted on. State 4, touched without
	 * dragging, is never reported. The listener sees 1 and 2 as-is, a snap (3) as 2, and idle as
	 * 0.
	 */
	private void setScrollState(int state) {
		if (scrollState == state) {
			return;
		}

		scrollState = state;
		
		if (scrollState == 4) {
			return;
		} else if (scrollListener != null) {
			if (state != 1 && state != 2) {
				// snap is reported as fling, every other internal state as idle
				state = state == 3 ? 2 : 0;
			}
			scrollListener.onScrollStateChanged(this, state);
		}		
	}	
	
	/**
	 * Needs at least one child. An unchanged value still posts an invalidate so computeScroll
	 * keeps running until the Scroller finishes. It returns whether listTop changed.
	 */
	private boolean setListTop(float top) {
		if (listTop == top) {
			ViewCompat.postInvalidateOnAnimation(MotionRouletteView.this);
			return false;
		}
		listTop = top;
		
		MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)getChildAt(0).getLayoutParams();
		// Predicts the first child's move before its angle is rewritten. Recycle runs before fill
		// so freed views are in the cache for getCachedView.
		float topCalc = listTop + listTopOffset - lp.angle;
		
		recycleOffscreenViews(topCalc);
		fillTop(topCalc);
		updateChildTransforms();
		sortChildrenByDrawingOrder(viewPositionComparator);
		
		if (scrollListener != null) {
			scrollListener.onScroll(this, firstVisiblePosition, lastVisiblePosition);
		}
		ViewCompat.postInvalidateOnAnimation(MotionRouletteView.this);
		return true;
	}
	
	private void snapToItem() {
		float fromY = listTop;
		
		int curListTop = (int)fromY;
		// Truncates toward zero, then rounds up one slot when more than half a step past it.
		// Example: listTop 27.3 gives 20, and 7.3 > 5 gives 30, so dx = 270000 and the duration is
		// 202 ms. Negative values always move toward zero: -7.3 gives 0.
		float remainder = (curListTop / (int)BETWEEN_ANGLE) * (int)BETWEEN_ANGLE;
		
		int from = (int)(fromY*100000f);
		if (fromY != remainder) {
			setScrollState(3);
			
			if (listTop - remainder > BETWEEN_ANGLE/2f) {
				remainder += BETWEEN_ANGLE;
			}

			snapAngle = remainder*100000f;
			int dx = (int)snapAngle-from;
			scroller.startScroll(from, 0, dx, 0, (int)(Math.abs(dx*0.00001f)+200));
			
			ViewCompat.postInvalidateOnAnimation(MotionRouletteView.this);
		} else {
			// Already on a slot: no animation, just report idle.
			setScrollState(0);
		}
	}	
	
	private void completeScroll() {
		if (scrollState == 3) {

			Log.v("MotionRouletteView", "=========== completeScroll - SCROLL_STATE_SNAP 1 ====================");
			Log.v("MotionRouletteView", "mListTop : "+listTop);			
			
			// Aborting moves the Scroller to its final value. If listTop still differs, it is set
			// now and state 3 remains. The next frame, finding the Scroller finished, returns here
			// and settles to idle.
			scroller.abortAnimation();
			
			float currY = scroller.getCurrX() * 0.00001f;

			if (Math.abs(listTop-currY) > 0.0000001) {
				setListTop(currY);
			} else {
				setScrollState(0);
				
				Log.v("MotionRouletteView", "=========== completeScroll - SCROLL_STATE_SNAP END ====================");
				Log.v("MotionRouletteView", "mListTop : "+listTop);
			}

			Log.v("MotionRouletteView", "=========== completeScroll - SCROLL_STATE_SNAP 2 ====================");
			Log.v("MotionRouletteView", "mListTop : "+listTop);
			
		} else if (scrollState == 2) {

			Log.v("MotionRouletteView", "=========== completeScroll - SCROLL_STATE_FLING 1 ====================");
			Log.v("MotionRouletteView", "mListTop : "+listTop);
			
			// A fling that ended past either end bounces back; otherwise it settles into a snap.
			if (startBounceBack()) {
				// bounce-back started
			} else {

				Log.v("MotionRouletteView", "=========== completeScroll - SCROLL_STATE_FLING -> SNAP ====================");
				snapToItem();
			}
			
			Log.v("MotionRouletteView", "=========== completeScroll - SCROLL_STATE_FLING 2 ====================");
			Log.v("MotionRouletteView", "mListTop : "+listTop);
			
		}
	}
	
	/**
	 * fromAngle is the stored angle of the slot just above the first new child, shifted by
	 * listTopCalc to predict post-move angles. Views for positions after lastVisiblePosition are
	 * appended while the new slot stays at or above VISIBLE_MIN_ANGLE and the adapter has items.
	 * The new child's angle itself is written later by updateChildTransforms.
	 */
	private void fillBottom(float fromAngle, float listTopCalc) {
		int adapterCount = adapter.getCount();
		int position;
		View newBottomChild;
		float angle = fromAngle;
		
		float top;
		float calc;
		while (true) {
			calc = angle + listTopCalc;
			top = calc-BETWEEN_ANGLE;
			if (top < VISIBLE_MIN_ANGLE ) {
				break;
			}
			
			if (lastVisiblePosition >= adapterCount-1) {
				break;
			}
			
			position = lastVisiblePosition+1;
			lastVisiblePosition = position;
			newBottomChild = adapter.getView(lastVisiblePosition, getCachedView(), MotionRouletteView.this);
			addItemView(newBottomChild, 0);
			
			MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)newBottomChild.getLayoutParams();
			lp.position = lastVisiblePosition;
			lp.itemId = adapter.getItemId(lp.position);		
			
			angle -= BETWEEN_ANGLE;
		}
	}
	
	/**
	 * Index 1 means prepend (insert at 0); any other value appends (-1). Each child gets a
	 * hardware layer so setLayerPaint can apply the dim filter, and is measured at the fixed item
	 * size.
	 */
	private void addItemView(View child, int index) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		MotionRouletteView.LayoutParams lp;
		if (params == null) {
			lp = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(params)) {
			lp =  generateLayoutParams(params);
		} else {
			lp = (MotionRouletteView.LayoutParams)params;
		}
		
		if (index == 1) {
			index = 0;
		} else {
			index = -1;
		}
		
		if (useItemAnimation) {
			Paint itemPaint = lp.paint;	
			if (antiAliasEnabled) {
				itemPaint.setFilterBitmap(true);
				itemPaint.setAntiAlias(true);	
			} else {
				itemPaint.setFilterBitmap(false);
				itemPaint.setAntiAlias(false);
			}
			child.setDrawingCacheEnabled(true);
		} else {
			int layerType = child.getLayerType();
			if (layerType != View.LAYER_TYPE_HARDWARE) {
				child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
		}
		
		addViewInLayout(child, index, lp, true);	
		final int itemWidth = ITEM_WIDTH;
		final int itemHeight = ITEM_HEIGHT;		
		int widthSpec = 0;
		widthSpec = itemWidth | MeasureSpec.EXACTLY;
		int heightSpec = 0;
		heightSpec = itemHeight | MeasureSpec.EXACTLY;
		child.measure(widthSpec, heightSpec);
	}	
	
	/**
	 * Needs at least one child. It first extends the bottom from the last child, then prepends
	 * earlier positions while the slot above the first child stays within VISIBLE_MAX_ANGLE. Each
	 * prepend raises listTopOffset by one step so listTop + listTopOffset keeps matching the first
	 * child's angle.
	 */
	private void fillTop(float listTopCalc) {
		int childCount = getChildCount();
		MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)getChildAt(childCount-1).getLayoutParams();
		float angle = lp.angle;
		
		fillBottom(angle, listTopCalc);
		
		lp = (MotionRouletteView.LayoutParams)getChildAt(0).getLayoutParams();
		angle = lp.angle;
		
		float calc;
		float top;
		while (true) {
			calc = angle + listTopCalc;
			top = calc+BETWEEN_ANGLE;
			if (top > VISIBLE_MAX_ANGLE) {
				break;
			}
			
			if (firstVisiblePosition <= 0) {
				break;
			}

			firstVisiblePosition--;
			View newTopChild = adapter.getView(firstVisiblePosition, getCachedView(), MotionRouletteView.this);
			addItemView(newTopChild, 1);
			
			lp = (MotionRouletteView.LayoutParams)newTopChild.getLayoutParams();
			lp.position = firstVisiblePosition;
			lp.itemId = adapter.getItemId(firstVisiblePosition);
			
			angle+=BETWEEN_ANGLE;
			listTopOffset+=BETWEEN_ANGLE;
		}
	}	
	
	/**
	 * Walks children from the first, giving child i the angle listTop + listTopOffset -
	 * i*BETWEEN_ANGLE and storing it in its layout params. The centre item is found by exact
	 * comparison with 0, which holds after a snap lands on a multiple. centerItemPosition resets
	 * to -1 only when the first child is below 0; otherwise it keeps its last value if no child
	 * sits at 0.
	 */
	private void updateChildTransforms() {
		float curListTop = listTop + listTopOffset;
		
		int childCount = getChildCount();
		
		int firstVisiblePosition = this.firstVisiblePosition;
		if (curListTop < 0f) {
			centerItemPosition = -1;
		}
		
		int realIndex = 0;
		View child;
		boolean center;
		
		Matrix transform;
		Camera camera;
		
		MotionRouletteView.LayoutParams lp;
		for (int i=0; i<childCount; i++) {
			realIndex = i;
			child = getChildAt(realIndex);

			lp = (MotionRouletteView.LayoutParams)child.getLayoutParams();
			transform = lp.transform;
			camera = this.camera;
			
			center = Float.compare(curListTop, 0.0f) == 0;
			
			if (lightEnabled) {
				Paint itemPaint = lp.paint;
				if (useItemAnimation) {
					PorterDuffColorFilter colorFilter = createDimFilter(curListTop);
					itemPaint.setColorFilter(colorFilter);
				} else {
					PorterDuffColorFilter colorFilter = createDimFilter(curListTop);
					itemPaint.setColorFilter(colorFilter);
					if (useLayerPaint) {
						child.setLayerPaint(itemPaint);
					} else {
						if (child.getLayerType() != View.LAYER_TYPE_HARDWARE) {
							child.setLayerType(View.LAYER_TYPE_HARDWARE, itemPaint);
						}
						child.invalidate();
					}
				}
			} else if (lp.paint.getColorFilter() != null) {
				lp.paint.setColorFilter(null);
				if (!useItemAnimation) {
					child.setLayerPaint(lp.paint);
				}
			}
			
			transform.reset();
			camera.save();
			// The item is rotated by its angle and pushed RADIUS out from the pivot. The pre/post
			// translations make the Camera matrix act about the pivot where the child is laid out.
			camera.rotateZ(-curListTop);
			
			camera.translate(-itemRadius, 0, 0);
			
			if (ROTATEX) {
				// Beyond two steps from centre the tilt is full ROTATEX_ANGLE; inside, it varies
				// linearly. Example: step 10, tilt 20, angle 10 gives -10.
				if (curListTop > BETWEEN_ANGLE * 2 || curListTop < -BETWEEN_ANGLE * 2) {
					camera.rotateX(curListTop > 0f ? -ROTATEX_ANGLE : ROTATEX_ANGLE);
				} else {
					camera.rotateX(-ROTATEX_ANGLE * curListTop / (BETWEEN_ANGLE * 2));
				}
			}
			
			camera.getMatrix(transform);
			camera.restore();
			
			float scale;
			if (SCALE) {
				// Shrinks linearly with distance from centre. Example: MIN_SCALE 0.65 and angle 25
				// of 50 gives 0.825; at 50 it gives 0.65.
				scale = 1f - (1f - MIN_SCALE) * Math.abs(curListTop) / VISIBLE_MAX_ANGLE;
				transform.preScale(scale, scale);
			}
			
			transform.preTranslate(-pivotX, -pivotY);
			transform.postTranslate(pivotX, pivotY);
			lp.angle = curListTop;
			
			if (center) {
				centerItemPosition = firstVisiblePosition+realIndex;
				centerChildIndex = realIndex;
			}
			
			curListTop -= BETWEEN_ANGLE;
		}		
	}	   
    
    private void recycleOffscreenViews(float listTopCalc) {
    	
		int childCount = getChildCount();
		View viewToRemove;
		
		float angle;
		
		float calc;
		float bottom;
		int tmp;
		// Front children are dropped while their predicted angle exceeds VISIBLE_MAX_ANGLE. This
		// pass is skipped when the adapter's last item is already shown, and it always leaves at
		// least one child. Each removal advances firstVisiblePosition and lowers the offset to
		// keep the first-child angle rule.
		if (lastVisiblePosition != adapter.getCount()-1 && childCount > 1) {
			while (true) {
				
				viewToRemove = getChildAt(0);
				MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)viewToRemove.getLayoutParams();
				angle = lp.angle;
				
				calc = angle + listTopCalc;
				bottom = calc;
				if (viewToRemove != null && bottom > VISIBLE_MAX_ANGLE) {
					removeViewInLayout(viewToRemove);
					childCount--;
					
					cachedViews.add(viewToRemove);
					firstVisiblePosition++;
					listTopOffset -= BETWEEN_ANGLE;
					
					if (childCount > 1) {
						continue;
					}
				}
				break;
			}
		}
		
		// Back children are dropped while their predicted angle is below VISIBLE_MIN_ANGLE, and
		// lastVisiblePosition moves down each time. At least one child always remains.
		if (childCount > 1) {
			viewToRemove = getChildAt(childCount-1);
			MotionRouletteView.LayoutParams lp = (MotionRouletteView.LayoutParams)viewToRemove.getLayoutParams();
			angle = lp.angle;
			while (viewToRemove != null) {
				calc = angle + listTopCalc;
				bottom = calc;
				if (bottom < VISIBLE_MIN_ANGLE) {
					removeViewInLayout(viewToRemove);
					tmp = childCount-1;
					cachedViews.add(viewToRemove);
					childCount--;
					lastVisiblePosition--;
					if (tmp > 1) {
						viewToRemove = getChildAt(--tmp);
						lp = (MotionRouletteView.LayoutParams)viewToRemove.getLayoutParams();
						angle = lp.angle;
					} else {
						viewToRemove = null;
					}
				} else {
					break;
				}
			}
		}		
	}	

    private static class ViewPositionComparator implements Comparator, Serializable {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compare((View)lhs, (View)rhs);
		}
    	
		/**
		 * The result is |rhs angle| - |lhs angle|, truncated to int, so a child farther from
		 * centre sorts first and the centre child last. Angles within one degree of each other
		 * compare equal.
		 */
		public int compare(View lhs, View rhs) {
			float lhsY = ((MotionRouletteView.LayoutParams)rhs.getLayoutParams()).angle;
			float rhsY = ((MotionRouletteView.LayoutParams)lhs.getLayoutParams()).angle;
			int comparison = 0;
			comparison = (int)(Math.abs(lhsY) - Math.abs(rhsY));
			return comparison;
		}
    	
    }
    
	private PorterDuffColorFilter createDimFilter(float angle) {
		float currAngle = angle;
		currAngle = Math.abs(currAngle);
		// Darkness grows with distance from centre, scaled to the wider visible limit and capped
		// at alpha 200. Example: angle 20 and limit 50 gives 102. SRC_ATOP darkens only the pixels
		// the item draws.
		int alpha = (int)((currAngle * 255f) / Math.max(Math.abs(VISIBLE_MAX_ANGLE), Math.abs(VISIBLE_MIN_ANGLE)));
		int maxAlpha = 200;
		alpha = Math.min(alpha, maxAlpha);
		
		return new PorterDuffColorFilter(Color.argb(alpha, 0,0,0), PorterDuff.Mode.SRC_ATOP);
	}
	
	private class ItemViewPopupMotion extends Motion {

		protected ItemViewPopupMotion(View view, long duration) {
			super(view, duration);
		}

		@Override
		public TimeInterpolator getInterpolator() {
			return null;
		}

		/**
		 * progress 0 to 1 carries the item from its wheel slot toward the view's centre while
		 * spinning it a full turn about Y. With SCALE on, it also grows until its width matches
		 * the view width. deltaX and deltaY are measured from the item's unrotated slot position,
		 * pivotX minus radius.
		 */
		@Override
		public void onMakeAMotion(View v, float progress) {
			LayoutParams lp = (LayoutParams)v.getLayoutParams();

			Matrix transform = lp.transform;
			Camera camera = MotionRouletteView.this.camera;
			
			float angle = lp.angle;
			
			Paint itemPaint;
			
			if (lightEnabled) {
				itemPaint = lp.paint;
				PorterDuffColorFilter colorFilter = createDimFilter(angle);
				itemPaint.setColorFilter(colorFilter);
				
				if (useLayerPaint) {
					v.setLayerPaint(itemPaint);
				} else {
					if (v.getLayerType() != View.LAYER_TYPE_HARDWARE) {
						v.setLayerType(View.LAYER_TYPE_HARDWARE, itemPaint);
					}
					v.invalidate();
				}
				
			}
			
			transform.reset();
			camera.save();
			
			int measuredWidth = MotionRouletteView.this.getMeasuredWidth();
			int measuredHeight = MotionRouletteView.this.getMeasuredHeight();
			
			camera.rotateZ(-angle);
			
			final float imgCenterX = measuredWidth >> 1;
			final float imgCenterY = measuredHeight >> 1;
			
			final float pivotX = MotionRouletteView.this.pivotX - itemRadius;
			final float pivotY = MotionRouletteView.this.pivotY;			
			
			final float deltaX = imgCenterX - pivotX;
			final float deltaY = pivotY - imgCenterY;
			
			camera.translate(-itemRadius+(deltaX*progress), deltaY*progress, 0);
			
			float rotatex = 0;
			if (ROTATEX) {
				if (angle > BETWEEN_ANGLE * 2 || angle < -BETWEEN_ANGLE * 2) {
					rotatex = angle > 0f ? -ROTATEX_ANGLE : ROTATEX_ANGLE;
				} else {
					rotatex = -ROTATEX_ANGLE * angle / (BETWEEN_ANGLE * 2);
				}
				camera.rotateX(rotatex);
			}
			
			camera.rotateY(360*progress);
			
			camera.getMatrix(transform);
			camera.restore();
			
			float scale;
			if (SCALE) {
				scale = 1f - (1f - MIN_SCALE) * Math.abs(angle) / VISIBLE_MAX_ANGLE;
				transform.preScale(scale, scale);
				
				int itemW = v.getMeasuredWidth();
				float outChildScale = measuredWidth / (itemW*scale);
				float outScale = 1f + ((outChildScale-1f)*progress);
				transform.preScale(outScale, outScale);				
			}
			
			transform.preTranslate(-MotionRouletteView.this.pivotX, -MotionRouletteView.this.pivotY);
			transform.postTranslate(MotionRouletteView.this.pivotX, MotionRouletteView.this.pivotY);
		}
		
	}	
    
    /**
     * Same popup transform as the Motion path, applied to the centre child through the legacy
     * Animation API; reverse plays it from 1 back to 0.
     */
    private class ItemViewPopupAnimation extends Animation {

    	private boolean reverse = false;
    	
		public ItemViewPopupAnimation() {
			
		}
		
		public void setReverse(boolean reverse) {
			this.reverse = reverse;
		}
		
		@Override
		protected void applyTransformation(float interpolation, Transformation t) {
			View v = MotionRouletteView.this.getChildAt(centerChildIndex);
			
			LayoutParams lp = (LayoutParams)v.getLayoutParams();
			Matrix transform = lp.transform;
			Camera camera = MotionRouletteView.this.camera;
			
			float angle = lp.angle;
			if (reverse) {
				interpolation = 1f - interpolation;
			}
			
			Paint itemPaint;
			
			if (lightEnabled) {
				itemPaint = lp.paint;
				PorterDuffColorFilter colorFilter = createDimFilter(angle);
				itemPaint.setColorFilter(colorFilter);				
			}
			
			transform.reset();
			camera.save();	
			
			int measuredWidth = MotionRouletteView.this.getMeasuredWidth();
			int measuredHeight = MotionRouletteView.this.getMeasuredHeight();
			
			camera.rotateZ(-angle);
			
			final float imgCenterX = measuredWidth >> 1;
			final float imgCenterY = measuredHeight >> 1;
			
			final float pivotX = MotionRouletteView.this.pivotX - itemRadius;
			final float pivotY = MotionRouletteView.this.pivotY;			
			
			final float deltaX = imgCenterX - pivotX;
			final float deltaY = pivotY - imgCenterY;
			
			camera.translate(-itemRadius+(deltaX*interpolation), deltaY*interpolation, 0);
			
			float rotatex = 0;
			if (ROTATEX) {
				if (angle > BETWEEN_ANGLE * 2 || angle < -BETWEEN_ANGLE * 2) {
					rotatex = angle > 0f ? -ROTATEX_ANGLE : ROTATEX_ANGLE;
				} else {
					rotatex = -ROTATEX_ANGLE * angle / (BETWEEN_ANGLE * 2);
				}
				camera.rotateX(rotatex);
			}
			
			camera.rotateY(360*interpolation);
			
			camera.getMatrix(transform);
			camera.restore();
			
			float scale;
			if (SCALE) {
				scale = 1f - (1f - MIN_SCALE) * Math.abs(angle) / VISIBLE_MAX_ANGLE;
				transform.preScale(scale, scale);
				
				int itemW = v.getMeasuredWidth();
				float outChildScale = measuredWidth / (itemW*scale);
				float outScale = 1f + ((outChildScale-1f)*interpolation);
				transform.preScale(outScale, outScale);				
			}
			
			transform.preTranslate(-MotionRouletteView.this.pivotX, -MotionRouletteView.this.pivotY);
			transform.postTranslate(MotionRouletteView.this.pivotX, MotionRouletteView.this.pivotY);
		}
    }	
	
	public static class LayoutParams extends MotionAbsListView.LayoutParams {
		/**
		 * The child's current angle in degrees, written by updateChildTransforms. Recycling,
		 * filling, clamping, bounce-back and draw sorting all read it.
		 */
		float angle;
		
		public LayoutParams(int width, int height) {
			super(width, height);
			angle = 0f;
		}
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			angle = 0f;
		}
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			angle = 0f;
		}
		
    }		
}
