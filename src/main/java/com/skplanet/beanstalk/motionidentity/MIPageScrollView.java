/*
 * Lays out its children one after another with a gap between them: as a row from the left, a
 * column from the top, or a column stacked upward from the bottom. It moves them all by scrolling
 * its own content offset. onLayout places the children and works out the scroll range
 * scrollMin..scrollMax, overscroll margins included; in center-focus style it also sets a start
 * offset that centers the first child, and all dragging, flinging and animating is clamped to that
 * range. onInterceptTouchEvent takes a gesture from a child only when that child cannot scroll
 * that way. onTouchEvent drags, and on release hands off to settleOverScroll, a Scroller fling or
 * snapToNearestChild; computeScroll runs the Scroller and repeats those steps when an animation
 * ends, until the state is idle again. Each child's distance from the focus point is stored in its
 * LayoutParams and sorted so the nearest child is drawn last.
 */
package com.skplanet.beanstalk.motionidentity;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.skplanet.beanstalk.SimpleLayout;
import android.view.VelocityTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MIPageScrollView extends SimpleLayout {
    /**
     * Values passed to setScrollState and reported to OnScrollListener; any state other than IDLE
     * puts the children on hardware layers.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;
    
    /**
     * Shared by every instance; it sorts children by compareValue, largest first, for
     * getChildDrawingOrder.
     */
    private static final ViewPositionComparator viewPositionComparator = new ViewPositionComparator();

    /**
     * Values for setScrollType: center focus aligns child centers with the view's center, side
     * match aligns a child's leading edge with the view's leading edge.
     */
    public static final int STYLE_TYPE_CENTER_FOCUS = 0;
    public static final int STYLE_TYPE_SIDE_MATCH = 1;

    public static final int HORIZONTAL_TYPE = 0;
    public static final int VERTICAL_TYPE = 1;
    /**
     * The value 3 keeps bit 0 set, so getLayoutType() masks it to VERTICAL_TYPE and the bottom-up
     * mode takes every branch that compares getLayoutType() with VERTICAL_TYPE.
     */
    public static final int VERTICAL_TYPE_BOTTOM_UP = 3;

    /**
     * Pointer whose coordinates drive the drag; -1 means none. Adopted on ACTION_DOWN in
     * onInterceptTouchEvent and cleared when that pointer is released or cancelled.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * True once the gesture belongs to this view; onInterceptTouchEvent returns it, and
     * onTouchEvent scrolls only while it is set.
     */
    private boolean dragging = false;

    /**
     * Last pointer position in view coordinates; each move scrolls by the difference from it and
     * then overwrites it.
     */
    private int lastTouchX;
    private int lastTouchY;
    private int touchSlop;
    /**
     * Current SCROLL_STATE_* value, changed only through setScrollState so the layer switch and
     * listener call happen together.
     */
    private int scrollState;
    private int scrollType;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int containerWidth;
    private int containerHeight;
    /**
     * Pixel spacing between neighbouring children; setGap converts from dp, and onLayout may
     * overwrite it from the container size.
     */
    private int gap;
    /**
     * Distances the content may be dragged past its rest bounds, folded into scrollMin and
     * scrollMax by onLayout; settleOverScroll removes them again to find the rest bounds.
     */
    private int overScrollMin;
    private int overScrollMax;
    /**
     * Scroll offset at which the first child rests; nonzero only after a center-focus layout,
     * where it centers the first child.
     */
    private int startOffsetX;
    private int startOffsetY;
    /**
     * Inclusive clamp for the scroll offset on the active axis during drags and Scroller
     * animations, recomputed on each layout.
     */
    private int scrollMin;
    private int scrollMax;
    private int layoutType;
    /**
     * Child under the finger at the last ACTION_DOWN; it is only reassigned when a child is hit
     * and is cleared on ACTION_UP.
     */
    private View touchedChild;
    /**
     * Set while an overscroll return or a bound-stopped fling is running, so that when the
     * Scroller finishes computeScroll goes to IDLE instead of snapping again.
     */
    private boolean snapping = false;
    /**
     * In side-match style, lets the last child scroll all the way to the leading edge instead of
     * stopping with its trailing edge at the view's edge.
     */
    private boolean lastChildToLeft;
    private boolean snapEnabled;
    private Scroller scroller = null;
    private VelocityTracker velocityTracker = null;
    private MotionPageTransformer pageTransformer;
    private OnScrollListener scrollListener;
    private OnSetChildDrawingOrderListener childDrawingOrderListener;

    /**
     * Children ordered by compareValue for drawing; rebuilt from scratch by rebuildChildOrder, so
     * it is only current after a layout or a computeScroll pass.
     */
    private ArrayList sortedChildren = new ArrayList();

    public MIPageScrollView(Context context) {
        super(context);

        init(context);
    }

    public MIPageScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MIPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Reads touch slop and fling velocity limits from the platform, creates a linear-interpolated
     * Scroller so snap and settle animations move at constant speed, and applies the defaults:
     * horizontal, side match, no snap, no overscroll.
     */
    private void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        scroller = new Scroller(context, new LinearInterpolator());
        // Always 0 here; setGap or the container-size rule in onLayout replaces it.
        gap = (int) (0 * density);
        // These ±300 values are replaced by setOverScrollDistance(0, 0) below, so a new view
        // starts with no overscroll; restoreDefaultOverScrollDistance brings these values back.
        overScrollMin = -300;
        overScrollMax = 300;
        startOffsetX = 0;

        setLayoutType(HORIZONTAL_TYPE);
        setScrollType(STYLE_TYPE_SIDE_MATCH);

        enableSnap(false);
        setOverScrollDistance(0, 0);
        enableLastChildtoLeft(false);
    }

    /**
     * Read by onLayout when it computes scrollMax (or scrollMin for bottom-up), so it takes effect
     * on the next layout.
     */
    public void enableLastChildtoLeft(boolean enable) {
        lastChildToLeft = enable;
    }

    /**
     * When false, snapToNearestChild does nothing and a slow release simply leaves the content
     * where it stopped.
     */
    public void enableSnap(boolean enable) {
        snapEnabled = enable;
    }

    /**
     * Page callback given the child's translated position from onChildTransformed as the page
     * position, on the horizontal or vertical axis to match the layout mode.
     */
    public static abstract class MotionPageTransformer implements ViewPager.PageTransformer {

        @Override
        abstract public void transformPage(View page, float position);
    }

    /**
     * Also turns on custom drawing order, which makes getChildDrawingOrder use sortedChildren
     * instead of plain index order.
     */
    public void setOnChildDrawingOrderListener(OnSetChildDrawingOrderListener listener) {
        childDrawingOrderListener = listener;
        setChildrenDrawingOrderEnabled(true);
    }

    public void setPageTransformer(MotionPageTransformer transformer) {
        pageTransformer = transformer;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * Takes effect at the next layout, which recomputes bounds, start offset and each child's
     * compareValue.
     */
    public void setScrollType(int type) {
        scrollType = type;
    }

    /**
     * Takes HORIZONTAL_TYPE, VERTICAL_TYPE or VERTICAL_TYPE_BOTTOM_UP; the value is used both as
     * given and masked to its low bit by getLayoutType().
     */
    public void setLayoutType(int type) {
        layoutType = type;
    }

    /**
     * Argument is in dp; for example 8 on a density-2 screen gives a 16 px gap.
     */
    public void setGap(int gap) {
        this.gap = (int) (gap * getResources().getDisplayMetrics().density);
    }

    /**
     * Takes effect only at the next layout; min is normally zero or negative and max zero or
     * positive, since they are added to the bounds as they are.
     */
    public void setOverScrollDistance(int min, int max) {
        overScrollMin = min;
        overScrollMax = max;
    }

    /**
     * Like setOverScrollDistance, the values are only applied to the bounds at the next layout.
     */
    public void restoreDefaultOverScrollDistance() {
        overScrollMin = -300;
        overScrollMax = 300;
    }

    /**
     * When both sizes are positive, onMeasure forces every child to exactly this size and onLayout
     * derives the horizontal gap from it.
     */
    public void setViewContainerSize(int width, int height) {
        containerWidth = width;
        containerHeight = height;
    }

    /**
     * Places visible children in sequence along the axis of the layout mode, computes each child's
     * compareValue as it goes, then derives the scroll bounds from the last visible child and
     * re-sorts the drawing order; GONE children take no space. With no visible child, bounds and
     * order are left unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int screenW = getMeasuredWidth();
        int screenH = getMeasuredHeight();

        if (getLayoutType() == HORIZONTAL_TYPE) {
            int top = 0;
            int left = 0;
            int mat = 0;
            int preWidth = 0;
            int cidx = 0;
            int nidx = -1;
            int lidx = 0;

            // Derive the gap from how many container-sized pages fit into the view width
            if (containerWidth > 0 && containerHeight > 0) {
                // Example: a 900 px view with 400 px containers gives 2.25, so integer 2 and
                // decimal 25; as that is under 50, integer drops to 1 and gap = (900 - (400 +
                // 320)) / 1 = 180. A 736 px view with 256 px containers gives 2.875, decimal 87,
                // so gap = (736 - (512 + 204)) / 2 = 10. Fractions from 50 to 80, or fewer than
                // two whole containers, keep the current gap.
                float percent = screenW / (float) containerWidth;
                int integer = (int) percent;
                int decimal = (int) ((percent - integer) * 100);
                if (integer > 1) {
                    if (decimal < 50) {
                        integer--;
                        gap = (screenW - (integer * containerWidth + (int) (containerWidth * 0.8))) / integer;
                    } else if (decimal > 80) {
                        gap = (screenW - (integer * containerWidth + (int) (containerWidth * 0.8))) / integer;
                    }
                }
            }

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    mat = child.getMeasuredWidth();
                    // preWidth holds the previous child's width plus the gap, so each left edge is
                    // the previous left plus that amount and the first child starts at 0.
                    left = left + preWidth;
                    child.layout(left, top, left + mat, top + child.getMeasuredHeight());
                    preWidth = mat + gap;
                    cidx++;

                    if (nidx == -1) {
                        nidx = i;
                    }
                    setChildOrder(child);
                    lidx = i;
                }
            }

            // nidx is the first visible child and lidx the last; both are only valid when at least
            // one child was placed.
            if (cidx > 0) {
                int halfP = 0;
                scrollMin = overScrollMin;

                // Example: in a 1000 px view with three 400 px children and no gap, the last right
                // edge is 1200; lastChildToLeft allows scrolling to 1200, otherwise the bound is
                // 200, which stops with the last child's right edge on the view's right edge.
                if (lastChildToLeft && scrollType == STYLE_TYPE_SIDE_MATCH) {
                    scrollMax = overScrollMax + getChildAt(lidx).getRight();
                } else {
                    scrollMax = overScrollMax + getChildAt(lidx).getRight() - screenW;
                    if (scrollType == STYLE_TYPE_SIDE_MATCH) {
                        // When the content is narrower than the view it cannot scroll forward at
                        // all, and the overscroll margin is dropped as well.
                        if (getChildAt(lidx).getRight() < screenW) {
                            scrollMax = 0;
                        }
                    }
                }

                // Continuing the example, halfP is 500, so startOffsetX = -300 puts the first
                // child's center (200) at the view center, and scrollMax grows by 300 to 500,
                // where the last child's center (1000) meets the view center. Calling scrollTo
                // here resets the scroll position on every layout in this style.
                if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                    int halfChildW1 = getChildAt(nidx).getMeasuredWidth() >> 1;
                    int halfChildW2 = getChildAt(lidx).getMeasuredWidth() >> 1;
                    halfP = screenW >> 1;
                    startOffsetX = -halfP + halfChildW1;
                    scrollTo(startOffsetX, 0);
                    scrollMin += startOffsetX;
                    scrollMax += halfP - halfChildW2;
                }

                rebuildChildOrder();
            }
        } else if (layoutType == VERTICAL_TYPE) {
            int top = 0;
            int left = 0;
            int preHeight = 0;
            int mtv = 0;
            int cidx = 0;
            int nidx = -1;
            int lidx = 0;
            int childHeight = 0;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    mtv = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    top = top + preHeight;
                    child.layout(left, top, left + mtv, top + childHeight);
                    preHeight = childHeight + gap;
                    cidx++;

                    if (nidx == -1) {
                        nidx = i;
                    }
                    setChildOrder(child);
                    lidx = i;
                }
            }

            if (cidx > 0) {
                int halfP = 0;
                scrollMin = overScrollMin;

                if (lastChildToLeft && scrollType == STYLE_TYPE_SIDE_MATCH) {
                    scrollMax = overScrollMax + getChildAt(lidx).getTop();
                } else {
                    scrollMax = overScrollMax + getChildAt(lidx).getBottom() - screenH;
                    if (scrollType == STYLE_TYPE_SIDE_MATCH) {
                        if (getChildAt(lidx).getBottom() < screenH) {
                            scrollMax = 0;
                        }
                    }
                }

                if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                    int halfChildH1 = getChildAt(nidx).getMeasuredHeight() >> 1;
                    int halfChildH2 = getChildAt(lidx).getMeasuredHeight() >> 1;
                    halfP = screenH >> 1;
                    startOffsetY = -halfP + halfChildH1;
                    scrollTo(0, startOffsetY);
                    scrollMin += startOffsetY;
                    scrollMax += halfP - halfChildH2;
                }

                rebuildChildOrder();
            }
        } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP) {
            int top = 0;
            // b becomes the view's own height, the bottom line from which children stack upward.
            b -= t;
            int left = 0;
            int mtv = 0;
            int cidx = 0;
            int nidx = -1;
            int lidx = 0;
            int childHeight = 0;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    mtv = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    // b starts at the view's own height. Children stack upward from it with child
                    // 0 lowest, and b moves up by each child's height plus gap.
                    top = b - childHeight;
                    child.layout(left, top, left + mtv, b);
                    cidx++;
                    b = top - gap;

                    if (nidx == -1) {
                        nidx = i;
                    }
                    setChildOrder(child);
                    lidx = i;
                }
            }

            // Bottom-up mirrors the vertical case: content extends into negative y, so the forward
            // limit is scrollMin while scrollMax is just the overscroll margin.
            if (cidx > 0) {
                int halfP = 0;

                scrollMax = overScrollMax;
                // Example: a 1000 px view with four 300 px children and no gap puts the last child
                // at -200..100; lastChildToLeft allows scrolling to -900, with that child's bottom
                // on the view bottom, otherwise the bound is -200, with its top on the view top.
                if (lastChildToLeft && scrollType == STYLE_TYPE_SIDE_MATCH) {
                    scrollMin = overScrollMin + getChildAt(lidx).getBottom() - screenH;
                } else {
                    scrollMin = overScrollMin + getChildAt(lidx).getTop();
                    if (scrollType == STYLE_TYPE_SIDE_MATCH) {
                        // A last-child top at or below 0 means every child fits, so no upward
                        // scrolling is allowed.
                        if (getChildAt(lidx).getTop() >= 0) {
                            scrollMin = 0;
                        }
                    }
                }

                // In the same example, startOffsetY = 500 - 150 = 350 centers child 0 (center
                // 850); scrollMin drops by 350 to -550, where the last child's center (-50) is at
                // the view center, and scrollMax becomes 350.
                if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                    int halfChildH1 = getChildAt(nidx).getMeasuredHeight() >> 1;
                    int halfChildH2 = getChildAt(lidx).getMeasuredHeight() >> 1;
                    halfP = screenH >> 1;
                    startOffsetY = halfP - halfChildH1;
                    scrollTo(0, startOffsetY);
                    scrollMin -= halfP - halfChildH2;
                    scrollMax += startOffsetY;
                }

                rebuildChildOrder();
            }
        }
    }

    /**
     * Width is always the spec size. Height is the spec size when EXACTLY; otherwise it is the
     * largest child height request, where match_parent counts as the spec size and wrap_content as
     * Integer.MAX_VALUE >> 1. With no visible child it is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.AT_MOST) {
            int maxWrapHeight = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    if (lp.height >= 0) {
                        maxWrapHeight = Math.max(maxWrapHeight, lp.height);
                    } else if (lp.height == LayoutParams.MATCH_PARENT) {
                        maxWrapHeight = Math.max(maxWrapHeight, height);
                    } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                        maxWrapHeight = Math.max(maxWrapHeight, Integer.MAX_VALUE >> 1);
                    }
                }
            }
            height = maxWrapHeight;
        }

        setMeasuredDimension(width, height);
        int maxWidth = getMeasuredWidth();
        int maxHeight = getMeasuredHeight();
        int childCount = getChildCount();
        int widthMode = MeasureSpec.UNSPECIFIED;
        int heightMode = MeasureSpec.UNSPECIFIED;
        int sizeWidth = 0;
        int sizeHeight = 0;

        // Each visible child gets EXACTLY for a fixed size or match_parent, the latter filled with
        // this view's measured size, and AT_MOST with a very large limit for wrap_content.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams childParams = (LayoutParams) child.getLayoutParams();
                if (childParams.width >= 0) {
                    sizeWidth = childParams.width;
                    widthMode = MeasureSpec.EXACTLY;
                } else if (childParams.width == LayoutParams.MATCH_PARENT) {
                    sizeWidth = maxWidth;
                    widthMode = MeasureSpec.EXACTLY;
                } else if (childParams.width == LayoutParams.WRAP_CONTENT) {
                    widthMode = MeasureSpec.AT_MOST;
                    sizeWidth = Integer.MAX_VALUE >> 1;
                }
                if (childParams.height >= 0) {
                    heightMode = MeasureSpec.EXACTLY;
                    sizeHeight = childParams.height;
                } else if (childParams.height == LayoutParams.MATCH_PARENT) {
                    sizeHeight = maxHeight;
                    heightMode = MeasureSpec.EXACTLY;
                } else if (childParams.height == LayoutParams.WRAP_CONTENT) {
                    heightMode = MeasureSpec.AT_MOST;
                    sizeHeight = Integer.MAX_VALUE >> 1;
                }

                // A set container size overrides whatever the child's LayoutParams asked for.
                if (containerWidth > 0 && containerHeight > 0) {
                    sizeWidth = containerWidth;
                    sizeHeight = containerHeight;
                    widthMode = MeasureSpec.EXACTLY;
                    heightMode = MeasureSpec.EXACTLY;
                }

                child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, widthMode),
                        MeasureSpec.makeMeasureSpec(sizeHeight, heightMode));
            }
        }
    }

    /**
     * Sends the child a synthetic ACTION_CANCEL at (0, 0) so it drops its press or gesture once
     * this view has taken the drag. The event is recycled whether or not a child was given.
     */
    private static void cancelChildTouch(View v) {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        cancel.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        if (v != null) {
            v.dispatchTouchEvent(cancel);
        }
        cancel.recycle();
    }

    /**
     * Decides whether to take the gesture from the children: on ACTION_DOWN it stops any running
     * fling and remembers the touched child; on ACTION_MOVE it takes the drag once movement passes
     * the slop, unless the touched child can scroll that way itself. The returned dragging flag
     * tells the framework to route further events to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        int actionIndex = ev.findPointerIndex(activePointerId);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // Adopts the first pointer when none is tracked or the tracked one is absent from
                // this event, so getX and getY below get a valid index.
                if (activePointerId == -1 || actionIndex == -1) {
                    activePointerId = ev.getPointerId(0);
                    actionIndex = 0;
                }

                // Touching during a fling or snap animation stops it and claims the gesture at
                // once, so the new touch drags the content from where it stopped.
                if (scrollState == SCROLL_STATE_FLING) {
                    scroller.abortAnimation();
                    setScrollState(SCROLL_STATE_IDLE);
                    snapping = false;
                    dragging = true;
                }

                lastTouchX = (int) ev.getX(actionIndex);
                lastTouchY = (int) ev.getY(actionIndex);

                // 터치가 일어난 놈을 알아야 해서 if문들 아래에서 검색함
                int childCount = getChildCount();
                // The hit test uses content coordinates (touch plus scroll offset) and scans from
                // the last child down, so the child added last wins where children overlap.
                Rect rIdx = new Rect();
                int x = lastTouchX + getScrollX();
                int y = lastTouchY + getScrollY();
                for (int idx = childCount - 1; idx >= 0 ; --idx) {
                    final View child = getChildAt(idx);
                    child.getHitRect(rIdx);
                    if (rIdx.contains(x, y)) {
                        touchedChild = child;
                        break;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                touchedChild = null;
                break;

            // diffX and diffY are last minus current, so a finger moving left or up gives a
            // positive value.
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1 && actionIndex != -1) {
                    final int curX = (int) ev.getX(actionIndex);
                    final int curY = (int) ev.getY(actionIndex);
                    final int diffX = lastTouchX - curX;
                    final int diffY = lastTouchY - curY;

                    if (!dragging) {
                        // Converts the touch to the touched child's own coordinates so
                        // canScroll*Child can find the nested view under the finger.
                        final int childX = touchedChild != null ? curX + getScrollX() - touchedChild.getLeft() : curX;
                        final int childY = touchedChild != null ? curY + getScrollY() - touchedChild.getTop() : curY;
                        // While the touched child or a descendant under the finger can still
                        // scroll, the gesture stays with the child; clearing the tracker keeps
                        // those moves out of this view's fling velocity.
                        if ((getLayoutType() == HORIZONTAL_TYPE && canScrollHorizontallyChild(touchedChild, diffX, childX, childY)) || (getLayoutType() == VERTICAL_TYPE && canScrollVerticallyChild(touchedChild, diffY, childX, childY))) {
                            if (velocityTracker != null) {
                                velocityTracker.clear();
                            }
                        } else if ((getLayoutType() == HORIZONTAL_TYPE && touchedChild != null && Math.abs(diffX) > touchSlop) || (getLayoutType() == VERTICAL_TYPE && touchedChild != null && Math.abs(diffY) > touchSlop)) {
                            dragging = true;
                            lastTouchX = curX;
                            lastTouchY = curY;
                            cancelChildTouch(touchedChild);
                        }
                    }
                }
                break;
            default:
                break;
        }

        return dragging;
    }

    /**
     * Returns true if v, or any nested view containing the point (x, y) in v's coordinates, can
     * scroll horizontally in direction -diffX; null gives false.
     */
    private boolean canScrollHorizontallyChild(View v, int diffX, int x, int y) {
        if (v == null) {
            return false;
        }

        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            // Goes from the last child down so the child drawn on top is checked first, shifting
            // the point into each child's coordinates before recursing.
            for (int i = group.getChildCount() - 1; i >= 0; --i) {
                final View child = group.getChildAt(i);
                if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                    if (canScrollHorizontallyChild(child, diffX, x - child.getLeft(), y - child.getTop())) {
                        return true;
                    }
                }
            }
        }

        // Only reached when no descendant under the point can scroll; -diffX equals current minus
        // last touch position.
        return ViewCompat.canScrollHorizontally(v, -diffX);
    }

    /**
     * Vertical counterpart of canScrollHorizontallyChild, using child rectangles the same way and
     * checking direction -diffY.
     */
    private boolean canScrollVerticallyChild(View v, int diffY, int x, int y) {
        if (v == null) {
            return false;
        }

        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; --i) {
                final View child = group.getChildAt(i);
                if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                    if (canScrollVerticallyChild(child, diffY, x - child.getLeft(), y - child.getTop())) {
                        return true;
                    }
                }
            }
        }

        return ViewCompat.canScrollVertically(v, -diffY);
    }

    /**
     * Handles the gesture once it belongs to this view: moves the content with the pointer inside
     * the bounds, and on release settles overscroll, flings or snaps. Every event is fed to the
     * velocity tracker first, and the method always returns true so all further events of the
     * gesture come here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();
        int actionIndex = ev.findPointerIndex(activePointerId);

        switch (action) {
            // Uses the pointer id adopted by onInterceptTouchEvent's ACTION_DOWN; this branch
            // repeats its fling abort for touches that reach here without being intercepted first.
            case MotionEvent.ACTION_DOWN:
                if (scrollState == SCROLL_STATE_FLING) {
                    scroller.abortAnimation();
                    setScrollState(SCROLL_STATE_IDLE);
                    snapping = false;
                    dragging = true;
                }

                lastTouchX = (int) ev.getX(actionIndex);
                lastTouchY = (int) ev.getY(actionIndex);
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1 && actionIndex != -1) {
                    final int curX = (int) ev.getX(actionIndex);
                    final int curY = (int) ev.getY(actionIndex);
                    // Here diffs are current minus last, the opposite sign from
                    // onInterceptTouchEvent, so they are subtracted from the scroll offset below.
                    int diffX = curX - lastTouchX;
                    int diffY = curY - lastTouchY;

                    if (!dragging && getLayoutType() == HORIZONTAL_TYPE) {
                        if (Math.abs(diffX) > touchSlop) {
                            dragging = true;

                            // Removes the slop from the first step so the content starts moving
                            // from where the slop ran out. Example: slop 16 and a 40 px move right
                            // scroll by 24 px.
                            if (diffX > 0) {
                                diffX -= touchSlop;
                            } else {
                                diffX += touchSlop;
                            }
                            cancelChildTouch(touchedChild);
                        }
                    }

                    // Also runs for bottom-up, since getLayoutType() maps it to VERTICAL_TYPE.
                    if (!dragging && getLayoutType() == VERTICAL_TYPE) {
                        if (Math.abs(diffY) > touchSlop) {
                            dragging = true;

                            if (diffY > 0) {
                                diffY -= touchSlop;
                            } else {
                                diffY += touchSlop;
                            }
                            cancelChildTouch(touchedChild);
                        }
                    }

                    // Scrolls only along the layout's axis and clamps to scrollMin..scrollMax, so
                    // drags can reach into the overscroll margins but no further.
                    if (dragging) {
                        int x = getScrollX();
                        int y = getScrollY();
                        int min = scrollMin;
                        int max = scrollMax;

                        if (getLayoutType() == HORIZONTAL_TYPE) {
                            x = Math.max(min, Math.min(x - diffX, max));
                        } else {
                            y = Math.max(min, Math.min(y - diffY, max));
                        }

                        scrollTo(x, y);
                        setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                        lastTouchX = curX;
                        lastTouchY = curY;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Pointer and drag state are reset only when the tracked pointer is found in this
                // event and, for a pointer release, is the one being lifted.
                if (actionIndex != -1 && activePointerId != -1 && (action != MotionEvent.ACTION_POINTER_UP || ev.getActionIndex() == actionIndex)) {
                    if (dragging && !settleOverScroll()) {
                        // Velocity is in px per second, capped at the platform maximum.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int xVelocity = (int) velocityTracker.getXVelocity();
                        int yVelocity = (int) velocityTracker.getYVelocity();
                        // Negated because the scroll offset moves opposite to the finger: a
                        // leftward swipe, with negative velocity, must increase scrollX.
                        xVelocity = -xVelocity;
                        yVelocity = -yVelocity;
                        int x = getScrollX();
                        int y = getScrollY();

                        if (getLayoutType() == HORIZONTAL_TYPE && Math.abs(xVelocity) > minFlingVelocity) {
                            // The fling gets no limits of its own; computeScroll clamps each frame
                            // to scrollMin..scrollMax and ends the fling at a bound.
                            scroller.fling(x, y, xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                            setScrollState(SCROLL_STATE_FLING);
                            ViewCompat.postInvalidateOnAnimation(this);
                        } else if (getLayoutType() == VERTICAL_TYPE && Math.abs(yVelocity) > minFlingVelocity) {
                            scroller.fling(x, y, 0, yVelocity, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                            setScrollState(SCROLL_STATE_FLING);
                            ViewCompat.postInvalidateOnAnimation(this);
                        } else {
                            if (!snapToNearestChild()) {
                                if (velocityTracker != null) {
                                    velocityTracker.recycle();
                                    velocityTracker = null;
                                }
                                setScrollState(SCROLL_STATE_IDLE);
                            }
                        }
                    }

                    // Only reached when the tracked pointer took part in this release, so
                    // releasing a different finger keeps the drag going.
                    dragging = false;
                    activePointerId = -1;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            default:
                break;
        }

        return true;
    }

    /**
     * When snapping is enabled, starts an animation to the child nearest the focus point and
     * returns true; returns false when disabled, already aligned, or nothing qualifies. Center
     * focus measures from the view's center to each child's center; side match aligns a child's
     * leading edge, or its bottom in bottom-up mode.
     */
    private boolean snapToNearestChild() {
        if (snapEnabled) {
            int vx = getScrollX();
            int vy = getScrollY();
            int childCount = getChildCount();
            int t = Integer.MAX_VALUE;
            int dx = 0;
            int dy = 0;

            if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                View nearView = null;
                for (int i = 0; i < childCount; ++i) {
                    final View child = getChildAt(i);

                    if (child.getVisibility() != GONE) {
                        int d = 0;

                        if (getLayoutType() == HORIZONTAL_TYPE) {
                            int parentCW = getMeasuredWidth();
                            int childW = child.getMeasuredWidth();
                            int left = child.getLeft();
                            int right = child.getRight();

                            int leftEndEdge = right + gap;
                            int rightEndEdge = vx + parentCW;

                            // A child counts only if it overlaps the visible range, with its
                            // trailing gap included.
                            if (leftEndEdge > vx && left <= rightEndEdge) {
                                int childC = (left + right) >> 1;
                                int parentC = vx + (parentCW >> 1);

                                // d is how far this child's center lies from the view's center, in
                                // content pixels; its sign is the scroll direction.
                                d = childC - parentC;

                                if (t > Math.abs(d)) {
                                    // A child that is exactly centered means no snap is needed.
                                    if (d == 0) {
                                        return false;
                                    }

                                    t = Math.abs(d);
                                    nearView = child;
                                    dx = d;
                                } else if (t < Math.abs(d)) {
                                    break;
                                }
                            }
                        } else if (layoutType == VERTICAL_TYPE) {
                            int parentCH = getMeasuredHeight();
                            int childH = child.getMeasuredHeight();
                            int top = child.getTop();
                            int bottom = child.getBottom();

                            int topEndEdge = bottom + gap;
                            int bottomEndEdge = vy + parentCH;

                            if (topEndEdge > vy && top <= bottomEndEdge) {
                                int childC = (top + bottom) >> 1;
                                int parentC = vy + (parentCH >> 1);

                                d = childC - parentC;

                                if (t > Math.abs(d)) {
                                    if (d == 0) {
                                        return false;
                                    }

                                    t = Math.abs(d);
                                    nearView = child;
                                    dy = d;
                                } else if (t < Math.abs(d)) {
                                    break;
                                }
                            }
                        } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP) {
                            int parentCH = getMeasuredHeight();
                            int childH = child.getMeasuredHeight();
                            int top = child.getTop();
                            int bottom = child.getBottom();

                            int topEndEdge = top - gap;
                            int bottomEndEdge = vy + parentCH;

                            if (topEndEdge < bottomEndEdge && bottom >= vy) {
                                int childC = (top + bottom) >> 1;
                                int parentC = vy + (parentCH >> 1);

                                d = childC - parentC;

                                if (t > Math.abs(d)) {
                                    if (d == 0) {
                                        return false;
                                    }

                                    t = Math.abs(d);
                                    nearView = child;
                                    dy = d;
                                } else if (t < Math.abs(d)) {
                                    break;
                                }
                            }
                        }
                    }
                }

                if (getLayoutType() == HORIZONTAL_TYPE && dx != 0) {
                    int halfWidth = nearView.getMeasuredWidth() >> 1;
                    // Integer division makes the duration grow in 250 ms steps per half child
                    // width, at least 100 ms. Example: a 400 px child and dx 150 give 100 ms; dx
                    // 450 gives 500 ms.
                    int scrollDuration = Math.max((Math.abs(dx) / halfWidth) * 250, 100);
                    smoothScrollTo(dx, 0, scrollDuration);
                    return true;
                } else if (getLayoutType() == VERTICAL_TYPE && dy != 0) {
                    int halfHeight = nearView.getMeasuredHeight() >> 1;
                    int scrollDuration = Math.max((Math.abs(dy) / halfHeight) * 250, 100);
                    smoothScrollTo(0, dy, scrollDuration);
                    return true;
                }
            } else if (scrollType == STYLE_TYPE_SIDE_MATCH) {
                for (int i = 0; i < childCount; ++i) {
                    final View child = getChildAt(i);

                    if (child.getVisibility() != GONE) {
                        if (getLayoutType() == HORIZONTAL_TYPE) {
                            int parentCW = getMeasuredWidth();
                            int childW = child.getMeasuredWidth();
                            int left = child.getLeft();
                            int right = child.getRight();

                            int leftEndEdge = right + gap;
                            int rightEndEdge = vx + parentCW;

                            if (leftEndEdge > vx && left <= rightEndEdge) {
                                // Only the first visible child overlapping the viewport is
                                // considered: if its left edge is at the scroll offset the view is
                                // aligned, and if it starts after the offset no snap is made.
                                if (left == vx) {
                                    return false;
                                } else if (left < vx && vx < leftEndEdge) {
                                    int dx1 = left - vx;
                                    int dx2 = leftEndEdge - vx;
                                    int halfWidth;

                                    // Snaps back to this child's left edge when the offset is at
                                    // or before the midpoint of the child plus its gap, otherwise
                                    // forward to the next child's start. Example: left 0, width
                                    // 400, gap 20 gives a midpoint of 210; offset 150 scrolls by
                                    // -150, offset 300 by +120.
                                    if (vx <= (leftEndEdge + left) >> 1) {
                                        dx = dx1;
                                        halfWidth = childW >> 1;
                                    } else {
                                        dx = dx2;
                                        halfWidth = childW >> 1;
                                    }

                                    int scrollDuration = Math.max((Math.abs(dx) / halfWidth) * 250, 100);
                                    smoothScrollTo(dx, 0, scrollDuration);
                                    return true;
                                }
                            }
                        } else if (layoutType == VERTICAL_TYPE) {
                            int parentCH = getMeasuredHeight();
                            int childH = child.getMeasuredHeight();
                            int top = child.getTop();
                            int bottom = child.getBottom();

                            int topEndEdge = bottom + gap;
                            int bottomEndEdge = vy + parentCH;

                            if (topEndEdge > vy && top <= bottomEndEdge) {
                                if (top == vy) {
                                    return false;
                                } else if (top < vy && vy < topEndEdge) {
                                    int dy1 = top - vy;
                                    int dy2 = topEndEdge - vy;
                                    int halfHeight;

                                    if (vy <= (topEndEdge + top) >> 1) {
                                        dy = dy1;
                                        halfHeight = childH >> 1;
                                    } else {
                                        dy = dy2;
                                        halfHeight = childH >> 1;
                                    }

                                    int scrollDuration = Math.max((Math.abs(dy) / halfHeight) * 250, 100);
                                    smoothScrollTo(0, dy, scrollDuration);
                                    return true;
                                }
                            }
                        } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP) {
                            int parentCH = getMeasuredHeight();
                            int childH = child.getMeasuredHeight();
                            int top = child.getTop();
                            int bottom = child.getBottom();

                            int topEndEdge = top - gap;
                            int bottomEndEdge = vy + parentCH;

                            if (topEndEdge < bottomEndEdge && bottom >= vy) {
                                // Bottom-up side match lines child bottoms up with the view's
                                // bottom edge (bottomEndEdge).
                                if (bottom == bottomEndEdge) {
                                    return false;
                                } else if (topEndEdge < bottomEndEdge && bottom > bottomEndEdge) {
                                    int dy1 = topEndEdge - bottomEndEdge;
                                    int dy2 = bottom - bottomEndEdge;
                                    int halfHeight;

                                    if (bottomEndEdge <= (topEndEdge + bottom) >> 1) {
                                        dy = dy1;
                                        halfHeight = childH >> 1;
                                    } else {
                                        dy = dy2;
                                        halfHeight = childH >> 1;
                                    }

                                    int scrollDuration = Math.max((Math.abs(dy) / halfHeight) * 250, 100);
                                    smoothScrollTo(0, dy, scrollDuration);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Also reached when snapping is on but no candidate matched the layout and style.
        return false;
    }

    /**
     * If the scroll offset lies outside the rest range (the bounds without overscroll margins),
     * starts an animation back to the nearer rest bound, sets snapping and returns true; otherwise
     * returns false. The rest range runs from the start offset to scrollMax - overScrollMax, or
     * from scrollMin - overScrollMin to the start offset for bottom-up.
     */
    private boolean settleOverScroll() {
        final int x = getScrollX();
        final int y = getScrollY();
        boolean condition = false;

        if (getLayoutType() == HORIZONTAL_TYPE) {
            int start = startOffsetX;
            int max = scrollMax - overScrollMax;
            // A non-positive max with offset 0 is the content-fits-the-view case, treated as at
            // rest.
            if ((max <= 0 && x == 0) || (x >= start && x <= max)) {
                condition = false;
            } else {
                condition = true;
            }
        } else if (layoutType == VERTICAL_TYPE) {
            int start = startOffsetY;
            int max = scrollMax - overScrollMax;
            if ((max <= 0 && y == 0) || (y >= start && y <= max)) {
                condition = false;
            } else {
                condition = true;
            }
        } else {
            int min = scrollMin;
            int start = startOffsetY;
            // baseY is the forward rest bound for bottom-up, which lies at negative y.
            int baseY = min - overScrollMin;
            if ((baseY <= 0 && y == 0) || (y <= start && y >= baseY)) {
                condition = false;
            } else {
                condition = true;
            }
        }

        if (condition) {
            // Makes computeScroll end in IDLE when this return animation finishes, instead of
            // snapping again.
            snapping = true;
            if (getLayoutType() == HORIZONTAL_TYPE) {
                int duration = 0;
                int deltaX = 0;
                int start = startOffsetX;
                int max = scrollMax;
                if (x < start) {
                    deltaX = -x + start;
                    // The duration scales with how far into the margin the content sits, at least
                    // 150 ms. Example: with overScrollMin -300, an offset 150 px before the start
                    // takes 175 ms.
                    duration = Math.max((int) (350 * (Math.abs(deltaX) / (float) Math.abs(overScrollMin))), 150);
                } else {
                    deltaX = -x + max - overScrollMax;
                    duration = Math.max((int) (350 * (Math.abs(deltaX) / (float) Math.abs(overScrollMax))), 150);
                }
                smoothScrollTo(deltaX, 0, duration);
                return true;
            } else if (layoutType == VERTICAL_TYPE) {
                int duration = 0;
                int deltaY = 0;
                int start = startOffsetY;
                int max = scrollMax;
                if (y < start) {
                    deltaY = -y + start;
                    duration = Math.max((int) (350 * (Math.abs(deltaY) / (float) Math.abs(overScrollMin))), 150);
                } else {
                    deltaY = -y + max - overScrollMax;
                    duration = Math.max((int) (350 * (Math.abs(deltaY) / (float) Math.abs(overScrollMax))), 150);
                }
                smoothScrollTo(0, deltaY, duration);
                return true;
            } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP) {
                int duration = 0;
                int deltaY = 0;
                int min = scrollMin;
                int start = startOffsetY;
                // Past the start offset means pulled down beyond the first child in bottom-up
                // mode; otherwise the content is beyond the forward bound and returns to baseY.
                if (y > start) {
                    deltaY = -y + start;
                    duration = Math.max((int) (350 * (Math.abs(deltaY) / (float) Math.abs(overScrollMax))), 150);
                } else {
                    deltaY = -y + min - overScrollMin;
                    duration = Math.max((int) (350 * (Math.abs(deltaY) / (float) Math.abs(overScrollMin))), 150);
                }
                smoothScrollTo(0, deltaY, duration);
                return true;
            }
        }

        return false;
    }

    /**
     * Reports scrollability from the current offset against the bounds, overscroll margins
     * included; in vertical modes it always returns false.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getLayoutType() == HORIZONTAL_TYPE) {
            int x = getScrollX();
            if ((x < scrollMax && direction > 0) || (x > scrollMin && direction < 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Also answers for bottom-up, which getLayoutType() reports as VERTICAL_TYPE; in horizontal
     * mode it always returns false.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (getLayoutType() == VERTICAL_TYPE) {
            int y = getScrollY();
            if ((y < scrollMax && direction > 0) || (y > scrollMin && direction < 0)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called each frame while an animation is pending. While the Scroller runs, applies its
     * position clamped to the bounds and schedules the next frame. Once it has finished and the
     * state is still FLING, it settles overscroll, then snaps, then goes idle. The drawing order
     * is re-sorted on every pass.
     */
    @Override
    public void computeScroll() {
        Scroller scroller = this.scroller;
        final int scrollMin = this.scrollMin;
        final int scrollMax = this.scrollMax;
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            int newX = oldX;
            int newY = oldY;
            int pos;

            if (getLayoutType() == HORIZONTAL_TYPE) {
                newX = Math.max(scrollMin, Math.min(x, scrollMax));
                pos = newX;
            } else {
                newY = Math.max(scrollMin, Math.min(y, scrollMax));
                pos = newY;
            }

            // Positions are applied only in FLING state, which both fling and smoothScrollTo set,
            // so a Scroller left running after a state change cannot move the content.
            if (scrollState == SCROLL_STATE_FLING) {
                scrollTo(newX, newY);
            }

            // Reaching a bound ends the animation so an unbounded fling stops there, and marks it
            // as settled so it ends in IDLE rather than snapping again.
            if (pos >= scrollMax || pos <= scrollMin) {
                scroller.forceFinished(true);
                snapping = true;
            }

            ViewCompat.postInvalidateOnAnimation(this);
            rebuildChildOrder();
        } else {
            // The stages of this chain each start a new animation and return, so a release can run
            // fling, settle or snap, and finally IDLE over several animations.
            if (scrollState == SCROLL_STATE_FLING) {
                if (!settleOverScroll()) {
                    if (!snapping) {
                        if (!snapToNearestChild()) {
                            setScrollState(SCROLL_STATE_IDLE);
                        }
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                        snapping = false;
                    }
                }
            }

            rebuildChildOrder();
        }
    }

    /**
     * dx and dy are offsets from the current scroll position, not target positions; the FLING
     * state lets computeScroll apply the animation and run the settle and snap steps when it ends.
     */
    public void smoothScrollTo(int dx, int dy, int duration) {
        final int startX = getScrollX();
        final int startY = getScrollY();

        scroller.startScroll(startX, startY, dx, dy, duration);
        setScrollState(SCROLL_STATE_FLING);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * In draw pass i it returns the original index of the i-th entry in sortedChildren, so the
     * child with the largest compareValue is drawn first and the one nearest the focus last, on
     * top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (isChildrenDrawingOrderEnabled()) {
            return ((MIPageScrollView.LayoutParams) ((View) sortedChildren.get(i)).getLayoutParams()).orderIndex;
        }

        return i;
    }

    /**
     * Orders by compareValue in descending order, by subtracting the two values.
     */
    private static class ViewPositionComparator implements Serializable, Comparator<View> {
        public int compare(View lhs, View rhs) {
            MIPageScrollView.LayoutParams llp = (MIPageScrollView.LayoutParams) lhs.getLayoutParams();
            MIPageScrollView.LayoutParams rlp = (MIPageScrollView.LayoutParams) rhs.getLayoutParams();
            return rlp.compareValue - llp.compareValue;
        }
    }

    /**
     * Children need this class's params: measuring and ordering read them. Others, plain
     * SimpleLayout params too, are converted by generateLayoutParams.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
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
     * Children added without params fill the width and wrap their height; onMeasure gives
     * wrap_content a very large AT_MOST limit unless a container size is set.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Records each child's current index in orderIndex, then sorts by the compareValue last stored
     * by setChildOrder; it does not recompute compareValue itself.
     */
    private void rebuildChildOrder() {
        if (sortedChildren == null) {
            sortedChildren = new ArrayList();
        } else {
            sortedChildren.clear();
        }

        final int childView = getChildCount();
        for (int i = 0; i < childView; i++) {
            View child = getChildAt(i);
            sortedChildren.add(child);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.orderIndex = i;
        }

        Collections.sort(sortedChildren, viewPositionComparator);
    }

    /**
     * Stores in the child's compareValue its distance from the view's focus point in view
     * coordinates, then lets the listener see the child. Example in center-focus horizontal mode:
     * a 1000 px view at scroll 0 with a 400 px child at left 300 gives a center of 500, so
     * compareValue 0 and the child is drawn on top.
     */
    private void setChildOrder(View view) {
        int onCompare = 0;

        if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
            if (layoutType == HORIZONTAL_TYPE) {
                onCompare = (getMeasuredWidth() >> 1) - ((view.getLeft() - getScrollX()) + (view.getMeasuredWidth() >> 1));
                ((LayoutParams) view.getLayoutParams()).compareValue = Math.abs(onCompare);
            } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP || layoutType == VERTICAL_TYPE) {
                onCompare = (getMeasuredHeight() >> 1) - ((view.getTop() - getScrollY()) + (view.getMeasuredHeight() >> 1));
                ((LayoutParams) view.getLayoutParams()).compareValue = Math.abs(onCompare);
            }
        } else if (scrollType == STYLE_TYPE_SIDE_MATCH) {
            // Side match measures from the leading edge of the viewport: left or top against the
            // scroll offset, or, bottom-up, the child's bottom against the view's bottom edge.
            if (layoutType == HORIZONTAL_TYPE) {
                ((LayoutParams) view.getLayoutParams()).compareValue = Math.abs(view.getLeft() - getScrollX());
            } else if (layoutType == VERTICAL_TYPE) {
                ((LayoutParams) view.getLayoutParams()).compareValue = Math.abs(view.getTop() - getScrollY());
            } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP) {
                ((LayoutParams) view.getLayoutParams()).compareValue = Math.abs(view.getBottom() - (getScrollY() + getMeasuredHeight()));
            }
        }

        // Called after compareValue is set, in every mode, including combinations that set no
        // value.
        if (childDrawingOrderListener != null) {
            childDrawingOrderListener.onSetChildDrawingOrder(view);
        }
    }
    
    /**
     * Masks to bit 0: 0 gives horizontal, while 1 and 3 both give VERTICAL_TYPE; code that must
     * tell the two vertical modes apart reads layoutType directly.
     */
    private int getLayoutType() {
        return layoutType & 1;
    }

    /**
     * Ignores repeated states, so the layer switch and the listener call happen once per real
     * change.
     */
    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }

        scrollState = state;
        // Any non-idle state puts each child on a hardware layer while it moves, and IDLE removes
        // the layers; setLayerType is called only where the type differs.
        final boolean stateChanged = state != SCROLL_STATE_IDLE;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if ((stateChanged ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE) != getChildAt(i).getLayerType()) {
                getChildAt(i).setLayerType(stateChanged ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
            }
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChange(this, scrollState);
        }
    }

    /**
     * Computes an anchor from the scroll offset plus the focus point, and returns the index of the
     * first visible child whose matching edge or center equals it exactly, or -1. Example, side
     * match horizontal with 400 px children and a 20 px gap: scrollX 420 gives 1, while scrollX
     * 300, mid-scroll, gives -1.
     */
    public int getFirstDisplayedChildIndex() {
        int anchorPosition = 0;
        if (getLayoutType() == HORIZONTAL_TYPE) {
            anchorPosition = getScrollX();
            if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                anchorPosition += (getMeasuredWidth() >> 1);
            }
        } else {
            anchorPosition = getScrollY();
            if (layoutType == VERTICAL_TYPE) {
                if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                    anchorPosition += (getMeasuredHeight() >> 1);
                }
            } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP) {
                anchorPosition += getMeasuredHeight();
                if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                    anchorPosition -= (getMeasuredHeight() >> 1);
                }
            }
        }

        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childPosition = -1;

                if (layoutType == HORIZONTAL_TYPE) {
                    if (scrollType == STYLE_TYPE_SIDE_MATCH) {
                        childPosition = child.getLeft();
                    } else if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                        childPosition = (child.getLeft() + child.getRight()) >> 1;
                    }
                } else if (layoutType == VERTICAL_TYPE) {
                    if (scrollType == STYLE_TYPE_SIDE_MATCH) {
                        childPosition = child.getTop();
                    } else if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                        childPosition = (child.getTop() + child.getBottom()) >> 1;
                    }
                } else if (layoutType == VERTICAL_TYPE_BOTTOM_UP) {
                    if (scrollType == STYLE_TYPE_SIDE_MATCH) {
                        childPosition = child.getBottom();
                    } else if (scrollType == STYLE_TYPE_CENTER_FOCUS) {
                        childPosition = (child.getTop() + child.getBottom()) >> 1;
                    }
                }

                if (childPosition == anchorPosition) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Recomputes the child's compareValue and passes the page transformer tx in horizontal mode or
     * ty in either vertical mode, unchanged, as the page position; GONE children are skipped.
     */
    @Override
    protected void onChildTransformed(View v, float nx, float ny, float tx, float ty) {
        if (v.getVisibility() != GONE) {
            setChildOrder(v);

            if (pageTransformer != null) {
                if (getLayoutType() == HORIZONTAL_TYPE) {
                    pageTransformer.transformPage(v, tx);
                } else {
                    pageTransformer.transformPage(v, ty);
                }
            }
        }
    }

    /**
     * Receives this view and the new SCROLL_STATE_* value after setScrollState has already applied
     * it.
     */
    public interface OnScrollListener {
        void onScrollStateChange(View view, int state);
    }

    /**
     * Called from setChildOrder for each child after its compareValue is set.
     */
    public interface OnSetChildDrawingOrderListener {
        void onSetChildDrawingOrder(View view);
    }

    /**
     * Per-child params that also carry the drawing-order data; checkLayoutParams requires this
     * class, so plain params are converted through the constructors below.
     */
    public static class LayoutParams extends SimpleLayout.LayoutParams {
        /**
         * Child's index at the last rebuildChildOrder, returned by getChildDrawingOrder.
         */
        public int orderIndex;
        public boolean useLazy = false;
        /**
         * Distance from the focus point set by setChildOrder; larger values sort earlier and are
         * drawn underneath.
         */
        public int compareValue;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
