/*
 * ListView that hands drawing, touches, adapter changes and size changes to a SectionIndexOverlay
 * while fast scroll is enabled. The overlay exists only while enabled. Turning it on creates it
 * once and shows it; turning it off drops it. isFastScrollEnabled reports whether it exists. The
 * platform fast scroller is never switched on, because the override doesn't call super.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import gifticon.ui.SectionIndexOverlay;

/**
 * ListView with a section index track (SectionIndexOverlay) on its right edge in place of the
 * platform fast scroller.
 */
public class IndexableListView extends ListView {
    private SectionIndexOverlay overlay;

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (overlay == null) {
                overlay = new SectionIndexOverlay(getContext(), this);
                // Sized at once with the current dimensions, since onSizeChanged may already have
                // run. Before the first layout these are 0.
                overlay.onSizeChanged(getWidth(), getHeight(), 0, 0);
            }
            overlay.show();
        } else {
            overlay = null;
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return overlay != null;
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after super, so it sits on top of the rows.
        super.draw(canvas);
        if (overlay != null) {
            overlay.drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch the overlay consumes never reaches the list's own scrolling.
        if (overlay != null && overlay.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps the overlay's sections in step with the new adapter.
        if (overlay != null) {
            overlay.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (overlay != null) {
            overlay.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
