/*
 * A vertical RecyclerView that installs its own linear layout manager and can add row dividers and
 * drag-to-reorder. Every constructor installs the layout manager. The first call to
 * setDragButtonId or setDragItemBackground creates the drag decoration, registers it as both item
 * decoration and touch listener, and makes this view its listener. The decoration's drag callbacks
 * are then passed on to the listener the app set, which can be replaced or cleared at any time
 * without touching the decoration.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical reorderable ListView.
 */

public class MIVerticalListRecyclerView extends RecyclerView implements MIDragItemDecoration.MIDragListener {
    /**
     * Draws a divider over the children along the bottom edge of each visible child except the
     * last. The divider's thickness comes from its current bounds, so a drawable with empty bounds
     * draws with zero height.
     */
    public static class ItemDividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;

        public ItemDividerDecoration(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // Subtracting one skips the last visible child; with no children the count is -1 and
            // nothing is drawn.
            final int childCount = parent.getChildCount() - 1;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // Example: a child bottom of 200 and a divider height of 1 give bounds 199 to 200.
                // Rewriting the bounds keeps that height for the next child.
                final int top = child.getBottom() - divider.getBounds().height();
                final int bottom = child.getBottom();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private MIVerticalListDragItemDecoration dragDecoration;
    private MIDragItemDecoration.MIDragListener dragListener;

    public MIVerticalListRecyclerView(Context context) {
        super(context);
        initLayoutManager();
    }

    public MIVerticalListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    public MIVerticalListRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager();
    }

    /**
     * Add divider to vertical list.
     * @param color color of divider
     * @param placeholder not used
     */
    public void setDivider(int color, int placeholder) {
        // These 1-pixel-high bounds become the divider thickness, because onDrawOver derives the
        // thickness from the bounds.
        Drawable drawable = new ColorDrawable(color);
        drawable.setBounds(0, 0, 0, 1);
        setDivider(drawable);
    }

    /**
     * Add divider to vertical list.
     * @param drawable drawable of divider
     */
    public void setDivider(Drawable drawable) {
        ItemDividerDecoration decoration = new ItemDividerDecoration(drawable);
        // Index 0 puts the divider first in the decoration list. Each call adds another divider
        // decoration rather than replacing an existing one.
        addItemDecoration(decoration, 0);
    }

    /**
     * Initialize layout manager.
     */
    private void initLayoutManager() {
        setLayoutManager(new MIVerticalLinearLayoutManager());
    }

    /**
     * Ensures drag item decoration is exists.
     */
    private void ensureDragDecoration() {
        // Created only once and reused afterwards, so the button id and background setters can be
        // called in any order.
        if (dragDecoration == null) {
            dragDecoration = new MIVerticalListDragItemDecoration(this);
            dragDecoration.setDragListener(this);

            addItemDecoration(dragDecoration);
            addOnItemTouchListener(dragDecoration);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void didFinishDrag() {
        if (dragListener != null) {
            dragListener.didFinishDrag();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void didStartDrag() {
        if (dragListener != null) {
            dragListener.didStartDrag();
        }
    }

    /**
     * Sets drag enabled and associate drag button id.
     * @param buttonId Drag button id.
     */
    public void setDragButtonId(int buttonId) {
        ensureDragDecoration();

        dragDecoration.setDragButtonId(buttonId);
    }

    /**
     * Sets drag item background.
     * @param background drag item's background
     */
    public void setDragItemBackground(Drawable background) {
        ensureDragDecoration();

        dragDecoration.setDragItemBackground(background);
    }

    /**
     * Sets drag listener.
     * @param listener listener to set
     */
    public void setDragListener(MIDragItemDecoration.MIDragListener listener) {
        this.dragListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    public void willFinishDrag() {
        if (dragListener != null) {
            dragListener.willFinishDrag();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void willStartDrag() {
        if (dragListener != null) {
            dragListener.willStartDrag();
        }
    }
}
