package com.skplanet.beanstalk.motionidentity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled past its top and bottom by set distances.
 */
public class MIScrollView extends ScrollView {
    private int overScrollTop;
    private int overScrollBottom;

    public MIScrollView(Context context) {
        this(context, null);
    }

    public MIScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MIScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    /**
     * Distances in px the content may be pulled past its top and past its bottom.
     */
    public void setOverScrollDistance(int top, int bottom) {
        overScrollTop = top;
        overScrollBottom = bottom;
    }

    /**
     * How far the content scrolls without over-scrolling: child height minus the visible height,
     * never below 0.
     */
    public int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        return Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        int distance = scrollY + deltaY > 0 ? overScrollBottom : overScrollTop;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, distance, isTouchEvent);
    }
}
