/*
 * Reports vertical scrolling to an optional ScrollObserverableWebView.ScrollCallback. On each
 * touch-down it passes the current vertical offset as the starting point, and after that it
 * forwards every change in the vertical offset.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.brarono.gifticon.widget.base.ScrollObserverableWebView;

public class GifticonScrollView extends ScrollView {

	private ScrollObserverableWebView.ScrollCallback scrollCallback;

	public GifticonScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GifticonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifticonScrollView(Context context) {
		super(context);
	}

	public void setScrollViewListener(ScrollObserverableWebView.ScrollCallback scrollViewListener) {
		scrollCallback = scrollViewListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The offset is recorded before the event is dispatched, so the callback sees where the
		// gesture began.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && scrollCallback != null) {
			scrollCallback.setInitScrollPosition(getScrollY());
		}
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Changes to the horizontal offset alone are not reported.
		if (t != oldt && scrollCallback != null) {
			scrollCallback.onScrollChanged(t, oldt);
		}
	}
}
