/*
 * Provides the base for adapter-backed views whose children are each drawn through a per-child
 * transform Matrix stored in their own LayoutParams. drawChild concatenates that matrix onto the
 * canvas. performClickAt maps each child's hit rectangle through the same matrix, so taps land on
 * where a child appears rather than where it was laid out. When custom drawing order is enabled,
 * sortChildrenByDrawingOrder must run first, because both getChildDrawingOrder and performClickAt
 * read the sorted list it builds. cachedViews is a pool that getCachedView takes from the front,
 * and setAdapter empties it.
 */
package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class MotionAbsListView extends AdapterView {
    /**
     * Static, so every instance shares these values, and each instance's onInitThis overwrites
     * them from its own context's ViewConfiguration.
     */
    static int touchSlop;
    static int maximumFlingVelocity;
    static int minimumFlingVelocity;
    
    Adapter adapter = null;
    ArrayList cachedViews = new ArrayList();
    
    /**
     * first 0 with last -1 marks an empty visible range, since last - first + 1 is 0.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;

    OnScrollListener scrollListener = null;

    /**
     * The view is not scrolling. Note navigating the list using the trackball counts as
     * being in the idle state since these transitions are not animated.
     */
    public static final int SCROLL_STATE_IDLE = 0;

    /**
     * The user is scrolling using touch, and their finger is still on the screen
     */
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    /**
     * The user had previously been scrolling using touch and had performed a fling. The
     * animation is now coasting to a stop
     */
    public static final int SCROLL_STATE_FLING = 2;
    
    /**
     * Children in drawing order, rebuilt by sortChildrenByDrawingOrder; it is null until that
     * method first runs.
     */
    private ArrayList sortedChildren;

    private final static boolean useDrawingCache = false;
    private final static boolean drawOrderEnabled = true;

    public interface OnScrollListener {
        public abstract void onScrollStateChanged(MotionAbsListView view, int scrollState);
        public abstract void onScroll(MotionAbsListView view, int firstVisibleItem, int visibleItemCount);
    }

    public MotionAbsListView(Context context) {
        super(context);
        onInitThis();
    }
    
    public MotionAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInitThis();
    }

    /**
     * Finds the topmost child under (x, y) and reports it as an item click with the position and
     * id stored in its LayoutParams.
     */
    final void performClickAt(int x, int y) {
        View view = null;
        
        boolean customDrawingOrder = isChildrenDrawingOrderEnabled();
        int childCount = getChildCount();
        
        Rect hitRect = new Rect();
        RectF mappedHitRect = new RectF();
        
        if (customDrawingOrder) {
            // Walks from the last drawn child backwards, so where transformed children overlap,
            // the one painted on top wins the hit.
            for (int j = childCount - 1; j >= 0; j--) {
                View s = (View)sortedChildren.get(j);
                LayoutParams p = (LayoutParams)s.getLayoutParams();
                Matrix transform = p.transform;
                
                s.getHitRect(hitRect);
                mappedHitRect.set(hitRect);
                // The same transform used in drawChild is applied to the layout rectangle, so the
                // hit area matches the drawn, possibly scaled or moved, child.
                transform.mapRect(mappedHitRect);
               
                if (mappedHitRect.contains(x, y)) {
                    view = s;
                    break;
                }
            }
        } else {
            for (int j = childCount - 1; j >= 0; j--) {
                View s = getChildAt(j);
                LayoutParams p = (LayoutParams)s.getLayoutParams();
                Matrix transform = p.transform;

                s.getHitRect(hitRect);
                mappedHitRect.set(hitRect);
                transform.mapRect(mappedHitRect);

                if (mappedHitRect.contains(x, y)) {
                    view = s;
                    break;
                }
            }
        }

        if (view != null) {
            LayoutParams p = (LayoutParams)view.getLayoutParams();
            performItemClick(view, p.position, p.itemId);
        }
    }
    
    /**
     * The comparator decides the paint order: children sorted to the end are drawn last and
     * therefore appear on top.
     */
    final void sortChildrenByDrawingOrder(Comparator comparator) {
        if (sortedChildren == null) {
            sortedChildren = new ArrayList();
        } else {
            sortedChildren.clear();
        }
        
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            sortedChildren.add(child);
            LayoutParams params = (LayoutParams)child.getLayoutParams();
            // Records each child's index before sorting, so getChildDrawingOrder can turn a sorted
            // slot back into the child index ViewGroup expects.
            params.drawingOrder = i;
        }
        
        Collections.sort(sortedChildren, comparator);
    }
    
    /**
     * Each child carries its own transform, paint, adapter position and item id here, and drawing
     * and hit-testing read them back from the child.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        final Matrix transform = new Matrix();
        final RectF mappedRect = new RectF();
        final Paint paint = new Paint();
        
        int drawingOrder = -1;
        int position = -1;
        long itemId = -1;
        
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
    
    protected MotionAbsListView.LayoutParams generateDefaultLayoutParams() {
        return new MotionAbsListView.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
    }
    
    public MotionAbsListView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MotionAbsListView.LayoutParams(getContext(), attrs);
    }
    
    protected MotionAbsListView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MotionAbsListView.LayoutParams(p);
    }
    
    /**
     * Returning false makes ViewGroup build replacement params through
     * generateLayoutParams(ViewGroup.LayoutParams), so every child ends up with this class's
     * params and a transform to read.
     */
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p == null ? false : p instanceof MotionAbsListView.LayoutParams;
    }

    /**
     * Saving before the concat and restoring to that count afterwards keeps one child's transform
     * from carrying over to the next child drawn.
     */
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        MotionAbsListView.LayoutParams lp = (MotionAbsListView.LayoutParams)child.getLayoutParams();
        Matrix transform = lp.transform;
        boolean more = false;
        int saveCount = canvas.save();
        
        canvas.concat(transform);
        
        if (useDrawingCache) {
            Bitmap cache = child.getDrawingCache();
            Paint paint = lp.paint;
            if (cache == null || cache.isRecycled()) {
                child.buildDrawingCache();
                cache = child.getDrawingCache();
            }
            
            canvas.drawBitmap(cache, child.getLeft(), child.getTop(), paint);
        } else {
            more = super.drawChild(canvas, child, drawingTime);
        }
        
        canvas.restoreToCount(saveCount);
        
        return more;
    }
    
    public Adapter getAdapter() {
        return adapter;
    }
    
    /**
     * Returns the oldest pooled view, or null when the pool is empty, so callers must be ready to
     * create a fresh view.
     */
    View getCachedView() {
        if (cachedViews.size() != 0)
            return (View)cachedViews.remove(0);
        else
            return null;
    }
    
    /**
     * Example with three children, where the comparator puts child 2 first:
     * getChildDrawingOrder(3, 0) returns 2, so child 2 is drawn first and sits at the bottom.
     */
    protected int getChildDrawingOrder(int childCount, int i) {
        if (isChildrenDrawingOrderEnabled())
            return ((LayoutParams)((View)sortedChildren.get(i)).getLayoutParams()).drawingOrder;
        else
            return i;
    }
    
    protected int getFirstVisibleItemPosition() {
        return firstVisiblePosition;
    }

    protected int getLastVisibleItemPosition() {
        return lastVisiblePosition;
    }
    
    /**
     * Trying getting selected view is meaningless for scroll widgets.
     * @return null always
     */
    public View getSelectedView() {
        return null;
    }
    
    protected void onInitThis() {
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
        minimumFlingVelocity = config.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = config.getScaledMaximumFlingVelocity();
        
        firstVisiblePosition = 0;
        lastVisiblePosition = -1;
    }
    
    /**
     * Pooled views belong to the old adapter, so the pool is cleared and all children are dropped
     * before a new layout pass is requested.
     */
    public void setAdapter(Adapter adapter) {
        cachedViews.clear();
        this.adapter = adapter;
        removeAllViewsInLayout();
        requestLayout();
    }
    
    /**
     * Register a callback to be invoked when this list receive a scroll event.
     *
     * @param l The callback to be invoked.
     */
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }
    
    /**
     * Trying setting selection is meaningless for scroll widgets.
     */
    public void setSelection(int position) {
    }
}
