package com.skplanet.beanstalk.motionidentity.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A ScrollView that reports scroll changes to any number of listeners.
 */
public class MIScrollView extends ScrollView {
    public interface OnScrollChangedListener {
        void onScrollChanged(MIScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ArrayList scrollListeners = new ArrayList();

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
        // Duplicates are allowed. A listener added twice is called twice.
        scrollListeners.add(listener);
    }

    /**
     * Uses the first child, as ScrollView holds one. Example: child 1500 px, view 1000 px gives
     * 500. The result is negative when the content is shorter than the view.
     */
    public int getScrollableHeight() {
        return getChildAt(0).getHeight() - getHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are dropped on detach, so a view that is attached again needs them added
        // again.
        scrollListeners.clear();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        Iterator iter = scrollListeners.iterator();
        while (iter.hasNext()) {
            OnScrollChangedListener listener = (OnScrollChangedListener) iter.next();
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void removeOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListeners.remove(listener);
    }
}
