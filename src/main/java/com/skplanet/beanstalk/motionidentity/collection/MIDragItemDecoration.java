/*
 * Lets the user drag a list item by a chosen button. It captures the item as a bitmap, hides the
 * real view and draws the bitmap under the finger. Touch callbacks move shared state
 * (draggingState, draggingViewPosition, the bitmap bounds) that the drawing callbacks read. A
 * repeating runnable scrolls the list while the bitmap sits near an edge. On up or cancel the drag
 * resets, either at once or after the motion from getMotion stops. Subclasses step in through
 * getMotion, swapPositionIfNeeded and the can* checks.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

/**
 * MIDragItemDecoration draws the item being dragged over the recycler view,
 * from touch down on the item's drag button till touch up or cancel.
 */
public class MIDragItemDecoration extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * FINISH_DRAGGING lasts while a finishing motion plays; the motion's onStop then resets the
     * state to NOT_DRAGGING.
     */
    protected static final int NOT_DRAGGING = 0;
    protected static final int START_DRAGGING = 1;
    protected static final int FINISH_DRAGGING = 2;
    
    /**
     * Only one direction is held at a time, and performDrag's vertical test runs after the
     * horizontal one.
     */
    protected static final int NOT_SCROLLING = 0;
    protected static final int SCROLLING_UP = 1;
    protected static final int SCROLLING_DOWN = 2;
    protected static final int SCROLLING_LEFT = 3;
    protected static final int SCROLLING_RIGHT = 4;
    
    private static final String logTag = "MIDragItemDecoration";

    /**
     * Called in pairs around the start and the end of a drag, through the protected will/did
     * methods.
     */
    public interface MIDragListener {
        void willStartDrag();
        void didStartDrag();
        void willFinishDrag();
        void didFinishDrag();
    }

    private int draggingState = NOT_DRAGGING;
    
    private RecyclerView recyclerView;

    private Drawable dragItemBackground;
    private RectF draggingViewDrawableBounds = new RectF();
    /**
     * Looked up inside the touched child on each ACTION_DOWN, so it must be set before a drag can
     * start.
     */
    private int dragButtonId = 0;

    /**
     * -1 means no drag is in progress. onInterceptTouchEvent uses it to decide whether to claim
     * non-down events.
     */
    private int draggingViewPosition = -1;
    private BitmapDrawable draggingViewDrawable = null;
    private View draggingView = null;

    private int scrollDirection = NOT_SCROLLING;
    /**
     * Distance from the right or bottom edge at which auto-scroll starts; filled from
     * getScrollSlop when a drag starts.
     */
    private int scrollSlop = -1;

    private ScrollRunnable scrollRunnable;
    private MIDragListener dragListener;

    private MotionPlayer motionPlayer;

    /**
     * Read once, on the first drag. Each scroll step is density * scrollAmountFactor pixels, so
     * 2.0 * 10 gives 20 px per run.
     */
    private float density = 0;
    
    private float scrollAmountFactor = 10;
    
    /**
     * Scratch rect reused for both the drag button hit test and the bitmap bounds when drawing.
     */
    private Rect drawBounds = new Rect();

    public MIDragItemDecoration(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    protected boolean canDragHorizontally() {
        return true;
    }

    protected  boolean canDragVertically() {
        return true;
    }

    protected void didFinishDrag() {
        if(this.dragListener != null) {
            this.dragListener.didFinishDrag();
        }
    }

    protected void  didStartDrag() {
        if (this.dragListener != null) {
            this.dragListener.didStartDrag();
        }
    }

    protected boolean canScrollHorizontally() {
        return true;
    }

    protected boolean canScrollVertically() {
        return true;
    }

    protected int getDraggingState() {
        return draggingState;
    }

    protected BitmapDrawable getDraggingViewDrawable() {
        return draggingViewDrawable;
    }

    protected RectF getDraggingViewDrawableBounds() {
        return draggingViewDrawableBounds;
    }

    protected int getDraggingViewPosition() {
        return draggingViewPosition;
    }

    protected Motion getMotion(boolean upDown) {
        return null;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The dragged item's height, so downward scroll starts once the bitmap's bottom passes the
     * list's bottom. In a 1000 px list with a 200 px item, that happens when the top exceeds 800.
     */
    protected int getScrollSlop() {
        return (int)(this.getDraggingViewDrawableBounds().height());
    }

    /**
     * Runs after the children are drawn, so the bitmap appears above them; the float bounds are
     * cut to ints for setBounds.
     */
    @Override
    public void onDrawOver(final Canvas c, RecyclerView parent, RecyclerView.State state) {

        if(this.draggingState == NOT_DRAGGING) {
            return;
        }

        if(this.draggingViewDrawable != null) {
            drawBounds.left = (int)this.draggingViewDrawableBounds.left;
            drawBounds.right = (int)this.draggingViewDrawableBounds.right;
            drawBounds.top = (int)this.draggingViewDrawableBounds.top;
            drawBounds.bottom = (int)this.draggingViewDrawableBounds.bottom;
            this.draggingViewDrawable.setBounds(drawBounds);
            this.draggingViewDrawable.draw(c);
        }
    }

    /**
     * On ACTION_DOWN, starts a drag only when the touch lands on the drag button of the child
     * under the finger. Later events are claimed only while a drag is active, which sends them to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView parent, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            RecyclerView recyclerView = this.recyclerView;
            View childView = recyclerView.findChildViewUnder(x, y);
            if (childView != null) {
                View dragButton = childView.findViewById(this.dragButtonId);

                // The hit rect is in the button's parent's coordinates, so each ancestor's offset
                // is added until the RecyclerView is reached.
                View current = (View)dragButton.getParent();

                dragButton.getHitRect(this.drawBounds);

                // convert the drag button's hit rect into recycler view coordinates
                while (current != recyclerView) {
                    this.drawBounds.offset(current.getLeft(), current.getTop());
                    current = (View)current.getParent();
                }

                if (this.drawBounds.contains(x, y)) {
                    this.willStartDrag();

                    this.draggingViewPosition = ((RecyclerView.LayoutParams) childView.getLayoutParams()).getViewAdapterPosition();
                    Log.d(logTag, "drag view position : " + this.draggingViewPosition);

                    if(this.draggingViewDrawable != null) {
                        this.draggingViewDrawable = null;
                    }
                    // The snapshot is drawn with dragItemBackground swapped in and the old
                    // background put back, so only the bitmap shows the drag background.
                    Bitmap bitmap = Bitmap.createBitmap(childView.getWidth(),childView.getHeight(),Bitmap.Config.ARGB_8888 );
                    final Canvas canvas = new Canvas( bitmap );
                    Drawable background = childView.getBackground();
                    childView.setBackground(this.dragItemBackground);
                    childView.draw(canvas);
                    childView.setBackground(background);
                    this.draggingViewDrawable = new BitmapDrawable( childView.getResources(), bitmap);

                    // Bounds start at the child's place in the list; performDrag moves them from
                    // there.
                    this.draggingViewDrawableBounds.left = childView.getLeft();
                    this.draggingViewDrawableBounds.top = childView.getTop();
                    this.draggingViewDrawableBounds.right = childView.getRight();
                    this.draggingViewDrawableBounds.bottom = childView.getBottom();

                    // Hides the real item so only the bitmap is seen; the reference is kept so
                    // resetDrag can show it again.
                    childView.setVisibility(View.INVISIBLE);
                    this.draggingView = childView;

                    this.draggingState = START_DRAGGING;
                    this.scrollRunnable = new ScrollRunnable();

                    // Must follow the bounds assignment, because getScrollSlop reads the bounds'
                    // height.
                    this.scrollSlop = getScrollSlop();
                    if(density == 0)  {
                        this.density = recyclerView.getResources().getDisplayMetrics().density;
                    }

                    this.playMotion(true);
                    this.didStartDrag();
                    return true;
                }
            }
            return false;
        }


        // For non-down events: true while a drag is active, which routes them to onTouchEvent.
        return this.draggingViewPosition != -1;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // ACTION_DOWN is absent because onInterceptTouchEvent has already handled it.
        switch(e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.performDrag(e.getX(), e.getY());
                break;
            case MotionEvent.ACTION_UP:
                this.finishDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.finishDrag();
                break;
        }
    }

    /**
     * Centres the bitmap bounds on the touch point along each allowed axis. For a 300x100 item
     * touched at (400, 500), left becomes 250 and top becomes 450.
     */
    protected void performDrag(final float x, float y) {
        
        final RecyclerView recyclerView = this.recyclerView;
        final BitmapDrawable dragDrawable = this.getDraggingViewDrawable();
        final RectF rect = this.getDraggingViewDrawableBounds();
        
        if(dragDrawable != null) {
            final float h = rect.height();
            final float left = x - rect.width() * 0.5f;
            final float top = y - h * 0.5f;

            if(this.canDragHorizontally()){
                rect.offsetTo(left, rect.top);
            }
            if(this.canDragVertically()) {
                rect.offsetTo(rect.left, top);
            }

            // Lets a subclass reorder items against the new bounds before the scroll direction is
            // chosen.
            this.swapPositionIfNeeded();

            final float holderX = rect.left;
            final float holderY = rect.top;
            final RecyclerView childRecyclerView = this.recyclerView;

            // Left scroll starts when the bitmap leaves the left edge; right scroll starts when
            // its left passes width minus scrollSlop.
            if(this.canScrollHorizontally()) {
                final int width = childRecyclerView.getWidth();
                if(holderX < 0) {
                    this.scrollDirection = SCROLLING_LEFT;
                } else if(holderX > width - this.scrollSlop) {
                    this.scrollDirection = SCROLLING_RIGHT;
                } else {
                    this.scrollDirection = NOT_SCROLLING;
                }
            }
            // When both axes may scroll, this result replaces the horizontal one, including with
            // NOT_SCROLLING.
            if(this.canScrollVertically()) {
                final int height = childRecyclerView.getHeight();
                if(holderY < 0) {
                    this.scrollDirection = SCROLLING_UP;
                } else if(holderY > height - this.scrollSlop) {
                    this.scrollDirection = SCROLLING_DOWN;
                } else {
                    this.scrollDirection = NOT_SCROLLING;
                }
            }

            // Removing before posting keeps at most one runnable queued per move event.
            recyclerView.removeCallbacks(this.scrollRunnable);

            if(this.scrollDirection != NOT_SCROLLING) {
                recyclerView.post(this.scrollRunnable);
                Log.d(logTag, "scrollIfNeeded "+ holderY);
            }

            recyclerView.postInvalidate();
        }
    }

    public void setDragButtonId(int dragButtonId) {
        this.dragButtonId = dragButtonId;
    }

    public void setDragItemBackground(Drawable background) {
        this.dragItemBackground = background;
    }

    public void setDragListener(MIDragListener dragListener) {
        this.dragListener = dragListener;
    }

    protected void setDraggingState(int state) {
        this.draggingState = state;
    }

    protected void setDraggingViewDrawableBounds(RectF rectF) {
        this.draggingViewDrawableBounds.set(rectF);
    }

    protected void setDraggingViewPosition(int position) {
        this.draggingViewPosition = position;
    }

    public void setScrollAmountFactor(float factor) {
        this.scrollAmountFactor = factor;
    }

    /**
     * Hook for reordering items. It is called after each move and after each auto-scroll step.
     */
    protected boolean swapPositionIfNeeded() {
        return false;
    }

    protected void willFinishDrag() {
        if(this.dragListener != null) {
            this.dragListener.willFinishDrag();
        }
    }

    protected void willStartDrag() {
        if(this.dragListener != null) {
            this.dragListener.willStartDrag();
        }
    }

    /**
     * Scrolls one step in the current direction and then reposts itself. Scrolling therefore goes
     * on while the finger is still, until performDrag or finishDrag removes it.
     */
    private class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            if (MIDragItemDecoration.this.scrollDirection == SCROLLING_UP) {
                MIDragItemDecoration.this.recyclerView.scrollBy(0, (int)(-MIDragItemDecoration.this.density * MIDragItemDecoration.this.scrollAmountFactor));
                MIDragItemDecoration.this.swapPositionIfNeeded();
            }

            if (MIDragItemDecoration.this.scrollDirection == SCROLLING_DOWN) {
                MIDragItemDecoration.this.recyclerView.scrollBy(0, (int)(MIDragItemDecoration.this.density * MIDragItemDecoration.this.scrollAmountFactor));
                MIDragItemDecoration.this.swapPositionIfNeeded();
            }

            if(MIDragItemDecoration.this.scrollDirection == SCROLLING_LEFT) {
                MIDragItemDecoration.this.recyclerView.scrollBy((int)(-MIDragItemDecoration.this.density * MIDragItemDecoration.this.scrollAmountFactor), 0);
                MIDragItemDecoration.this.swapPositionIfNeeded();
            }

            if(MIDragItemDecoration.this.scrollDirection == SCROLLING_RIGHT) {
                MIDragItemDecoration.this.recyclerView.scrollBy((int)(MIDragItemDecoration.this.density * MIDragItemDecoration.this.scrollAmountFactor), 0);
                MIDragItemDecoration.this.swapPositionIfNeeded();
            }

            MIDragItemDecoration.this.recyclerView.post(this);
            MIDragItemDecoration.this.recyclerView.postInvalidate();
        }
    }

    /**
     * Shows the item again both through its adapter position and through the saved view, since
     * either may no longer be the same view after scrolling.
     */
    private void resetDrag() {
        RecyclerView recyclerView = this.recyclerView;

        this.draggingViewDrawable = null;
        this.draggingState = NOT_DRAGGING;

        // the dragged item may have been scrolled away and recycled
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForPosition(this.draggingViewPosition);
        if (holder != null) {
            View view = holder.itemView;
            view.setVisibility(View.VISIBLE);
        }
        if (this.draggingView != null) {
            this.draggingView.setVisibility(View.VISIBLE);
            this.draggingView = null;
        }

        this.draggingViewPosition = -1;
    }

    /**
     * Sets FINISH_DRAGGING before playMotion so getMotion and onStop see it. Without a motion, the
     * reset and didFinishDrag happen at once. Removing the runnable stops auto-scroll.
     */
    private void finishDrag() {
        RecyclerView recyclerView = this.recyclerView;

        this.willFinishDrag();

        this.draggingState = FINISH_DRAGGING;

        if(!this.playMotion(false)) {
            this.resetDrag();
            this.didFinishDrag();
        }

        recyclerView.removeCallbacks(this.scrollRunnable);
    }

    /**
     * Returns whether a motion was started, and cancels any earlier player so the start and finish
     * animations don't overlap. onStop resets only in FINISH_DRAGGING, so the end of the start
     * motion does nothing.
     */
    private boolean playMotion(boolean upDown) {
        RecyclerView recyclerView = this.recyclerView;
        Motion motion = getMotion(upDown);
        if (motion != null) {
            if(this.motionPlayer != null) {
                this.motionPlayer.cancel();
            }
            this.motionPlayer = new MotionPlayer();
            motion.setViewToInvalidate(recyclerView);
            this.motionPlayer.addMotion(motion);
            this.motionPlayer.start();

            this.motionPlayer.setMotionListener(new MotionPlayer.MotionPlayerListener() {
                @Override
                public void onStart(MotionPlayer player) {

                }

                @Override
                public void onStop(MotionPlayer player) {
                    if(MIDragItemDecoration.this.draggingState == FINISH_DRAGGING) {
                        MIDragItemDecoration.this.resetDrag();
                        MIDragItemDecoration.this.didFinishDrag();
                    }
                }

                @Override
                public void onPause(MotionPlayer player) {

                }

                @Override
                public void onResume(MotionPlayer player) {

                }
            });

            return true;
        }
        return false;
    }
}
