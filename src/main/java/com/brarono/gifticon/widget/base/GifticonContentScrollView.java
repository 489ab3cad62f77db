/*
 * Scroll view built on MIScrollView that hides its vertical scroll bar and reports vertical scroll
 * changes to a single registered ScrollCallback.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import com.skplanet.beanstalk.motionidentity.collection.MIScrollView;

public class GifticonContentScrollView extends MIScrollView
{
    public interface ScrollCallback
    {
        void onScrolled(int scrollY, int oldScrollY);
    }

    private ScrollCallback scrollCallback;

    public GifticonContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifticonContentScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        disableVerticalScrollBar();
    }

    private void disableVerticalScrollBar()
    {
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Forwards only when the vertical position changed, so a purely horizontal move is not
     * reported, and nothing is sent while no callback is set.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t != oldt && this.scrollCallback != null)
        {
            this.scrollCallback.onScrolled(t, oldt);
        }
    }

    /**
     * Replaces any earlier callback, and null stops reporting.
     */
    public void setScrollCallback(ScrollCallback callback)
    {
        this.scrollCallback = callback;
    }
}
