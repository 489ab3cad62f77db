/*
 * Shrinks and dims the list's other items while an item is dragged, and grows them back when the
 * drag ends. getMotion animates the shared scale field. onDraw scales the canvas about the list's
 * centre before the children are drawn. onDrawOver dims the scaled children, restores the canvas
 * and lets the base class draw the dragged snapshot at full size on top.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skplanet.beanstalk.motion.animation.Motion;

/**
 * MIDefaultDragItemDecoration sub-classes MIDragItemDecoration.
 * While dragging it scales down and dims the recycler view's other items,
 * and scales them back up when the drag finishes.
 */
public class MIDefaultDragItemDecoration extends MIDragItemDecoration{

    /**
     * Canvas save count taken in onDraw and restored in onDrawOver, so the scale applies only to
     * the children drawn in between.
     */
    private int saveCount;
    private float scaleFactor = 0.93f;
    private int dimColor = Integer.MAX_VALUE;
    private Paint dimPaint = new Paint();
    /**
     * Current scale of the other items, moved between 1 and scaleFactor by the motion from
     * getMotion.
     */
    private float scale = 1;

    /**
     * The target comes from the dragging state, not from upDown: START_DRAGGING goes to
     * scaleFactor and every other state goes to 1. Duration is 80 ms times the share of the full
     * range still to cover. With 0.93, going from 1 to 0.93 gives abs(-0.07 / 0.07) * 80 = 80 ms,
     * and going from 0.965 back to 1 gives 40 ms.
     */
    @Override
    protected Motion getMotion(final boolean upDown) {
        final RecyclerView recyclerView = this.getRecyclerView();

        final float startScale = this.scale;
        final float targetScale = this.getDraggingState() == START_DRAGGING ? this.scaleFactor : 1;
        final long duration = (long) Math.abs(80 * ((targetScale - startScale) / (1 - this.scaleFactor)));

        return new Motion(recyclerView, duration) {
            @Override
            public void onMakeAMotion(View view, float v) {
                MIDefaultDragItemDecoration.this.scale = startScale + (targetScale - startScale) * v;
            }
        };
    }

    public MIDefaultDragItemDecoration(RecyclerView recyclerView) {
        super(recyclerView);
    }
    
    /**
     * The save happens here, before the children are drawn, and is paired with restoreToCount in
     * onDrawOver.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if(this.getDraggingState() != NOT_DRAGGING) {
            this.saveCount = c.save();
            c.scale(this.scale, this.scale, parent.getWidth() * 0.5f, parent.getHeight() * 0.5f);
        }
    }

    /**
     * Dims first and restores second, so the dim layer is drawn under the same scale. The super
     * call then paints the dragged bitmap unscaled and undimmed above it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(this.getDraggingState() != NOT_DRAGGING) {
            this.dimPaint.setColor(this.dimColor);
            c.drawRect(0, 0, parent.getWidth(), parent.getHeight(), this.dimPaint);
            c.restoreToCount(this.saveCount);
        }

        super.onDrawOver(c, parent, state);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    public void setDimColor(int dimColor) {
        this.dimColor = dimColor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
