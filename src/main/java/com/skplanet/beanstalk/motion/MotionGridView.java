/*
 * Lays out a ListAdapter's views as a vertically scrolling staggered grid, placing each item in
 * the currently shortest column and caching that column and the item's height by adapter position.
 * Touch moves call offsetContent directly, while flings, settles and smooth scrolls run on a
 * scroller that computeScroll polls on every frame. offsetContent shifts the children, adds views
 * entering at either edge and recycles views leaving through RecycleBin. A pull-to-refresh state
 * machine moves restPosition around a loading header supplied by PullToRefreshDelegate. Stage
 * enter and leave motions animate child translations through pluggable transforms. Headers,
 * footers and the delegate must be set before setAdapter.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The add and remove paths keep children in adapter-position order: fillDown appends at the end,
 * the backward fill inserts at index 0, and recycling trims from both ends. Child index i is
 * therefore expected to hold position firstItemPosition + i, which the click handling and
 * getPositionAt rely on.
 */
public class MotionGridView extends AdapterView implements InnerScrollable {
    /**
     * Scroll states reported through OnScrollListener.onScrollStateChange. FLING also covers the
     * settle and smooth-scroll animations started by settleToBounds and smoothScrollTo, not only
     * real flings.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    /**
     * HIDDEN and SHOW are resting states. The two MOTION states hold while activeStageScroller
     * runs. Touch is handled only in SHOW, and computeScroll moves content only in SHOW.
     */
    public static final int STAGE_STATE_HIDDEN = 0;
    public static final int STAGE_STATE_SHOW = 1;
    public static final int STAGE_STATE_ENTER_MOTION = 2;
    public static final int STAGE_STATE_LEAVE_MOTION = 3;

    /**
     * Usual progression: IDLE; PULLING once dragged above restPosition; PULLING_LOADABLE below
     * pullLoadableThreshold; SPRING_BACK_TO_LOAD on release; LOADING once the scroll reaches rest;
     * COMPLETE_OR_CANCEL from the delegate's listener; then SETTLED and IDLE once scrolled back to
     * rest.
     */
    public static final int PULL_TO_REFRESH_STATE_IDLE = 0;
    public static final int PULL_TO_REFRESH_STATE_PULLING = 1;
    public static final int PULL_TO_REFRESH_STATE_PULLING_LOADABLE = 2;
    public static final int PULL_TO_REFRESH_STATE_SPRING_BACK_TO_LOAD = 3;
    public static final int PULL_TO_REFRESH_STATE_LOADING = 4;
    public static final int PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL = 5;
    public static final int PULL_TO_REFRESH_STATE_SETTLED = 6;

    /**
     * Requested column count meaning no explicit count. relayout then uses DEFAULT_COLUMN_COUNT.
     */
    public static final int AUTO_FIT = -1;

    public static final int DEFAULT_COLUMN_COUNT = 3;
	/**
	 * setColumnCount rejects any count at or above this value, apart from AUTO_FIT.
	 */
	public static final int MAX_COLUMN_COUNT = 20;

    /** View type given to header and footer views. */
    private static final int ITEM_VIEW_TYPE_HEADER_OR_FOOTER = -2;
	
    /**
     * Either the caller's adapter or, when headers or footers exist, a HeaderViewListAdapter
     * wrapping it. Positions used throughout the layout code index this adapter, so headers count
     * as positions.
     */
    private ListAdapter adapter = null;
    private PullToRefreshDelegate pullToRefreshDelegate = null;
    private DataSetObserver dataSetObserver = null;
    /**
     * itemCount mirrors the adapter count. previousItemCount holds the count from before the
     * latest burst of data changes, which lets onLayout tell whether items were added or removed.
     */
    private int itemCount = 0;
    private int previousItemCount = 0;

    /**
     * requestedColumnCount의 값은 -1(자동) 또는 1 이상 MAX_COLUMN_COUNT 미만
     */
    private int requestedColumnCount = AUTO_FIT;

    /**
     * Effective column count. Only relayout assigns it from requestedColumnCount.
     */
    private int columnCount = DEFAULT_COLUMN_COUNT;
    /**
     * Pixel width of a non-fixed item, -1 until the first relayout.
     */
    private int columnWidth = -1;
    private int itemMargin = 10;
    private int spacingLeft = 0;
    private int spacingRight = 0;

    /**
     * Height at the last layout. When the view grows, onLayout fills down by the difference.
     */
    private int lastMeasuredHeight = 0;

    private boolean laidOut = false;
    /**
     * Set between an adapter count change and the next onLayout. offsetContent returns at once
     * while it is set, so no scroll touches children laid out for the old data.
     */
    private boolean dataChangePending = false;
    /**
     * Adapter position of child 0, headers included.
     */
    private int firstItemPosition = 0;

    /**
     * Position hit at ACTION_DOWN, or -1 when no visible child was under the finger. It is
     * compared with the position under ACTION_UP to detect a click.
     */
    private int touchDownPosition = 0;

    private int lastTouchX = 0;

    private int lastTouchY = 0;

    private int downTouchX = 0;

    private int downTouchY = 0;

    /**
     * Changed only through setScrollState, so listeners are notified once per transition.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /** The current scroll position. */
    private int scrollPosition = 0;

    /** Scroll position that trails scrollPosition when lazy scroll is on. */
    private int lazyScrollPosition = 0;

    /**
     * Smooth scroll that computeScroll starts once the running scroller finishes. It chains the
     * second leg of the spring-back after a refresh.
     */
    private int pendingScrollTarget = 0;
    private int pendingScrollDuration = 0;

    /**
     * Largest resting scroll position. It stays -1 while the last item has not been laid out,
     * since the end of the content is unknown until then; every bottom bound check first tests for
     * -1.
     */
    private int maxScrollPosition = -1;
    /**
     * Reusable hit-test rectangle, created on first use.
     */
    private Rect childRect = null;
    /**
     * True between a handled ACTION_DOWN and the following UP or CANCEL. A MOVE arriving in
     * onTouchEvent without it, for example after the down went to a child, is treated as a fresh
     * down first.
     */
    private boolean touchActive = false;

    private boolean useLazyScroll = false;
	private boolean pendingSmoothScroll = false;
    /**
     * Stage motion range in pixels of translation. An enter motion runs from the client height
     * plus the top overflow down to 0, and a leave motion runs the other way. currentMotionY is
     * the stage scroller's latest value.
     */
    private int motionStartY = 0;
    private int motionEndY = 0;
    private int motionOverflow = 0;
    private int currentMotionY = 0;
    private int stageState = STAGE_STATE_SHOW;
    
    /**
     * scrollingCache allows child drawing caches during scrolls; drawingCacheEnabled tracks
     * whether they are on now, so enable and release act only once each.
     */
    private boolean scrollingCache = true;
    private boolean drawingCacheEnabled = false;

    private int pullToRefreshState = PULL_TO_REFRESH_STATE_IDLE;
    private int headerHeight = 0;
    /**
     * While PULLING, a scroll position below this switches to PULLING_LOADABLE. At 0 that means
     * the content is pulled past the whole loading header plus its margin.
     */
    private int pullLoadableThreshold = 0;
    /**
     * Scroll position treated as the top. It equals headerHeight + itemMargin while a loading view
     * exists, so the loading header sits just above the viewport; for example 150 + 10 = 160. It
     * is 0 without a loading view, or while PULLING_LOADABLE.
     */
    private int restPosition = 0;
    private int touchSlop = 0;
    private int maxFlingVelocity = 0;
    private int minFlingVelocity = 0;
    /**
     * Set in the constructor to a fifth of the display height, for example 1920 / 5 = 384 pixels.
     * It also seeds both overfling distances and the overscroll distance.
     */
    private int defaultOverflingDistance = 0;
    private int overflingDistanceStart = 0;
    private int overflingDistanceEnd = 0;
    private int defaultOverscrollDistance = 0;
    /**
     * 현재 제스처를 자식 view가 가로 스크롤로 가져갔는지 여부
     */
    private boolean childConsumedTouch = false;

    private VelocityTracker velocityTracker = null;
    /**
     * Holds a Scroller or an OverScroller depending on useLegacyScroller, so every use casts to
     * the matching type.
     */
    private Object scroller = null;
    
    /**
     * Points at either enterStageScroller or leaveStageScroller, whichever motion was started
     * last. Both are created lazily and then reused.
     */
    private Scroller activeStageScroller = null;
    private Scroller enterStageScroller = null;
    private Scroller leaveStageScroller = null;
    
    /**
     * Column and measured height per adapter position. An item that scrolls off and comes back is
     * placed in the same column at the same height instead of having them chosen again.
     */
    private SparseIntArray itemColumns = new SparseIntArray();
    private SparseIntArray itemHeights = new SparseIntArray();
    
    private OnScrollListener scrollListener = null;
    
    private IMotionGridViewTransform enterTransform = null;
    private IMotionGridViewTransform leaveTransform = null;

	/**
	 * Top and bottom pixel extents of each column in view coordinates. relayout starts bottoms at
	 * paddingTop - itemMargin, so the first item's top (bottom + itemMargin) lands exactly on
	 * paddingTop.
	 */
	private int[] columnTops;
    private int[] columnBottoms;

    private RecycleBin recycleBin = new RecycleBin();

    /**
     * Lists of FixedViewInfo; setAdapter hands them to HeaderViewListAdapter when either list is
     * non-empty.
     */
    private ArrayList headerViews = new ArrayList();
    private ArrayList footerViews = new ArrayList();

    private View loadingView = null;

    private boolean bounceWhenRefreshEnds = true;

    /**
     * How far touch drags may go above -0 past the top and below maxScrollPosition at the bottom;
     * see the clamp in onTouchEvent.
     */
    private int overscrollTop = 0;
    private int overscrollBottom = 0;

    /** Scroller 대신 OverScroller를 쓰지 않을지 여부 */
    private static final boolean useLegacyScroller;

    /**
     * 자식 view의 translationY를 다루지 않을지 여부
     */
    private static final boolean translationDisabled;
    
    static {
        // Both flags are false here, so the OverScroller branches and the translationY updates are
        // the ones that run.
        useLegacyScroller = false;
        translationDisabled = false;
    }
    
    /**
     * RecycleBin.addScrapView sets this flag. A recycled view was detached rather than removed, so
     * it must be reattached with attachViewToParent instead of added again.
     */
    private static boolean isRecycledView(final View view) {
        return ((LayoutParams)view.getLayoutParams()).recycled;
    }

    /**
     * Headers and footers, including the loading view, carry the header-or-footer view type. They
     * span the full width and are never put into scrap.
     */
    private static boolean isFixedView(final View view) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        assert layoutParams instanceof LayoutParams;
        return ((LayoutParams)layoutParams).viewType == ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    /**
     * The delegate calls back here when a refresh succeeds or fails. Both outcomes start the
     * spring-back to restPosition.
     */
    private PullToRefreshDelegate.IDataRefreshListener refreshListener = new PullToRefreshDelegate.IDataRefreshListener() {
        public void onRefreshComplete() {
            setPullToRefreshState(PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL);
        }

        public void onError() {
            setPullToRefreshState(PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL);
        }
    };

    public MotionGridView(final Context context) {
        this(context, null);
    }

    
    public MotionGridView(final Context context, final AttributeSet attributes) {
        this(context, attributes, 0);
    }
    
    /**
     * Reads the platform touch slop and fling velocity limits, derives the overfling and
     * overscroll distances from the display height, and creates the content scroller with a linear
     * interpolator.
     */
    public MotionGridView(final Context context, final AttributeSet attributes, final int defStyle) {
        super(context, attributes, defStyle);

        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        defaultOverflingDistance = displayMetrics.heightPixels / 5;
        overflingDistanceStart = defaultOverflingDistance;
        overflingDistanceEnd = defaultOverflingDistance;
        defaultOverscrollDistance = defaultOverflingDistance;
        // Copies defaultOverscrollDistance into overscrollTop and overscrollBottom; it must run
        // after that field is assigned above.
        setDefaultOverscrollDistance();

        if (useLegacyScroller) {
            this.scroller = new Scroller(context, new LinearInterpolator());
        } else {
            this.scroller = new OverScroller(context, new LinearInterpolator());
            // Gives the OverScroller the platform scroll friction so flings decelerate like other
            // platform lists.
            if (!translationDisabled) {
            	((OverScroller)this.scroller).setFriction(ViewConfiguration.getScrollFriction());
            }
        }

        bounceWhenRefreshEnds = true;
    }

	/**
	 * Limits fling velocity when already past an edge so the overfling stays short. Above the top,
	 * a downward (positive) velocity is capped at ten times the remaining overfling room. For
	 * example, at position -50 with a start distance of 384, 5000 becomes min(5000, 10 * 334) =
	 * 3340. Below the bottom, a negative velocity is limited the same way.
	 */
	private float clampVelocity(float velocity) {

        if (scrollPosition < restPosition && velocity > 0) {
            // At the top
            return Math.min(velocity, 10 * (overflingDistanceStart + scrollPosition));

        } else if (maxScrollPosition != -1 && scrollPosition > maxScrollPosition && velocity < 0) {
            // At the bottom
            return Math.max(velocity, -10 * (maxScrollPosition + overflingDistanceEnd - scrollPosition));
        }

        return velocity;
    }
	
    /**
     * Touch is ignored while disabled, and while the stage is hidden or a stage motion is running.
     */
    private boolean canHandleTouch() {
        return isEnabled() && stageState == STAGE_STATE_SHOW;
    }

    /**
     * Positions below the header count, or at or after itemCount plus the header count, get column
     * 0. Other positions reuse their cached column, or take the currently shortest column from
     * getNextColumn if they have not been placed yet.
     */
    private int findColumnForPosition(final int viewPosition) {
        final int numHeaders = headerViews.size();

        if (viewPosition < numHeaders || viewPosition >= itemCount + numHeaders) {
            return 0;
        } else {
            final int columnForPosition = itemColumns.get(viewPosition, -1);
            return columnForPosition == -1 ? getNextColumn() : columnForPosition;
        }
    }

    /**
     * Discards all children and caches, recomputes column geometry, fills from position 0 and then
     * scrolls to restPosition. Before the first measure it returns early, leaving laidOut false so
     * that onLayout calls it again.
     */
    private void relayout() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        removeAllViewsInLayout();

        maxScrollPosition = -1;
        firstItemPosition = 0;
        scrollPosition = 0;
        lazyScrollPosition = scrollPosition;

        final int horizontalPadding = getPaddingLeft() + getPaddingRight() + spacingLeft + spacingRight;
        columnCount = requestedColumnCount == AUTO_FIT ? DEFAULT_COLUMN_COUNT : requestedColumnCount;
        // Width left after padding, side spacing and the gaps between columns, split evenly. For
        // example, with width 1080, no padding or spacing, margin 10 and 3 columns: (1080 - 20) /
        // 3 = 353.
        columnWidth = (getMeasuredWidth() - horizontalPadding - itemMargin * (columnCount - 1)) / columnCount;

        // The arrays are reallocated only when the column count changes; otherwise they are
        // refilled in place below.
        if (columnTops == null || columnTops.length != columnCount) {
            columnTops = new int[columnCount];
            columnBottoms = new int[columnCount];
        }

        final int top = getPaddingTop();
        Arrays.fill(columnTops, top);
        Arrays.fill(columnBottoms, -itemMargin + top);

        itemColumns.clear();
        itemHeights.clear();

        fillDown(0, 0);

        // Read after fillDown, which measures every view it lays out.
        headerHeight = loadingView == null ? 0 : loadingView.getMeasuredHeight();
        restPosition = loadingView != null ? headerHeight + itemMargin : 0;
        updateMaxScrollPosition();

        // Only outside a refresh is the content shifted to rest. offsetContent moves the children
        // up by restPosition, hiding the loading header above the top padding, and the lazy
        // position is then snapped so no easing follows.
        if (pullToRefreshState == PULL_TO_REFRESH_STATE_IDLE) {
            if (loadingView != null) {
                loadingView.setVisibility(INVISIBLE);
            }
            offsetContent(restPosition, true);
            lazyScrollPosition = scrollPosition;
        }

        lastMeasuredHeight = getMeasuredHeight();
        laidOut = true;
    }

    /**
     * Reuses the view's own LayoutParams when they are this class's type. Otherwise it installs
     * defaults, keeping any explicit height. It then stamps the position, view type and column
     * that the recycling, hit-testing and click code later read back.
     */
    private LayoutParams prepareItemLayoutParams(final View itemView, final int viewPosition, final int column) {
        LayoutParams layoutParams = null;
        final ViewGroup.LayoutParams viewParams = itemView.getLayoutParams();

        if (viewParams != null && viewParams instanceof LayoutParams) {
            layoutParams = (LayoutParams)viewParams;
        } else {
            layoutParams = generateDefaultLayoutParams();
            if (viewParams != null) {
                // Only the height is carried over, because width is always forced to the column
                // width in measureItemView.
                layoutParams.height = viewParams.height;
            }
            itemView.setLayoutParams(layoutParams);
        }

        assert layoutParams != null;
		
        layoutParams.position = viewPosition;
        layoutParams.viewType = ((Adapter)adapter).getItemViewType(viewPosition);
        layoutParams.column = column;
        
        return layoutParams;
    }

    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT);
    }

    private int getClientHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Walks children in order and returns how far the leading visible children reach above y = 0,
     * as a non-negative amount. The walk stops at the first visible child whose top is at or below
     * 0. It returns 0 with no children.
     */
    private int getOverflowTop() {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }

        int availableTop = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }

            final int top = child.getTop();
            if (top >= 0) {
                return -availableTop;
            } else {
                availableTop = Math.min(availableTop, top);
            }
        }

        return -availableTop;
    }

    /**
     * Returns the negated smallest visible child bottom. The result is 0 when every visible
     * child's bottom is at or below y = 0, and also when there are no children.
     */
    private int getOverflowBottom() {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }

        int availableBottom = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }

            availableBottom = Math.min(availableBottom, child.getBottom());
        }

        return -availableBottom;
    }

    /**
     * Fixes maxScrollPosition once, when the last adapter position is among the children. The
     * value is the scroll position at which the tallest column's bottom meets the bottom padding,
     * never below restPosition. For example, with scroll 160, a tallest bottom of 2000, padding 0
     * and client height 1600: 160 + 2000 - 1600 = 560.
     */
    private void updateMaxScrollPosition() {
        final int lastPos = firstItemPosition + getChildCount() - 1;
        assert lastPos < itemCount;

        if (maxScrollPosition == -1 && lastPos == itemCount - 1) {
            final int offset = getBottomMax() - getPaddingTop(); // offset to vertical clamp
            maxScrollPosition = Math.max(scrollPosition + offset - getClientHeight(), restPosition);
        }
    }

    /**
     * With no columns it returns the initial empty-column bottom, so callers that add itemMargin
     * land on paddingTop.
     */
    private int getBottomMax() {
        if (columnBottoms.length == 0) {
            return -itemMargin + getPaddingTop();
        } else {
            int max = columnBottoms[0];
            for (int i = 1; i < columnBottoms.length; ++i) {
                max = Math.max(max, columnBottoms[i]);
            }
            return max;
        }
    }

    /**
     * Lays out items from startPos downward until every column's bottom reaches the bottom padding
     * line plus extra, or the adapter runs out. Callers pass the scroll delta or the height growth
     * as extra, so content about to scroll into view already exists.
     */
    private void fillDown(int startPos, final int extra) {
        if (adapter == null) {
            return;
        }
		// Holds the x coordinate of column 0's left edge, despite the name; each column adds
		// (columnWidth + itemMargin) times its index.
		int availableTop = getPaddingLeft() + spacingLeft;
        int availableBottom = getMeasuredHeight() - getPaddingBottom() + extra;

        bottom:
        while (true) {
            final int col = findColumnForPosition(startPos);
            if (col < 0) {
                break;
            }

            // The loop only checks that some column still has room. The item always goes into col
            // from findColumnForPosition, and then the outer loop restarts for the next position.
            // For example, bottoms of [1500, 1650, 1620] against a limit of 1600 place one more
            // item.
            for (int i = 0; i < columnCount; ++i) {
                if (columnBottoms[i] < availableBottom) {
                    if (startPos >= itemCount) {
                        break bottom;
                    }

                    final View view = obtainItemView(startPos);
                    if (view == null) {
                        break bottom;
                    }

                    final LayoutParams layoutParams = prepareItemLayoutParams(view, startPos, col);

                    if (view.getParent() != this) {
                        if (isRecycledView(view)) {
                            attachViewToParent(view, -1, layoutParams);
                        } else {
                            addViewInLayout(view, -1, layoutParams);
                        }
                    }

                    measureItemView(view, layoutParams);

                    // A cached height wins over the fresh measurement, so a revisited item keeps
                    // the height it was first laid out with.
                    final int itemHeight = itemHeights.get(startPos, view.getMeasuredHeight());
					// A fixed view starts below the tallest column so it never overlaps an item; a
					// regular item starts below its own column.
					final int colTop = (isFixedView(view) ? getBottomMax() : columnBottoms[col]) + itemMargin;
					final int colBottom = colTop + itemHeight;
					int view_availableTop = availableTop + (columnWidth + itemMargin) * col;
                    int colRight = view_availableTop + view.getMeasuredWidth();

					
                    if (isFixedView(view)) {
                    	view_availableTop = availableTop;
                    	colRight = getMeasuredWidth() - getPaddingRight() - spacingRight;
                    }
				view.layout(view_availableTop, colTop, colRight, colBottom);
					
                    if (!translationDisabled) {
                    	view.setTranslationY(0);
                    }
                    // After a full-width view every column continues from its bottom, so the
                    // following items start level beneath it.
                    if (isFixedView(view)) {
                    	for (int j = 0; j < columnCount; j++) columnBottoms[j] = colBottom;
                    } else {
                    	columnBottoms[col] = colBottom;
                    }
                    itemColumns.put(startPos, col);
                    itemHeights.put(startPos, itemHeight);

                    ++startPos;
                    continue bottom;
                }
            }

            break;
        }
    }
    
    /**
     * Animates back into range when the content sits above restPosition or below
     * maxScrollPosition, and returns whether an animation started. A duration of 0 ends the scroll
     * on the next computeScroll. Callers use a false result to drop back to IDLE.
     */
    private boolean settleToBounds(final int duration) {
        if (scrollPosition < restPosition) {
            setScrollState(SCROLL_STATE_FLING);

            if (useLegacyScroller) {
            	((Scroller)this.scroller).startScroll(0, scrollPosition, 0, restPosition - scrollPosition, duration);
            } else {
                ((OverScroller)scroller).startScroll(0, scrollPosition, 0, restPosition - scrollPosition, duration);
            }
            return true;

        } else if (maxScrollPosition != -1 && scrollPosition > maxScrollPosition) {
        	setScrollState(SCROLL_STATE_FLING);

            // When all content fits within the rest position, the bottom bound is also the rest
            // position, so overscroll at the bottom returns to the top.
            final int clampedScrollPosition = isScrollLimitWithinRest() ? restPosition : maxScrollPosition;
            final int remaining = clampedScrollPosition - scrollPosition;

            if (useLegacyScroller) {
            	((Scroller)this.scroller).startScroll(0, scrollPosition, 0, remaining, duration);
            } else {
                ((OverScroller)this.scroller).startScroll(0, scrollPosition, 0, remaining, duration);
            }
            return true;
        }

        return false;
    }

	/**
	 * Hit-tests visible children from last to first, using their drawn bounds including
	 * translationY, so lazy scroll and stage offsets are respected. The child index is turned back
	 * into an adapter position through the ordering described on the class.
	 */
	private int getPositionAt(final int x, final int y) {
        if (childRect == null) {
            childRect = new Rect();
        }

        for (int i = getChildCount() - 1; i >= 0; --i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }

            final int translationY = translationDisabled ? 0 : (int)child.getTranslationY();
            childRect.set(child.getLeft(), child.getTop() + translationY, child.getRight(), child.getBottom() + translationY);

            if (childRect.contains(x, y))
            {
                return firstItemPosition + i;
            }
        }

        return -1;
    }

    /**
     * Offers the adapter a scrap view of the matching type as convertView. Returns null without an
     * adapter or past its count.
     */
    private View obtainItemView(final int position) {
        if (adapter == null) {
            return null;
        }

        if (position >= adapter.getCount()) {
            return null;
        }

        final View cachedView = recycleBin.getScrapView(position);
        final View view = adapter.getView(position, cachedView, this);
        // The adapter built a new view instead of reusing the scrap one, so the unused scrap view
        // goes back into the bin.
        if (view != cachedView && cachedView != null) {
            recycleBin.addScrapView(cachedView);
        }

        return view;
    }

    /**
     * Counts only non-fixed children, so a full-width header does not count as the column's second
     * item.
     */
    private boolean hasMultipleItemsInColumn(final int column) {
        int count = 0;
        for (int i = 0, len = getChildCount(); i < len; ++i) {
            final View child = getChildAt(i);
            if (((LayoutParams)child.getLayoutParams()).column == column && !isFixedView(child)) ++count;
        }

        return count > 1;
    }
    
    /**
     * Rebuilds column extents from the remaining children after views were recycled or removed.
     * Fixed children widen every column. A column left with no child gets the empty-column values
     * a fresh layout would give, shifted by the scroll position.
     */
    private void recalculateColumnBounds() {
    	final int childCount = getChildCount();

    	Arrays.fill(columnTops, Integer.MAX_VALUE);
        Arrays.fill(columnBottoms, Integer.MIN_VALUE);

        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            final LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();

            final int childTop = child.getTop();
            final int childBottom = child.getBottom();
            final int column = layoutParams.column;

            if (isFixedView(child)) {
            	for (int j = 0; j < columnCount; j++) {
            		columnTops[j] = Math.min(columnTops[j], childTop);
                    columnBottoms[j] = Math.max(columnBottoms[j], childBottom);
            	}
            } else {
            	columnTops[column] = Math.min(columnTops[column], childTop);
                columnBottoms[column] = Math.max(columnBottoms[column], childBottom);
            }
        }

        for (int i = 0; i < columnCount; ++i) {
            if (columnTops[i] == Integer.MAX_VALUE) {
                columnTops[i] = -scrollPosition;
                columnBottoms[i] = -scrollPosition - itemMargin;
            }
        }
    }

    /**
     * Drops cached placements for the last footerViews.size() positions of the previous count,
     * then removes every child that is a registered footer. Column bounds are recomputed if
     * anything was removed. Used when the item count changes, so footers are laid out again after
     * the new items.
     */
    private boolean removeStaleFixedViews() {
        boolean viewsRemoved = false;
        for (int i = 0; i < footerViews.size(); i++) {
        	int index = previousItemCount - i - 1;
        	itemColumns.delete(index);
            itemHeights.delete(index);
        }
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            if (layoutParams.viewType != ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                continue;
            }
            boolean removable = false;
            for (final Iterator iterator = footerViews.iterator(); iterator.hasNext();) {
            	final FixedViewInfo childInfo = (FixedViewInfo) iterator.next();
            	if (childInfo.view == child) {
            		removable = true;
            		break;
            	}
            }
            if (removable) {
            	itemColumns.delete(layoutParams.position);
            	itemHeights.delete(layoutParams.position);
            	removeViewInLayout(child);
            	viewsRemoved = true;
            } else {
            	continue;
            }
        }

        if (viewsRemoved) {
            recalculateColumnBounds();
        }

        return viewsRemoved;
    }

    /**
     * Width is exact: the column width for items, or the full width minus side spacing for fixed
     * views. WRAP_CONTENT height is measured unconstrained; any other height is used exactly.
     */
    private void measureItemView(final View view, final LayoutParams params) {
        final int width = isFixedView(view) ? getMeasuredWidth() - (spacingLeft + spacingRight) : columnWidth; 
    	view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
            (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) ?
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) :
            MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
    }

    /**
     * Returns the column with the smallest bottom; ties go to the lowest index because the
     * comparison is strict. For example, bottoms of [300, 250, 250] give column 1.
     */
    private int getNextColumn() {
        assert columnCount > 0 && columnBottoms.length == columnCount;

        int col = 0;
        int bottom = columnBottoms[col];
        for (int i = 1; i < columnCount; ++i) {
            if (columnBottoms[i] < bottom) {
                col = i;
                bottom = columnBottoms[i];
            }
        }
        return col;
    }

    /**
     * Does nothing when scrolling caches are turned off or already on, so repeated calls during a
     * drag are cheap.
     */
    private void enableDrawingCache() {
        if (!scrollingCache || drawingCacheEnabled) {
            return;
        }

        setChildrenDrawnWithCacheEnabled(true);
        setChildrenDrawingCacheEnabled(true);
        drawingCacheEnabled = true;
    }

    /**
     * Posts a redraw only when the view is not always drawn with cache, so children redraw from
     * their live state.
     */
    private void releaseDrawingCache() {
        if (drawingCacheEnabled) {
            setChildrenDrawnWithCacheEnabled(false);
            if (!isAlwaysDrawnWithCacheEnabled()) {
            	ViewCompat.postInvalidateOnAnimation(this);
            }
            drawingCacheEnabled = false;
        }
    }
	
    /**
     * Offsets each child in proportion to how far lazyScrollPosition lags scrollPosition and where
     * its centre sits. With a positive gap, lower children move down further: a gap of 20, client
     * height 1000 and centre 500 give 10 pixels. With a negative gap, higher children move up
     * further. A zero gap clears every translation.
     */
    private void updateLazyTranslations() {
        final int delta = scrollPosition - lazyScrollPosition;
        final int height = getClientHeight();

        if (delta == 0) {
            for (int i = 0; i < getChildCount(); ++i) {
                final View child = getChildAt(i);
                if (!translationDisabled) child.setTranslationY(0);
            }
        } else if (delta > 0) {
            for (int i = 0; i < getChildCount(); ++i) {
                final View child = getChildAt(i);
                final int centerY = (child.getTop() + child.getBottom()) / 2;
                if (!translationDisabled) child.setTranslationY(Math.max(0, delta * centerY / height));
            }
        } else if (delta < 0) {
            for (int i = 0; i < getChildCount(); ++i) {
                final View child = getChildAt(i);
                final int centerY = (child.getTop() + child.getBottom()) / 2;
                if (!translationDisabled) child.setTranslationY(Math.min(0, delta * (height - centerY) / height));
            }
        }
    }

    /**
     * Ignores calls without a delegate and repeated states. It applies each state's side effect to
     * restPosition, the loading view or the delegate, then reports the new and old state to the
     * delegate.
     */
    private void setPullToRefreshState(final int state) {
        if (pullToRefreshDelegate == null) {
            return;
        }

        final int oldState = pullToRefreshState;
        if (state == oldState) {
            return;
        }

        pullToRefreshState = state;

        switch (state) {
            case PULL_TO_REFRESH_STATE_SETTLED:
            case PULL_TO_REFRESH_STATE_SPRING_BACK_TO_LOAD:
                break;

            // Dropping the rest position to 0 makes the release settle with the loading header
            // fully shown instead of hiding it.
            case PULL_TO_REFRESH_STATE_PULLING_LOADABLE:
                restPosition = 0;
                break;

            case PULL_TO_REFRESH_STATE_IDLE:
                restPosition = headerHeight + itemMargin;
                if (loadingView != null) {
                    loadingView.setVisibility(INVISIBLE);
                }
                break;

            // Entered only when the spring-back reaches rest, from offsetContent or the release
            // handler.
            case PULL_TO_REFRESH_STATE_LOADING:
                pullToRefreshDelegate.refresh();
                break;

            // Two-step return: first a 400 ms scroll 100 pixels further up, then computeScroll
            // starts the queued 1800 ms scroll to the restored restPosition once the first one
            // finishes.
            case PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL:
                restPosition = headerHeight + itemMargin;
                smoothScrollTo(scrollPosition - 100, 400);
                pendingScrollTarget = restPosition;
                pendingScrollDuration = 1800;
                pendingSmoothScroll = true;
                ViewCompat.postInvalidateOnAnimation(this);
                break;

            case PULL_TO_REFRESH_STATE_PULLING:
                restPosition = headerHeight + itemMargin;
                if (loadingView != null) {
                    loadingView.setVisibility(VISIBLE);
                }
                break;
        }

        if (pullToRefreshDelegate != null) {
            pullToRefreshDelegate.onStateChange(state, oldState);
        }
    }

    /**
     * Both callbacks behave the same. The first change in a burst saves the old count and sets
     * dataChangePending. If the count ends up unchanged, the grid is rebuilt at once through
     * repopulate. Otherwise layout is requested, and onLayout adds or removes views for the
     * difference.
     */
    public class AdapterDataSetObserver extends DataSetObserver {
        public void onChanged() {
            // A later change in the same burst keeps the earlier previousItemCount, so onLayout
            // compares against the count before the whole burst.
            if (dataChangePending) {
                itemCount = getAdapter().getCount();
            } else {
                previousItemCount = itemCount;
                itemCount = getAdapter().getCount();
                dataChangePending = true;
            }

            if (previousItemCount == itemCount) {
                dataChangePending = false;
                repopulate();
            } else {
                requestLayout();
            }
        }
        
        public void onInvalidated() {
            if (dataChangePending) {
                itemCount = getAdapter().getCount();
            } else {
                previousItemCount = itemCount;
                itemCount = getAdapter().getCount();
                dataChangePending = true;
            }

            if (previousItemCount == itemCount) {
                dataChangePending = false;
                repopulate();
            } else {
                requestLayout();
            }
        }
    }
    
    /**
     * Adds delta to the scroll position, fills and recycles child views,
     * offsets all child views and adjusts column boundaries.
     *
     * @param delta the number of points to offset all content vertically
     * @param useDelta whether lazy translation delta should be used
     */
    private void offsetContent(final int delta, final boolean useDelta) {
        // While a count change awaits onLayout, the children still reflect the old data, so
        // nothing is moved.
        if (dataChangePending) {
            return;
        }

        // Positive delta moves content up: children are offset by -delta and the scroll position
        // grows.
        scrollPosition += delta;

        final int absDelta = Math.abs(delta);
        // When all content fits within the rest position, every item is already laid out, so no
        // filling or recycling is needed.
        if (!isScrollLimitWithinRest()) {
            if (delta < 0) {
                // scrolling backwards

                outer:
                    for (int position = firstItemPosition - 1, right = getPaddingLeft() + spacingLeft, top = getPaddingTop() - absDelta; adapter != null;) {
                        final int column = findColumnForPosition(position);
                        if (column < 0) {
                            break;
                        }

                        // Mirrors fillDown upward: while any column's top is still below the new
                        // top edge (top padding minus the scroll amount), the previous position is
                        // placed above its column's current top and inserted at child index 0.
                        for (int i = 0; i < columnCount; ++i) {
                            if (columnTops[i] > top) {
                                if (position < 0) {
                                    break outer;
                                }

                                final View view = obtainItemView(position);
                                // This break only leaves the inner loop; the outer loop then ends
                                // at its own break.
                                if (view == null) break;

                                final LayoutParams layoutParams = prepareItemLayoutParams(view, position, column);

                                if (view.getParent() != this) {
                                    if (isRecycledView(view)) {
                                        attachViewToParent(view, 0, layoutParams);
                                    } else {
                                        addViewInLayout(view, 0, layoutParams);
                                    }
                                }
                                
                                measureItemView(view, layoutParams);
                                final int itemHeight = itemHeights.get(position, view.getMeasuredHeight());
                                // The item ends one margin above its column's top and extends
                                // upward by its cached or measured height.
                                final int colBottom = columnTops[column] - itemMargin;
                                final int colTop = colBottom - itemHeight;
								int view_right = right + (columnWidth + itemMargin) * column;
                                int colRight = view_right + view.getMeasuredWidth();
                                

                                if (isFixedView(view)) {
                                	view_right = right;
                                	colRight = getMeasuredWidth() - getPaddingRight() - spacingRight;
                                }
                                view.layout(view_right, colTop, colRight, colBottom);

                                if (isFixedView(view)) {
                                	for (int j = 0; j < columnCount; j++) columnTops[j] = colTop;
                                } else {
                                	columnTops[column] = colTop;
                                }
                                // firstItemPosition takes the placed position before position is
                                // decremented for the next pass.
                                firstItemPosition = position--;
                                continue outer;
                            }
                        }

                        break;
                    }
            } else if (delta > 0) {
                // fill lower children

                fillDown(firstItemPosition + getChildCount(), absDelta);
            }
        }
        
        // Moves every child and both column bound arrays by the same amount, keeping columnTops
        // and columnBottoms in step with the children.
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            child.offsetTopAndBottom(-delta);
        }

        for (int i = 0; i < columnCount; ++i) {
            columnTops[i] -= delta;
            columnBottoms[i] -= delta;
        }

        // Only scrolling forward can bring the last item in, so only then can the bottom limit
        // become known.
        if (delta > 0) {
            updateMaxScrollPosition();
        }

        // 화면 밖으로 나간 view는 재활용한다
        if (!isScrollLimitWithinRest()) {
            // Children whose top lies below the bottom padding line, or whose bottom lies above
            // the top padding line, are detached into scrap. Each column keeps at least one item
            // so recalculateColumnBounds can still see its extent.
            final int clientHeight = getMeasuredHeight();
            final int availableTop = getPaddingTop();
            final int availableBottom = clientHeight - getPaddingBottom();

            // Scans from the last child and stops at the first one still in view, relying on
            // position order.
            for (int i = getChildCount() - 1; i >= 0; --i) {
                final View child = getChildAt(i);
                if (child.getTop() <= availableBottom || !hasMultipleItemsInColumn(((LayoutParams)child.getLayoutParams()).column)) {
                    break;
                }
                detachViewFromParent(child);
                recycleBin.addScrapView(child);
            }

            // Each child recycled from the front advances firstItemPosition, keeping child 0 at
            // the first position.
            while (getChildCount() > 0) {
                final View child = getChildAt(0);

                if (child.getBottom() < availableTop) {
                    if (hasMultipleItemsInColumn(((LayoutParams)child.getLayoutParams()).column)) {
                        detachViewFromParent(child);
                        recycleBin.addScrapView(child);

                        ++firstItemPosition;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            recalculateColumnBounds();
        }
        
        // During a drag or fling the lazy position steps up to 2 pixels against the scroll
        // direction, so the gap grows by the delta plus up to 2. For example, delta 10 moves
        // scroll by +10 and lazy by -2. computeScroll then eases the gap shut. Jumps with useDelta
        // false snap the lazy position instead.
        if (useLazyScroll) {
            if (useDelta) {
                if (delta < 0) {
                    lazyScrollPosition += Math.min(-delta, 2);
                } else if (delta > 0) {
                    lazyScrollPosition -= Math.min(delta, 2);
                }

                updateLazyTranslations();
            } else {
                lazyScrollPosition = scrollPosition;
            }
        }

        // Reaching rest during the spring-back starts loading. Reaching or passing rest while
        // pulling or after completion returns to IDLE, passing through SETTLED after a completion.
        if (scrollPosition == restPosition && pullToRefreshState == PULL_TO_REFRESH_STATE_SPRING_BACK_TO_LOAD) {
            setPullToRefreshState(PULL_TO_REFRESH_STATE_LOADING);
        } else if (scrollPosition >= restPosition && (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING || pullToRefreshState == PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL)) {
            if (pullToRefreshState == PULL_TO_REFRESH_STATE_COMPLETE_OR_CANCEL) {
                setPullToRefreshState(PULL_TO_REFRESH_STATE_SETTLED);
            }

            setPullToRefreshState(PULL_TO_REFRESH_STATE_IDLE);
        }
        
        // The listener hears only real movement, with the header-inclusive first position and the
        // current child count.
        if (delta != 0 && scrollListener != null) {
            scrollListener.onScroll(this, firstItemPosition, getChildCount(), itemCount);
        }
    }

    /**
     * True once the end is known and all content fits within the rest position.
     */
    private boolean isScrollLimitWithinRest() {
        return maxScrollPosition != -1 && maxScrollPosition <= restPosition;
    }

    private void setScrollState(final int nextState) {
        if (nextState != scrollState) {
            scrollState = nextState;

            if (scrollListener != null) {
            	scrollListener.onScrollStateChange(this, nextState);
            }
        }
    }
    
    private void setStageState(final int nextState) {
        if (nextState != stageState) {
        	stageState = nextState;
        }
    }

    /**
     * Only valid before setAdapter, since the header list is handed to the adapter wrapper there.
     * A negative position appends; 0 puts the view before all existing headers.
     */
    private void addFixedView(int position, View child, Object data, boolean isSelectable) {
        if (adapter != null) {
            throw new IllegalStateException("Cannot add header view to list -- setAdapter has already been called.");
        }

        final FixedViewInfo info = new FixedViewInfo();
        info.view = child;
        info.data = data;
        info.isSelectable = isSelectable;
        if (position >= 0) {
	        headerViews.add(position, info);
        } else {
	        headerViews.add(info);
        }
    }
    
    /**
     * Adds a header to the list view that will remain at the top above
     * whatever content is being displayed.
     *
     * @param headerView the view to add as a header
     */
    public void addHeaderView(View headerView) {
    	addFixedView(-1, headerView, null, true);
    }

    /**
     * Adds a header to the list view that will remain at the top above
     * whatever content is being displayed.
     *
     * @param headerView the view to add as a header
     * @param data data to associate with the header view
     * @param isSelectable whether the header view is selectable
     */
    public void addHeaderView(View headerView, Object data, boolean isSelectable) {
    	addFixedView(-1, headerView, data, isSelectable);
    }

    /**
     * Adds a footer view to the list view that will remain at the bottom
     * below whatever content is being displayed.
     *
     * @param footerView the view to add as a footer
     */
    public void addFooterView(View footerView) {
        addFooterView(footerView, null, true);
    }

    /**
     * Adds a footer view to the list view that will remain at the bottom
     * below whatever content is being displayed.
     *
     * @param footerView the view to add as a footer
     * @param data data to associate with the footer view
     * @param isSelectable whether the footer view is selectable
     */
    public void addFooterView(final View footerView, final Object data, final boolean isSelectable) {
        // Same precondition as headers: the footer list is captured by setAdapter.
        if (adapter != null) {
            throw new IllegalStateException("Cannot add header view to list -- setAdapter has already been called.");
        }

        final FixedViewInfo info = new FixedViewInfo();
        info.view = footerView;
        info.data = data;
        info.isSelectable = isSelectable;
        footerViews.add(info);
    }

    /**
     * Returns the number of header views in the list.
     *
     * @return the number of header views, 0 if there are no headers
     */
    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    /**
     * Returns the number of footer views in the list.
     *
     * @return the number of footer views, 0 if there are no footers
     */
    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * Returns whether this view represents an item of the grid and not
     * a header or footer view.
     *
     * @param view the view to test
     * @return true if the given view is a list item, false otherwise
     */
    public boolean isItemView(final View view) {
        // Reads the view type stamped by prepareItemLayoutParams; only views laid out by this grid
        // carry it.
        return ((LayoutParams)view.getLayoutParams()).viewType != ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
    }

    /**
     * Returns the position of the item represented by the given view,
     * not counting the header views.
     *
     * @param view the view for which the grid position should be returned
     * @return the position of the underlying list item
     */
    public int getItemPosition(final View view) {
        // Converts a header-inclusive layout position to the caller's item index. For example,
        // with 2 headers, layout position 5 is item 3.
        final LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
        return headerViews.size() > 0 ? layoutParams.position - headerViews.size() : layoutParams.position;
    }

    @SuppressWarnings("deprecation")
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The first layout does the full build; any pending data change is already reflected by
        // it.
        if (!laidOut) {
            relayout();
            dataChangePending = false;
            return;
        }

        // On a size change the bottom limit is recomputed, newly exposed space is filled, and
        // content is settled at once unless a stage motion is active.
        if (changed) {
            final int height = getMeasuredHeight();
            final int extra = height - lastMeasuredHeight;

            maxScrollPosition = -1;
            fillDown(firstItemPosition + getChildCount(), extra);
            updateMaxScrollPosition();

            if (stageState == STAGE_STATE_SHOW) {
                settleToBounds(0);
            }

            lastMeasuredHeight = height;
        }

        // Reconciles children with a count change reported by the observer; previousItemCount is
        // then brought up to date.
        if (itemCount != previousItemCount) {
            if (itemCount > previousItemCount) {
                // Items were added
                if (maxScrollPosition != -1) {
                    // New items matter only if the end was already reached. The running fling is
                    // stopped, footers are taken out so they are placed after the new items, and a
                    // full screen below is filled before settling over 500 ms.
                    if (useLegacyScroller) {
                    	((Scroller)scroller).forceFinished(true);
                    } else {
                        ((OverScroller)scroller).forceFinished(true);
                    }

                    removeStaleFixedViews();

                    maxScrollPosition = -1;
                    fillDown(firstItemPosition + getChildCount(), getClientHeight());
                    updateMaxScrollPosition();
                    settleToBounds(500);
                }
            } else if (itemCount < previousItemCount) {
                removeStaleFixedViews();

                // Removes trailing non-fixed children whose position falls in the removed range.
                // Each one is recycled, and its column's bottom is pulled back to just above it so
                // refilling starts there.
                for (int i = getChildCount() - 1; i >= 0; --i) {
                    final View child = getChildAt(i);
                    final LayoutParams layoutParams = (LayoutParams)child.getLayoutParams();
                    final int columnBottom = child.getTop() - itemMargin;

                    if (layoutParams.position < itemCount - footerViews.size()) {
                        // Children before the removed range stay
                        break;
                    }

                    if (!isFixedView(child)) {
                        columnBottoms[layoutParams.column] = columnBottom;

                        itemColumns.delete(layoutParams.position);
                        itemHeights.delete(layoutParams.position);

                        detachViewFromParent(child);
                        recycleBin.addScrapView(child);
                    }
                }

                // If nothing is left on screen, the grid is rebuilt from position 0.
                if (getChildCount() == 0) {
                    dataChangePending = false;
                    relayout();
                }

                maxScrollPosition = -1;
                fillDown(firstItemPosition + getChildCount(), getClientHeight());
                updateMaxScrollPosition();
                settleToBounds(0);
                postInvalidate();
            }

            previousItemCount = itemCount;
        } else {
            // Without a count change, existing children are measured again and laid out in place,
            // keeping their current bounds.
            for (int i = 0; i < getChildCount(); ++i) {
                final View child = getChildAt(i);
                measureItemView(child, (LayoutParams)child.getLayoutParams());
                child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }

        dataChangePending = false;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        setAdapter((ListAdapter) adapter);
    }

    /**
     * Tears down all state tied to the old adapter: it unregisters the observer, drops scrap,
     * children, caches and scroll offsets, then registers on the new adapter and rebuilds. Passing
     * the current adapter again does nothing.
     */
    public void setAdapter(final ListAdapter newAdapter) {
        if (newAdapter == adapter) {
            return;
        }

        if (adapter != null && dataSetObserver != null) {
            ((Adapter)adapter).unregisterDataSetObserver(dataSetObserver);
        }

        // Headers and footers are added through a wrapper, so all positions from here on include
        // them.
        if (headerViews.size() > 0 || footerViews.size() > 0) {
            this.adapter = new HeaderViewListAdapter(headerViews, footerViews, newAdapter);
        } else {
            this.adapter = newAdapter;
        }
        
        itemCount = 0;

        recycleBin.clearScrapViews();

        removeAllViewsInLayout();

        headerHeight = 0;
        restPosition = 0;

        maxScrollPosition = -1;
        firstItemPosition = 0;
        scrollPosition = 0;
        lazyScrollPosition = scrollPosition;

        itemColumns.clear();
        itemHeights.clear();

        if (adapter != null) {
            // The scrap bin is sized to the wrapped adapter's view type count before any view is
            // requested.
            previousItemCount = itemCount;
            itemCount = ((Adapter)adapter).getCount();
            recycleBin.setViewTypeCount(((Adapter)adapter).getViewTypeCount());

            if (dataSetObserver == null) {
                dataSetObserver = new AdapterDataSetObserver();
            }

            ((Adapter)adapter).registerDataSetObserver(dataSetObserver);
        }

        relayout();
    }
    
    public int getColumnCount() {
        return columnCount;
    }

    public int getDefaultOverflingDistance() {
        return defaultOverflingDistance;
    }

    public int getDefaultOverscrollDistance() {
        return defaultOverscrollDistance;
    }

    public int getFirstItemPosition() {
        return firstItemPosition;
    }

    public int getFirstVisiblePosition() {
        return firstItemPosition;
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }
    
    public View getSelectedView() {
        return null;
    }

    public int getSpacingLeft() {
        return spacingLeft;
    }

    public int getSpacingRight() {
        return spacingRight;
    }

    public IMotionGridViewTransform getStageEnterTransform() {
        return enterTransform;
    }

    public IMotionGridViewTransform getStageLeaveTransform() {
        return leaveTransform;
    }
    
    public int getStageState() {
        return stageState;
    }

    public boolean isUseLazyScroll() {
        return useLazyScroll;
    }
    
    

    @Override
    public boolean canScroll(MotionEvent ev, int direction, int x, int y, int extra) {
        // Reports true for every direction and position.
        return true;
    }

    /**
     * Steals the gesture when a vertical drag passes the touch slop, or at once on a down during a
     * fling. A horizontal drag over a child that can scroll that way is handed to the child for
     * the rest of the gesture.
     */
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (!canHandleTouch()) {
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Gesture ends reset the hand-off. Later events of a gesture already given to a child are
        // never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            childConsumedTouch = false;
            return false;
        } else if (action != MotionEvent.ACTION_DOWN && childConsumedTouch) {
            return false;
        }

        final int x = (int)event.getX();
        final int y = (int)event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                childConsumedTouch = false;

                // Returning true on a down during a fling lets this view take the gesture that
                // stopped the fling. handleTouchDown has already switched the state to
                // TOUCH_SCROLL.
                final boolean wasFling = scrollState == SCROLL_STATE_FLING;
                handleTouchDown(event);
                return wasFling;
            }

            case MotionEvent.ACTION_MOVE: {
                lastTouchX = x;
                lastTouchY = y;

                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        return true;

                    case SCROLL_STATE_IDLE:
                    	// A positive deltaX means the finger moved left, so the child is asked
                    	// whether it can scroll toward its right content.
                    	final int deltaX = downTouchX - x;
                    	
                    	if (deltaX != 0) {
	                        View touchedChild = null;
	                        if (childRect == null) {
	                            childRect = new Rect();
	                        }
	
	                        for (int i = getChildCount() - 1; i >= 0; --i) {
	                            final View child = getChildAt(i);
	                            if (child.getVisibility() != VISIBLE) {
	                                continue;
	                            }
	
	                            final int translationY = translationDisabled ? 0 : (int)child.getTranslationY();
	                            childRect.set(child.getLeft(), child.getTop() + translationY, child.getRight(), child.getBottom() + translationY);
	
	                            if (childRect.contains(x, y))
	                            {
	                                touchedChild = child;
	                                break;
	                            }
	                        }
	
	                        // If touch is on top of a child and can be dragged horizontally,
	                        // assume that the touch event is meant for child's scrolling.
	                        if (touchedChild == null ? false : ViewCompat.canScrollHorizontally(touchedChild, deltaX)) {
	                        	lastTouchX = x;
	                            lastTouchY = y;
	                            childConsumedTouch = true;
	
	                            // 이후 이 제스처는 자식 view에게 맡긴다
	                            return false;
	                        }
                    	}

                		// Vertical intent is judged from the down position, not the last move, so
                		// slow drags still cross the slop.
                		if (Math.abs(y - downTouchY) > touchSlop) {
                            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                            enableDrawingCache();
                            return true;
                        }

                        break;
                }
            }
        }

        return false;
    }
    
    /**
     * Consumes every event, even when touch is disabled, so touches do not fall through to views
     * underneath.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        if (!canHandleTouch()) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final int x = (int)event.getX();
        final int y = (int)event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                handleTouchDown(event);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                // A move that arrives without a handled down, for example after interception,
                // starts the gesture here.
                if (!touchActive) {
                    handleTouchDown(event);
                }

                if (scrollState == SCROLL_STATE_IDLE && Math.abs(y - downTouchY) > touchSlop) {
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                    enableDrawingCache();
                }

                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // deltaY is the finger travel since the last move, positive when moving down.
                    // offsetContent receives -deltaY, so content follows the finger.
                    int deltaY = y - lastTouchY;

                    // Pull-to-refresh states follow the drag: passing above rest starts PULLING,
                    // and passing pullLoadableThreshold switches between PULLING and
                    // PULLING_LOADABLE in either direction.
                    if (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING && scrollPosition < pullLoadableThreshold) {
                        setPullToRefreshState(PULL_TO_REFRESH_STATE_PULLING_LOADABLE);
                    } else if (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING_LOADABLE && scrollPosition > pullLoadableThreshold ||
                        pullToRefreshState == PULL_TO_REFRESH_STATE_IDLE && scrollPosition < restPosition) 
                    {
                        setPullToRefreshState(PULL_TO_REFRESH_STATE_PULLING);
                    }

                    // Past either bound the drag moves content at half speed; for example, 30
                    // pixels of finger travel becomes 15.
                    if (scrollPosition >= restPosition && (maxScrollPosition != -1 && scrollPosition > maxScrollPosition)) {
                        // scroll tension effect
                        deltaY /= 2;
                    } else if (scrollPosition < restPosition) {
                        // pull-to-refresh tension effect
                        deltaY /= 2;
                    }

                    // Clamp to the overscroll allowance. For example, at scroll 10 with
                    // overscrollTop 384, a deltaY of 500 would reach -490, so deltaY becomes 394
                    // and the scroll stops at -384.
                    if (scrollPosition - deltaY < -overscrollTop) {
                        // Clamp at the top
                        deltaY = scrollPosition + overscrollTop;
                    } else if (maxScrollPosition != -1 && scrollPosition - deltaY > maxScrollPosition + overscrollBottom) {
                        // Clamp at the bottom
                        deltaY = scrollPosition - maxScrollPosition - overscrollBottom;
                    }

                    if (deltaY != 0) {
                        offsetContent(-deltaY, true);
                    }
                    
                    ViewCompat.postInvalidateOnAnimation(this);
                }

                lastTouchY = y;
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchActive = false;

                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // A click needs a release with no drag, and the same position under the up
                        // as under the down. Headers and footers are excluded; the reported
                        // position subtracts the header count, while the item id uses the
                        // header-inclusive position.
                        if (action == MotionEvent.ACTION_UP && touchDownPosition != -1) {
                            final int position = getPositionAt(x, y);
                            if (position == touchDownPosition) {
                                final View child = getChildAt(touchDownPosition - firstItemPosition);
                                if (child != null && ((LayoutParams)child.getLayoutParams()).viewType != ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
                                    final int itemPosition = headerViews.size() > 0 ? touchDownPosition - headerViews.size() : touchDownPosition;
                                    performItemClick(child, itemPosition, adapter.getItemId(touchDownPosition));
                                }
                            }
                        }

                        settleToBounds(500);
                        break;

                    case SCROLL_STATE_TOUCH_SCROLL:
                    case SCROLL_STATE_FLING:
                        // Velocity in pixels per second, capped at the platform maximum.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                        final float f = velocityTracker.getYVelocity();
                        if (Math.abs(f) > minFlingVelocity) {
                            final int maxScroll = maxScrollPosition == -1 ? Integer.MAX_VALUE : maxScrollPosition;
                            // A positive velocity is a downward swipe toward the top, so the start
                            // overfling distance applies and the scroller gets the negated
                            // velocity. Bounds run from restPosition to the known bottom, or are
                            // open while the end is unknown.
                            final int overflingDistance = f > 0 ? overflingDistanceStart : overflingDistanceEnd;

                            setScrollState(SCROLL_STATE_FLING);

                            // The fling is driven frame by frame from computeScroll.
                            if (useLegacyScroller) {
                                ((Scroller)scroller).fling(0, scrollPosition, 0, (int)-clampVelocity(f), 0, 0,
                                    restPosition, maxScroll);
                            } else {
                                ((OverScroller)scroller).fling(0, scrollPosition, 0, (int)-clampVelocity(f), 0, 0,
                                    restPosition, maxScroll, 0, overflingDistance);
                            }
                        } else if (!settleToBounds(500)) {
                            setScrollState(SCROLL_STATE_IDLE);
                            releaseDrawingCache();
                        }
                        break;
                }

                // Releasing while loadable springs back, and starts loading at once if the content
                // already sits at rest.
                if (pullToRefreshState == PULL_TO_REFRESH_STATE_PULLING_LOADABLE) {
                    setPullToRefreshState(PULL_TO_REFRESH_STATE_SPRING_BACK_TO_LOAD);
                    if (scrollPosition == restPosition) {
                        setPullToRefreshState(PULL_TO_REFRESH_STATE_LOADING);
                    }
                }

                ViewCompat.postInvalidateOnAnimation(this);
                return true;
            }
        }

        return true;
    }

    /**
     * Called on each frame. It first derives the stage state from the stage scroller. In SHOW it
     * advances the content scroller and eases the lazy position; during a stage motion it applies
     * translations and transforms. It keeps posting frames while anything still moves.
     */
    public void computeScroll() {
    	updateStageFromScroller();
        switch (stageState) {
            case STAGE_STATE_SHOW: {
                final boolean continueScrolling = useLegacyScroller ? 
                    ((Scroller)scroller).computeScrollOffset() : ((OverScroller)scroller).computeScrollOffset();
                boolean postInvalidate = continueScrolling;

                if (continueScrolling) {
                	final int y = useLegacyScroller ? ((Scroller)scroller).getCurrY() : ((OverScroller)scroller).getCurrY();
                    final int delta = y - scrollPosition;

                    // Records whether the end was known before this step, so the step that first
                    // reveals the last item can be detected.
                    final boolean wasScrollLimited = maxScrollPosition != -1;

                    offsetContent(delta, true);

                    if (useLegacyScroller ? ((Scroller)scroller).isFinished() : ((OverScroller)scroller).isFinished()) {
                        setScrollState(SCROLL_STATE_IDLE);
                        releaseDrawingCache();

                        if (pendingSmoothScroll) {
                            pendingSmoothScroll = false;
                            smoothScrollTo(pendingScrollTarget, pendingScrollDuration);
                        }
                    } else {
                        float velocity = useLegacyScroller ? ((Scroller)scroller).getCurrVelocity() : ((OverScroller)scroller).getCurrVelocity();

                        // The fling was started with an open bottom bound. When this step first
                        // reveals the end while moving forward, the fling restarts from here with
                        // the current speed, bounded by maxScrollPosition.
                        if (!wasScrollLimited && maxScrollPosition != -1 && delta > 0) {
                            if (useLegacyScroller) {
                                ((Scroller)scroller).fling(0, scrollPosition, 0, (int)velocity, 0, 0, 0,
                                    maxScrollPosition);
                            } else {
                                ((OverScroller)scroller).fling(0, scrollPosition, 0, (int)velocity, 0, 0, 0,
                                    maxScrollPosition, 0, overflingDistanceEnd);
                            }
                        }
                    }
                }

                if (useLazyScroll) {
                    int newLazyScrollPosition;

                    // The lazy position closes an eighth of the gap per frame, then single pixels
                    // once the gap is under 8. For example, a gap of 100 moves 12; a gap of 5
                    // moves 1.
                    if ((scrollPosition - lazyScrollPosition) / 8 != 0) {
                        newLazyScrollPosition = lazyScrollPosition + ((scrollPosition - lazyScrollPosition) / 8);
                    } else if (scrollPosition != lazyScrollPosition && Math.abs(scrollPosition - lazyScrollPosition) < 8) {
                        newLazyScrollPosition = lazyScrollPosition > scrollPosition ? lazyScrollPosition - 1 : lazyScrollPosition + 1;
                    } else {
                        newLazyScrollPosition = lazyScrollPosition + (scrollPosition - lazyScrollPosition) / 8;
                    }

                    final boolean continueLazyScrolling = newLazyScrollPosition != scrollPosition;

                    lazyScrollPosition = newLazyScrollPosition;
                    updateLazyTranslations();

                    if (continueLazyScrolling) {
                        postInvalidate = true;
                    }
                }

                if (postInvalidate) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
            break;

            case STAGE_STATE_ENTER_MOTION:
            case STAGE_STATE_LEAVE_MOTION: {
                // Children are translated down by the motion value, plus a share proportional to
                // their bottom and an overflow term, and the transform for the current direction
                // is then applied.
                currentMotionY = activeStageScroller.getCurrY();

                if (stageState == STAGE_STATE_ENTER_MOTION && enterTransform == null) {
                    enterTransform = new DefaultEnterMotionTransform();
                } else if (stageState == STAGE_STATE_LEAVE_MOTION && leaveTransform == null) {
                    leaveTransform = new DefaultLeaveMotionTransform();
                }

                final int clientHeight = getClientHeight();
                final int delta = currentMotionY;
                // Overflow term growing linearly with the motion value, from 0 at motion 0 up to
                // twice motionOverflow at the full range.
                final int offset = motionOverflow * 2 * currentMotionY / Math.abs(motionStartY - motionEndY);

                for (int i = 0; i < getChildCount(); ++i) {
                    final View child = getChildAt(i);
                    // Lower children move further, staggering the slide. For example, with client
                    // height 1000, motion 500, child bottom 400 and zero offset, the translation
                    // is 500 + 200 = 700. Negative results are clamped to 0.
                    final int childTranslation = delta + (child.getBottom() * currentMotionY / clientHeight) + offset;
                    if (!translationDisabled) child.setTranslationY(Math.max(0, childTranslation));

                    final IMotionGridViewTransform transform = stageState == STAGE_STATE_ENTER_MOTION ? enterTransform :
                        stageState == STAGE_STATE_LEAVE_MOTION ? leaveTransform : null;

                    if (transform != null) {
                        transform.transformItemView(this, child, motionStartY, motionEndY, currentMotionY);
                    }
                }

                final IMotionGridViewTransform transform = stageState == STAGE_STATE_ENTER_MOTION ? enterTransform :
                    stageState == STAGE_STATE_LEAVE_MOTION ? leaveTransform : null;

                if (transform != null) {
                    transform.transformGridView(this, motionStartY, motionEndY, currentMotionY);
                }

                ViewCompat.postInvalidateOnAnimation(this);

            }
            break;
        }
    }
    
    /**
     * When the view stops being visible, the lazy gap is snapped shut, scrolling goes idle, and
     * any stage motion is ended at its final frame and its resting state is set.
     */
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility != VISIBLE) {
            // Snap the lazy scroll and finish any running stage motion.
            if (scrollPosition != lazyScrollPosition) {
            	lazyScrollPosition = scrollPosition;
            }

            setScrollState(SCROLL_STATE_IDLE);

            if (activeStageScroller != null && (stageState == STAGE_STATE_LEAVE_MOTION || stageState == STAGE_STATE_ENTER_MOTION)) {
                activeStageScroller.abortAnimation();
                computeScroll();
            }

            if (stageState == STAGE_STATE_LEAVE_MOTION) {
                setStageState(STAGE_STATE_HIDDEN);
            } else if (stageState == STAGE_STATE_ENTER_MOTION) {
                setStageState(STAGE_STATE_SHOW);
            }
        }
    }
    
    /**
     * Infers the stage state from the direction of the active stage scroller: toward a smaller
     * value is an enter, toward a larger value a leave. The resting state is reached only when the
     * scroller is finished and currentMotionY already equals its final value.
     */
    private void updateStageFromScroller() {
        if (activeStageScroller != null) {
            activeStageScroller.computeScrollOffset();
            final int start = activeStageScroller.getStartY();
            final int finish = activeStageScroller.getFinalY();
            final boolean over = activeStageScroller.isFinished() && currentMotionY == finish;

            if (start > finish) {
                setStageState(!over ? STAGE_STATE_ENTER_MOTION : STAGE_STATE_SHOW);
            } else if (finish > start) {
                setStageState(!over ? STAGE_STATE_LEAVE_MOTION : STAGE_STATE_HIDDEN);
            }
        }
    }
    
    public boolean canPlayEnterMotion() {
        if (isIdleAtRest() && (stageState == STAGE_STATE_HIDDEN || stageState == STAGE_STATE_LEAVE_MOTION)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canPlayLeaveMotion() {
        if (isIdleAtRest() && (stageState == STAGE_STATE_SHOW || stageState == STAGE_STATE_ENTER_MOTION)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stage motions may start only with no scroll, drag or fling, no lazy gap, and no
     * pull-to-refresh in progress.
     */
    private boolean isIdleAtRest() {
        return scrollState == SCROLL_STATE_IDLE && (!useLazyScroll || scrollPosition == lazyScrollPosition) && pullToRefreshState == PULL_TO_REFRESH_STATE_IDLE;
    }
    
    /**
     * Slides the content in from below. When called during a leave motion, it restarts from the
     * current motion value, so the reversal is continuous.
     */
    public void playEnterMotion(int duration) {
        if (!canPlayEnterMotion()) {
            return;
        }

        // An over-pulled top is snapped to rest first, so the motion starts from the resting
        // layout.
        if (scrollPosition < restPosition) {
            scrollToTop();
        }

        updateStageFromScroller();

        motionStartY = getClientHeight() + getOverflowTop();
        motionEndY = 0;
        motionOverflow = getOverflowBottom();

        // From HIDDEN the motion starts at the full offset; otherwise the running leave scroller
        // is stopped where it is.
        if (stageState == STAGE_STATE_HIDDEN) {
            currentMotionY = motionStartY;
        } else if (activeStageScroller != null) {
            activeStageScroller.forceFinished(true);
        }

        if (enterStageScroller == null) {
            enterStageScroller = new Scroller(getContext(), new DecelerateInterpolator(2));
        }

        activeStageScroller = enterStageScroller;
        setStageState(STAGE_STATE_ENTER_MOTION);
        activeStageScroller.startScroll(0, currentMotionY, 0, motionEndY - currentMotionY, duration);

        postInvalidate();
    }
    
    /**
     * Slides the content out downward, reversing a running enter motion from its current value.
     * The same idle-at-rest precondition applies.
     */
    public void playLeaveMotion(int duration) {
        if (!canPlayLeaveMotion()) {
            return;
        }

        updateStageFromScroller();

        motionStartY = 0;
        motionEndY = getClientHeight() + getOverflowTop();
        motionOverflow = getOverflowBottom();

        if (stageState == STAGE_STATE_SHOW) {
            currentMotionY = motionStartY;
        } else if (activeStageScroller != null) {
            activeStageScroller.forceFinished(true);
        }

        if (leaveStageScroller == null) {
            leaveStageScroller = new Scroller(getContext(), new AccelerateInterpolator(1));
        }

        activeStageScroller = leaveStageScroller;
        setStageState(STAGE_STATE_LEAVE_MOTION);
        activeStageScroller.startScroll(0, currentMotionY, 0, motionEndY - currentMotionY, duration);

        postInvalidate();
    }
    
    public void repopulate() {
        // Rebuilds from position 0, discarding the current scroll offset.
        relayout();
    }
    
    public void scrollToTop() {
        setScrollPosition(restPosition);
    }
    
    public void setBounceEffectWhenPullToRefreshEnds(boolean bounce) {
        bounceWhenRefreshEnds = bounce;
    }
    
    /**
     * Accepts AUTO_FIT or a count from 1 to MAX_COLUMN_COUNT - 1. Relayout is skipped when the new
     * count equals either the current request or the effective count. For example, auto-fit
     * showing 3 columns followed by setColumnCount(3) only records the request.
     */
    public void setColumnCount(int count) {
        if (count <= 0 || count >= MAX_COLUMN_COUNT) {
            if (count != AUTO_FIT) {
                throw new IllegalArgumentException("Invalid column count.");
            }
        }

        final boolean changed = count != requestedColumnCount && count != columnCount;

        requestedColumnCount = count;

        if (changed) {
            relayout();
        }
    }
    
    public void setDefaultOverscrollDistance() {
        overscrollBottom = overscrollTop = defaultOverscrollDistance;
    }
    
    public void setItemMargin(int margin) {
        boolean changed = margin != itemMargin;

        // Any change rebuilds the grid, since column width and all positions depend on the margin.
        itemMargin = margin;

        if (changed) {
            relayout();
        }
    }
    
    public void setOnScrollListener(final OnScrollListener listener) {
        scrollListener = listener;
    }
    
    public void setOverflingDistance(int start, int end) {
        overflingDistanceStart = start;
        overflingDistanceEnd = end;
    }
    
    public void setOverflingDistanceAsDefault() {
        overflingDistanceEnd = overflingDistanceStart = defaultOverflingDistance;
    }
    
    public void setOverscrollDistance(int top, int bottom) {
        // Negative distances are raised to 0.
        overscrollTop = Math.max(0, top);
        overscrollBottom = Math.max(0, bottom);
    }

    /**
     * Must run before setAdapter. The delegate's view becomes the first header, which restPosition
     * hides above the top, and the delegate's completion and error callbacks drive the
     * spring-back.
     */
    public void setPullToRefreshDelegate(PullToRefreshDelegate delegate) {
        if (adapter != null) {
            throw new IllegalStateException("Cannot set pullToRefresh delegate -- setAdapter has already been called.");
        }

        pullToRefreshDelegate = delegate;
        pullToRefreshDelegate.setDataRefreshListener(refreshListener);
        loadingView = pullToRefreshDelegate.getView();
        if (loadingView == null) {
            throw new IllegalStateException("Loading view is not defined.");
        }
        addFixedView(0, loadingView, null, true);
    }
    
    public void setRecyclerListener(RecyclerListener listener) {
        recycleBin.listener = listener;
    }
    
    /**
     * Jumps by the difference through offsetContent, with the lazy position snapped rather than
     * eased.
     */
    public void setScrollPosition(int position) {
        offsetContent(-(scrollPosition - position), false);
    }
    
    public void setScrollingCache(boolean enabled) {
        scrollingCache = enabled;
    }
    
    public void setSelection(int position) {
    }

    public void setSpacingLeft(int spacingLeft) {
        // Rebuilds immediately with the new spacing, then asks for a new layout pass.
        this.spacingLeft = spacingLeft;
        relayout();
        requestLayout();
    }

    public void setSpacingRight(int spacingRight) {
        this.spacingRight = spacingRight;
        relayout();
        requestLayout();
    }

    public void setStageEnterTransform(IMotionGridViewTransform transform) {
        enterTransform = transform;
    }

    public void setStageLeaveTransform(IMotionGridViewTransform transform) {
        leaveTransform = transform;
    }
    
    public void setTouchSlop(int touchSlop) {
        this.touchSlop = touchSlop;
    }
    
    public void setUseLazyScroll(boolean useLazyScroll) {
        this.useLazyScroll = useLazyScroll;
    }
    
    /**
     * Only starts the scroller in FLING state; the animation advances as computeScroll polls it on
     * later frames.
     */
    public void smoothScrollTo(int position, int duration) {
    	setScrollState(SCROLL_STATE_FLING);

        if (useLegacyScroller) {
        	((Scroller)scroller).startScroll(0, scrollPosition, 0, position - scrollPosition, duration);
        } else {
            ((OverScroller)scroller).startScroll(0, scrollPosition, 0, position - scrollPosition, duration);
        }
    }
    
    public void smoothScrollToTop(int duration) {
        smoothScrollTo(restPosition, duration);
    }

    public interface OnScrollListener {
        /**
         * Triggered when the scrollState status has changed.
         */
        void onScrollStateChange(MotionGridView view, int scrollState);

        /**
         * Triggered on scroll.
         */
        void onScroll(MotionGridView view, int firstVisibleItem, int numVisibleItems, int totalItemCount);
    }
    
    public interface RecyclerListener {
        /**
         * Indicates that the specified View was moved into the recycler's scrapheap.
         * Clients may wish to clear state of fields related to data in the Adapter.
         *
         * @param view The recycled view
         */
        void onMovedToScrapHeap(View view);
    }
    
    /**
     * start and end are the motion range and current is the value for this frame.
     * transformItemView runs once per child before transformGridView runs once per frame.
     */
    public interface IMotionGridViewTransform {
        void transformGridView(MotionGridView view, int start, int end, int current);
        void transformItemView(MotionGridView view, View item, int start, int end, int current);
    }
    
    /**
     * No-op transforms used when none was set, so the motions consist of translation only.
     */
    private static class DefaultEnterMotionTransform implements IMotionGridViewTransform {
        public void transformGridView(MotionGridView view, int start, int end, int current) {
        }

        public void transformItemView(MotionGridView view, View item, int start, int end, int current) {
        }
    }
    
    private static class DefaultLeaveMotionTransform implements IMotionGridViewTransform {
        public void transformGridView(MotionGridView view, int start, int end, int current) {
        }

        public void transformItemView(MotionGridView view, View item, int start, int end, int current) {
        }
    }
    
    /**
     * Starts a gesture: clears the velocity history, stops any content animation, records the down
     * point and the position under it, and turns an interrupted fling into a drag.
     */
    private void handleTouchDown(final MotionEvent event) {
        touchActive = true;

        final int x = (int)event.getX();
        final int y = (int)event.getY();

        velocityTracker.clear();

        if (useLegacyScroller) {
            ((Scroller)scroller).abortAnimation();
        } else {
            ((OverScroller)scroller).abortAnimation();
        }

        lastTouchX = x;
        lastTouchY = y;

        downTouchX = x;
        downTouchY = y;

        touchDownPosition = getPositionAt(x, y);

        // Checked after abortAnimation, which does not change scrollState, so a down during a
        // fling continues as a drag.
        if (scrollState == SCROLL_STATE_FLING) {
            if (useLegacyScroller) {
            	((Scroller)scroller).forceFinished(true);
            } else {
                ((OverScroller)scroller).forceFinished(true);
            }

            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        }

        releaseDrawingCache();
    }
    
    /**
     * Scrap heaps of detached views, one list per adapter view type. With a single type, one list
     * is used and any scrap view is offered regardless of position.
     */
    class RecycleBin {
        private RecyclerListener listener;
        private ArrayList[] typedViewLists;
        private int viewTypeCount;
        private ArrayList singleViewList;
        private View[] scrapViews = new View[0];

        final View getScrapView(final int position) {
            if (viewTypeCount == 1) {
                int size = singleViewList.size();
                if (size > 0) {
                    return (View) singleViewList.remove(size - 1);
                }
            } else {
                // Negative view types are never stored, so they always get a fresh view.
                final int itemViewType = ((Adapter) adapter).getItemViewType(position);
                if (itemViewType < 0) {
                    return null;
                }

                if (itemViewType < typedViewLists.length) {
                    final ArrayList scrapViewList = typedViewLists[itemViewType];
                    final int size = scrapViewList.size();
                    if (size > 0) {
                        return (View) scrapViewList.remove(size - 1);
                    }
                }
            }

            return null;
        }

        /**
         * Removes every scrapped view for good and empties the lists, iterating from the end of
         * each list.
         */
        final void clearScrapViews() {
            if (viewTypeCount == 1) {
                final ArrayList scrapViewList = singleViewList;
                final int size = scrapViewList.size();
                for (int i = 0; i < size; ++i) {
                    removeDetachedView((View)scrapViewList.remove(size - 1 - i), false);
                }
            } else {
                final int typeCount = viewTypeCount;
                for (int i = 0; i < typeCount; ++i) {
                    final ArrayList scrapViewList = typedViewLists[i];
                    final int size = scrapViewList.size();
                    for (int j = 0; j < size; ++j) {
                        removeDetachedView((View)scrapViewList.remove(size - 1 - j), false);
                    }
                }
            }
        }

        /**
         * Header and footer views (negative type) are skipped; they stay out of scrap and are
         * never reused.
         */
        final void addScrapView(View view) {
            final LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
            if (layoutParams == null || !shouldRecycleViewType(layoutParams.viewType)) {
                return;
            }

            layoutParams.recycled = true;
            (viewTypeCount == 1 ? singleViewList : typedViewLists[layoutParams.viewType]).add(view);
            if (listener != null) {
                listener.onMovedToScrapHeap(view);
            }
        }

        /**
         * Must be called before any view is scrapped. It replaces all lists, and the single list
         * aliases the type-0 list.
         */
        public void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }

            final ArrayList[] scrapViews = new ArrayList[viewTypeCount];
            for (int i = 0; i < viewTypeCount; ++i) {
                scrapViews[i] = new ArrayList();
            }
            this.viewTypeCount = viewTypeCount;
            singleViewList = scrapViews[0];
            typedViewLists = scrapViews;
        }

        public boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }
        
    }
    
    public static class FixedViewInfo {
        /** The view to add to the grid. */
        public View view;

        /** The data backing the view. */
        public Object data;

        public boolean isSelectable;
    }
    
    /**
     * Carries the position, view type, column and recycled flag that this grid stamps on each
     * child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public long id = 0;
        public int position = 0;
        public int viewType = 0;
        public int column = 0;
        public boolean recycled = false;
        
        /**
         * Width is always MATCH_PARENT; measureItemView imposes the real width anyway.
         */
        public LayoutParams(int height) {
            super(MATCH_PARENT, height);
        }
        
        public LayoutParams(Context context, AttributeSet attributes) {
            super(context, attributes);
        }
        
        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }
    
    /**
     * Tilts items about the X axis from maxRotation down to 0 as the enter motion progresses. For
     * example, with start 1000, finish 0 and current 500 the fraction is 0.5, giving half of
     * maxRotation. The final frame sets exactly 0.
     */
    public static class HandsUpEnterTransform implements IMotionGridViewTransform {
        public HandsUpEnterTransform(final float maxRotation) {
            this.maxRotation = maxRotation;
        }

        @Override
        public void transformGridView(MotionGridView motionGridView, int start, int finish, int current) {
        }

        @Override
        public void transformItemView(MotionGridView motionGridView, View itemView, int start, int finish, int current) {
            final float f = Math.abs((float)(current - start) / (finish - start));
            final float rotation = (1.0f - f) * maxRotation;
            if (current == finish) {
                itemView.setRotationX(0.0f);
            } else {
                itemView.setRotationX(rotation);
            }
        }

        private float maxRotation;
    }

    /**
     * Tilts items from 0 up to maxRotation as the leave motion progresses. The final frame sets
     * exactly maxRotation, so items end fully tilted.
     */
    public static class HandsDownLeaveTransform implements IMotionGridViewTransform {
        public HandsDownLeaveTransform(final float maxRotation) {
            this.maxRotation = maxRotation;
        }

        @Override
        public void transformGridView(MotionGridView motionGridView, int start, int finish, int current) {
        }

        @Override
        public void transformItemView(MotionGridView motionGridView, View itemView, int start, int finish, int current) {
            final float f = Math.abs((float)(current - start) / (finish - start));
            final float rotation = f * maxRotation;
            if (current == finish) {
                itemView.setRotationX(maxRotation);
            } else {
                itemView.setRotationX(rotation);
            }
        }

        private float maxRotation;
    }

}
