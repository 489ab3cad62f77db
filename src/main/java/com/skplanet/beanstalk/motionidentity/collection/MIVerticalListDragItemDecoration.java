/*
 * Keeps drag-to-reorder on the vertical axis and decides when a dragged row has passed a
 * neighbour. The base class hooks turn off horizontal dragging and scrolling. swapPositionIfNeeded
 * compares the dragged image's top and bottom with the vertical midpoints of the visible rows, and
 * moves the adapter item at most once per call.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical ListView Drag controller item decorator.
 */
public class MIVerticalListDragItemDecoration extends MIDefaultDragItemDecoration {
    private static final String TAG = MIVerticalListDragItemDecoration.class.getSimpleName();

    public MIVerticalListDragItemDecoration(RecyclerView parent) {
        super(parent);
    }

    @Override
    protected boolean canDragHorizontally() {
        return false;
    }

    @Override
    protected boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do nothing for vertical drag.
    }

    /**
     * Returns after the first swap it finds, so one call moves the item at most once. Example: the
     * dragged item is at position 2 with bounds bottom 310, and the row at position 3 has top 250
     * and height 100, so its center is 300; 310 > 300, so the item moves from 2 to 3.
     */
    @Override
    protected boolean swapPositionIfNeeded() {
        RecyclerView parent = getRecyclerView();
        RectF bounds = getDraggingViewDrawableBounds();
        int draggingPosition = getDraggingViewPosition();
        final float top = bounds.top;
        final float bottom = bounds.bottom;

        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = parent.getChildAt(index);

            float centerY = view.getTop() + (view.getHeight() * 0.5f);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

            if (position == draggingPosition) {
                continue;
            }

            boolean swap = false;
            if (bottom > centerY && draggingPosition < position) {
                swap = true;
            } else if (top < centerY && draggingPosition > position) {
                swap = true;
            }

            if (swap) {
                parent.getAdapter().notifyItemMoved(draggingPosition, position);
                setDraggingViewPosition(position);
                return true;
            }
        }

        return false;
    }
}
