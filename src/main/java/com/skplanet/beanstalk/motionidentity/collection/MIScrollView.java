/*
 * A ScrollView that gives every listener each scroll change and drops all listeners when it is
 * detached. setOverScrollDistance stores separate pull limits for the top and the bottom, and
 * overScrollBy passes the one that matches the scroll direction as the maximum vertical
 * over-scroll.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A ScrollView that reports scroll changes to any number of listeners, and can be pulled past its top and bottom by
 * set distances.
 */
public class MIScrollView extends ScrollView {
    public interface OnScrollChangedListener {
        void onScrollChanged(MIScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ArrayList scrollListeners = new ArrayList();
    private int overScrollTop;
    private int overScrollBottom;

    public MIScrollView(Context context) {
        super(context);
    }

    public MIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MIScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListeners.add(listener);
    }

    public int getScrollableHeight() {
        // Child height minus view height; negative when the content is shorter, and requires a
        // first child.
        return getChildAt(0).getHeight() - getHeight();
    }

    /**
     * Distances in px the content may be pulled past its top and past its bottom.
     */
    public void setOverScrollDistance(int top, int bottom) {
        overScrollTop = top;
        overScrollBottom = bottom;
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /**
     * How far the content scrolls without over-scrolling: getScrollableHeight, never below 0.
     */
    public int getScrollRange() {
        return getChildCount() == 0 ? 0 : Math.max(0, getScrollableHeight());
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Any target position above 0 uses the bottom limit, and a target at or above the top uses
        // the top limit. Example: scrollY 0 with deltaY -20 gives -20, so overScrollTop applies.
        int distance = scrollY + deltaY > 0 ? overScrollBottom : overScrollTop;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, distance, isTouchEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners must be added again after the view is reattached.
        scrollListeners.clear();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Iterates over a copy so a listener may add or remove listeners during its callback.
        Iterator iter = new ArrayList(scrollListeners).iterator();
        while (iter.hasNext()) {
            OnScrollChangedListener listener = (OnScrollChangedListener) iter.next();
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListeners.remove(listener);
    }
}
