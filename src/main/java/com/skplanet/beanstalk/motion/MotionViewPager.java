/*
 * Shows one adapter page at a time and scrolls between pages horizontally or vertically, on the
 * ViewPager model. An adapter supplies page objects. populate keeps ItemInfo records for the
 * current page plus offscreenPageLimit pages on each side, calculateOffsets gives each record an
 * offset in whole pages, and onLayout places each child at offset times the page size. Touches
 * pass through onInterceptTouchEvent, which yields to inner scrollables and scrollable
 * descendants; onTouchEvent then drags with scrollTo and, on release, picks a target page and
 * settles with a Scroller driven by computeScroll. An optional loop mode maps a large virtual
 * position range onto the adapter by modulo, and dispatchDraw adds edge glows and a row of
 * indicator dots.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.core.view.ViewCompat;
import androidx.core.widget.EdgeEffectCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.SimpleLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements InnerScrollable so that an enclosing MotionViewPager can ask, through canScroll,
 * whether this pager wants a drag before it takes the gesture itself.
 */
public class MotionViewPager extends SimpleLayout implements InnerScrollable {
	/**
	 * Most orientation checks test only for SCROLL_HORIZONTAL and treat any other value as
	 * vertical; onSizeChanged and canScrollVertically are the exceptions and test SCROLL_VERTICAL
	 * explicitly.
	 */
	public static final int SCROLL_HORIZONTAL = 1;
	public static final int SCROLL_VERTICAL = 2;
	/**
	 * Fill color for the dots of pages that are not the current adapter position.
	 */
	private int indicatorColor = Color.WHITE;
	/**
	 * 선택되었을 인디케이터의 색
	 */
	private int indicatorSelectedColor = defaultIndicatorColor;
	/**
	 * 인디케이터의 크기, dp단위
	 */
	private int indicatorSizeDp = 5;
	/**
	 * 인디케이터 간의 간격
	 */
	private int indicatorIntervalDp = 5;
	public final static int INDICATOR_GRAVITY_BOTTOM = Gravity.BOTTOM;
	public final static int INDICATOR_GRAVITY_TOP = Gravity.TOP;
	/**
	 * dispatchDraw tests only for Gravity.BOTTOM; any other value, not just INDICATOR_GRAVITY_TOP,
	 * puts the dots near the top edge.
	 */
	private int indicatorGravity = INDICATOR_GRAVITY_BOTTOM;
	/**
	 * Distance in dp between the dot row and the edge chosen by indicatorGravity.
	 */
	private int indicatorOffsetDp = 15;
	private OnPageChangeListener onPageChangeListener;
	/**
	 * Created once in setAdapter and reused across adapters; it is unregistered from the old
	 * adapter before a new one is installed.
	 */
	private PagerObserver dataSetObserver;
	/**
	 * Smooth Scroll 제일 오래걸리는 경우 (ms)
	 */
	private int maxScrollDuration = 400;
	/**
	 * Smooth Scroll 제일 짧은 경우 (ms)
	 */
	private int minScrollDuration = 70;
	/**
	 * Records for the pages currently instantiated, kept in ascending virtual position: populate
	 * inserts them in order and dataSetChanged re-sorts after positions move.
	 */
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	/**
	 * Scratch record that infoForScrollPosition hands back for a gap between populated positions,
	 * so a returned value can be overwritten by the next call.
	 */
	private final ItemInfo tempItemInfo = new ItemInfo();
	/**
	 * Item count last accepted from the adapter; populate throws if getItemCount differs, which
	 * catches content changes made without notifyDataSetChanged.
	 */
	private int expectedAdapterCount;
	/**
	 * Links an adapter page object to its virtual position and its offset in whole pages from the
	 * scroll origin; the child is laid out at offset times the page size.
	 */
	static class ItemInfo {
		Object object;
		/**
		 * Position of the page in the pager
		 */
		int position;
		/**
		 * Assigned only by calculateOffsets; it equals position unless gaps or repositioning have
		 * shifted the chain.
		 */
		int offset;
		/**
		 * Set while jumping to a distant page; such pages are kept until the scroll completes
		 */
		boolean scrolling;
	}
	private PagerAdapter adapter;
	private static final int defaultIndicatorColor = Color.rgb(251, 100, 0x81);
	/**
	 * Orders records by ascending virtual position; dataSetChanged uses it after getItemPosition
	 * has moved pages.
	 */
	private static final Comparator<ItemInfo> ITEM_INFO_COMPARATOR = new Comparator<ItemInfo>() {
		@Override
		public int compare(ItemInfo lhs, ItemInfo rhs) {
			return lhs.position - rhs.position;
		}
	};
	/**
	 * Pages kept on each side of the current one. setAdapter lowers it to 1 for adapters with
	 * fewer than 3 items, while setOffscreenPageLimit raises any request below 2 to 2.
	 */
	private int offscreenPageLimit = 2;

	/**
	 * Without attributes the quintic DEFAULT_SCROLL_INTERPOLATOR drives settling scrolls.
	 */
	public MotionViewPager(Context context) {
		this(context, DEFAULT_SCROLL_INTERPOLATOR);
	}

	public MotionViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MotionViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The pageScrollInterpolator attribute is optional; a missing resource reads as -1 and
		// selects the default interpolator.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MotionViewPager, defStyle, 0);
		int interpolatorId = typedArray.getResourceId(R.styleable.MotionViewPager_pageScrollInterpolator, -1);
		initScroller(interpolatorId < 0 ? DEFAULT_SCROLL_INTERPOLATOR
				: AnimationUtils.loadInterpolator(context, interpolatorId));
		typedArray.recycle();
	}

	/**
	 * Set on attach and in setAdapter. While true, setCurrentItemInternal only records the
	 * position and requests layout, and the next onMeasure populates and clears it.
	 */
	private boolean firstLayout;
	/**
	 * True only while onMeasure runs its first populate, so that adapter calls to addView and
	 * removeView use the in-layout variants and do not request another layout pass.
	 */
	private boolean inLayout;
	private GestureDetector gestureDetector;
	/**
	 * Latches the gesture detector's answer for the rest of a gesture; it is reset on ACTION_UP
	 * and passed to the parent's requestDisallowInterceptTouchEvent on every event.
	 */
	private boolean gestureHandled = false;
	/**
	 * initScroller enables overscroll, so by default drags may pass either end and the edge
	 * effects are never created; enableOverScroll(false) creates them and clamps drags.
	 */
	private boolean overScrollEnabled;
	/**
	 * Set by performDrag whenever the unclamped scroll passes the start (left or top); its partner
	 * marks the end (right or bottom). Both are reported to overScrollListener in endDrag.
	 */
	private boolean overScrolledLeft;
	private boolean overScrolledRight;
	private OnOverScrollListener overScrollListener;
	public interface OnOverScrollListener {
		void onOverScrolled(boolean left, boolean right);
	}

	private Paint indicatorPaint;
	private boolean isLoopInfinite = false;
	private boolean indicatorHidden = false;
	private EdgeEffectCompat leftEdgeEffect;
	private EdgeEffectCompat rightEdgeEffect;
	private int scrollOrientation = SCROLL_HORIZONTAL;

	/**
	 * onScroll returns true only when movement is mostly along the pager's axis; onTouchEvent
	 * stores that answer in gestureHandled to stop the parent from intercepting.
	 */
	private class MyScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			if (scrollOrientation == SCROLL_HORIZONTAL) {
				return Math.abs(distanceX) > Math.abs(distanceY);
			}
			else {
				return Math.abs(distanceX) < Math.abs(distanceY);
			}
		}
	}

	public MotionViewPager(Context context, Interpolator interpolator) {
		super(context);
		initScroller(interpolator);
	}
	/**
	 * Sentinels meaning no clamp at the start or end. calculateOffsets replaces them with the
	 * offset of position 0 or of the last position once those pages are populated, and
	 * scrollToItem clamps destinations between the two.
	 */
	private int firstItemOffset = -Integer.MAX_VALUE;
	private int lastItemOffset = Integer.MAX_VALUE;
	/**
	 * Reads system slop and fling limits and converts the dp thresholds to pixels; for example,
	 * with density 2 flingDistanceThreshold becomes 50 px and closeEnoughDistance 4 px.
	 */
	private void initScroller(Interpolator interpolator) {
		scroller = new Scroller(getContext(), interpolator);

		Context context = getContext();
		final float density = context.getResources().getDisplayMetrics().density;
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		// scrollSlop is copied here only once, so a later setTouchSlop changes drag detection but
		// not the duration choice in smoothScrollTo.
		scrollSlop = touchSlop;
		minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		flingDistanceThreshold = (int) (FLING_DISTANCE_THRESHOLD * density);
		closeEnoughDistance = (int) (CLOSE_ENOUGH_THRESHOLD * density);

		gestureDetector = new GestureDetector(context, new MyScrollDetector());

		// Enabling overscroll here leaves leftEdgeEffect and rightEdgeEffect null; every use of
		// the effects in dispatchDraw and endDrag checks for that first.
		enableOverScroll(true);
		overScrolledLeft = false;
		overScrolledRight = false;
		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	private Scroller scroller;
	private static final ViewPositionComparator VIEW_POSITION_COMPARATOR = new ViewPositionComparator();
	/**
	 * Sentinel value for no current active pointer.
	 * Used by {@link #activePointerId}.
	 */
	private static final int INVALID_POINTER = -1;
	/**
	 * Distance (dp) a settling scroll must still have left for a touch to take it over as a drag
	 */
	private static final int CLOSE_ENOUGH_THRESHOLD = 2;
	/**
	 * Minimum drag distance (dp) for a fling to change pages
	 */
	private static final int FLING_DISTANCE_THRESHOLD = 25;
	/**
	 * 플링할 수 있는 픽셀, 초당
	 */
	private int minimumFlingVelocity;
	private int maximumFlingVelocity;
	private int flingDistanceThreshold;
	/**
	 * Pixel distance a settling scroll must still have to travel for a new touch to catch it as a
	 * drag instead of finishing it.
	 */
	private int closeEnoughDistance;
	private int touchSlop;
	private int scrollSlop;

	/**
	 * lastMotion values track the previous drag sample, while initialMotion values hold the
	 * ACTION_DOWN point used for slop and fling-distance tests.
	 */
	private float lastMotionX;
	private float lastMotionY;
	private float initialMotionX;
	private float initialMotionY;
	private int activePointerId = INVALID_POINTER;
	private VelocityTracker velocityTracker;
	private View touchedView;
	/**
	 * Filled in onMeasure with this view's screen position; onInterceptTouchEvent adds it to local
	 * touch points to compare them with inner scrollables' screen rectangles.
	 */
	private int[] screenLocation = new int[2];
	private int[] tempLocation = new int[2];

	/**
	 * Converts any incoming params to this class's LayoutParams and marks the child for measuring.
	 * Scale and rotations are cleared, so that values a page transformer set on the view earlier
	 * do not carry over.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (params == null) {
			params = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		LayoutParams lp = (LayoutParams) params;
		lp.needsMeasure = true;
		child.setScaleX(1.0f);
		child.setScaleY(1.0f);
		child.setRotationX(0f);
		child.setRotationY(0f);
		child.setRotation(0f);
		// While populate runs inside onMeasure, the in-layout add keeps the child from requesting
		// a layout pass of its own.
		if (inLayout) {
			addViewInLayout(child, index, params, true);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public void removeView(View view) {
		if (inLayout) {
			removeViewInLayout(view);
		} else {
			super.removeView(view);
		}
	}

	/**
	 * In loop mode a virtual position wraps onto the adapter; for example, with 5 items virtual
	 * position 5003 becomes 3.
	 */
	private int getAdapterPosition(int position) {
		if (isLoopInfinite) {
			return position % adapter.getCount();
		} else {
			return position;
		}
	}

	/**
	 * Loop mode with at least two items reports a fixed large count so positions never reach an
	 * end; a single-item or non-loop adapter reports its own count.
	 */
	private int getItemCount() {
		int count = adapter.getCount();
		if (isLoopInfinite && count > 1) {
			return 1073741823;
		}
		return adapter.getCount();
	}

	/**
	 * Multiplies the last populated position by the page size along the axis, for example 4 × 1080
	 * = 4320. Callers must ensure items is not empty.
	 */
	private int getScrollRange() {
		final ItemInfo lastInfo = items.get(items.size() - 1);
		return lastInfo.position * (scrollOrientation == SCROLL_HORIZONTAL ? getMeasuredWidth() : getMeasuredHeight());
	}

	/**
	 * Scans from the last child down so the top-most child wins; callers pass content coordinates,
	 * that is, the touch point plus the current scroll.
	 */
	private View findChildAtPoint(int x, int y) {
		final Rect hitRect = new Rect();
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			child.getHitRect(hitRect);
			if (hitRect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Retrieve the current adapter selected position.
	 *
	 * @return The adapter selected position.
	 */
	public int getCurrentItem() {
		// currentItem is virtual; this maps it back to an adapter index.
		return getAdapterPosition(currentItem);
	}

	/**
	 * Assumes the adapter's page objects are the page views; returns null when the current
	 * position has no record yet, for example before the first populate.
	 */
	public View getCurrentItemView() {
		ItemInfo info = infoForPosition(currentItem);

		return info == null ? null : (View) info.object;
	}

	/**
	 * Ends a drag from either UP or CANCEL. The overscroll listener hears the flags exactly as
	 * performDrag last left them, so a drag released back inside the range reports nothing.
	 */
	private void endDrag() {
		isDragging = false;
		isUnableToDrag = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		if (leftEdgeEffect != null) {
			leftEdgeEffect.onRelease();
			rightEdgeEffect.onRelease();
		}
		if (overScrollListener != null && (overScrolledLeft || overScrolledRight)) {
			overScrollListener.onOverScrolled(overScrolledLeft, overScrolledRight);
		}
	}

	/**
	 * x is the coordinate along the scroll axis (onTouchEvent passes Y for vertical). The delta is
	 * positive when the finger moves toward the start: lastMotionX 300 and x 280 give deltaX 20,
	 * so scrollX grows by 20.
	 */
	private void performDrag(float x) {
		if(scrollOrientation == SCROLL_HORIZONTAL){ // SCROLL_HORIZONTAL
			final float deltaX = lastMotionX - x;
			lastMotionX = x;
			float oldScrollX = getScrollX();
			float scrollX = oldScrollX + deltaX;
			final int range = getScrollRange();
			if (scrollX < 0) {
				overScrolledLeft = true;
			} else if (scrollX > range) {
				overScrolledRight = true;
			} else {
				overScrolledLeft = overScrolledRight = false;
			}

			// With overscroll off, pulling past an end feeds that edge's glow, releases the
			// opposite glow and clamps the scroll to 0..range.
			if (!overScrollEnabled) {
				if ((int) scrollX < 0) {
					leftEdgeEffect.onPull(deltaX / getWidth());
					if (!rightEdgeEffect.isFinished()) {
						rightEdgeEffect.onRelease();
					}
				} else if ((int) scrollX > range) {
					rightEdgeEffect.onPull(deltaX / getWidth());
					if (!leftEdgeEffect.isFinished()) {
						leftEdgeEffect.onRelease();
					}
				}
				if (leftEdgeEffect != null && (!leftEdgeEffect.isFinished() || !rightEdgeEffect.isFinished())) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
				scrollX = Math.min(range, Math.max(0, scrollX));
			}

			// scrollTo takes whole pixels, so the dropped fraction is pushed back into
			// lastMotionX; scrollX 100.6 scrolls to 100, and the 0.6 returns through the next
			// delta instead of being lost.
			lastMotionX += scrollX - (int) scrollX;
			scrollTo((int) scrollX, getScrollY());
			// Reports the new position through onPageScrolled in adapter positions.
			updateScrollOffset((int) scrollX);
		} else {
			// Mirrors the horizontal branch on Y; the overscroll flags keep their left and right
			// names and mean top and bottom.
			final float deltaY = lastMotionY - x;
			lastMotionY = x;
			float oldScrollY = getScrollY();
			float scrollY = oldScrollY + deltaY;
			final int range = getScrollRange();
			if (scrollY < 0) {
				overScrolledLeft = true;
			} else if (scrollY > range) {
				overScrolledRight = true;
			} else {
				overScrolledLeft = overScrolledRight = false;
			}

			if (!overScrollEnabled) {
				if ((int) scrollY < 0) {
					leftEdgeEffect.onPull(deltaY / getHeight());
					if (!rightEdgeEffect.isFinished()) {
						rightEdgeEffect.onRelease();
					}
				} else if ((int) scrollY > range) {
					rightEdgeEffect.onPull(deltaY / getHeight());
					if (!leftEdgeEffect.isFinished()) {
						leftEdgeEffect.onRelease();
					}
				}
				if (leftEdgeEffect != null && (!leftEdgeEffect.isFinished() || !rightEdgeEffect.isFinished())) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
				scrollY = Math.min(range, Math.max(0, scrollY));
			}

			lastMotionY += scrollY - (int) scrollY;
			scrollTo(getScrollX(), (int) scrollY);
			updateScrollOffset((int) scrollY);
		}
	}

	private void smoothScrollTo(int x, int y, int velocity) {
		// With no children there is nothing to scroll; the state and the scroller stay as they
		// are.
		if (getChildCount() == 0) {
			// Nothing to do.
			return;
		}
		int sx = getScrollX();
		int sy = getScrollY();
		int dx = x - sx;
		int dy = y - sy;
		// Already at the target, so the scroll finishes at once: pages are repopulated and the
		// state goes to idle without starting the scroller.
		if (dx == 0 && dy == 0) {
			completeScroll(false);
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}

		// SETTLING must be set before the scroll starts, because completeScroll uses it to decide
		// whether to snap to the scroller end and repopulate.
		setScrollState(SCROLL_STATE_SETTLING);

		int width = 0;
		int scrollDelta = 0;
		if (scrollOrientation == SCROLL_HORIZONTAL) {
			width = getMeasuredWidth();
			scrollDelta = Math.abs(dx);
		} else {
			width = getMeasuredHeight();
			scrollDelta = Math.abs(dy);
		}
		final float scrollRatio = (float) scrollDelta / width;
		int absVelocity = Math.abs(velocity);

		// The duration follows the release velocity: 500 px at 2000 px/s gives 4 × 250 = 1000 ms,
		// clamped to maxScrollDuration. No velocity gives the maximum, and a distance within
		// scrollSlop gives (ratio + 1) × 100, for example 100 ms for 5 px on a 1000 px page.
		int duration;
		if (absVelocity > 0 && scrollDelta > scrollSlop) {
			duration = 4 * Math.round(scrollDelta * 1000f / absVelocity);
		} else {
			if (absVelocity == 0) {
				duration = maxScrollDuration;
			} else {
				duration = ((int) ((scrollRatio + 1) * 100)) ;
			}
		}

		// Applies minScrollDuration last, so if the minimum exceeds the maximum the minimum wins.
		duration = Math.max(Math.min(duration, maxScrollDuration), minScrollDuration);
		scroller.startScroll(sx, sy, dx, dy, duration);
		// Starts the frame loop; each frame calls computeScroll, which advances the scroll and
		// posts the next frame.
		ViewCompat.postInvalidateOnAnimation(this);
	}
	/**
	 * 화면 크기가 변경되면 화면도 다시 그려야 한다.
	 * 스크롤러 객체가 변경된 화면에 따라 움직이는 좌표에 대해 다시 계산해야 한다.
	 */
	private void recomputeScrollPosition(int width, int oldWidth, int height, int oldHeight) {
		// Keeps the same fractional page after a resize along the axis: scrollX 2160 at old width
		// 1080 is page 2.0, which becomes 1440 at width 720. A running scroll restarts from the
		// new point with the time it had left.
		if (scrollOrientation == SCROLL_HORIZONTAL) {
			if (oldWidth > 0 && !items.isEmpty()) {
				final int widthWithMargin = width;
				final int oldWidthWithMargin = oldWidth;
				final int xpos = getScrollX();
				final float pageOffset = (float) xpos / oldWidthWithMargin;
				final int newOffsetPixels = (int) (pageOffset * widthWithMargin);

				scrollTo(newOffsetPixels, getScrollY());
				if (!scroller.isFinished()) {
					// We now return to your regularly scheduled scroll, already in progress.
					final int newDuration = scroller.getDuration() - scroller.timePassed();
					ItemInfo targetInfo = infoForPosition(currentItem);
					scroller.startScroll(newOffsetPixels, 0, targetInfo.offset * width, 0, newDuration);
				}
			} else {
				// With no previous size or no pages, the view jumps straight to the current page's
				// offset, capped at lastItemOffset, using the size inside the padding.
				final ItemInfo ii = infoForPosition(currentItem);
				final float scrollOffset = ii != null ? Math.min(ii.offset, lastItemOffset) : 0;
				final int scrollPos = (int) (scrollOffset * (width - getPaddingLeft() - getPaddingRight()));
				if (scrollPos != getScrollX()) {
					completeScroll(false);
					scrollTo(scrollPos, getScrollY());
				}
			}
		} else {
			if (oldHeight > 0 && !items.isEmpty()) {
				final int heightWithMargin = height;
				final int oldHeightWithMargin = oldHeight;
				final int ypos = getScrollY();
				final float pageOffset = (float) ypos / oldHeightWithMargin;
				final int newOffsetPixels = (int) (pageOffset * heightWithMargin);

				scrollTo(getScrollX(), newOffsetPixels);
				if (!scroller.isFinished()) {
					// We now return to your regularly scheduled scroll, already in progress.
					final int newDuration = scroller.getDuration() - scroller.timePassed();
					ItemInfo targetInfo = infoForPosition(currentItem);
					scroller.startScroll(0, newOffsetPixels, 0, targetInfo.offset * height, newDuration);
				}
			} else {
				final ItemInfo ii = infoForPosition(currentItem);
				final float scrollOffset = ii != null ? Math.min(ii.offset, lastItemOffset) : 0;
				final int scrollPos = (int) (scrollOffset * (height - getPaddingTop() - getPaddingBottom()));
				if (scrollPos != getScrollY()) {
					completeScroll(false);
					scrollTo(getScrollX(), scrollPos);
				}
			}
		}
	}

	/**
	 * 선택된 아이템에 스크롤링을 하고 onPageSelected콜백을 호출한다.
	 * @param item
	 */
	public void setCurrentItem(int item) {
		// Before the first layout the position is only stored, since smooth scrolling needs a
		// measured size.
		setCurrentItem(item, !firstLayout);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		// Cleared so the populate this call triggers is not skipped because of a release still
		// pending from a fling.
		this.populatePending = false;
		if (isLoopInfinite) {
			// Moves the request into the middle of the virtual range so the user can scroll both
			// ways; with 5 items, item 2 becomes 5002.
			item += adapter.getCount() * 1000;
		}
		selectItem(item, smoothScroll, false);
	}

	private void selectItem(int position, boolean smoothScroll, boolean always) {
		setCurrentItemInternal(position, smoothScroll, always, 0);
	}

	/**
	 * Does nothing without an adapter, or when the position is unchanged and pages exist unless
	 * always is set. Otherwise the position is clamped to 0..getItemCount()-1.
	 */
	private void setCurrentItemInternal(int position, boolean smoothScroll, boolean always, int velocity) {
		if (adapter == null) {
			return;
		}

		if (!always && currentItem == position && items.size() != 0) {
			return;
		}

		if (position < 0) {
			position = 0;
		} else if (position >= getItemCount()) {
			position = getItemCount() - 1;
		}
		final int pageLimit = offscreenPageLimit;
		// For a jump beyond the offscreen window (current 3, limit 2, target 7), every existing
		// page is flagged scrolling so populate keeps it until completeScroll clears the flags.
		if (position > (currentItem + pageLimit) || position < (currentItem - pageLimit)) {
			// Keep the current pages until the scroll to the distant page completes.
			for (int i = 0; i < items.size(); i++) {
				items.get(i).scrolling = true;
			}
		}

		// Computed before populate changes currentItem, so onPageSelected fires only for a real
		// change.
		final boolean dispatchSelected = currentItem != position;

		if (firstLayout) {
			// We don't have any idea how big we are yet and shouldn't have any pages either.
			// Just set things up and let the pending layout handle things.
			currentItem = position;
			if (dispatchSelected && onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(getAdapterPosition(position));
			}
			requestLayout();
		} else {
			// populate must run first: it sets currentItem and gives the target page its offset,
			// which scrollToItem reads.
			populate(position);
			scrollToItem(position, smoothScroll, velocity, dispatchSelected);
		}
	}

	/**
	 * The destination is the page size times the page's offset, clamped between firstItemOffset
	 * and lastItemOffset; 0 if the page has no record. A smooth scroll starts before the listener
	 * hears onPageSelected, while a jump notifies first and then moves.
	 */
	private void scrollToItem(int position, boolean smoothScroll, int velocity,
			boolean dispatchSelected) {
		int destX = 0;
		int destY = 0;
		ItemInfo curInfo = infoForPosition(position);
		if (scrollOrientation == SCROLL_HORIZONTAL) {
			if (curInfo != null) {
				final int width = getMeasuredWidth();
				destX = width * Math.max(firstItemOffset, Math.min(curInfo.offset, lastItemOffset));
			}
			if (smoothScroll) {
				smoothScrollTo(destX, destY, velocity);
				if (dispatchSelected && onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(getAdapterPosition(position));
				}
			} else {
				if (dispatchSelected && onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(getAdapterPosition(position));
				}
				// Ends any running settle first so that its completion cannot later move the
				// scroll away from the jump.
				completeScroll(false);
				scrollTo(destX, destY);
			}
		} else {
			if (curInfo != null) {
				final int height = getMeasuredHeight();
				destY = height * Math.max(firstItemOffset, Math.min(curInfo.offset, lastItemOffset));
			}
			if (smoothScroll) {
				smoothScrollTo(destX, destY, velocity);
				if (dispatchSelected && onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(getAdapterPosition(position));
				}
			} else {
				if (dispatchSelected && onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(getAdapterPosition(position));
				}
				completeScroll(false);
				scrollTo(destX, destY);
			}
		}
	}

	public void prev(boolean smoothScroll) {
		// Works in virtual positions; a request past either end is clamped by
		// setCurrentItemInternal.
		selectItem(currentItem - 1, smoothScroll, false);
	}
	public void next(boolean smoothScroll) {
		selectItem(currentItem + 1, smoothScroll, false);
	}

	/**
	 * Assigns page offsets. If the current page changed, offsets are first chained from the old
	 * current record to the new one so the new record's offset continues the old layout. Then
	 * every record gets consecutive offsets outward from curItem, with one extra step for each
	 * unpopulated position between records.
	 */
	private void calculateOffsets(ItemInfo curItem, int curIndex, ItemInfo oldCurItem) {
		final int itemCount = getItemCount();
		// Fix up offsets for later layout.
		if (oldCurItem != null) {
			final int oldCurPosition = oldCurItem.position;

			// Base offsets off of oldCurItem.
			if (oldCurPosition < curItem.position) {
				int itemIndex = 0;
				ItemInfo ii = null;
				int offset = oldCurItem.offset + 1;
				// Walks forward from the old position: old current at position 2 with offset 2 and
				// new current at 3 gives the record at 3 offset 3; a missing position 3 would push
				// the record at 4 to offset 4.
				for (int pos = oldCurPosition + 1; pos <= curItem.position && itemIndex < items.size(); pos++) {
					ii = items.get(itemIndex);
					while (pos > ii.position && itemIndex < items.size() - 1) {
						ii = items.get(++itemIndex);
					}
					while (pos < ii.position) {
						// Skip the offsets of pages that are not populated.
						offset += 1;
						pos++;
					}
					ii.offset = offset;
					offset += 1;
				}
			} else if (oldCurPosition > curItem.position) {
				int itemIndex = items.size() - 1;
				ItemInfo ii = null;
				int offset = oldCurItem.offset;
				for (int pos = oldCurPosition - 1; pos >= curItem.position && itemIndex >= 0; pos--) {
					ii = items.get(itemIndex);
					while (pos < ii.position && itemIndex > 0) {
						ii = items.get(--itemIndex);
					}
					while (pos > ii.position) {
						// Skip the offsets of pages that are not populated.
						offset -= 1;
						pos--;
					}
					offset -= 1;
					ii.offset = offset;
				}
			}
		}

		// Base all offsets off of curItem.
		final int itemInfoCount = items.size();
		int offset = curItem.offset;
		int pos = curItem.position - 1;
		// Both bounds reset to their sentinels unless curItem is itself an end; the loops below
		// set them when position 0 or the last position is populated.
		firstItemOffset = curItem.position == 0 ? offset : -Integer.MAX_VALUE;
		lastItemOffset = curItem.position == itemCount - 1 ? offset : Integer.MAX_VALUE;

		// Previous pages
		for (int i = curIndex - 1; i >= 0; i--, pos--) {
			final ItemInfo ii = items.get(i);
			// Gap handling: with records at positions 3 and 5 and current 5 at offset 5, pos
			// starts at 4, steps past the gap to 3, and the record at 3 gets offset 3.
			while (pos > ii.position) {
				// Skip the offsets of pages that are not populated.
				offset -= 1;
				pos--;
			}
			offset -= 1;
			ii.offset = offset;
			if (ii.position == 0) {
				firstItemOffset = offset;
			}
		}

		offset = curItem.offset + 1;
		pos = curItem.position + 1;

		// Next pages
		for (int i = curIndex + 1; i < itemInfoCount; i++, pos++) {
			final ItemInfo ii = items.get(i);
			while (pos < ii.position) {
				// Skip the offsets of pages that are not populated.
				offset += 1;
				pos++;
			}
			if (ii.position == itemCount - 1) {
				lastItemOffset = offset;
			}
			ii.offset = offset;
			offset += 1;
		}
	}
	/**
	 * Converts the scroll to a page count (scrollX 2500 / width 1000 = 2.5) and returns the record
	 * whose [offset, offset+1) holds it, here the one at offset 2. Past the last record the last
	 * one is returned; before the first, a record with position and offset -1.
	 */
	private ItemInfo infoForScrollPosition() {
		float position = 0f;
		if (scrollOrientation == SCROLL_HORIZONTAL) {
			final int width = getMeasuredWidth();
			if (width > 0) {
				position = (float) getScrollX() / width;
			}
		} else {
			final int height = getMeasuredHeight();
			if (height > 0) {
				position = (float) getScrollY() / height;
			}
		}
		final float scrollOffset = position;
		ItemInfo lastItem = null;
		boolean first = true;
		int lastPos = -1;
		int lastOffset = 0;
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			// A gap between positions is filled with the scratch record at the next offset; i--
			// makes the loop visit the real record again on the next pass.
			if (!first && ii.position != lastPos + 1) {
				// Create a synthetic item for a missing page.
				ii = tempItemInfo;
				ii.offset = lastOffset + 1;
				ii.position = lastPos + 1;
				i--;
			}
			lastOffset = ii.offset;
			final int rightBound = lastOffset + 1;
			if (scrollOffset >= lastOffset) {
				if (scrollOffset < rightBound || i == items.size() - 1) {
					// This item works.
					return ii;
				}
				first = false;
				lastPos = ii.position;
				lastItem = ii;
				continue;
			}
			// Out of range now. Use the last item.
			if (lastItem == null) {
				lastItem = new ItemInfo();
				lastItem.position = -1;
				lastItem.offset = -1;
			}
			break;
		}
		return lastItem;
	}
	/**
	 * The current value of our scrollState
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Indicates that interaction with this MotionViewPager is in an idle, user-facing state.
	 */
	public static final int SCROLL_STATE_IDLE = 0;

	/**
	 * Indicates that the pager is currently being dragged by the user.
	 */
	public static final int SCROLL_STATE_DRAGGING = 1;

	/**
	 * Indicates that the pager is in the process of settling to a final position.
	 */
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Repeated states are ignored. When the hardware flag is set, children switch to hardware
	 * layers for dragging and settling and back to none at idle, and the listener is told of every
	 * change.
	 */
	private void setScrollState(int newState) {
		if (scrollState == newState) {
			return;
		}

		scrollState = newState;
		if (isHardwareAccelerated) {
			boolean startLayerTransition = newState != SCROLL_STATE_IDLE;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (startLayerTransition) {
					final int layerType = ViewCompat.LAYER_TYPE_HARDWARE;
					if (getChildAt(i).getLayerType() != layerType) {
						getChildAt(i).setLayerType(layerType, null);
					}
				} else {
					final int layerType = ViewCompat.LAYER_TYPE_NONE;
					if (getChildAt(i).getLayerType() != layerType) {
						getChildAt(i).setLayerType(layerType, null);
					}
				}
			}
		}
		if(onPageChangeListener != null)
			onPageChangeListener.onPageScrollStateChanged(newState);
	}

	@Override
	public LayoutParams generateLayoutParams(
			AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Keeps only width and height; checkLayoutParams rejects any other type, so addView always
		// goes through here for foreign params.
		return new LayoutParams(p.width, p.height);
	}

	@Override
	public LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}


	@Override
	public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p != null && p instanceof LayoutParams
				&& super.checkLayoutParams(p);
	}

	final void populate() {
		populate(currentItem);
	}

	/**
	 * Builds the page window around newCurrentItem. It returns early without an adapter, while a
	 * fling release is pending, or before the view is attached, and throws if the adapter count
	 * changed without notification. The current page is found or created, pages within the limit
	 * are created, those outside it are destroyed unless flagged scrolling, and then offsets,
	 * primary item and focus are updated.
	 */
	private void populate(int newCurrentItem) {
		ItemInfo oldCurInfo = null;
		int focusDirection = View.FOCUS_FORWARD;
		if (currentItem != newCurrentItem) {
			// The focus direction follows the move so the new page's content receives focus from
			// the matching side.
			focusDirection = currentItem < newCurrentItem ? View.FOCUS_RIGHT : View.FOCUS_LEFT;
			oldCurInfo = infoForPosition(currentItem);
			currentItem = newCurrentItem;
		}


		if (adapter == null) {
			updateDrawingOrder();
			return;
		}

		// Bail now if we are waiting to populate.  This is to hold off
		// on creating views from the time the user releases their finger to
		// fling to a new position until we have finished the scroll to
		// that position, avoiding glitches from happening at that point.
		if (populatePending) {
			return;
		}
		if (getWindowToken() == null) {
			return;
		}

		adapter.startUpdate(this);

		final int pageLimit = offscreenPageLimit;
		// Window of positions to keep; with current 5 and limit 2 it is 3..7, so records at 1, 2
		// and 8 would be destroyed.
		final int startPos = Math.max(0, currentItem - pageLimit);
		final int itemCount = getItemCount();
		final int endPos = Math.min(itemCount - 1, currentItem + pageLimit);

		if (itemCount != expectedAdapterCount) {
			String resName;
			try {
				resName = getResources().getResourceName(getId());
			} catch (Resources.NotFoundException e) {
				resName = Integer.toHexString(getId());
			}
			throw new IllegalStateException("The application's PagerAdapter changed the adapter's"
					+ " contents without calling PagerAdapter#notifyDataSetChanged!"
					+ " Expected adapter item count: " + expectedAdapterCount + ", found: " + itemCount
					+ " Pager id: " + resName
					+ " Pager class: " + getClass()
					+ " Problematic adapter: " + adapter.getClass());
		}

		// Locate the currently focused item or add it if needed.
		int curIndex = -1;
		ItemInfo curItem = null;
		// Stops at the first record at or beyond currentItem; curIndex then marks where a new
		// current record belongs.
		for (curIndex = 0; curIndex < items.size(); curIndex++) {
			final ItemInfo ii = items.get(curIndex);
			if (ii.position >= currentItem) {
				if (ii.position == currentItem) {
					curItem = ii;
				}
				break;
			}
		}
		if (curItem == null && itemCount > 0) {
			curItem = addNewItem(currentItem, curIndex);
		}

		// Keep the pages within the offscreen page limit on either side.
		// If we have no current item we have no work to do.
		if (curItem != null) {
			int extraLeft = 0;
			int itemIndex = curIndex - 1;
			ItemInfo ii = itemIndex >= 0 ? items.get(itemIndex) : null;
			// Walks positions down from the current one. Positions inside the window are kept or
			// created; once below the window each matching record is destroyed, and the loop stops
			// when no records remain to the left.
			for (int pos = currentItem - 1; pos >= 0; pos--) {
				if (extraLeft > 0 && pos < startPos) {
					if (ii == null) {
						break;
					}
					if (pos == ii.position && !ii.scrolling) {
						items.remove(itemIndex);
						adapter.destroyItem(this, getAdapterPosition(pos), ii.object);
						itemIndex--;
						curIndex--;
						ii = itemIndex >= 0 ? items.get(itemIndex) : null;
					}
				} else if (ii != null && pos == ii.position) {
					extraLeft += 1;
					itemIndex--;
					ii = itemIndex >= 0 ? items.get(itemIndex) : null;
				} else {
					// The new record goes just before the current one, so curIndex moves right by
					// one to keep pointing at it.
					addNewItem(pos, itemIndex + 1);
					extraLeft += 1;
					curIndex++;
					ii = itemIndex >= 0 ? items.get(itemIndex) : null;
				}
			}

			// extraRight starts at 1, so the right-hand pass removes only pages beyond endPos
			// after at least one neighbour has been counted.
			int extraRight = 1;
			itemIndex = curIndex + 1;
			ii = itemIndex < items.size() ? items.get(itemIndex) : null;
			for (int pos = currentItem + 1; pos < itemCount; pos++) {
				if (extraRight >= 2 && pos > endPos) {
					if (ii == null) {
						break;
					}
					if (pos == ii.position && !ii.scrolling) {
						items.remove(itemIndex);
						adapter.destroyItem(this, getAdapterPosition(pos), ii.object);
						ii = itemIndex < items.size() ? items.get(itemIndex) : null;
					}
				} else if (ii != null && pos == ii.position) {
					extraRight += 1;
					itemIndex++;
					ii = itemIndex < items.size() ? items.get(itemIndex) : null;
				} else {
					addNewItem(pos, itemIndex);
					itemIndex++;
					extraRight += 1;
					ii = itemIndex < items.size() ? items.get(itemIndex) : null;
				}
			}

			calculateOffsets(curItem, curIndex, oldCurInfo);
		}

		// Tells the adapter which object is primary, in adapter positions, before finishUpdate
		// closes the batch begun with startUpdate.
		adapter.setPrimaryItem(this, getAdapterPosition(currentItem), curItem != null ? curItem.object : null);

		adapter.finishUpdate(this);

		// Check to see if we need to update the drawing order.
		updateDrawingOrder();

		// If focus sits outside the current page, or on a page no longer current, the current
		// page's view is asked to take it.
		if (hasFocus()) {
			View currentFocused = findFocus();
			ItemInfo ii = currentFocused != null ? infoForAncestor(currentFocused) : null;
			if (ii == null || ii.position != currentItem) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					ii = infoForChild(child);
					if (ii != null && ii.position == currentItem) {
						if (child.requestFocus(focusDirection)) {
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * Set on a fling release so no pages are built or destroyed while the settle runs; cleared by
	 * completeScroll, setCurrentItem and a new touch.
	 */
	private boolean populatePending;
	private int drawingOrder;
	/**
	 * Sorts the children by LayoutParams position into sortedChildren, only when drawingOrder is
	 * non-zero.
	 */
	private void updateDrawingOrder() {
		if (drawingOrder != 0) {
			sortedChildren.clear();
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				sortedChildren.add(child);
			}
			Collections.sort(sortedChildren, VIEW_POSITION_COMPARATOR);
		}
	}

	static class ViewPositionComparator implements Serializable, Comparator<View> {
		public int compare(View lhs, View rhs) {
			final LayoutParams llp = (LayoutParams) lhs.getLayoutParams();
			final LayoutParams rlp = (LayoutParams) rhs.getLayoutParams();
			return llp.position - rlp.position;
		}
	}


	/**
	 * Asks the adapter for the page at the wrapped position. An index of -1 or at least
	 * items.size() appends, so callers can pass either for the end.
	 */
	private ItemInfo addNewItem(int position, int index) {
		ItemInfo ii = new ItemInfo();
		ii.position = position;
		ii.object = adapter.instantiateItem(this, getAdapterPosition(position));
		if (index < 0 || index >= items.size()) {
			items.add(ii);
		} else {
			items.add(index, ii);
		}
		return ii;
	}

	/**
	 * Linear scan; null means the position is not populated.
	 */
	private ItemInfo infoForPosition(int position) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	/**
	 * Climbs from a descendant to the direct child of this pager; null when the view is detached
	 * or belongs elsewhere.
	 */
	private ItemInfo infoForAncestor(View child) {
		ViewParent parent;
		while ((parent = child.getParent()) != this) {
			if (parent == null || !(parent instanceof View)) {
				return null;
			}
			child = (View) parent;
		}
		return infoForChild(child);
	}

	private class PagerObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	}
	private int currentItem;
	/**
	 * Runs on each adapter notification. It stores the new count so populate's consistency check
	 * passes, asks getItemPosition for every page, destroys pages reported gone, moves pages with
	 * new positions, re-sorts, and rebuilds around the new current item when anything changed.
	 */
	final void dataSetChanged() {
		// This method only gets called if our observer is attached, so adapter is non-null.
		final int adapterCount = getItemCount();
		expectedAdapterCount = adapterCount;
		// A window not yet full also forces a rebuild: with limit 2 the window holds 5 pages, so
		// holding 3 of 10 repopulates even when no page moved.
		boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1 &&
				items.size() < adapterCount;
		int newCurrItem = currentItem;

		boolean isUpdating = false;
		for (int i = 0; i < items.size(); i++) {
			final ItemInfo ii = items.get(i);
			final int newPos = adapter.getItemPosition(ii.object);
			// -1 and -2 are PagerAdapter's POSITION_UNCHANGED and POSITION_NONE: an unchanged page
			// is left alone, while a removed one is destroyed inside one start/finish update
			// batch.
			if (newPos == -1) {
				continue;
			}
			if (newPos == -2) {
				items.remove(i);
				i--;
				if (!isUpdating) {
					adapter.startUpdate(this);
					isUpdating = true;
				}
				adapter.destroyItem(this, getAdapterPosition(ii.position), ii.object);
				needPopulate = true;
				if (currentItem == ii.position) {
					// Keep the current item in the valid range
					newCurrItem = Math.max(0, Math.min(currentItem, adapterCount - 1));
					// If the current page was removed the index stays but is clamped to the new
					// count, for example current 5 with 3 items becomes 2.
					needPopulate = true;
				}
				continue;
			}
			if (ii.position != newPos) {
				if (ii.position == currentItem) {
					// Our current item changed position. Follow it.
					newCurrItem = newPos;
				}
				ii.position = newPos;
				needPopulate = true;
			}
		}
		if (isUpdating) {
			adapter.finishUpdate(this);
		}
		Collections.sort(items, ITEM_INFO_COMPARATOR);
		if (needPopulate) {
			// always forces the rebuild and an immediate scroll even when the current position is
			// unchanged.
			selectItem(newCurrItem, false, true);
			requestLayout();
		}
	}

	final ItemInfo infoForChild(View child) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			// Matches through the adapter's isViewFromObject, so a child that is not a page view
			// gives null.
			if (adapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	public static class LayoutParams extends SimpleLayout.LayoutParams {
		/**
		 * Read by ViewPositionComparator; needsMeasure is set in addView and cleared once
		 * onMeasure or onLayout has measured the child at full size.
		 */
		int position;
		boolean needsMeasure;
		public LayoutParams() {
			super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/**
	 * Collects weak references to children whose wrapped position is a real adapter index, so
	 * layout motions target only current pages.
	 */
	public abstract static class LayoutMotionController extends SimpleLayout.LayoutMotionController {
		public LayoutMotionController(MotionViewPager pager) {
			super(pager);
		}

		@Override
		protected ArrayList getTargetViewList(SimpleLayout layout) {
			ArrayList<WeakReference<View>> targets = new ArrayList<WeakReference<View>>();
			MotionViewPager pager = (MotionViewPager) layout;
			final int childCount = pager.getChildCount();
			final int lastAdapterPosition = pager.adapter.getCount() - 1;
			for (int i = 0; i < childCount; i++) {
				final View child = pager.getChildAt(i);
				if (pager.getAdapterPosition(pager.infoForChild(child).position) <= lastAdapterPosition) {
					targets.add(new WeakReference<View>(child));
				}
			}
			return targets;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superSave = super.onSaveInstanceState();

		SavedState ss = new SavedState(superSave);
		// Saves the virtual position, so in loop mode the restored value is the large virtual
		// index and not the adapter index.
		ss.position = currentItem;

		if (adapter != null) {
			ss.adapterState = adapter.saveState();
		}

		return ss;
	}
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Without an adapter the state is held until setAdapter, which restores it and selects the
		// saved position.
		if (adapter != null) {
			adapter.restoreState(ss.adapterState, ss.loader);
			selectItem(ss.position, false, true);
		} else {
			restoredCurrentItem = ss.position;
			restoredAdapterState = ss.adapterState;
			restoredClassLoader = ss.loader;
		}
	}
	/**
	 * -1 means no restored position is waiting for an adapter.
	 */
	private int restoredCurrentItem = -1;
	private Parcelable restoredAdapterState = null;
	private ClassLoader restoredClassLoader = null;
	/**
	 * State persisted across instances
	 */
	private static class SavedState extends BaseSavedState {
		/**
		 * Written and read in the same order: position first, then the adapter's state parcel.
		 */
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			// Falls back to this class's loader when the creator supplies none, so the adapter
			// state can still be read.
			if (loader == null) {
				loader = getClass().getClassLoader();
			}
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		@Override
		public final String toString() {
			return "FragmentPager.SavedState{"
					+ Integer.toHexString(System.identityHashCode(this))
					+ " position=" + position + "}";
		}

		public static final Parcelable.Creator<SavedState> CREATOR =
				ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
					@Override
					public SavedState createFromParcel(Parcel in, ClassLoader loader) {
						return new SavedState(in, loader);
					}

					@Override
					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				});
	}
	/**
	 * Every dispatch path maps positions through getAdapterPosition, so listeners always see
	 * adapter indices, even in loop mode.
	 */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
		/**
		 * This method will be invoked when a new page becomes selected. Animation is not
		 * necessarily complete.
		 *
		 * @param position Position index of the new selected page.
		 */
		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * Hit-tests the children under the point from the top-most child down, translating the point
	 * into each child's coordinates with the parent's scroll. It returns true if any descendant,
	 * or finally the view itself, can scroll against the finger's motion; a finger moving right
	 * (positive vector) asks about scrolling toward the start.
	 */
	private boolean canScrollRecursive(View scrollTgtView, int scrollVecX, int scrollTgtLeftX, int scrollVecY, int scrollTgtTopY) {
		final int scrollX = scrollTgtView.getScrollX();
		final int scrollY = scrollTgtView.getScrollY();
		if (scrollOrientation == SCROLL_HORIZONTAL) {
			if (scrollTgtView instanceof ViewGroup) {
				final ViewGroup group = (ViewGroup) scrollTgtView;
				final int count = group.getChildCount();
				for (int i = count - 1; i >= 0; i--) {
					final View child = group.getChildAt(i);
					if (scrollTgtLeftX + scrollX >= child.getLeft() && scrollTgtLeftX + scrollX < child.getRight() &&
							scrollTgtTopY + scrollY >= child.getTop() && scrollTgtTopY + scrollY < child.getBottom() &&
							canScrollRecursive(child, scrollVecX, scrollTgtLeftX + scrollX - child.getLeft(), scrollVecY, scrollTgtTopY + scrollY - child.getTop())) {
						return true;
					}
				}
			}
			return ViewCompat.canScrollHorizontally(scrollTgtView, -scrollVecX);
		} else {
			if (scrollTgtView instanceof ViewGroup) {
				final ViewGroup group = (ViewGroup) scrollTgtView;
				final int count = group.getChildCount();
				for (int i = count - 1; i >= 0; i--) {
					final View child = group.getChildAt(i);
					if (scrollTgtLeftX + scrollX >= child.getLeft() && scrollTgtLeftX + scrollX < child.getRight() &&
							scrollTgtTopY + scrollY >= child.getTop() && scrollTgtTopY + scrollY < child.getBottom() &&
							canScrollRecursive(child, scrollVecX, scrollTgtLeftX + scrollX - child.getLeft(), scrollVecY, scrollTgtTopY + scrollY - child.getTop())) {
						return true;
					}
				}
			}
			return ViewCompat.canScrollVertically(scrollTgtView, -scrollVecY);
		}
	}

	/**
	 * Latched for one gesture when a second pointer arrives or a descendant claims the move; reset
	 * on DOWN, UP and CANCEL.
	 */
	private boolean isUnableToDrag;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * This method JUST determines whether we want to intercept the motion.
		 * If we return true, onMotionEvent will be called and we do the actual
		 * scrolling there.
		 */
		final int action = ev.getActionMasked();

		// Always take care of the touch gesture being complete.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			// Release the drag.

			isDragging = false;
			// Ending a gesture always resets the drag flags and pointer so the next gesture starts
			// fresh.
			isUnableToDrag = false;
			activePointerId = INVALID_POINTER;

			return false;
		}
		if (!isEnabled()) {
			return false;
		}


		// After the first decision in a gesture, later events only repeat it: keep intercepting
		// while dragging, or keep passing events through after giving them away.
		if (action != MotionEvent.ACTION_DOWN) {
			if (isDragging) {
				return true;
			}
			if (isUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			final int activePointerId = this.activePointerId;
			if (activePointerId == INVALID_POINTER) {
				// If we don't have a valid id, the touch down wasn't on
				// content.
				break;
			}

			final int pointerIndex = ev.findPointerIndex(activePointerId);
			final float x = ev.getX(pointerIndex);
			final float dx = x - lastMotionX;
			final float xDiff = Math.abs(dx);
			final float y = ev.getY(pointerIndex);
			final float dy = y - lastMotionY;
			final float yDiff = Math.abs(dy);

			// A second finger hands the whole gesture to the children; the inner scrollable and
			// descendant checks are skipped.
			if (ev.getPointerCount() > 1) {
				//Two or more touches so we don't have to check the InnerScrollables
				lastMotionX = x;
				lastMotionY = y;
				isUnableToDrag = true;
				return false;
			}
			else if (innerScrollables.size() > 0) {
				//Check inner scrollables first to see whether the event is within the scrollable and
				//if so whether the scrollable can scroll further
				int scrollVecX = (int) dx;
				int scrollVecY = (int) dy;
				int tgtX = (int) x;
				int tgtY = (int) y;
				int size = innerScrollables.size();
				int[] myLocation = screenLocation;
				// Each registered inner scrollable's screen rectangle is compared with the touch
				// point converted to screen coordinates through screenLocation.
				for (int i = 0; i < size; i++) {
					final View v = innerScrollables.get(i);
					//Compute the scrollables coordinates on the screen
					v.getLocationOnScreen(tempLocation);
					RectF rect = new RectF(
							tempLocation[0],
							tempLocation[1],
							tempLocation[0] + v.getMeasuredWidth(),
							tempLocation[1] + v.getMeasuredHeight()
							);
					if (rect.contains(tgtX + myLocation[0], tgtY + myLocation[1])
							&& ((InnerScrollable) v).canScroll(ev, scrollVecX, scrollVecY, tgtX + myLocation[0], tgtY + myLocation[1])) {
						//The inner scrollable can handle the touch event so this class shouldn't intercept
						lastMotionX = x;
						lastMotionY = y;
						isUnableToDrag = true;
						return false;
					}
				}
			}

			//Do scroll check of scrollable views (ViewPager views for example)
			if (scrollOrientation == SCROLL_HORIZONTAL) {
				// A descendant under the touch that can scroll along the axis takes the gesture
				// before the pager's own slop test.
				if (dx != 0 && canScrollRecursive(touchedView, (int) dx, (int) x, (int) dy, (int) y)) {
					lastMotionX = x;
					lastMotionY = y;
					isUnableToDrag = true;
					return false;
				}
				// The drag starts from the slop boundary, not the raw point: initial 100, slop 16,
				// now 130 sets lastMotionX to 116, so the first drag step is 14 px instead of 30.
				if (xDiff > touchSlop) {
					isDragging = true;
					setScrollState(SCROLL_STATE_DRAGGING);
					lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
					lastMotionY = y;
				}
			}
			else { //SCROLL_VERTICAL
				if (dy != 0 && canScrollRecursive(touchedView, (int) dx, (int) x, (int) dy, (int) y)) {
					lastMotionX = x;
					lastMotionY = y;
					isUnableToDrag = true;
					return false;
				}

				if (yDiff > touchSlop) {
					isDragging = true;
					setScrollState(SCROLL_STATE_DRAGGING);
					lastMotionX = x;
					lastMotionY = dy > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
				}
			}

			break;
		}

		case MotionEvent.ACTION_DOWN: {
			/*
			 * Remember location of down touch. ACTION_DOWN always refers to
			 * pointer index 0.
			 */
			lastMotionX = initialMotionX = ev.getX(0);
			lastMotionY = initialMotionY = ev.getY(0);
			activePointerId = ev.getPointerId(0);

			isUnableToDrag = false;
			final int x = getScrollX();
			final int y = getScrollY();
			// The touched child is found in content coordinates and later starts the descendant
			// scroll check.
			touchedView = findChildAtPoint((int) initialMotionX + x, (int) initialMotionY + y);

			// Brings the scroller's current position up to date before deciding how far the settle
			// still has to go.
			scroller.computeScrollOffset();

			if (scrollOrientation == SCROLL_HORIZONTAL) {
				// A settle more than closeEnoughDistance from its end is caught and becomes a drag
				// at once; a nearly finished one is completed so the touch starts from a resting
				// page.
				if (scrollState == SCROLL_STATE_SETTLING
						&& Math.abs(scroller.getFinalX() - scroller.getCurrX()) > closeEnoughDistance) {
					scroller.abortAnimation();
					populatePending = false;
					populate();
					isDragging = true;
					setScrollState(SCROLL_STATE_DRAGGING);
				} else {
					completeScroll(false);
					isDragging = false;
				}
			} else {
				if (scrollState == SCROLL_STATE_SETTLING
						&& Math.abs(scroller.getFinalY() - scroller.getCurrY()) > closeEnoughDistance) {
					scroller.abortAnimation();
					populatePending = false;
					populate();
					isDragging = true;
					setScrollState(SCROLL_STATE_DRAGGING);
				} else {
					completeScroll(false);
					isDragging = false;
				}
			}

			break;
		}

		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}

		return isDragging;
	}

	/**
	 * Only reacts when the active pointer lifts, handing control to the other of the first two
	 * pointers; velocity samples are cleared because they belonged to the lifted finger.
	 */
	private void onSecondaryPointerUp(MotionEvent ev) {
		final int action = ev.getAction();
		final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
				MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionX = ev.getX(newPointerIndex);
			lastMotionY = ev.getY(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		}
	}

	private boolean isDragging;

	ArrayList<String> scrollableClassList;
	private boolean isHardwareAccelerated = true;

	public void setScrollableClassListForBeforeHC(ArrayList<String> list) {
		scrollableClassList = new ArrayList<String>(list);
	}

	/**
	 * Exact, case-sensitive match against the list set by setScrollableClassListForBeforeHC; false
	 * when no list was set.
	 */
	private boolean isScrollableClass(String name) {

		if (scrollableClassList == null)
			return false;

		for (String scrollable : scrollableClassList) {
			if (name.equals(scrollable))
				return true;
		}

		return false;
	}

	@Override
	public boolean canScroll(MotionEvent event, int scrollVecX, int scrollVecY, int scrollTgtX, int scrollTgtY) {
		//Device touch slop is used to decide whether to switch pages so it's used here to decide
		//whether scrolling is happening.
		if (scrollOrientation == SCROLL_HORIZONTAL) {
			// Uses touch slop along the pager's axis as the test, ignoring the event and target
			// point, so an outer pager yields once the move exceeds the slop.
			return Math.abs(scrollVecX) > touchSlop;
		}
		else {
			return Math.abs(scrollVecY) > touchSlop;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The pager takes its size from the measure specs; every child is then measured exactly to
		// that full size.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(
				getSuggestedMinimumHeight(), heightMeasureSpec));
		final int measuredWidth = getMeasuredWidth();
		final int measuredHeight = getMeasuredHeight();

		// Children are just made to fill our space.
		final int widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
		final int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
		// The first populate runs inside the inLayout window so page views added by the adapter do
		// not request another layout.
		inLayout = true;

		if (firstLayout) {
			populate();
			firstLayout = false;
		}
		inLayout = false;

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Only children marked needsMeasure are measured here; onLayout remeasures on size
			// changes and layout requests.
			if (child.getVisibility() != GONE && lp.needsMeasure) {
				lp.needsMeasure = false;
				child.measure(widthSpec, heightSpec);
			}
		}
		// Stored for onInterceptTouchEvent's screen-coordinate comparison with inner scrollables.
		getLocationOnScreen(screenLocation);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Make sure scroll position is set correctly.
		if (w != oldw && scrollOrientation == SCROLL_HORIZONTAL) {
			// Only the dimension along the axis matters; the other pair is passed as zeros and is
			// ignored by the chosen branch.
			recomputeScrollPosition(w, oldw, 0, 0);
		} else if (h != oldh && scrollOrientation == SCROLL_VERTICAL) {
			recomputeScrollPosition(0, 0, h, oldh);
		}
	}
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places each page at offset times the page size along the axis; a child with no record is
		// neither measured nor placed here.
		final int count = getChildCount();
		int width = r - l;
		int height = b - t;

		// Page views.
		final int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		if (scrollOrientation == SCROLL_HORIZONTAL) {
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					final ItemInfo ii = infoForChild(child);
					if (ii != null) {
						final int loff = ii.offset * width;
						// Remeasured when marked, when it requested layout, or when this pager's
						// bounds changed.
						if (lp.needsMeasure || child.isLayoutRequested() || changed) {
							lp.needsMeasure = false;
							child.measure(widthSpec, heightSpec);
						}
						if (child.isLayoutRequested() || changed) {
							child.layout(loff, 0, loff + child.getMeasuredWidth(),
									child.getMeasuredHeight());
						}
					}
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					final ItemInfo ii = infoForChild(child);
					if (ii != null) {
						final int tOff = ii.offset * height;
						if (lp.needsMeasure || child.isLayoutRequested() || changed) {
							lp.needsMeasure = false;
							child.measure(widthSpec, heightSpec);
						}
						if (child.isLayoutRequested() || changed) {
							child.layout(0, tOff, child.getMeasuredWidth(),
									tOff + child.getMeasuredHeight());
						}
					}
				}
			}
		}

		// If firstLayout is still set at layout time, the view jumps to the current page without
		// notifying the listener.
		if (firstLayout) {
			scrollToItem(currentItem, false, 0, false);
		}
	}

	/**
	 * @param enabled true면 스크롤 범위를 넘어 끌 수 있고, false면 범위에서 멈추고 가장자리 효과를 보인다.
	 */
	public void enableOverScroll(boolean enabled) {
		overScrollEnabled = enabled;
		// The edge effects are created once, on the first disable, and kept; later enables leave
		// them in place but unused by performDrag.
		if (!enabled && leftEdgeEffect == null) {
			leftEdgeEffect = new EdgeEffectCompat(getContext());
			rightEdgeEffect = new EdgeEffectCompat(getContext());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!gestureHandled) {
			// The detector is consulted only until it first returns true in a gesture; the latched
			// answer then tells the parent, on every event, not to intercept.
			gestureHandled = gestureDetector.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			gestureHandled = false;
		}
		getParent().requestDisallowInterceptTouchEvent(gestureHandled);

		// The gesture detector and the parent request still run without an adapter, but no
		// dragging happens.
		if (adapter == null) {
			return false;
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getActionMasked();

		// Once the intercept logic gave the gesture away, later events are refused here too.
		if (action != MotionEvent.ACTION_DOWN && isUnableToDrag) {
			return false;
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			scroller.abortAnimation();
			// A new touch stops any fling and lifts the populate hold so pages around the current
			// position are rebuilt at once.
			populatePending = false;
			populate();
			// Remember where the motion event started
			lastMotionX = initialMotionX = ev.getX(0);
			lastMotionY = initialMotionY = ev.getY(0);
			activePointerId = ev.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
			final int index = ev.getActionIndex();
			final float xAt = ev.getX(index);
			final float yAt = ev.getY(index);
			lastMotionX = xAt;
			lastMotionY = yAt;
			// The newest pointer becomes the active one and the drag continues from its position.
			activePointerId = ev.getPointerId(index);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			// Re-reads the surviving active pointer so the next delta does not jump by the
			// distance between fingers.
			lastMotionX = ev.getX(ev.findPointerIndex(activePointerId));
			lastMotionY = ev.getY(ev.findPointerIndex(activePointerId));
			break;
		case MotionEvent.ACTION_MOVE:
			if (activePointerId == INVALID_POINTER) {
				break;
			}
			if (!isDragging) {
				final int pointerIndex0 = ev.findPointerIndex(activePointerId);
				final float xAt0 = ev.getX(pointerIndex0);
				final float xDiff = Math.abs(xAt0 - lastMotionX);
				final float yAt0 = ev.getY(pointerIndex0);
				final float yDiff = Math.abs(yAt0 - lastMotionY);
				if(scrollOrientation == SCROLL_HORIZONTAL){
					if (xDiff > touchSlop) {
						isDragging = true;
						// As in onInterceptTouchEvent, the drag starts at the slop boundary to
						// avoid a jump equal to the slop.
						lastMotionX = xAt0 - initialMotionX > 0 ? initialMotionX + touchSlop :
								initialMotionX - touchSlop;
						lastMotionY = yAt0;
						setScrollState(SCROLL_STATE_DRAGGING);
					}
				} else {
					if (yDiff > touchSlop) {
						isDragging = true;
						lastMotionX = xAt0;
						lastMotionY = yAt0 - initialMotionY > 0 ? initialMotionY + touchSlop :
								initialMotionY - touchSlop;
						setScrollState(SCROLL_STATE_DRAGGING);
					}
				}
			}

			// Not else! Note that isDragging can be set above.
			if (isDragging) {
				// Scroll to follow the motion event
				final int activePointerIndex = ev.findPointerIndex(activePointerId);
				final float x = scrollOrientation == SCROLL_HORIZONTAL ? ev.getX(activePointerIndex) : ev.getY(activePointerIndex);
				performDrag(x);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
				// Holds off page building until the settle finishes; completeScroll lifts the
				// hold.
				populatePending = true;
				final ItemInfo ii = infoForScrollPosition();

				final int pointerIndex = ev.findPointerIndex(activePointerId);
				final float pageOffset;
				final float velocity;
				final int totalDelta;
				if(scrollOrientation == SCROLL_HORIZONTAL){
					final int width = getMeasuredWidth();
					final int scrollX = getScrollX();
					final float xAt1 = ev.getX(pointerIndex);
					// Fraction past the page under the scroll point: width 1000, scrollX 2300 and
					// offset 2 give 0.3.
					pageOffset = (float) scrollX / width - ii.offset;
					totalDelta = (int) (xAt1 - initialMotionX);
					velocity = velocityTracker.getXVelocity(activePointerId);
				} else {
					final int height = getMeasuredHeight();
					final int scrollY = getScrollY();
					final float yAt1 = ev.getY(pointerIndex);
					pageOffset = (float) scrollY / height - ii.offset;
					totalDelta = (int) (yAt1 - initialMotionY);
					velocity = velocityTracker.getYVelocity(activePointerId);
				}

				final int initialVelocity = (int) velocity;
				int targetPage = ii.position;
				// A fling needs both enough travel and enough speed. A negative velocity (finger
				// moving toward the start) advances to the next page; a positive one stays on the
				// page under the scroll point, which is the page before it.
				if (Math.abs(totalDelta) > flingDistanceThreshold && Math.abs(initialVelocity) > minimumFlingVelocity) {
					if (initialVelocity <= 0) {
						targetPage++;
					}
				} else {
					// Without a fling the page rounds with a bias: 2 + 0.3 + 0.4 stays on 2, 2 +
					// 0.7 + 0.4 moves to 3. When ii.position is below currentItem the threshold is
					// lower, so 2 + 0.5 + 0.6 returns to 3.
					final float truncator = targetPage >= currentItem ? 0.4f : 0.6f;
					targetPage = (int) (targetPage + pageOffset + truncator);
				}

				if (items.size() > 0) {
					final ItemInfo firstInfo = items.get(0);
					final ItemInfo lastInfo = items.get(items.size() - 1);
					// The target is clamped to the populated range so the settle never heads for a
					// page without a record.
					targetPage = Math.max(firstInfo.position, Math.min(targetPage, lastInfo.position));
				}
				// always forces a settle even when the target equals the current page, so a
				// partial drag springs back.
				setCurrentItemInternal(targetPage, true, true, initialVelocity);

				activePointerId = INVALID_POINTER;
				endDrag();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				// A cancelled drag settles back on the current page without a selection callback.
				scrollToItem(currentItem, true, 0, false);
				activePointerId = INVALID_POINTER;
				endDrag();
			}
			break;
		}
		return true;
	}
	@Override
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The next measure then populates; populate refuses to run while there is no window token.
		firstLayout = true;
	}
	/**
	 * A PageTransformer is invoked whenever a visible/attached page is scrolled.
	 * This offers an opportunity for the application to apply a custom transformation
	 * to the page views using animation properties.
	 *
	 */
	public static abstract class MotionPageTransformer implements ViewPager.PageTransformer {
		/**
		 * Set by onScrollChanged just before each transformPage call; position is the child's
		 * leading edge minus the scroll over the page size, 0 for the page in view, -1 one page
		 * before, 1 one page after.
		 */
		protected int orientation;
		protected int scrollOffset;
		@Override
		public abstract void transformPage(View v, float position);
	}

	public static class DidYouMissMeTransformer extends MotionPageTransformer {

		@Override
		public void transformPage(View v, float position) {
			// Pins every page at the scroll offset so pages stack in place instead of sliding;
			// position -0.5 gives scale 0.5, alpha 0.5 and a 10 degree turn.
			if(orientation == SCROLL_HORIZONTAL)
				v.setX(scrollOffset);
			else
				v.setY(scrollOffset);

			final float alpha = 1.0f - Math.min(Math.abs(position),1.0f);
			final float scale = 1f + position;
			v.setScaleX(scale);
			v.setScaleY(scale);
			v.setAlpha(alpha);
			v.setRotation(position * 20);

		}
	}

	public static class LondonEyeTransformer extends MotionPageTransformer {
		private float rotation;
		/**
		 * Tilts each page about its X axis by rotation degrees per page of distance, 25 by
		 * default, so position 0.5 tilts 12.5 degrees.
		 */
		public LondonEyeTransformer(float rotationF) { 
			rotation = rotationF;
		}
		public LondonEyeTransformer() { 
			this(25f);
		}

		@Override
		public void transformPage(View v, float position) {
			float rotate = rotation;
			float rotation = rotate * position;
			v.setRotationX(rotation);
		}
	}

	public static class ComeAndGoTransformer extends MotionPageTransformer {
		@Override
		public void transformPage(View v, float position) {
			// The value named alpha is the distance in pages, capped at 1. It drives a Y rotation
			// up to 25 degrees, negated for pages after the current one, and a scale from 1 up to
			// about 1.2; position -0.5 gives 12.5 degrees and scale 1.1.
			final float alpha = Math.min(1f, Math.abs(position));
			float rotation = 25f * alpha + 0f;
			final float scale = alpha * 0.20000005f + 1f;
			if (position > 0) {
				rotation = -rotation;
			}
			v.setRotationY(rotation);
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
	}

	public static class MerryGoRoundTransformer extends MotionPageTransformer {
		@Override
		public void transformPage(View v, float position) {
			// Turns pages up to 35 degrees about Y, positive for later pages and negative for
			// earlier ones, and shrinks them to half size at one page away; position 1 gives 35
			// degrees and scale 0.5.
			final float rotationF = Math.min(1f, Math.abs(position));
			float rotation = 35f * rotationF + 0f;
			final float scale = 1f - 0.5f * rotationF;
			if (position > 0) { 
				rotation = +rotation;
			} else {
				rotation = -rotation;
			}
			v.setRotationY(rotation);
			v.setScaleX(scale);
			v.setScaleY(scale);
		}
	}

	private boolean updateScrollOffset(int scrollValue) {
		// With no pages it reports zeros and returns false; computeScroll then stops the running
		// scroll.
		if (items.size() == 0) {
			dispatchOnPageScrolled(0, 0, 0 );

			return false;
		}
		ItemInfo ii = infoForScrollPosition();

		float pageWidth = (float)(scrollOrientation == SCROLL_HORIZONTAL ? getMeasuredWidth() : getMeasuredHeight());
		final int currentPage = ii.position;
		// Width 1000, scroll 2300 and a record at offset 2, position 2 give onPageScrolled(2, 0.3,
		// 300), before wrapping to the adapter position.
		final float pageOffset = (scrollValue / pageWidth - ii.offset);

		final int offsetPixels = (int) (pageOffset * pageWidth);

		dispatchOnPageScrolled(currentPage, pageOffset, offsetPixels );
		return true;
	}
	private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrolled(getAdapterPosition(position), offset, offsetPixels);
		}
	}
	@Override
	public void computeScroll() {

		// While the scroller runs, each frame moves the scroll, reports it and posts the next
		// frame. Any other draw ends in completeScroll(true), which does nothing unless a settle
		// or a kept distant page is pending.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			final int oldX = getScrollX();
			final int oldY = getScrollY();
			final int x = scroller.getCurrX();
			final int y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollTo(x, y);
				if (scrollOrientation == SCROLL_HORIZONTAL && !updateScrollOffset(x)) {
					scroller.abortAnimation();
					scrollTo(x, 0);
				} else if (scrollOrientation == SCROLL_VERTICAL && !updateScrollOffset(y)) {
					scroller.abortAnimation();
					scrollTo(0, y);
				}
			}


			// Keep on drawing until the animation has finished.
			ViewCompat.postInvalidateOnAnimation(this);
			return;
		}

		// Done with scroll, clean up state.
		completeScroll(true);
	}

	/**
	 * If a settle was active it is stopped at the scroller's current position. The fling hold and
	 * all scrolling flags are cleared, and when either was set the state goes idle and pages are
	 * rebuilt: posted for the next frame when called from the draw path, run at once otherwise.
	 */
	private void completeScroll(boolean postEvents) {
		boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
		if (needPopulate) {
			scroller.abortAnimation();
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
		}
		populatePending = false;
		for (int i = 0; i < items.size(); i++) {
			ItemInfo ii = items.get(i);
			if (ii.scrolling) {
				needPopulate = true;
				ii.scrolling = false;
			}
		}
		if (needPopulate) {
			if (postEvents) {
				ViewCompat.postOnAnimation(this, endScrollRunnable);
			} else {
				endScrollRunnable.run();
			}
		}
	}

	/**
	 * 스크롤 이동하는 속도가 0% ~ 100%일 때 %의 속도 비율을 비선형적으로 적용한다.
	 */
	private static final Interpolator DEFAULT_SCROLL_INTERPOLATOR = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			// Computes (t - 1)^5 + 1, which front-loads the motion: at t = 0.5 the scroll is
			// already about 97% done.
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};



	private final Runnable endScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Idle first, so setScrollState switches layers back, then pages are rebuilt around
			// the settled position.
			setScrollState(SCROLL_STATE_IDLE);
			populate();
		}
	};

	/**
	 * @param scrollType Either {@link MotionViewPager#SCROLL_HORIZONTAL} or {@link
	 *  MotionViewPager#SCROLL_VERTICAL}
	 */
	public void setScrollDirection (int scrollType) {
		// Only requests layout; offsets and the current scroll value are kept and reinterpreted
		// along the new axis.
		if (scrollType != scrollOrientation) {
			scrollOrientation = scrollType;
			requestLayout();
		}
	}


	/**
	 * Holds only views that implement InnerScrollable, as add and remove both check; setAdapter
	 * clears the list.
	 */
	private ArrayList<View> innerScrollables = new ArrayList<View>();

	public void addInnerScrollable(View innerScrollable) {
		if (innerScrollable instanceof InnerScrollable) {
			innerScrollables.add(innerScrollable);
		}
	}

	public void removeInnerScrollable(View innerScrollable) {
		if (innerScrollable instanceof InnerScrollable) {
			innerScrollables.remove(innerScrollable);
		}
	}

	@Override
	public boolean canScrollVertically (int direction) {
		// Reports scrollability only by orientation, whatever the direction or position, so an
		// outer pager's descendant check always yields along this pager's axis.
		return (scrollOrientation == SCROLL_VERTICAL);
	}

	@Override
	public boolean canScrollHorizontally (int direction) {
		return (scrollOrientation == SCROLL_HORIZONTAL);
	}

	private ArrayList<View> sortedChildren = new ArrayList<View>();

	public void setPageTransformer(MotionPageTransformer transformer) {
		// Pages are rebuilt only when switching between having and not having a transformer;
		// changing one transformer for another just takes effect on the next scroll.
		final boolean needsPopulate = (transformer != null) != (pageTransformer != null);
		pageTransformer = transformer;

		drawingOrder = 0;
		if (needsPopulate) {
			populate();
		}
	}

	private MotionPageTransformer pageTransformer;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (pageTransformer != null) {
			final int childCount = getChildCount();
			if (scrollOrientation == SCROLL_HORIZONTAL) {
				final int scrollX = getScrollX();
				for (int i = 0; i < childCount; i++) {
					final View child = getChildAt(i);
					// Each child's position in pages relative to the scroll: child left 3000,
					// scrollX 2500 and width 1000 give 0.5.
					final float transformPos = (float) (child.getLeft() - scrollX) / getMeasuredWidth();
					pageTransformer.orientation = SCROLL_HORIZONTAL;
					pageTransformer.scrollOffset = scrollX;
					pageTransformer.transformPage(child, transformPos);
				}
			} else {
				final int scrollY = getScrollY();
				for (int i = 0; i < childCount; i++) {
					final View child = getChildAt(i);
					final float transformPos = (float) (child.getTop() - scrollY) / getMeasuredHeight();
					pageTransformer.orientation = SCROLL_VERTICAL;
					pageTransformer.scrollOffset = scrollY;
					pageTransformer.transformPage(child, transformPos);
				}
			}
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		// The old adapter is unregistered, all its pages are destroyed in one update batch, the
		// views are removed, and the position and scroll return to zero.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
			this.adapter.startUpdate(this);
			for (int i = 0; i < items.size(); i++) {
				final ItemInfo ii = items.get(i);
				this.adapter.destroyItem(this, getAdapterPosition(ii.position), ii.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
			removeAllViews();
			currentItem = 0;
			scrollTo(0, 0);
		}
		innerScrollables.clear();
		this.adapter = adapter;
		expectedAdapterCount = 0;
		if (adapter != null) {
			if (dataSetObserver == null) {
				dataSetObserver = new PagerObserver();
			}
			// Small adapters keep one page per side; this lowers the limit below what
			// setOffscreenPageLimit allows, and the limit is not raised again here for a later
			// larger adapter.
			if (this.adapter.getCount() < 3) {
				offscreenPageLimit = 1;
			}
			this.adapter.registerDataSetObserver(dataSetObserver);
			populatePending = false;
			final boolean wasFirstLayout = firstLayout;
			firstLayout = true;
			// Set before any populate below so the consistency check accepts the new adapter's
			// count.
			expectedAdapterCount = getItemCount();
			// A state restored before this adapter arrived is applied now, and the held values are
			// cleared so it is used only once.
			if (restoredCurrentItem >= 0) {
				this.adapter.restoreState(restoredAdapterState, restoredClassLoader);
				selectItem(restoredCurrentItem, false, true);
				restoredCurrentItem = -1;
				restoredAdapterState = null;
				restoredClassLoader = null;
			} else if (!wasFirstLayout) {
				populate();
			} else {
				requestLayout();
			}
			// Loop mode starts at adapter index 0 in the middle of the virtual range, through
			// setCurrentItem's offset.
			if (isLoopInfinite) {
				setCurrentItem(0);
			}
		}
	}

	public void setHardwareAccelerated(boolean hardwareAccelerated) {
		// Only controls whether setScrollState switches children between hardware layers and no
		// layer.
		isHardwareAccelerated = hardwareAccelerated;
	}

	/**
	 * Sets the indicator color in a view pager.
	 * @param color
	 * @param selectedColor
	 */
	public void setIndicatorColor(int color, int selectedColor) {
		indicatorColor = color;
		indicatorSelectedColor = selectedColor;
	}
	/**
	 * Sets the indicator size in a view pager.
	 * @param indicatorSizeDp
	 */
	public void setIndicatorSizeDp(int indicatorSizeDp) {
		this.indicatorSizeDp = indicatorSizeDp;
	}

	public void setIndicatorIntervalDp(int indicatorIntervalDp) {
		this.indicatorIntervalDp = indicatorIntervalDp;
	}

	public void setIndicatorLocation(int gravity, int offsetDp) {
		this.indicatorGravity = gravity;
		this.indicatorOffsetDp = offsetDp;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children draw first, then any active edge glows, then the indicator dots on top.
		super.dispatchDraw(canvas);
		if (leftEdgeEffect != null) {
			final int scrollX = getScrollX();
			final int scrollY = getScrollY();
			final int width = getWidth();
			final int height = getHeight();

			if (!leftEdgeEffect.isFinished()) {
				int restoreCount = canvas.save();
				if (scrollOrientation == SCROLL_HORIZONTAL) {
					// The glow draws along the canvas top, so the canvas is rotated to put it on
					// the start edge; the later effect is rotated onto the far edge at the end of
					// the scroll range.
					canvas.rotate(270);
					canvas.translate(-height, Math.min(0, scrollX));
					leftEdgeEffect.setSize(height, width);
				} else {
					canvas.translate(0, Math.min(0, scrollY));
					leftEdgeEffect.setSize(width, height);
				}
				if (leftEdgeEffect.draw(canvas)) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
				canvas.restoreToCount(restoreCount);
			}

			if (!rightEdgeEffect.isFinished()) {
				int restoreCount = canvas.save();
				if (scrollOrientation == SCROLL_HORIZONTAL) {
					canvas.rotate(90);
					canvas.translate(0,-(Math.max(getScrollRange(), scrollX) + width));
					rightEdgeEffect.setSize(height, width);
				} else {
					canvas.translate(-width, Math.max(getScrollRange(), scrollY) + height);
					canvas.rotate(180, width, 0);
					rightEdgeEffect.setSize(width, height);
				}
				if (rightEdgeEffect.draw(canvas)) {
					ViewCompat.postInvalidateOnAnimation(this);
				}
				canvas.restoreToCount(restoreCount);
			}

		}
		// The dots use adapter indices, so in loop mode there is one dot per real item.
		if (indicatorHidden) return;
		int count = adapter != null ? adapter.getCount() : 0;
		if (count == 0) return;
		int sx = getScrollX();
		int width = getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int normalColor = indicatorColor, selectedColor = indicatorSelectedColor;
		float pDensity = dm.density;
		float indicatorSize = indicatorSizeDp * pDensity * .5f;
		float intervalDistance = indicatorIntervalDp * pDensity;
		// Row width in pixels: density 2, size 5 dp, interval 5 dp and 3 items give (15 + 10) × 2
		// = 50. Radius is 5 px and centres are 20 px apart, starting at sx + (width - 50)/2 + 5.
		float indicatorFullSize = (int) ((indicatorSizeDp * count + indicatorIntervalDp * (count - 1))
				* pDensity);

		// Adding sx keeps the row fixed on screen while the content scrolls.
		float xPos = (sx + (width - indicatorFullSize) * .5f) + indicatorSize;
		float yPos;
		if (indicatorGravity == Gravity.BOTTOM) {
			// With BOTTOM, the dot centre sits offset plus size dp above the bottom: (15 + 5) × 2
			// = 40 px up at density 2.
			yPos = getHeight() - (indicatorOffsetDp + indicatorSizeDp) * pDensity;
		} else {
			yPos = indicatorOffsetDp * pDensity;
		}
		Paint p = indicatorPaint;
		p.setStyle(Paint.Style.FILL);
		p.setColor(normalColor);
		int current = getCurrentItem();
		for (int i = 0; i < count; i++) {
			p.setColor(current == i ? selectedColor : normalColor);
			canvas.drawCircle(xPos + i * (indicatorSize * 2 + intervalDistance), yPos, indicatorSize, p);
		}
	}

	public void setOnOverScrollListener(OnOverScrollListener overScrollListener) {
		this.overScrollListener = overScrollListener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void enablePageIndicator(boolean enable) {
		// postInvalidate lets the change be made from any thread; dispatchDraw skips the dots when
		// hidden.
		indicatorHidden = !enable;
		postInvalidate();
	}

	public int getPositionByView(View view) {
		// The view must be a populated page; the virtual position is wrapped to an adapter index.
		return getAdapterPosition(infoForChild(view).position);
	}

	public void setTouchSlop(int touchSlop) {
		// Affects drag starts and canScroll, but not scrollSlop, which was copied at construction.
		this.touchSlop = touchSlop;
	}

	public void setLoopInfinite(boolean loopInfinite) {
		this.isLoopInfinite = loopInfinite;
		// Reinstalling the adapter rebuilds every page under the new position scheme and resets to
		// the first page.
		if (adapter != null)
			setAdapter(adapter);
	}

	public void setScrollDuration(int minDuration, int maxDuration) {
		// Bounds for smoothScrollTo's computed duration, applied as min first, then max.
		minScrollDuration = minDuration;
		maxScrollDuration = maxDuration;
	}

	public void setScrollInterpolator(Interpolator interpolator) {
		// A scroll still running on the old Scroller stops advancing, since computeScroll reads
		// only the new one, which starts finished.
		scroller = null;
		scroller = new Scroller(getContext(), interpolator);
	}

	/**
	 * Set the number of pages that should be retained to either side of the
	 * current page in the view hierarchy in an idle state. Pages beyond this
	 * limit will be recreated from the adapter when needed.
	 *
	 * <p>Values below 2 are raised to 2.</p>
	 *
	 * @param limit How many pages will be kept offscreen in an idle state.
	 */
	public void setOffscreenPageLimit(int limit) {
		// Values below 2 are raised to 2; a changed limit repopulates at once to create or destroy
		// pages.
		if (limit < 2) {
			Log.w("MotionViewPager", "Requested offscreen page limit " + limit + " too small; defaulting to 2");
			limit = 2;
		}
		if (limit != offscreenPageLimit) {
			offscreenPageLimit = limit;
			populate();
		}
	}

	/**
	 * Returns the number of pages that will be retained to either side of the
	 * current page in the view hierarchy in an idle state.
	 *
	 * @see #setOffscreenPageLimit(int)
	 */
	public int getOffscreenPageLimit() {
		return offscreenPageLimit;
	}


}
