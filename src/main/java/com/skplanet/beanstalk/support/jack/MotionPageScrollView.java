/*
 * Lays out child views as equally spaced pages along one axis and scrolls between them by drag,
 * fling or programmatic jump, always settling on a page. Page order is kept in a separate `pages`
 * list, not in child order. onLayout only sizes each child at the origin; onPreDraw, run whenever
 * needsPageLayout is set, places every visible page with setX/setY and applies the page scale.
 * Touch goes from onInterceptTouchEvent/onTouchEvent through handleTouchMove and dragScroll to
 * endDrag and scrollToPage, which either jumps or starts a Scroller that computeScroll then
 * advances. Add, remove, swap and scale-mode changes each run on their own MotionPlayer, whose
 * Motion subclasses move views and whose listeners clear per-page motionState, fire a one-shot
 * completion listener and request another page layout.
 */
package com.skplanet.beanstalk.support.jack;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.motion.InnerScrollable;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;
import com.skplanet.beanstalk.motion.animation.OnMotionCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * As an OnPreDrawListener it recalculates page positions just before a frame is drawn, so add,
 * remove and mode changes made since the last frame take effect together. As a
 * MotionPlayerListener it receives the callbacks of lazyScrollPlayer.
 */
public class MotionPageScrollView extends ViewGroup implements ViewTreeObserver.OnPreDrawListener,
        MotionPlayer.MotionPlayerListener {

    public static final int SCROLL_DIRECTION_HORIZONTAL = 0;
    public static final int SCROLL_DIRECTION_VERTICAL = 1;

    /**
     * These codes are the first argument passed to OnMotionCompleteListener.onCompleted, so one
     * listener can tell which motion finished.
     */
    public static final int SCROLL_MOTION_EDIT_MODE = 1;
    public static final int SCROLL_MOTION_ADD = 2;
    public static final int SCROLL_MOTION_REMOVE = 3;
    public static final int SCROLL_MOTION_SWAP = 4;

    /**
     * The current value is reported through onPageScrollStateChanged. Any state other than idle
     * also switches the children to hardware layers in setScrollState.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * setScrollMode(int) gives SCROLL_MODE_EDIT a page scale of 0.75 and every other mode a scale
     * of 1.0.
     */
    public static final int SCROLL_MODE_NO_CHANGE = 0;
    public static final int SCROLL_MODE_NORMAL = 1;
    public static final int SCROLL_MODE_EDIT = 2;

    // MotionPlayer status while a motion is playing
    private static final int PLAYER_STATUS_RUNNING = 3;

    // Motion complete listeners for each Motion types
    private OnMotionCompleteListener addCompleteListener = null;
    /**
     * Each completion listener is stored when its motion is requested and set to null right after
     * it fires, so a new request made before the old one finishes replaces the pending listener.
     */
    private OnMotionCompleteListener removeCompleteListener = null;
    private OnMotionCompleteListener swapCompleteListener = null;
    private OnMotionCompleteListener editModeCompleteListener = null;

    // Scrolling will animate between these time values. so that we can control scrolling speed
    private int maxScrollDuration = 400;
    /**
     * scrollToPage clamps each computed settle duration into the range [minScrollDuration,
     * maxScrollDuration], in milliseconds.
     */
    private int minScrollDuration = 200;
    /**
     * Only the lazy scroll player reports to this view's own MotionPlayerListener methods.
     * setScrollMode rescales its current LazyScrollMotion, and removeViewFromPages updates that
     * motion's page count.
     */
    private final MotionPlayer lazyScrollPlayer = new MotionPlayer(); // restore to after dragging
    private final MotionPlayer editModePlayer = new MotionPlayer(); // scroll mode -> EDIT MODE, NORMAL MODE
    private final MotionPlayer swapPlayer = new MotionPlayer(); // swap
    private final MotionPlayer removePlayer = new MotionPlayer(); // remove
    private final MotionPlayer addPlayer = new MotionPlayer(); //add

    /**
     * MATCH_PARENT means the page takes the view's measured size in onMeasure. A fixed size keeps
     * its value unless autoPageWidth or autoPageHeight is set.
     */
    private int pageWidth = LayoutParams.MATCH_PARENT;
    private int pageHeight = LayoutParams.MATCH_PARENT;
    private int pageWidthPadding = 0;
    private int pageHeightPadding = 0;
    private int hSpacing = 0;
    private int vSpacing = 0;
    /**
     * Page size minus its padding. Children are measured and laid out at exactly this size, and it
     * is the unscaled size of a page on screen.
     */
    private int measuredPageWidth = 0; // measured page size in MeasureSpec
    private int measuredPageHeight = 0;

    /**
     * Scroll distance between two neighbouring page slots: (page size + spacing) * scaleFactor.
     * Example: measuredPageWidth 1080 and hSpacing 20 at scale 0.75 give (int)(1100 * 0.75) = 825.
     */
    private int pageStride = 0;
    /**
     * Position of the first page slot, chosen so that a page scaled by scaleFactor stays centred
     * inside its unscaled slot, plus the user offset.
     */
    private int baseX = 0; // first child view x position
    private int baseY = 0; // first child view y position

    /**
     * lastTouchX/Y hold the position the next drag delta is measured from. downTouchX/Y hold the
     * ACTION_DOWN position, which is used for the slop tests and for the finger direction in
     * endDrag.
     */
    private float lastTouchX = 0.f;
    private float lastTouchY = 0.f;
    private float downTouchX = 0.f;
    private float downTouchY = 0.f;
    /**
     * Running sum of the fractional parts of drag deltas. dragScroll trims it back into the range
     * (-1, 1) after each call.
     */
    private float scrollFraction = 0.f;

    /**
     * currentPageIndex and targetPageIndex index the `pages` list, including invisible pages.
     * visiblePageIndex and visiblePageCount count only VISIBLE pages. A value of -1 means no page.
     */
    private int currentPageIndex = -1;
    private int targetPageIndex = -1;
    private int visiblePageIndex = -1;
    private int visiblePageCount = 0;

    /**
     * Page order, which can differ from child order: addView always appends here, addPage(child,
     * index) moves the new entry, and swapPages reorders entries. So getPageAt(i) and
     * getChildAt(i) can return different views for the same i.
     */
    private final ArrayList pages = new ArrayList();

    /**
     * Set again on each attach. The first onLayout afterwards applies the page chosen through
     * setInitialPage and clears the flag. Animated adds are not scheduled while it is set.
     */
    private boolean needsInitialLayout = true;
    /**
     * When set, the next onPreDraw repositions every page, corrects the scroll offset and recounts
     * visible pages, then clears it.
     */
    private boolean needsPageLayout = true;

    /**
     * When a flag is false, dragScroll refuses to scroll before the first page or past the last
     * one, and dispatchPageScrolled reports -1 or the page count as the position instead.
     */
    private boolean overScrollStart = true;
    private boolean overScrollEnd = true;
    /**
     * isBeingDragged becomes true once movement along the scroll axis passes touchSlop.
     * isMultiTouching is set by a second pointer or when an inner scrollable takes the gesture;
     * while it is set, onTouchEvent returns false for everything except ACTION_DOWN and
     * ACTION_POINTER_UP.
     */
    private boolean isBeingDragged = false;
    private boolean isMultiTouching = false;
    /**
     * A page added with animation after the first layout. The next onPreDraw starts an AddMotion
     * for it once and then clears the field.
     */
    private View pendingAddView = null;

    private int scrollDirection = SCROLL_DIRECTION_HORIZONTAL;
    private int activePointerId = -1;

    private Scroller scroller = null;
    private int scrollState = SCROLL_STATE_IDLE;
    private int scrollMode = SCROLL_MODE_NORMAL; // NORMAL_MODE or EDIT_MODE

    private VelocityTracker velocityTracker = null;
    private int maxFlingVelocity = 0;
    private int minFlingVelocity = 0;
    private int touchSlop = 0;
    /**
     * Cross-axis movement from the down point must exceed twice the touch slop before an inner
     * scrollable under the finger can take the gesture from this view.
     */
    private int doubleTouchSlop = 0;

    private ViewPager.OnPageChangeListener pageChangeListener = null;

    /**
     * Reused buffers for getLocationOnScreen, so canInnerScroll allocates no arrays on each move
     * event.
     */
    private final int[] screenLocation = new int[2];
    private final int[] childLocation = new int[2];

    /**
     * Views that implement InnerScrollable. handleTouchMove asks them, through canInnerScroll,
     * whether they want the current gesture.
     */
    private final ArrayList innerScrollables = new ArrayList();


    /**
     * Scale applied to every page that no motion is currently scaling. It also multiplies
     * pageStride and shifts baseX/baseY.
     */
    private float scaleFactor = 1.0f;
    private long lazyScrollDuration = 400;
    private long editModeDuration = 400;
    private long addDuration = 400;
    private long removeDuration = 400;
    private long swapDuration = 400;

    /**
     * When true, onMeasure resets the page size to the view's measured size on every pass and
     * overrides any value given to setPageWidth/setPageHeight. The code-only constructor sets both
     * flags.
     */
    private boolean autoPageWidth = false;
    private boolean autoPageHeight = false;

    /**
     * Extra shift added to baseX/baseY. The previous value is kept so EditModeMotion can slide the
     * scaled page from the old offset to the new one.
     */
    private int userOffsetX = 0;
    private int userOffsetY = 0;
    private int previousUserOffsetX = 0;
    private int previousUserOffsetY = 0;

    /*
	 * 페이지의 좌표값을 들고 있는 클래스
	 */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * STATE_RE_LAYOUT means a motion owns the page's x/y, so onPreDraw does not reposition it.
         * STATE_SCALING and STATE_DELETED mean a motion owns its scale, so onPreDraw does not
         * rescale it. STATE_NONE returns the page to normal layout.
         */
        private static final int STATE_NONE = 0;
        private static final int STATE_RE_LAYOUT = 1;
        private static final int STATE_SCALING = 2;
        private static final int STATE_DELETED = 3;

        /**
         * drawChild concatenates this matrix onto the canvas before the child is drawn.
         * Translations added by motions therefore move only the drawing, not the view's position
         * or its touch area.
         */
        private final Matrix matrix = new Matrix();
        /**
         * LazyScrollMotion moves a page only when this flag equals 3.
         */
        private int motionFlag = 0;
        /**
         * Running offset along the scroll axis, shared by LazyScrollMotion and the rescaling in
         * setScrollMode.
         */
        private float translationX = 0.f;

        /**
         * Slot position computed in onPreDraw: baseX/baseY plus the visible index times pageStride
         * along the scroll axis.
         */
        private int pageX = 0;
        private int pageY = 0;

        /**
         * Position of the page among visible pages, set by onPreDraw and -1 before the first page
         * layout. jumpPageTo, endDrag and dispatchPageScrolled convert `pages` indexes into scroll
         * positions through it.
         */
        private int pageIndex = -1;
        private int motionState = 0;
        /**
         * When false, setScrollState leaves this child's layer type alone during scrolling.
         */
        private boolean layerEnabled = true;

        public LayoutParams() {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * With no attributes, both page dimensions follow the view's measured size.
     */
    public MotionPageScrollView(Context context) {
        super(context);
        autoPageWidth = true;
        autoPageHeight = true;
        init(context);
    }

    public MotionPageScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Page size, padding and spacing come from the MotionPageScrollView styleable. A dimension
     * left at MATCH_PARENT becomes automatic and is filled in by onMeasure.
     */
    public MotionPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MotionPageScrollView, defStyle, 0);

        pageWidth = a.getLayoutDimension(R.styleable.MotionPageScrollView_pageWidth, LayoutParams.MATCH_PARENT);
        pageHeight = a.getLayoutDimension(R.styleable.MotionPageScrollView_pageHeight, LayoutParams.MATCH_PARENT);
        pageWidthPadding = a.getDimensionPixelSize(R.styleable.MotionPageScrollView_pageWidthPadding, 0);
        pageHeightPadding = a.getDimensionPixelSize(R.styleable.MotionPageScrollView_pageHeightPadding, 0);
        hSpacing = a.getDimensionPixelSize(R.styleable.MotionPageScrollView_HSpacing, 0);
        vSpacing = a.getDimensionPixelSize(R.styleable.MotionPageScrollView_VSpacing, 0);

        // A fixed page size gives the measured page size directly. Example: pageWidth 900 with
        // pageWidthPadding 40 gives measuredPageWidth 860.
        if (pageWidth != LayoutParams.MATCH_PARENT) {
            measuredPageWidth = pageWidth - pageWidthPadding;
        } else {
            measuredPageWidth = 0;
            autoPageWidth = true;
        }
        if (pageHeight != LayoutParams.MATCH_PARENT) {
            measuredPageHeight = pageHeight - pageHeightPadding;
        } else {
            measuredPageHeight = 0;
            autoPageHeight = true;
        }
        // Must come after the last attribute read; the TypedArray cannot be used once it is
        // recycled.
        a.recycle();

        init(context);
    }

    /**
     * Views that do not implement InnerScrollable are ignored without error, because
     * canInnerScroll casts every entry to InnerScrollable.
     */
    public void addInnerScrollable(View view) {
        if (view instanceof InnerScrollable) {
            innerScrollables.add(view);
        }
    }

    /**
     * Every child added through the ViewGroup addView paths comes here and is appended to `pages`,
     * whatever the index argument. Page order therefore follows the order of calls unless
     * addPage(child, index) or swapPages changes it.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        pages.add(child);
        super.addView(child, index, params);
    }

    /**
     * Adds a page at the end of the page order, animated once the first layout is done, with no
     * completion listener.
     */
    public void addPage(View page)
    {
        addPage(page, true, null);
    }

    public void addPage(View child, int index)
    {
        addPage(child,index, true, null);
    }

    /**
     * ViewGroup.addView(View) goes through the overridden addView, so the page is appended to
     * `pages`. The animation is only scheduled here; onPreDraw starts it on the next frame, and
     * nothing animates before the initial layout.
     */
    public void addPage(View page, boolean playAnimation, OnMotionCompleteListener listener)
    {
        super.addView(page);

        if (!needsInitialLayout && playAnimation)
        {
            this.addCompleteListener = listener;
            pendingAddView = page;
        }
    }

    /**
     * Child order still appends the view, and only `pages` places it at the requested index.
     */
    public void addPage(View child, int index, boolean playAnimation, OnMotionCompleteListener listener)
    {
        super.addView(child);

        /*
		 * page order 를 조절한다.
		 */
        ArrayList pages = this.pages;
        // Moves the entry just appended by addView to the requested slot. Example: pages [A, B, C]
        // and addPage(D, 1) give [A, B, C, D] and then [A, D, B, C]. An index beyond the list size
        // throws after the view has already been added as a child.
        View view = (View) pages.get(pages.size()-1);
        pages.remove(pages.size()-1);
        pages.add(index, view);

        if (!needsInitialLayout && playAnimation)
        {
            this.addCompleteListener = listener;
            pendingAddView = child;
        }
    }

    /**
     * Adding without layout would bypass the overridden addView and leave `pages` out of sync with
     * the children, so it is refused.
     */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        throw new UnsupportedOperationException("addViewInLayout() is not supported in MotionPageScrollView");
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    /**
     * Both generateLayoutParams forms return this class's LayoutParams. Only width and height
     * carry over from a foreign instance, and layout code elsewhere casts every child's params to
     * LayoutParams.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p == null ? false : p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    /**
     * Advances the Scroller started by scrollToPage. When it has finished, a settling scroll
     * becomes idle, and setScrollState then commits targetPageIndex as the current page.
     */
    @Override
    public void computeScroll() {
        final Scroller scroller = this.scroller;

        if (scroller.isFinished() || !scroller.computeScrollOffset()) {
            if (scrollState == SCROLL_STATE_SETTLING) {
                setScrollState(SCROLL_STATE_IDLE);
            }
            return;
        }

        int sx = getScrollX();
        int sy = getScrollY();
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();

        // Scrolls and notifies the listener only when the position actually changed. A new frame
        // is still requested until the scroller reports that it is finished.
        if (sx != x || sy != y) {
            scrollTo(x, y);

            if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
                dispatchPageScrolled(x);
            } else {
                dispatchPageScrolled(y);
            }
        }

        // Keep on drawing until the animation has finished.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Draws each child through its own matrix inside a save/restore pair, so the translation of
     * one page does not leak into the next child's drawing.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();

        int checkpoint = canvas.save();

        final Matrix matrix = lp.matrix;

        canvas.concat(matrix);
        super.drawChild(canvas, child, drawingTime);

        canvas.restoreToCount(checkpoint);

        return false;
    }

    /**
     * Linear identity search in page order, not child order. Returns -1 when the view is not a
     * page.
     */
    public int getPageIndex(View view) {
        for (int i = 0; i < pages.size(); ++i) {
            View v = (View) pages.get(i);

            if (v == view) {
                return i;
            }
        }
        return -1;
    }

    public long getAddMotionDuration() {
        return addDuration;
    }

    /*
     * 현재 페이지 페이지 index를 얻는다.
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public long getEditModeMotionDuration() {
        return editModeDuration;
    }

    public int getHSpacing() {
        return hSpacing;
    }

    public long getLazyScrollDuration() {
        return lazyScrollDuration;
    }

    public int getMeasuredPageHeight() {
        return measuredPageHeight;
    }

    public int getMeasuredPageWidth() {
        return measuredPageWidth;
    }

    public boolean getOverScrollEndEnabled() {
        return overScrollEnd;
    }

    public boolean getOverScrollStartEnabled() {
        return overScrollStart;
    }

    /**
     * Indexes page order. An out-of-range position throws IndexOutOfBoundsException from the
     * ArrayList.
     */
    public View getPageAt(int position) {
        return (View) pages.get(position);
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getPageHeightPadding() {
        return pageHeightPadding;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageWidthPadding() {
        return pageWidthPadding;
    }

    public long getRemoveMotionDuration() {
        return removeDuration;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public long getSwapMotionDuration() {
        return swapDuration;
    }

    public int getUserOffsetX() {
        return userOffsetX;
    }

    public int getUserOffsetY() {
        return userOffsetY;
    }

    public int getVSpacing() {
        return vSpacing;
    }

    /**
     * Registers for pre-draw callbacks so page layout runs before each frame. The initial-layout
     * flag is raised again so the stored current page is scrolled into place after each attach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this);
        needsInitialLayout = true;
    }

    @Override
    public void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }
    /*
     * @see android.view.View#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        // Gesture finished: reset drag state and do not intercept.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            isMultiTouching = false;
            activePointerId = -1;
            return false;
        }

        switch (action) {
            // Moves are stolen while an add, remove or edit-mode motion runs. Otherwise the slop
            // test runs only while one tracked pointer has not yet started a drag; once
            // handleTouchMove starts one, the method returns true and later events go to
            // onTouchEvent.
            case MotionEvent.ACTION_MOVE: { // Need to intercept touch events if we are in the middle of animation.
                if (isAnimating()) {
                    return true;
                }

                if (activePointerId == -1 || isMultiTouching || isBeingDragged) {
                    break;
                }

                handleTouchMove(ev);
                break;
            }
            // A second finger ends any drag in progress, which snaps to a page through endDrag.
            // Moves are then ignored until a pointer lifts.
            case MotionEvent.ACTION_POINTER_DOWN: {
                isMultiTouching = true;
                endDrag(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                isMultiTouching = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                endDrag(ev);
                activePointerId = -1;

                if (isAnimating()) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                endDrag(ev);
                activePointerId = -1;
                break;
            }
            // Records the gesture start and the tracked pointer. Nothing is intercepted on down
            // unless a blocking motion is running.
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = ev.getX(0);
                downTouchX = lastTouchX;
                lastTouchY = ev.getY(0);
                downTouchY = lastTouchY;
                activePointerId = ev.getPointerId(0);

                resetTouchState();

                // Need to intercept touch events if we are in the middle of animation.
                if (isAnimating()) {
                    return true;
                }
                break;
            }
        }
        return isBeingDragged;
    }

    /**
     * Called last by every constructor. It reads the platform slop and fling limits, creates the
     * scroller, and attaches one listener to each motion player.
     */
    private void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(getContext());

        touchSlop = vc.getScaledTouchSlop();
        doubleTouchSlop = touchSlop * 2;

        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        scroller = new Scroller(context, quinticInterpolator);

        lazyScrollPlayer.setMotionListener(this); // scroll motion 컨트롤
        editModePlayer.setMotionListener(new EditModeMotionListener()); // scroll mode 전환시 적용
        swapPlayer.setMotionListener(new SwapMotionListener()); // 두 페이지를 교체
        removePlayer.setMotionListener(new RemoveMotionListener()); // 페이지를 제거
        addPlayer.setMotionListener(new AddMotionListener()); // 새로운 페이지를 추가
    }

    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1. Example: f(0) = 0, f(0.5) = 1 - 0.03125 = 0.96875
     * and f(1) = 1, so most of the distance is covered early.
     */
    private static final Interpolator quinticInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    /**
     * Every child is laid out at (0, 0) with the page size; the real placement comes from
     * setX/setY in onPreDraw, which this flags. The loop runs over getChildCount() but takes views
     * in page order, and on a layout change GONE pages are sized as well.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int w = measuredPageWidth;
        final int h = measuredPageHeight;
        final int childCount = getChildCount();

        if (changed) {
            for (int i = 0; i < childCount; ++i) {
                View child = getPageAt(i);

                child.layout(0, 0, 0 + w, 0 + h);
                needsPageLayout = true;
            }
        } else {
            for (int i = 0; i < childCount; ++i) {
                View child = getPageAt(i);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                child.layout(0, 0, 0 + w, 0 + h);
                needsPageLayout = true;
            }
        }

        // On the first layout after attach, an index from setInitialPage above 0 is scrolled to
        // directly; otherwise the index is forced to 0. Example: stride 1100 and initial page 2
        // give scrollX 2200.
        if (needsInitialLayout) {
            if (currentPageIndex <= 0) {
                currentPageIndex = 0;
                targetPageIndex = currentPageIndex;
            }
            else {
                if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
                    scrollTo(pageStride * currentPageIndex, 0);
                } else {
                    scrollTo(0, pageStride * currentPageIndex);
                }
                targetPageIndex = currentPageIndex;
            }
            needsInitialLayout = false;
        }
    }

    /**
     * The view takes the default size for its measure specs, derives the page size from it when
     * the size is automatic, refreshes base position and stride, and measures each non-GONE child
     * at exactly the page size without padding.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);

        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        if (pageWidth == LayoutParams.MATCH_PARENT || autoPageWidth) {
            pageWidth = measuredWidth;
            measuredPageWidth = pageWidth - pageWidthPadding;
        }
        if (pageHeight == LayoutParams.MATCH_PARENT || autoPageHeight) {
            pageHeight = measuredHeight;
            measuredPageHeight = pageHeight - pageHeightPadding;
        }

        updateBasePosition();

        updatePageStride();

        final int pageWidthSpec = MeasureSpec.makeMeasureSpec(measuredPageWidth, MeasureSpec.EXACTLY);
        final int pageHeightSpec = MeasureSpec.makeMeasureSpec(measuredPageHeight, MeasureSpec.EXACTLY);
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            final View child = getPageAt(i);

            if (child.getVisibility() != GONE) {
                child.measure(pageWidthSpec, pageHeightSpec);
            }
        }
    }

    // Distance between adjacent pages along the scroll direction, scaled by the current scale factor.
    private void updatePageStride() {
        int pageSize = (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) ? measuredPageWidth : measuredPageHeight;
        int spacing = (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) ? hSpacing : vSpacing;
        // Example for a vertical scroll: measuredPageHeight 1920 and vSpacing 0 at scale 1.0 give
        // a stride of 1920, so page 3 starts at scrollY 5760.
        pageStride = (int)((pageSize + spacing) * scaleFactor * 1.0f);
    }

    /**
     * Centres the scaled page in its unscaled slot. Example: pageWidth 1000 and padding 100
     * (measured 900) at scale 0.75 give childCenterX 337, localCenterX 375 and widthPads 12, so
     * baseX = 50. At scale 1.0 it is also 50, half the padding, before the user offset.
     */
    private void updateBasePosition() {
        float pageW = pageWidth;
        float pageH = pageHeight;
        int childCenterX = (int) (measuredPageWidth*scaleFactor) >> 1;
        int childCenterY = (int) (measuredPageHeight*scaleFactor) >> 1;
        int localCenterX = (int) (pageW*scaleFactor) >> 1;
        int localCenterY = (int) (pageH*scaleFactor) >> 1;
        int widthPads = (int) (-pageWidthPadding*scaleFactor+pageWidthPadding) >> 1;
        int heightPads = (int) (-pageHeightPadding*scaleFactor+pageHeightPadding) >> 1;

        baseX = -childCenterX + localCenterX + widthPads + userOffsetX;
        baseY = -childCenterY + localCenterY + heightPads + userOffsetY;
    }

    private void resetTouchState() {
        isBeingDragged = false;
        isMultiTouching = false;
    }

    /**
     * Only add, remove and edit-mode motions block touch. A running swap does not stop dragging.
     */
    private boolean isAnimating() {
        // swap, remove, add, (edit motion)
        if (addPlayer.getStatus() == PLAYER_STATUS_RUNNING) {
            return true;
        } else if (removePlayer.getStatus() == PLAYER_STATUS_RUNNING) {
            return true;
        } else if (editModePlayer.getStatus() == PLAYER_STATUS_RUNNING) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The position is an index into `pages`, turned into the page's visible index, which
     * scrollToPage expects. Example: pages [A (gone), B, C] and jumpPageTo(2) give C's pageIndex
     * 1, so the scroll goes to stride * 1.
     */
    public void jumpPageTo(int position) {

        boolean animate = false;
        int velocity = 0;
        position = ((MotionPageScrollView.LayoutParams) getPageAt(position).getLayoutParams()).pageIndex;

        scrollToPage(position, animate, velocity);
    }

    public void jumpPageTo(int position, boolean animate) {
        jumpPageTo(position, animate, 0);
    }

    /**
     * 현재 페이지 이동
     * @param position
     * @param animate
     * @param velocity
     */
    public void jumpPageTo(int position, boolean animate, int velocity) {

        // pageIndex stays -1 until onPreDraw has laid the page out, and scrollToPage then finds no
        // target page.
        position = ((MotionPageScrollView.LayoutParams) getPageAt(position).getLayoutParams()).pageIndex;

        scrollToPage(position, animate, velocity);
    }
    /*
     * 페이지 제거
     */
    public void removePage(View page)
    {
        removePage(page, true, null);
    }

    /*
     * 페이지 제거
     */
    public void removePage(View page, boolean playAnimation, OnMotionCompleteListener listener)
    {
        // With animation, removal happens only after the remove motion ends, through
        // RemoveRunnable. Without animation the page is removed at once.
        if (playAnimation) {
            this.removeCompleteListener = listener;
            animateRemove(page);
        }
        else {
            removeViewFromPages(page);
        }
    }

    public void removePageAt(int position)
    {
        removePageAt(position, true, null);
    }

    public void removePageAt(int position, boolean playAnimation, OnMotionCompleteListener listener)
    {
        // The position is an index into `pages`, not a child index.
        View page = (View) pages.get(position);

        if (playAnimation)
        {
            this.removeCompleteListener = listener;
            animateRemove(page);
        }
        else
        {
            removeViewFromPages(page);
        }
    }

    /**
     * Clears the page order first so that no stale entries remain once the children are gone.
     */
    public void removeAllViews() {
        pages.clear();
        super.removeAllViews();
    }

    public void removeInnerScrollable(View view) {
        if (view instanceof InnerScrollable) {
            innerScrollables.remove(view);
        }
    }

    /**
     * Keeps `pages` in step with direct child removal and schedules a page re-layout so the
     * remaining pages close the gap.
     */
    public void removeView(View view) {
        final ArrayList pages = this.pages;
        if(view != null) {
            pages.remove(view);
        }
        needsPageLayout = true;
        super.removeView(view);
    }

    /**
     * The index is a child index. The view is looked up with getChildAt and then removed from
     * `pages` by identity.
     */
    public void removeViewAt(int index) {
        final ArrayList pages = this.pages;
        final View view = getChildAt(index);
        if(view != null) {
            pages.remove(view);
        }
        needsPageLayout = true;
        super.removeViewAt(index);
    }

    public void removeViewInLayout(View view) {
        throw new UnsupportedOperationException("removeViewInLayout(View view) is not supported in MotionPageScrollView");
    }

    /**
     * Checks the range before touching `pages`, so a bad range throws with both the page list and
     * the children unchanged. start and count are child indexes.
     */
    public void removeViews(int start, int count) {
        final ArrayList pages = this.pages;
        int childCount = getChildCount();
        if((start + count) > childCount) {
            throw new IndexOutOfBoundsException("Check [start] [count] for removeViews (int start, int count)");
        }
        for(int i = start; i < start + count; ++i) {
            final View view = getChildAt(i);
            if(view != null) {
                pages.remove(view);
            }
        }
        needsPageLayout = true;
        super.removeViews(start, count);
    }

    public void removeViewsInLayout(int start, int count) {
        throw new UnsupportedOperationException("removeViewsInLayout(int start, int count) is not supported in MotionPageScrollView");
    }

    /**
     * Requests no measure or layout pass; it only marks the pages and schedules a frame, so
     * onPreDraw repositions them before that frame is drawn.
     */
    public void requestLayoutPages() {
        needsPageLayout = true;
        ViewCompat.postInvalidateOnAnimation(this);
    }
    /**
     * Scrolling will animate between these time values. so that we can control scrolling speed
     * @param min
     * @param max
     */
    public void setScrollDuration(int min, int max) {
        this.minScrollDuration = min;
        this.maxScrollDuration = max;
    }
    /*
     * Set motion scroll direction ( Vertical or Horizon)
     */
    public void setScrollDirection(int direction) {
        if (scrollDirection == direction) {
            return;
        }
        scrollDirection = direction;
        scrollTo(0, 0);
        dispatchPageScrolled(0);
        currentPageIndex = 0;
    }

    /**
     * Scroller takes its interpolator at construction, so a new instance is built. abortAnimation
     * moves the old scroller to its end first, and the next computeScroll sees the new, finished
     * scroller and returns to idle.
     */
    public void setScrollInterpolator(Interpolator interpolator) {
        scroller.abortAnimation();
        scroller = null;
        scroller = new Scroller(getContext(), interpolator);
    }

    /**
     * 현재 페이지 position 셋팅
     * @param index
     */
    public void setInitialPage(int index) {
        currentPageIndex = index;
    }

    public void setAddMotionDuration(long duration) {
        this.addDuration = duration;
    }

    public void setEditModeMotionDuration(long duration) {
        this.editModeDuration = duration;
    }

    /**
     * The setters below only store the value and request no layout. The page stride and base
     * position use it at the next onMeasure or setScrollMode.
     */
    public void setHSpacing(int hSpacing) {
        this.hSpacing = hSpacing;
    }

    public void setLazyScrollDuration(long duration) {
        this.lazyScrollDuration = duration;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOverScrollEndEnabled(boolean enableOverScroll) {
        overScrollEnd = enableOverScroll;
    }

    public void setOverScrollStartEnabled(boolean enableOverScroll) {
        overScrollStart = enableOverScroll;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPageHeightPadding(int pageHeightPadding) {
        this.pageHeightPadding = pageHeightPadding;
    }

    /**
     * Overwritten by the measured width in onMeasure while autoPageWidth is set, which is always
     * the case for views built without attributes.
     */
    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageWidthPadding(int pageWidthPadding) {
        this.pageWidthPadding = pageWidthPadding;
    }

    public void setRemoveMotionDuration(long duration) {
        this.removeDuration = duration;
    }

    /**
     * Edit mode shrinks pages to 75 percent. Any other mode restores full scale, with animation
     * and no listener.
     */
    public void setScrollMode(int mode)
    {
        setScrollMode(mode, (mode == SCROLL_MODE_EDIT) ? 0.75f : 1.0f);
    }

    public void setScrollMode(int mode, float scaleFactor)
    {
        setScrollMode(mode, scaleFactor, true, null);
    }

    /*
     * 2D scroll 상태에서 페이지 크기 화면에 모드 전환
     */
    public void setScrollMode(int mode, float scaleFactor, boolean playAnimation, OnMotionCompleteListener listener)
    {
        // A call with the current mode does nothing, even when a different scale is passed.
        if (scrollMode == mode)
        {
            return;
        }

        scrollMode = mode;

        float previousScale = this.scaleFactor;
        // Ratio between the new and old scale. Every pixel offset stored by running motions is
        // multiplied by it so they go on in the rescaled space. Example: 1.0 to 0.75 gives 0.75.
        float diffScale = scaleFactor / previousScale;
        this.scaleFactor = scaleFactor;

        updateBasePosition();

        if (currentPageIndex >= 0)
        {
            // Keeps the drag offset within the current page in proportion. Example: stride 1100,
            // current page 2 and scrollX 2300 give a delta of 100; the new stride of 825 gives
            // 1650 + 75 = 1725. The delta must be taken before updatePageStride changes the
            // stride.
            int stride = currentPageIndex * pageStride;
            if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
            {
                int strideDelta = getScrollX() - stride;
                updatePageStride();
                stride = pageStride * currentPageIndex + (int)(strideDelta * diffScale);
                scrollTo(stride, 0);
            }
            else
            {
                int strideDelta = getScrollY() - stride;
                updatePageStride();
                stride = pageStride * currentPageIndex + (int)(strideDelta * diffScale);
                scrollTo(0, stride);
            }
        }

        // apply relative scale
        LazyScrollMotion m = (LazyScrollMotion) lazyScrollPlayer.getMotion();
        // Rescales the lazy scroll motion's progress, and rebuilds each page matrix as a pure
        // translation scaled by diffScale, so drawing offsets match the new page size.
        if (m != null)
        {

            for (int i = 0; i < m.pageCount; i++) {
                m.appliedOffsets[i] = m.appliedOffsets[i] * diffScale;
                m.startValues[i] = m.startValues[i] * diffScale;
            }

            for (int i = 0; i < getChildCount(); i++) {
                MotionPageScrollView.LayoutParams lp = (MotionPageScrollView.LayoutParams) getPageAt(i).getLayoutParams();
                float[] values = new float[9];
                lp.matrix.getValues(values);
                float ddx = values[Matrix.MTRANS_X] * diffScale;
                float ddy = values[Matrix.MTRANS_Y] * diffScale;
                lp.matrix.reset();
                lp.matrix.postTranslate(ddx, ddy);
                lp.translationX *= diffScale;
            }
        }

        // Called without an event, so an active drag snaps by velocity alone; with no active drag
        // it only releases the velocity tracker.
        endDrag(null);

        // A running swap keeps its origin points on the scroll axis in step with the new stride.
        SwapMotion swapMotion;
        if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
        {
            swapMotion = (SwapMotion) swapPlayer.getMotion();
            if (swapMotion != null)
            {
                swapMotion.view1Origin.x *= diffScale;
                swapMotion.view2Origin.x *= diffScale;
            }
        }
        else
        {
            swapMotion = (SwapMotion) swapPlayer.getMotion();
            if (swapMotion != null) {
                swapMotion.view1Origin.y *= diffScale;
                swapMotion.view2Origin.y *= diffScale;
            }
        }

        RemoveMotion removeMotion = (RemoveMotion) removePlayer.getMotion();
        if (removeMotion != null && removeMotion.startPositions != null) {
            for (int i = 0; i < removeMotion.startPositions.length; i++) {
                removeMotion.startPositions[i] *= diffScale;
            }
        }

        // motion state의 따라 페이지들의 스케일을 조절한다.
        if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                View v = getPageAt(i);
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                if (lp.motionState == LayoutParams.STATE_RE_LAYOUT)
                {
                    v.setX(v.getX() * diffScale);
                }
                else if (lp.motionState == LayoutParams.STATE_DELETED)
                {
                    v.setScaleX(v.getScaleX() * diffScale);
                    v.setScaleY(v.getScaleY() * diffScale);
                }
            }
        }
        else
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                View v = getPageAt(i);
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                if (lp.motionState == LayoutParams.STATE_RE_LAYOUT)
                {
                    v.setY(v.getY() * diffScale);
                }
                else if (lp.motionState == LayoutParams.STATE_DELETED)
                {
                    v.setScaleX(v.getScaleX() * diffScale);
                    v.setScaleY(v.getScaleY() * diffScale);
                }
            }
        }

        AddMotion addMotion = (AddMotion) addPlayer.getMotion();
        if (addMotion != null && addMotion.startPositions != null) {
            for (int i = 0; i < addMotion.startPositions.length; i++) {
                addMotion.startPositions[i] *= diffScale;
            }
        }

        // The current page is scaled by an EditModeMotion from the old scale to the new one. A
        // running edit motion is cancelled and its reached scale is used as the start, so the page
        // does not jump mid-animation.
        if (playAnimation)
        {
            if (currentPageIndex >= 0)
            {
                View v = getPageAt(currentPageIndex);
                if (v != null) {
                    this.editModeCompleteListener = listener;

                    if (editModePlayer.getStatus() == PLAYER_STATUS_RUNNING)
                    {
                        editModePlayer.cancel();
                        EditModeMotion motion = (EditModeMotion) editModePlayer.getMotion();
                        if (motion != null) {
                            previousScale = motion.currentScale;
                        }
                    }

                    MotionPageScrollView.LayoutParams lp = (MotionPageScrollView.LayoutParams) v.getLayoutParams();
                    // STATE_SCALING stops onPreDraw from snapping this page straight to the new
                    // scale while the motion scales it.
                    lp.motionState = LayoutParams.STATE_SCALING;

                    ArrayList leftPages = new ArrayList();
                    ArrayList rightPages = new ArrayList();

                    editModePlayer.clearMotionList();
                    editModePlayer.addMotion(new EditModeMotion(v, editModeDuration, previousScale, this.scaleFactor, leftPages, rightPages));
                    editModePlayer.start();
                }
            }

        }
        // Other pages take the new scale and slot positions on the next pre-draw.
        requestLayoutPages();
    }

    /**
     * Takes effect at the next updateBasePosition, in onMeasure or setScrollMode. The old value is
     * kept for EditModeMotion.
     */
    public void setUserOffsetX(int offset)
    {
        previousUserOffsetX = userOffsetX;
        userOffsetX = offset;
    }

    public void setUserOffsetY(int offset) {
        previousUserOffsetY = userOffsetY;
        userOffsetY = offset;
    }

    public void setVSpacing(int vSpacing) {
        this.vSpacing = vSpacing;
    }

    public void setSwapMotionDuration(long duration) {
        this.swapDuration = duration;
    }

    /**
     * The index is a child index, not a page index.
     */
    public void setLayerChildAt(int index, boolean enabled) {
        ((LayoutParams) getChildAt(index).getLayoutParams()).layerEnabled = enabled;
    }

    public void swapPages(int pageIndex1, int page2)
    {
        this.swapPages(pageIndex1, page2, true, null);
    }

    /**
     * The larger index is removed first so the smaller index still points at the same entry.
     * Example: pages [A, B, C, D] and swap(1, 3) remove D then B to give [A, C], then re-insert to
     * give [A, D, C, B]. When a removal throws, the first removed view is put back and nothing
     * else changes.
     */
    public void swapPages(int pageIndex1, int pageIndex2, boolean playAnimation, OnMotionCompleteListener listener)
    {
        View v1 = null;
        View v2 = null;

        ArrayList pages = this.pages;
        int maxIndex = Math.max(pageIndex1, pageIndex2);
        int minIndex = Math.min(pageIndex1, pageIndex2);
        try
        {
            v1 = (View) pages.remove(maxIndex);
            v2 = (View) pages.remove(minIndex);
        }
        catch (Exception e)
        {
            if (v1 != null) {
                pages.add(maxIndex, v1);
            }
            v1 = null;
            v2 = null;
        }

        if (v1 != null && v2 != null)
        {
            pages.add(minIndex, v1);
            pages.add(maxIndex, v2);

            if (playAnimation)
            {
                this.swapCompleteListener = listener;

                MotionPageScrollView.LayoutParams lp1 = (MotionPageScrollView.LayoutParams) v1.getLayoutParams();
                MotionPageScrollView.LayoutParams lp2 = (MotionPageScrollView.LayoutParams) v2.getLayoutParams();

                // Both pages become motion-positioned, so the page layout started after the swap
                // leaves their x/y to SwapMotion until its listener clears the state.
                lp1.motionState = LayoutParams.STATE_RE_LAYOUT;
                lp2.motionState = LayoutParams.STATE_RE_LAYOUT;

                // A running swap is ended before its motion list is replaced, so the player does
                // not keep an old swap.
                if (swapPlayer.getStatus() == PLAYER_STATUS_RUNNING)
                {
                    swapPlayer.end();
                }

                swapPlayer.clearMotionList();
                // v1 now sits at the smaller index and moves backward by the index distance times
                // the stride; v2 moves forward by the same amount.
                swapPlayer.addMotion(new SwapMotion(v1, swapDuration, Math.abs(maxIndex-minIndex), v2));
                swapPlayer.start();
            }
        }
    }

    /*
     * Event Callback
     * @see android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()
     */
    @Override
    public boolean onPreDraw() {

        if (needsPageLayout) {
            final ArrayList pages = this.pages;
            final int count = pages.size();
            final int pageStride = this.pageStride;
            // The visible index from before this pass is kept so the scroll offset within the
            // current page can be carried over once indexes shift.
            final int lastVisiblePageIndex = visiblePageIndex;
            final int currentPageIndex = this.currentPageIndex;

            // re-layout to screen
            int visiblePageIndex = 0;
            // When the current page is not visible, the index moves on to the next page. Example:
            // pages [A, B (gone), C] with current 1 give draggingIndex 2, and C becomes visible
            // index 1.
            int draggingIndex = currentPageIndex;
            int lastVisibleIndex = -1;

            if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
                for (int i = 0; i < count; i++) {
                    View child = (View) pages.get(i);
                    final MotionPageScrollView.LayoutParams lp = (MotionPageScrollView.LayoutParams) child.getLayoutParams();

                    if (child.getVisibility() != VISIBLE) {
                        if (draggingIndex == i) {
                            draggingIndex += 1;
                        }
                        continue;
                    }

                    lp.pageX = baseX + visiblePageIndex * pageStride;
                    lp.pageY = baseY;
                    lp.pageIndex = visiblePageIndex;

                    // Motion-positioned pages keep their animated coordinates. Their slot is still
                    // recorded, so the final position is known.
                    if (lp.motionState != LayoutParams.STATE_RE_LAYOUT) {
                        child.setX(lp.pageX);
                        child.setY(lp.pageY);
                    }

                    // Pages that a motion is scaling keep their animated scale.
                    if (lp.motionState != LayoutParams.STATE_SCALING &&
                            lp.motionState != LayoutParams.STATE_DELETED) {
                        child.setScaleX(scaleFactor);
                        child.setScaleY(scaleFactor);
                    }

                    if (draggingIndex == i) {
                        this.visiblePageIndex = visiblePageIndex;
                    }
                    ++visiblePageIndex;
                    lastVisibleIndex = i;
                }

                // draggingIndex == count 이면 마지막 페이지가 없어진경우임
                if (draggingIndex >= count || draggingIndex < 0) {
                    if (visiblePageIndex > 0) {
                        this.visiblePageIndex = visiblePageIndex - 1;
                        draggingIndex = lastVisibleIndex;
                    }
                }

                final int targetScrollX;
                // With no visible page, the scroll returns to 0 and the current page becomes -1.
                if (visiblePageIndex == 0) { // 남은 페이지가 없을 시 initialize
                    targetScrollX = 0;
                    setCurrentPageIndex(-1);
                }
                else {
                    if (draggingIndex != currentPageIndex) {
                        setCurrentPageIndex(draggingIndex);
                    }

                    final int newVisiblePageIndex = this.visiblePageIndex;

                    // Keeps the same offset within the current page. Example: stride 1000, old
                    // visible index 2, scrollX 2150, and one earlier page removed so the new index
                    // is 1: target 1000 + 150 = 1150.
                    if (lastVisiblePageIndex >= 0) {
                        // 이전 visiblePageIndex가 유효할 경우
                        targetScrollX = newVisiblePageIndex * pageStride + (getScrollX() - lastVisiblePageIndex * pageStride);
                    } else {
                        targetScrollX = newVisiblePageIndex * pageStride;
                    }
                }

                scrollTo(targetScrollX, 0);
                dispatchPageScrolled(targetScrollX);
            }
            else {
                // Same algorithm for the vertical axis, using pageY and scrollY.
                for (int i = 0; i < count; i++) {
                    View child = (View) pages.get(i);
                    final MotionPageScrollView.LayoutParams lp = (MotionPageScrollView.LayoutParams) child.getLayoutParams();

                    if (child.getVisibility() != VISIBLE) {
                        if (draggingIndex == i) {
                            draggingIndex += 1;
                        }
                        continue;
                    }

                    lp.pageX = baseX;
                    lp.pageY = baseY + visiblePageIndex * pageStride;
                    lp.pageIndex = visiblePageIndex;

                    if (lp.motionState != LayoutParams.STATE_RE_LAYOUT) {
                        child.setX(lp.pageX);
                        child.setY(lp.pageY);
                    }

                    if (lp.motionState != LayoutParams.STATE_SCALING &&
                            lp.motionState != LayoutParams.STATE_DELETED) {
                        child.setScaleX(scaleFactor);
                        child.setScaleY(scaleFactor);
                    }

                    if (draggingIndex == i) {
                        this.visiblePageIndex = visiblePageIndex;
                    }
                    ++visiblePageIndex;
                    lastVisibleIndex = i;
                }

                if (draggingIndex >= count || draggingIndex < 0) {
                    if (visiblePageIndex > 0) {
                        this.visiblePageIndex = visiblePageIndex - 1;
                        draggingIndex = lastVisibleIndex;
                    }
                }

                final int targetScrollY;
                if (visiblePageIndex == 0) {
                    targetScrollY = 0;
                    setCurrentPageIndex(-1);
                }
                else {
                    if (draggingIndex != currentPageIndex) {
                        setCurrentPageIndex(draggingIndex);
                    }

                    final int newVisiblePageIndex = this.visiblePageIndex;

                    if (lastVisiblePageIndex >= 0) {
                        targetScrollY = newVisiblePageIndex * pageStride + (getScrollY() - lastVisiblePageIndex * pageStride);
                    } else {
                        targetScrollY = newVisiblePageIndex * pageStride;
                    }
                }

                scrollTo(0, targetScrollY);
                dispatchPageScrolled(targetScrollY);
            }

            // Every visible page is counted here; dragScroll and endDrag use this count as their
            // upper bound.
            this.visiblePageCount = visiblePageIndex;
            needsPageLayout = false;
        }

        // if a new view added, play AddMotion
        if (pendingAddView != null)
        {
            if (pendingAddView.getVisibility() == VISIBLE)
            {
                int addedViewPageIndex = getPageIndex(pendingAddView);

                // find shifting pages
                ArrayList shiftingPages = new ArrayList();
                int count = getChildCount();
                // Pages after an added page at or after the current page are pushed back by one
                // stride at once, because the layout above has already put them in their final
                // slots. AddMotion then slides them forward again. Example: a slot at 2200 starts
                // at 1100.
                if (addedViewPageIndex >= currentPageIndex)
                {
                    for (int i = addedViewPageIndex + 1; i < count; i++) {
                        View v = getPageAt(i);
                        if (v.getVisibility() == VISIBLE) {
                            shiftingPages.add(v); // target
                        }
                    }
                }

                LayoutParams lp = (LayoutParams) pendingAddView.getLayoutParams();
                // STATE_DELETED stops onPreDraw from resetting the new page's scale while
                // AddMotion grows it from zero.
                lp.motionState = LayoutParams.STATE_DELETED;

                if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
                {
                    for (int i = 0; i < shiftingPages.size(); i++) {
                        View v = (View) shiftingPages.get(i);
                        LayoutParams tlp = (LayoutParams) v.getLayoutParams();
                        tlp.motionState = LayoutParams.STATE_RE_LAYOUT;
                        v.setX(v.getX() - pageStride);
                    }
                }
                else {
                    for (int i = 0; i < shiftingPages.size(); i++) {
                        View v = (View) shiftingPages.get(i);
                        LayoutParams tlp = (LayoutParams) v.getLayoutParams();
                        tlp.motionState = LayoutParams.STATE_RE_LAYOUT;
                        v.setY(v.getY() - pageStride);
                    }
                }

                // A running add is ended first so the pages it was moving get their final
                // positions before a new motion begins.
                if (addPlayer.getStatus() == PLAYER_STATUS_RUNNING)
                {
                    addPlayer.end();
                }

                addPlayer.clearMotionList();
                addPlayer.addMotion(new AddMotion(pendingAddView, addDuration, shiftingPages, false));
                addPlayer.start();

                // The new page starts at scale 0 and alpha 0, so it does not appear at full size
                // before the motion's first frame.
                pendingAddView.setScaleX(0.0f);
                pendingAddView.setScaleY(0.0f);
                pendingAddView.setAlpha(0.0f);
            }

            // Cleared even when the page is not visible; such a page is then added with no
            // animation.
            pendingAddView = null;
        }

        return true;
    }

    /**
     * Decides whether the gesture becomes a drag. When an inner scrollable under the finger can
     * scroll and the cross-axis movement exceeds double slop, the gesture is given up by marking
     * multi-touch. Otherwise a drag begins once movement from the down point passes touchSlop
     * along the axis.
     */
    private void handleTouchMove(MotionEvent event) {
        int index = event.findPointerIndex(activePointerId);

        if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
        { // horizontal
            final float x = event.getX(index);
            final float y = event.getY(index);

            final float dx = x - lastTouchX;
            final float dy = y - lastTouchY;

            final float xDiff = Math.abs(x - downTouchX);
            final float yDiff = Math.abs(y - downTouchY);

            if (canInnerScroll(event, (int) dx, (int) dy, (int) x, (int) y) && yDiff > doubleTouchSlop)
            {
                isMultiTouching = true;
                this.endDrag(event);
                return;
            }

            if (xDiff > touchSlop) {
                // Starts the drag from the slop boundary rather than the down point, so the first
                // scroll is not a jump. Example: down 500, slop 16 and finger at 530 give
                // lastTouchX 516 and a first delta of 14.
                lastTouchX = (dx > 0) ? (downTouchX + touchSlop) : (downTouchX - touchSlop);
                isBeingDragged = true;

                // A touch during a settle stops the scroller where it is, passes through idle and
                // then changes to dragging.
                if (scrollState == SCROLL_STATE_SETTLING) { // user touch device when playing scroll
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_IDLE);
                }

                setScrollState(SCROLL_STATE_DRAGGING);
            }
        } else { // vertical

            final float x = event.getX(index);
            final float y = event.getY(index);

            final float dx = x - lastTouchX;
            final float dy = y - lastTouchY;

            final float xDiff = Math.abs(x - downTouchX);
            final float yDiff = Math.abs(y - downTouchY);

            // Vertical counterpart: horizontal movement beyond double slop over a willing inner
            // scrollable gives up the gesture.
            if (canInnerScroll(event, (int) dx, (int) dy, (int) x, (int) y) && xDiff > doubleTouchSlop) {
                isMultiTouching = true;
                this.endDrag(event);
                return;
            }

            if (yDiff > touchSlop) {
                lastTouchY = (dy > 0) ? (downTouchY + touchSlop) : (downTouchY - touchSlop);

                isBeingDragged = true;

                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_IDLE);
                }

                setScrollState(SCROLL_STATE_DRAGGING);
            }
        }
    }

    /**
     * Consumes every event except while multi-touching. The velocity tracker is filled before that
     * check, so the later fling velocity includes all moves.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();

        // Add a velocity tracker to the view
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);


        // distribute touch events to inner scroll able views
        if (actionMasked != MotionEvent.ACTION_DOWN && actionMasked != MotionEvent.ACTION_POINTER_UP && isMultiTouching) {
            return false;
        }

        switch (actionMasked)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // switch event handler by screen mode
                resetTouchState();

                // Need to intercept touch events if we are in the middle of animation.
                if (isAnimating()) {
                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Need to intercept touch events if we are in the middle of animation.
                if (isAnimating()) {
                    return true;
                }

                // The tracked pointer may no longer be at index 0 after another pointer lifts, so
                // it is looked up by id.
                int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                if (isMultiTouching) { // 마지막 손가락 떼지 않을 때 까지 무시
                    break;
                }

                if (!isBeingDragged)
                {
                    handleTouchMove(ev);
                }

                // handleTouchMove may have started the drag on this same event, so the flag is
                // tested again rather than with an else.
                if (isBeingDragged)
                {
                    // Scroll to follow the motion event
                    float delta;

                    if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
                    {
                        delta = x - lastTouchX;
                    } else {
                        delta = y - lastTouchY;
                    }
                    // A positive delta means the finger moved right or down; dragScroll subtracts
                    // it, so the content follows the finger.
                    dragScroll(delta);
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                endDrag(ev);
                isMultiTouching = true;
                break;
            }
            // handlePointerUp may switch the tracked pointer, so the last position is read again
            // from it to avoid a jump on the next move.
            case MotionEvent.ACTION_POINTER_UP:
            {
                handlePointerUp(ev);
                isMultiTouching = false;

                int pointerIndex = ev.findPointerIndex(activePointerId);
                lastTouchX = ev.getX(pointerIndex);
                lastTouchY = ev.getY(pointerIndex);

                break;
            }
            case MotionEvent.ACTION_UP:
            {
                endDrag(ev);
                activePointerId = -1;

                // Need to intercept touch events if we are in the middle of animation.
                if (isAnimating()) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                endDrag(ev);
                activePointerId = -1;
                break;
            }
        }

        return true;
    }


    /**
     * The lazy scroll player's callbacks need no handling here.
     */
    @Override
    public void onStart(MotionPlayer m) {
    }

    @Override
    public void onPause(MotionPlayer m) {
    }

    @Override
    public void onResume(MotionPlayer m) {
    }

    @Override
    public void onStop(MotionPlayer m) {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Invisible pages are neither animated nor removed. A page before the current one makes the
     * earlier pages shift forward and lowers currentPageIndex. Otherwise the following pages shift
     * back one stride. When the current page is the last one, the earlier pages shift forward
     * instead, so a neighbour still fills the view.
     */
    private void animateRemove(View page)
    {
        if (page.getVisibility() != View.VISIBLE)
        {
            return;
        }

        int pageIndex = getPageIndex(page);
        int count = getChildCount();

        // find shifting pages
        ArrayList shiftingPages = new ArrayList();
        boolean prepend = true;
        if (pageIndex < currentPageIndex) {
            for (int i = pageIndex - 1; i >= 0; i--)
            {
                View v = getPageAt(i);
                if (v.getVisibility() == View.VISIBLE) {
                    shiftingPages.add(v);
                }
            }

            --currentPageIndex; // 현재 페이지가 이동하므로
            prepend = false;
        } else {
            for (int i = pageIndex + 1; i < count; i++) {
                View v = getPageAt(i);
                if (v.getVisibility() == View.VISIBLE) {
                    shiftingPages.add(v); // target
                }
            }

            // 제거 대상으로 모든 페이지가 이동 했고 지울 페이지가 currentpageIndex일 경우
            if (shiftingPages.size() == 0 && currentPageIndex == pageIndex) {
                for (int i = pageIndex - 1; i >= 0; i--)
                {
                    View v = getPageAt(i);
                    if (v.getVisibility() == View.VISIBLE) {
                        shiftingPages.add(v);
                    }
                }

                prepend = false;
            }
        }

        ((LayoutParams) page.getLayoutParams()).motionState = LayoutParams.STATE_DELETED;

        // for all shifting pages
        for (int i = 0; i < shiftingPages.size(); i++)
        {
            // The removed page and every shifting page are marked before the motion starts, so
            // onPreDraw does not override what the motion sets.
            View v = (View) shiftingPages.get(i);
            ((LayoutParams) v.getLayoutParams()).motionState = LayoutParams.STATE_RE_LAYOUT;
        }

        removePlayer.clearMotionList();
        // prepend becomes RemoveMotion's shiftBackward: true moves pages by -pageStride to fill a
        // gap before them, false moves them by +pageStride.
        removePlayer.addMotion(new RemoveMotion(page, removeDuration, shiftingPages, prepend));
        removePlayer.start();
    }

    /**
     * Moves the scroll against the finger delta and clamps it to (-stride, stride *
     * visiblePageCount). A disabled over-scroll rejects the position outright instead of clamping
     * it. Example: stride 1000 and 3 pages allow -999..2999; with over-scroll at the end off,
     * positions above 1999 leave the scroll where it was.
     */
    private void dragScroll(float deltaX) {

        float frac = deltaX - (int) deltaX; // -1 < frac < 1

        scrollFraction += frac;

        // Rounding, rather than truncating, keeps slow sub-pixel moves from being lost.
        deltaX = Math.round(deltaX);

        int count = visiblePageCount;
        int pageStride = this.pageStride;
        int sx = 0;

        if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
            sx = Math.min(Math.max(getScrollX() - (int)deltaX, -pageStride + 1), pageStride * count - 1);

            if (overScrollStart || sx >= 0)
            {
                if (!overScrollEnd)
                {
                    if (sx <= pageStride * (count - 1) - 1)
                    {
                        scrollTo(sx, 0);
                    }
                }
                else
                {
                    scrollTo(sx, 0);
                }
            }
        }
        else {
            sx = Math.min(Math.max(getScrollY() - (int)deltaX, -pageStride + 1), pageStride * count - 1);
            if (overScrollStart || sx >= 0) {
                if (!overScrollEnd) {
                    if (sx <= pageStride * (count - 1) - 1)
                    {
                        scrollTo(0, sx);
                    }
                }
                else {
                    scrollTo(0, sx);
                }
            }
        }
        // The listener gets the computed position even when scrollTo was skipped by an over-scroll
        // limit.
        dispatchPageScrolled(sx);

        scrollFraction = scrollFraction - (int) scrollFraction;
    }

    private void endDrag(MotionEvent ev) {
        // With no drag in progress, only the velocity tracker is released; the page stays where it
        // is.
        if (!isBeingDragged) {
            Log.d("MotionPageScrollView", "endDrag mIsBeingDragged == false");

            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return;
        }

        isBeingDragged = false;

        // With no current page there is nothing to settle on, so the view jumps to page 0 without
        // animation.
        if (currentPageIndex < 0) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            scrollToPage(0, false, 0);
            return;
        }

        final int pageStride = this.pageStride;
        final int minVelocity = minFlingVelocity;
        int targetPage = 0;
        int sx = 0;
        float vx = 0.f;

        // Passing half a stride from the current slot always moves one page. Example: stride 1000
        // and current visible page 1 at 1000: scrollX 1600 gives sdx 600, which is at least 500,
        // so the target is page 2, capped at the last visible page.
        final int minPageStride = pageStride >> 1;


        if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
            sx = getScrollX();

            if (velocityTracker != null) {
                // Velocity in pixels per second, capped at the platform's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                vx = velocityTracker.getXVelocity();
            }

            // currentpageIndex 값의 따라서 페이지의 index가 결정된다.
            final View targetView = (View) pages.get(currentPageIndex);
            final LayoutParams lp = (LayoutParams) targetView.getLayoutParams();
            int targetPageIndex = lp.pageIndex;

            final int sdx = sx - pageStride * targetPageIndex;

            // pageStride의 절반값 이동시 리니어 스크롤 수행.
            if (Math.abs(sdx) >= minPageStride) { // 절반 이상 넘어 갈 Case
                if (sdx <= 0) { // left move
                    targetPageIndex = Math.max(targetPageIndex - 1, 0);
                }
                else { // right move
                    targetPageIndex = Math.min(targetPageIndex + 1, visiblePageCount - 1);
                }
            }
            else if (ev == null) { // velocity Check
                if (vx <= -minVelocity) { // left move
                    targetPageIndex = Math.min(targetPageIndex + 1, visiblePageCount - 1);
                }
                else if (vx >= minVelocity) { // right move
                    targetPageIndex = Math.max(targetPageIndex - 1, 0);
                }
            }
            else {
                // With an event, a fling counts only when the finger's net movement since down has
                // the same sign as the velocity. Example: velocity -2000 with the finger left of
                // its down point moves to the next page.
                final int index = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(index);
                final float y = ev.getY(index);
                final float vdx = x - this.downTouchX;
                final float vdy = y - this.downTouchY;

                if (vx <= -minVelocity && vdx < 0) { // left move
                    targetPageIndex = Math.min(targetPageIndex + 1, visiblePageCount - 1);
                }
                else if (vx >= minVelocity && vdx > 0) { // right move

                    targetPageIndex = Math.max(targetPageIndex - 1, 0);
                }
            }


            targetPage = targetPageIndex;
        }
        else { // scroll vertical

            sx = getScrollY();

            if (velocityTracker != null) {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                vx = velocityTracker.getYVelocity();
            }

            final View targetView = (View) pages.get(currentPageIndex);
            final LayoutParams lp = (LayoutParams) targetView.getLayoutParams();
            int targetPageIndex = lp.pageIndex;

            final int sdx = sx - pageStride * targetPageIndex;
            if (Math.abs(sdx) >= minPageStride) { // 절반 이상 넘어 갈 Case
                if (sdx <= 0) { // left move
                    targetPageIndex = Math.max(targetPageIndex - 1, 0);
                }
                else { // right move
                    targetPageIndex = Math.min(targetPageIndex + 1, visiblePageCount - 1);
                }
            }
            else if (ev == null) { // velocity Check
                if (vx <= -minVelocity) { // left move
                    targetPageIndex = Math.min(targetPageIndex + 1, visiblePageCount - 1);
                } else if (vx >= minVelocity) { // right move
                    targetPageIndex = Math.max(targetPageIndex - 1, 0);
                }
            }
            else {
                final int index = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(index);
                final float y = ev.getY(index);
                final float vdx = x - this.downTouchX;
                final float vdy = y - this.downTouchY;

                if (vx <= -minVelocity && vdy < 0) { // left move
                    targetPageIndex = Math.min(targetPageIndex + 1, visiblePageCount - 1);
                }
                else if (vx >= minVelocity && vdy > 0) { // right move
                    targetPageIndex = Math.max(targetPageIndex - 1, 0);
                }
            }


            targetPage = targetPageIndex;
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        // The velocity is passed on so that a fast fling settles in a shorter time.
        scrollToPage(targetPage, true, (int) vx);
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other of the first two pointers. The
     * velocity tracker is cleared so the old pointer's motion does not affect the next fling.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = ev.getX(newPointerIndex);
            lastTouchY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);

            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    // 기본 Scroll에 맞에서 호출되며 animated상태에서 페이지 이동을 제어함.
    private void scrollToPage(int pageIndex, boolean animated, int velocity) {
        final int pageStride = this.pageStride;
        int targetX = pageStride * pageIndex;
        int targetY;
        if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
            targetY = 0;
        } else {
            targetY = targetX;
            targetX = 0;
        }

        int idx = 0;
        int targetPageIndex = -1;
        final ArrayList pages = this.pages;
        final int pageCount = pages.size();

        for (int i = 0; i < pageCount; i++) {
            final View v = (View) pages.get(i);

            if (v.getVisibility() == View.VISIBLE) {
                if (idx == pageIndex) {
                    targetPageIndex = i;
                    break;
                }
                ++idx;
            }
        }

        this.targetPageIndex = targetPageIndex;

        if (animated) {
            if (visiblePageCount == 0) {
                return;
            }

            int sx = getScrollX();
            int sy = getScrollY();
            int dx = targetX - sx;
            int dy = targetY - sy;

            // Already there: becoming idle commits the target page at once.
            if (dx == 0 && dy == 0) {
                setScrollState(SCROLL_STATE_IDLE);
                return;
            }

            setScrollState(SCROLL_STATE_SETTLING);

            int duration = 0;
            final int distance = scrollDirection == SCROLL_DIRECTION_HORIZONTAL ? Math.abs(dx) : Math.abs(dy);

            velocity = Math.abs(velocity);
            // With a velocity, duration = round(distance * 1000 / velocity) * 4; example 600 px at
            // 3000 px/s gives 800, clamped to 400. Without one, (distance / stride + 1) * 100;
            // example 600 of 1000 gives 160, raised to 200.
            if (velocity > 0 && distance > touchSlop) {
                duration = Math.round(distance * 1000.0f / velocity) * 4;
            }
            else {
                final float pageDelta = (float) distance / pageStride;
                duration = (int) ((pageDelta + 1.0f) * 100.0f);
            }
            duration = Math.max(Math.min(duration, maxScrollDuration), minScrollDuration);

            scroller.startScroll(sx, sy, dx, dy, duration);
            ViewCompat.postInvalidateOnAnimation(this);
        }
        else {
            // An idle jump commits the page directly. Otherwise the running scroll is stopped, and
            // moving to idle commits targetPageIndex through setScrollState.
            if (scrollState == SCROLL_STATE_IDLE) {
                setCurrentPageIndex(targetPageIndex);
            }
            else {
                scroller.forceFinished(true);
                setScrollState(SCROLL_STATE_IDLE);
            }
            scrollTo(targetX, targetY);

            if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
                dispatchPageScrolled(targetX);
            }
            else {
                dispatchPageScrolled(targetY);
            }
        }
    }

    /**
     * Drops the page from both `pages` and the children and schedules a page re-layout. The lazy
     * scroll motion's page count is lowered to the new child count so its loops stay within the
     * remaining pages.
     */
    private void removeViewFromPages(View page)
    {
        ArrayList pages = this.pages;
        if (page != null)
        {
            pages.remove(page);
        }

        needsPageLayout = true;

        super.removeView(page);

        LazyScrollMotion m = (LazyScrollMotion) lazyScrollPlayer.getMotion();
        if (m != null) {
            m.pageCount = getChildCount();
        }
    }

    /**
     * Reports the scroll as the current page plus a fraction of a stride. Example: stride 1000,
     * current visible index 2 and sx 2250 give 250 pixels and 0.25. With no visible or current
     * page it reports position -1 and returns false.
     */
    private boolean dispatchPageScrolled(int sx) {

        final int count = visiblePageCount;
        final int currentPageIndex = this.currentPageIndex;

        if (count == 0 || currentPageIndex == -1) {
            if (pageChangeListener != null)
            {
                pageChangeListener.onPageScrolled(-1, 0.f, 0);
            }
            return false;
        }

        final int pageStride = this.pageStride;
        final View targetPage = (View) pages.get(currentPageIndex);
        MotionPageScrollView.LayoutParams lp = (LayoutParams) targetPage.getLayoutParams();
        final int pageIdx = lp.pageIndex;

        final int offsetXPixel = sx - pageIdx * pageStride;
        float offsetX = offsetXPixel / (float) pageStride;

        if (pageChangeListener != null) {
            // Dragging before the first page with start over-scroll off reports position -1; past
            // the last page with end over-scroll off it reports the page count.
            if (overScrollStart == false && lp.pageIndex == 0 && offsetX < 0.f) {
                pageChangeListener.onPageScrolled(-1, offsetX, offsetXPixel);
                return true;
            } else if (overScrollEnd == false && lp.pageIndex == count - 1 && offsetX > 0.f) {
                pageChangeListener.onPageScrolled(count, offsetX, offsetXPixel);
                return true;
            } else {
                pageChangeListener.onPageScrolled(currentPageIndex, offsetX, offsetXPixel);
            }
        }

        return true;
    }

    // return if any static scrollable view had interacted with user's touch event
    private boolean canInnerScroll(MotionEvent e, int dx, int dy, int x, int y) {

        int count = innerScrollables.size();

        getLocationOnScreen(screenLocation);
        int[] screenOffset = screenLocation;
        for (int i = 0; i < count; i++) {
            View v = (View) innerScrollables.get(i);
            v.getLocationOnScreen(childLocation);
            RectF r = new RectF(childLocation[0], childLocation[1], childLocation[0] + v.getMeasuredWidth(), childLocation[1] + v.getMeasuredHeight());

            float ix = x + screenOffset[0];
            float iy = y + screenOffset[1];
            if (r.contains(ix, iy)) {
                if (((InnerScrollable) v).canScroll(e, dx, dy, (int) ix, (int) iy)) {
                    return true;
                }
            }
        }
        return false;
    }
    // update current page index
    private void setCurrentPageIndex(int pageIndex) {
        if (currentPageIndex != pageIndex) {
            if (pageIndex >= 0) {
                View page = (View) pages.get(pageIndex);

                // page visibility check
                if (page.getVisibility() != VISIBLE) {
                    return;
                }

                // The new current page takes focus, and visiblePageIndex follows it.
                page.requestFocus();
                this.visiblePageIndex = ((LayoutParams) page.getLayoutParams()).pageIndex;
            }
            this.currentPageIndex = pageIndex;

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(pageIndex);
            }
        }
    }
    // set state of scroll
    private void setScrollState(int status) {
        if (scrollState == status) {
            return;
        }

        boolean invalidate = false;
        if (scrollState != status) {
            invalidate = true;
        }
        scrollState = status;

        boolean stateChanged = status != SCROLL_STATE_IDLE;

        final int childCount = getChildCount();
        final int layerType = stateChanged ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE;

        for (int i = 0; i < childCount; ++i) {

            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            if (lp.layerEnabled && child.getLayerType() != layerType) {
                child.setLayerType(layerType, null);
            }
        }

        if (scrollState == SCROLL_STATE_IDLE) {
            setCurrentPageIndex(targetPageIndex);
        }

        if (pageChangeListener != null && invalidate) {
            pageChangeListener.onPageScrollStateChanged(scrollState);
        }
    }


    /*
     * LAZY SCROLL MOTION
     */
    private class LazyScrollMotion extends Motion
    {
        private float[] appliedOffsets = null;
        private float[] startValues = null;
        private int pageCount = 0;

        public LazyScrollMotion(View v, long duration) {
            super(v, duration);

            // The arrays are sized to the child count at creation, and removeViewFromPages may
            // later lower pageCount.
            pageCount = MotionPageScrollView.this.getChildCount();
            appliedOffsets = new float[pageCount];
            startValues = new float[pageCount];

            for (int i = 0; i < pageCount; i++)
            {
                appliedOffsets[i] = 0;


                View view = MotionPageScrollView.this.getPageAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    LayoutParams lp = (LayoutParams)view.getLayoutParams();

                    startValues[i] = lp.translationX;
                }
            }
        }

        @Override
        public TimeInterpolator getInterpolator() {
            return new DecelerateInterpolator();
        }

        @Override
        public void onMakeAMotion(View v, float elapsedTimeRatio) {
            final int count = pageCount;

            if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
            {
                for (int i = 0; i < count; i++) {
                    View view = MotionPageScrollView.this.getPageAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        LayoutParams lp = (LayoutParams)view.getLayoutParams();

                        if (lp.motionFlag == 3) {
                            float appliedOffset = startValues[i] * elapsedTimeRatio;
                            float moveX = appliedOffset - appliedOffsets[i];
                            lp.matrix.postTranslate(-moveX, 0);
                            lp.translationX -= moveX;

                            appliedOffsets[i] = appliedOffset;
                        }
                    }
                }
            }
            else {
                for (int i = 0; i < count; i++) {
                    View view = MotionPageScrollView.this.getPageAt(i);
                    if (view.getVisibility() == View.VISIBLE) {
                        LayoutParams lp = (LayoutParams)view.getLayoutParams();

                        if (lp.motionFlag == 3) {
                            float appliedOffset = startValues[i] * elapsedTimeRatio;
                            float moveY = appliedOffset - appliedOffsets[i];
                            lp.matrix.postTranslate(0, -moveY);
                            lp.translationX -= moveY;

                            appliedOffsets[i] = appliedOffset;
                        }
                    }
                }
            }
        }
    }

	/*
	 * EDIT MODE MOTION
	 */
    private class EditModeMotion extends Motion
    {
        private float startScale = 0;
        private float endScale = 0;

        /**
         * Last scale applied. setScrollMode starts a replacing motion from it when this one is
         * cancelled.
         */
        private float currentScale = 0;

        private float lastOffsetX = 0;
        private float lastOffsetY = 0;

        private ArrayList leftPages;
        private ArrayList rightPages;

        public EditModeMotion(View v, long duration, float start, float end, ArrayList leftPages, ArrayList rightPages) {
            super(v, duration);

            this.startScale = start;
            this.endScale = end;

            this.leftPages = leftPages;
            this.rightPages = rightPages;
        }

        @Override
        public TimeInterpolator getInterpolator() {
            return new DecelerateInterpolator(2);
        }

        @Override
        public void onMakeAMotion(View v, float elapsedTimeRatio) {
            LayoutParams lp = (LayoutParams)v.getLayoutParams();

            float newScale = startScale + (endScale - startScale)*elapsedTimeRatio;
            v.setScaleX(newScale);
            v.setScaleY(newScale);

            currentScale = newScale;

            // draw position
            elapsedTimeRatio = 1.0f - elapsedTimeRatio;

            float offsetX = (previousUserOffsetX - userOffsetX)*elapsedTimeRatio;
            float offsetY = (previousUserOffsetY - userOffsetY)*elapsedTimeRatio;

            float moveX = offsetX - lastOffsetX;
            float moveY = offsetY - lastOffsetY;

            lastOffsetX = offsetX;
            lastOffsetY = offsetY;
            lp.matrix.postTranslate(moveX, moveY);
        }
    }
    /*
     * SWAP MOTION
     */
    private class SwapMotion extends Motion
    {
        private WeakReference view2Ref = null;
        private PointF view2Origin = new PointF();
        private PointF view1Origin = new PointF();
        private int pageDistance = 0; // smallIndex -> bigIndex

        public SwapMotion(View v, long duration, int distance, View v2) {
            super(v, duration);

            this.view2Ref = new WeakReference(v2);

            // Origins are the positions at creation; setScrollMode rescales them if the page scale
            // changes mid-swap.
            this.view1Origin.set(v.getX(), v.getY());
            this.view2Origin.set(v2.getX(), v2.getY());

            this.pageDistance = distance;
        }

        @Override
        public TimeInterpolator getInterpolator() {
            return null;
        }

        public WeakReference getView2Ref() {
            return view2Ref;
        }

        @Override
        public void onMakeAMotion(View v, float elapsedTimeRatio) {

            float offset = pageStride * pageDistance * elapsedTimeRatio;
            View v2 = (View) view2Ref.get();

            if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL) {
                v.setX(view1Origin.x - offset);

                if (v2 != null) {
                    v2.setX(view2Origin.x + offset);
                }
            }
            else {
                v.setY(view1Origin.y - offset);

                if (v2 != null) {
                    v2.setY(view2Origin.y + offset);
                }
            }
        }
    }
	/*
	 * REMOVE MOTION
	 */
    private class RemoveMotion extends Motion
    {
        private ArrayList shiftingPages = null;
        private float[] startPositions = null;
        private boolean shiftBackward = false;

        public RemoveMotion(View v, long duration, ArrayList shiftingPages, boolean shiftBackward) {
            super(v, duration);

            this.shiftingPages = shiftingPages;
            this.shiftBackward = shiftBackward;

            if (shiftingPages == null)
            {
                return;
            }

            int count = shiftingPages.size();
            if (count > 0)
            {
                startPositions = new float[count];
                if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
                {
                    for (int i = 0; i < count; i++)
                    {
                        startPositions[i] = ((View) shiftingPages.get(i)).getX();
                    }
                }
                else {
                    for (int i = 0; i < count; i++)
                    {
                        startPositions[i] = ((View) shiftingPages.get(i)).getY();
                    }
                }
            }
        }

        @Override
        public TimeInterpolator getInterpolator() {
            // This interpolator goes below 0 and above 1, so shifting pages first pull back, then
            // overshoot their new slot before settling.
            return new AnticipateOvershootInterpolator();
        }

        @Override
        public void onMakeAMotion(View v, float elapsedTimeRatio) {

            if (shiftingPages != null)
            {
                int offset = pageStride;
                if (shiftBackward)
                {
                    offset *= -1;
                }

                float displacement = offset * elapsedTimeRatio;

                if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
                {
                    for (int i = 0; i < shiftingPages.size(); i++)
                    {
                        ((View)shiftingPages.get(i)).setX(startPositions[i] + displacement);
                    }
                }
                else
                {
                    for (int i = 0; i < shiftingPages.size(); i++)
                    {
                        ((View)shiftingPages.get(i)).setY(startPositions[i] + displacement);
                    }
                }
            }

            float newScale = 1f - elapsedTimeRatio;
            newScale *= scaleFactor;

            v.setScaleX(newScale);
            v.setScaleY(newScale);
            v.setAlpha(1f - elapsedTimeRatio);
        }
    }
    /*
     * ADD MOTION
     */
    private class AddMotion extends Motion
    {
        private ArrayList shiftingPages = null;
        private float[] startPositions = null;

        public AddMotion(View v, long duration, ArrayList shiftingPages, boolean shiftBackward) {
            super(v, duration);

            this.shiftingPages = shiftingPages;

            if (shiftingPages == null)
            {
                return;
            }

            int count = shiftingPages.size();
            if (count > 0)
            {
                startPositions = new float[count];
                if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
                {
                    for (int i = 0; i < count; i++)
                    {
                        startPositions[i] = ((View) shiftingPages.get(i)).getX();
                    }
                }
                else {
                    for (int i = 0; i < count; i++)
                    {
                        startPositions[i] = ((View) shiftingPages.get(i)).getY();
                    }
                }
            }
        }

        @Override
        public TimeInterpolator getInterpolator() {
            // With overshoot, the new page briefly grows past scaleFactor and the shifted pages
            // briefly move past their slots.
            return new OvershootInterpolator();
        }

        @Override
        public void onMakeAMotion(View v, float elapsedTimeRatio) {

            if (shiftingPages != null)
            {
                final int count = shiftingPages.size();
                final int offset = pageStride;
                final float displacement = +offset * elapsedTimeRatio;

                if (scrollDirection == SCROLL_DIRECTION_HORIZONTAL)
                {
                    for (int i = 0; i < count; i++)
                    {
                        ((View)shiftingPages.get(i)).setX(startPositions[i] + displacement);
                    }
                }
                else
                {
                    for (int i = 0; i < count; i++)
                    {
                        ((View)shiftingPages.get(i)).setY(startPositions[i] + displacement);
                    }
                }
            }

            float newScale = scaleFactor * elapsedTimeRatio;

            v.setScaleX(newScale);
            v.setScaleY(newScale);
            v.setAlpha(elapsedTimeRatio);
        }
    }

    /*
     * MOTION EVENT LISTENER
     */
    private class SwapMotionListener implements MotionPlayer.MotionPlayerListener {

        @Override
        public void onStart(MotionPlayer m) {
        }

        @Override
        public void onPause(MotionPlayer m) {
        }
        @Override
        public void onResume(MotionPlayer m) {
        }

        /**
         * Returns both pages to normal layout, reports their new `pages` indexes, and requests a
         * page re-layout that snaps them exactly to their slots.
         */
        @Override
        public void onStop(MotionPlayer m) {

            SwapMotion swapMotion = (SwapMotion) m.getMotion();

            if (swapMotion == null) {
                return;
            }

            View v1 = swapMotion.getView();
            View v2 = (View) swapMotion.getView2Ref().get();

            if (v1 == null || v2 == null) return;

            LayoutParams lp1 = (LayoutParams) v1.getLayoutParams();
            LayoutParams lp2 = (LayoutParams) v2.getLayoutParams();

            if (lp1.motionState == LayoutParams.STATE_RE_LAYOUT) {
                lp1.motionState = LayoutParams.STATE_NONE;
            }
            if (lp2.motionState == LayoutParams.STATE_RE_LAYOUT) {
                lp2.motionState = LayoutParams.STATE_NONE;
            }

            // Indexes are read after the swap, so v1 reports the smaller index and v2 the larger
            // one.
            final int[] data = {getPageIndex(v1), getPageIndex(v2)};
            if (swapCompleteListener != null)
            {
                // Posted so the listener runs after the current frame. The field is checked again
                // inside, because it may have been cleared before the runnable runs.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (swapCompleteListener != null) {
                            swapCompleteListener.onCompleted(SCROLL_MOTION_SWAP, data);
                            swapCompleteListener = null;
                        }
                    }
                });
            }

            requestLayoutPages();
        }
    }
    /**
     * The page index is read while the page is still in `pages`, so the listener gets its position
     * before removal; the view is removed right after.
     */
    private class RemoveRunnable implements Runnable {

        private View view;

        public RemoveRunnable(View v)
        {
            view = v;
        }

        @Override
        public void run() {
            int pageIndex = getPageIndex(view);
            if (removeCompleteListener != null)
            {
                removeCompleteListener.onCompleted(SCROLL_MOTION_REMOVE, new int[]{pageIndex});
                removeCompleteListener = null;
            }

            removeViewFromPages(view);
        }
    }

    /**
     * Clears the motion states of the removed and shifted pages, then posts the actual removal to
     * the next animation frame.
     */
    private class RemoveMotionListener implements MotionPlayer.MotionPlayerListener {

        @Override
        public void onStart(MotionPlayer m) {
        }

        @Override
        public void onPause(MotionPlayer m) {
        }

        @Override
        public void onResume(MotionPlayer m) {
        }

        @Override
        public void onStop(MotionPlayer m) {

            RemoveMotion motion = (RemoveMotion) m.getMotion();
            if (motion == null) return;

            ArrayList pages = motion.shiftingPages;
            if (pages == null) return;

            View view = motion.getView();
            if (view != null)
            {
                ((LayoutParams) view.getLayoutParams()).motionState = LayoutParams.STATE_NONE;
            }

            // 수정된 목록에 대하여 작업을 수행한다.
            for (int i = 0; i < pages.size(); i++) {
                View v = (View) pages.get(i);
                LayoutParams vlp = (LayoutParams) v.getLayoutParams();
                if (vlp.motionState == LayoutParams.STATE_RE_LAYOUT)
                {
                    vlp.motionState = LayoutParams.STATE_NONE;
                }
            }
            // Deferring the removal lets the motion's final frame finish before `pages` and the
            // children change.
            ViewCompat.postOnAnimation(MotionPageScrollView.this, new RemoveRunnable(view));
        }
    }

    /**
     * Returns the new page and the shifted pages to normal layout and reports the new page's
     * `pages` index on a later frame.
     */
    private class AddMotionListener implements MotionPlayer.MotionPlayerListener {

        @Override
        public void onStart(MotionPlayer m) {
        }

        @Override
        public void onPause(MotionPlayer m) {
        }

        @Override
        public void onResume(MotionPlayer m) {
        }

        @Override
        public void onStop(MotionPlayer m) {

            AddMotion motion = (AddMotion) m.getMotion();
            if (motion == null) return;

            ArrayList pages = motion.shiftingPages;
            if (pages == null) return;

            View view = motion.getView();
            if (view == null) return;

            // The index is taken in page order, which is the order given to addPage, not the child
            // index.
            final int pageIndex = getPageIndex(view);
            ((LayoutParams) view.getLayoutParams()).motionState = LayoutParams.STATE_NONE;


            // 수정된 목록에 대하여 작업을 수행한다.
            for (int i = 0; i < pages.size(); i++) {
                View v = (View) pages.get(i);
                LayoutParams vlp = (LayoutParams) v.getLayoutParams();
                if (vlp.motionState == LayoutParams.STATE_RE_LAYOUT)
                {
                    vlp.motionState = LayoutParams.STATE_NONE;
                }
            }

            if (addCompleteListener != null)
            {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (addCompleteListener != null) {
                            addCompleteListener.onCompleted(SCROLL_MOTION_ADD, new int[]{pageIndex});
                            addCompleteListener = null;
                        }
                    }
                });
            }

            requestLayoutPages();
        }
    }

    /**
     * Clears the edit motion's drawing offset and motion states, then reports the page and the
     * mode now in effect.
     */
    private class EditModeMotionListener implements MotionPlayer.MotionPlayerListener {

        @Override
        public void onStart(MotionPlayer m) {
        }

        @Override
        public void onPause(MotionPlayer m) {

        }

        @Override
        public void onResume(MotionPlayer m) {

        }

        @Override
        public void onStop(MotionPlayer m) {

            EditModeMotion motion = (EditModeMotion) m.getMotion();
            if (motion == null) return;

            View view = motion.getView();
            if (view == null) return;

            ((LayoutParams) view.getLayoutParams()).matrix.reset();
            // The matrix reset above drops the offset translation; with STATE_NONE the next
            // onPreDraw applies the final scale and slot position.
            if (((LayoutParams) view.getLayoutParams()).motionState == LayoutParams.STATE_SCALING)
            {
                ((LayoutParams) view.getLayoutParams()).motionState = LayoutParams.STATE_NONE;
            }

            if (motion.leftPages != null)
            {
                for (int i = 0; i < motion.leftPages.size(); i++)
                {
                    MotionPageScrollView.LayoutParams lp = (MotionPageScrollView.LayoutParams)((View)motion.leftPages.get(i)).getLayoutParams();
                    if (lp.motionState == LayoutParams.STATE_RE_LAYOUT)
                    {
                        lp.motionState = LayoutParams.STATE_NONE;
                    }
                }
            }

            if (motion.rightPages != null)
            {
                for (int i = 0; i < motion.rightPages.size(); i++)
                {
                    MotionPageScrollView.LayoutParams lp = (MotionPageScrollView.LayoutParams)((View)motion.rightPages.get(i)).getLayoutParams();
                    if (lp.motionState == LayoutParams.STATE_RE_LAYOUT)
                    {
                        lp.motionState = LayoutParams.STATE_NONE;
                    }
                }
            }

            // send result
            final int[] data = {getPageIndex(view), scrollMode};
            if (editModeCompleteListener != null)
            {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (editModeCompleteListener != null) {
                            editModeCompleteListener.onCompleted(SCROLL_MOTION_EDIT_MODE, data);
                            editModeCompleteListener = null;
                        }
                    }
                });
            }

            requestLayoutPages();
        }

    }

}
