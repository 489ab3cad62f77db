/*
 * A WebView that reports its scrolling: each touch-down sends the current vertical offset as a
 * baseline, and each vertical scroll change sends the new and old offsets. The callback's two
 * methods match the controller's setInitScrollPosition and onContentScroll.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ScrollObserverableWebView extends WebView {

	private ScrollCallback mScrollCallback;

	public ScrollObserverableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public ScrollObserverableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public ScrollObserverableWebView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN && mScrollCallback != null) {
			// Runs before the view handles the touch, so the baseline is the position before any
			// scroll from this gesture.
			mScrollCallback.setInitScrollPosition(getScrollY());
		}
		return super.dispatchTouchEvent(event);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Horizontal-only changes are filtered out, so the callback sees only changes in scrollY.
		if(t != oldt && mScrollCallback != null) {
			mScrollCallback.onScrollChanged(t, oldt);
		}
	}
	
	public void setScrollCallback(ScrollCallback scrollCallback) {
		mScrollCallback = scrollCallback;
	}
	
	public interface ScrollCallback {
		void onScrollChanged(int scrollY, int oldScrollY);
		void setInitScrollPosition(int initPosition);
	}
	
}
