/*
 * Lays out RecyclerView items top to bottom at full padded width and tracks only firstPosition,
 * the adapter position of child 0. onLayoutChildren refills the view from firstPosition and keeps
 * child 0's current top. scrollVerticallyBy moves the children and adds items at the edge being
 * revealed until dy is used up or the list ends. recycleViewsOutOfBounds then drops children
 * outside the view and moves firstPosition forward by the number dropped at the top.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MIVerticalLinearLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = MIVerticalLinearLayoutManager.class.getSimpleName();

    /**
     * Adapter position of child 0; every add or recycle at the top keeps it in step.
     */
    private int firstPosition = 0;

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int bottomBound = getHeight() - getPaddingBottom();
        View view = getChildCount() > 0 ? getChildAt(0) : null;
        // Child 0's top is read before scrapping so a relayout keeps the current scroll offset;
        // with no children, layout starts at the top padding.
        int viewTop = view != null ? view.getTop() : getPaddingTop();

        // Discard scraps and start at the first child's current y-offset
        detachAndScrapAttachedViews(recycler);

        // Start at the top left of this view.
        final int viewLeft = getPaddingLeft();
        final int viewRight = getWidth() - getPaddingRight();
        final int itemCount = state.getItemCount();
        // If the item count fell to firstPosition or below, layout restarts from position 0 at the
        // top padding.
        if (firstPosition >= itemCount) {
            firstPosition = 0;
            viewTop = getPaddingTop();
        }

        // Adds views until the items run out or the next top reaches bottomBound; the last view
        // may extend past it.
        for (int i = 0; i + firstPosition < itemCount && viewTop < bottomBound; i++) {
            view = recycler.getViewForPosition(firstPosition + i);
            addView(view, i);
            measureChildWithMargins(view, 0, 0);
            int viewBottom = viewTop + getDecoratedMeasuredHeight(view);
            layoutDecorated(view, viewLeft, viewTop, viewRight, viewBottom);
            viewTop = viewBottom;
        }
    }

    // Recycles the children that lie outside the visible bounds
    public void recycleViewsOutOfBounds(RecyclerView.Recycler recycler) {
        // A child is kept if it has focus or its decorated box touches the view's bounds. Children
        // after the last kept one and before the first kept one are recycled, from the back so
        // indexes stay valid. Example: with 5 children where 1 to 3 are kept, child 4 and then
        // child 0 are removed and firstPosition grows by 1.
        final int childCount = getChildCount();
        final int parentWidth = getWidth();
        final int parentHeight = getHeight();
        int firstIndex = 0;
        int lastIndex = 0;
        boolean foundFirst = false;
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v.hasFocus() || (getDecoratedRight(v) >= 0 && getDecoratedLeft(v) <= parentWidth
                    && getDecoratedBottom(v) >= 0 && getDecoratedTop(v) <= parentHeight)) {
                if (!foundFirst) {
                    firstIndex = i;
                    foundFirst = true;
                }
                lastIndex = i;
            }
        }

        for (int i = childCount - 1; i > lastIndex; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        for (int i = firstIndex - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        if (getChildCount() == 0) {
            // With no children left, the next layout starts again from position 0.
            firstPosition = 0;
        } else {
            firstPosition += firstIndex;
        }
    }

    @Override
    public void scrollToPosition(int position) {
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        int scrolled = 0;
        final int left = getPaddingLeft();
        final int right = getWidth() - getPaddingRight();

        // Scrolling up moves children down by no more than child 0 sticks out above 0, then lays
        // the previous item above child 0 and loops if more is wanted. Example: dy -100 with child
        // 0 at top -30 moves by 30, so scrolled is -30, and adds one item above.
        if (dy < 0) {
            while (scrolled > dy) {
                final View topView = getChildAt(0);
                final int hangingTop = Math.max(-getDecoratedTop(topView), 0);
                final int scrollBy = Math.min(scrolled - dy, hangingTop);
                scrolled -= scrollBy;
                offsetChildrenVertical(scrollBy);
                if (firstPosition > 0 && scrolled > dy) {
                    firstPosition--;
                    final View view = recycler.getViewForPosition(firstPosition);
                    addView(view, 0);
                    measureChildWithMargins(view, 0, 0);
                    final int viewBottom = getDecoratedTop(topView);
                    final int viewTop = viewBottom - getDecoratedMeasuredHeight(view);
                    layoutDecorated(view, left, viewTop, right, viewBottom);
                    continue;
                }
                break;
            }
        } else if (dy > 0) {
            final int height = getHeight();
            // Scrolling down mirrors this against the view height. Example: dy 50 with the last
            // bottom at height+20 moves by -20, so scrolled is 20, and appends position
            // firstPosition + childCount if it exists.
            while (scrolled < dy) {
                final View bottomView = getChildAt(getChildCount() - 1);
                final int hangingBottom = Math.max(getDecoratedBottom(bottomView) - height, 0);
                final int scrollBy = -Math.min(dy - scrolled, hangingBottom);
                scrolled -= scrollBy;
                offsetChildrenVertical(scrollBy);
                if (scrolled < dy) {
                    if (state.getItemCount() > firstPosition + getChildCount()) {
                        final View view = recycler.getViewForPosition(firstPosition + getChildCount());
                        final int viewTop = getDecoratedBottom(getChildAt(getChildCount() - 1));
                        addView(view);
                        measureChildWithMargins(view, 0, 0);
                        final int viewBottom = viewTop + getDecoratedMeasuredHeight(view);
                        layoutDecorated(view, left, viewTop, right, viewBottom);
                        continue;
                    }
                }
                break;
            }
        }

        recycleViewsOutOfBounds(recycler);

        // Returns the distance actually moved, which is less than dy when the list runs out.
        return scrolled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    }
}
