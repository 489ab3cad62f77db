/*
 * Turns a touch that starts in a band along one edge of a view into a swipe progress, measured as
 * a fraction of the view's size. After release it animates the swipe either to completion or back.
 * The owning view forwards its intercept and touch events. A down inside the band arms the
 * detector, movement toward the opposite edge beyond the touch slop starts the drag, and each move
 * reports progress to the listener. On release, settleSwipe picks a target of 0 or 1 from distance
 * and fling speed, and runs an animator whose end callback resets the shared fields.
 */
package com.skplanet.beanstalk.motionidentity.mi;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.skplanet.beanstalk.motion.animation.AbsObjectAnimator;

/**
 * Edge swipe detector
 */
public class MIEdgeSwipeDetector {
    private static final String TAG = MIEdgeSwipeDetector.class.getSimpleName();

    /**
     * Swipe listener interface that notify swipe events during dragging.
     */
    public interface SwipeListener {
        /**
         * Notification callback that called when swipe is start.
         */
        void onBeginDrag();

        /**
         * Notification callback that called on drag.
         * @param progress time progress of dragging.
         */
        void onDragging(float progress);

        /**
         * Notification callback that called when drag is end.
         * @param cancelled last state of swipe.
         */
        void onEndDrag(boolean cancelled);
    }

    private View view;
    private VelocityTracker velocityTracker;
    private AbsObjectAnimator animator;

    /**
     * Band width in pixels for each edge, indexed by the MIEdgeGravity value; the constructor
     * never fills slot 0.
     */
    private int[] edgeSlop;
    private int edgeGravity;
    /**
     * Rebuilt on each idle down as the full view cut down to the band along the chosen edge.
     */
    private Rect edgeRect;

    /**
     * Start and target of the settling animation; setInterpolatedTime maps a fraction onto this
     * range.
     */
    private float startProgress;
    private float endProgress;
    private float progress;

    private int downX;
    private int downY;
    private int touchSlop;
    /**
     * 0 means idle, 1 dragging, 2 settling after release.
     */
    private int state = 0;

    /**
     * Milliseconds for a full settle from 0 to 1; shorter distances get a proportional share.
     */
    private int maxDuration = 300;

    private boolean dragging;
    /**
     * True from a down inside the band until the settle ends. While it is set, every later event
     * is processed, even outside the band.
     */
    private boolean touchInEdge;
    private boolean swipeEnabled;

    private SwipeListener swipeListener;

    public MIEdgeSwipeDetector(View view) {
        // Five slots so the MIEdgeGravity values 1 to 4 index it directly.
        this.edgeSlop = new int[5];
        this.view = view;

        Context context = view.getContext();
        ViewConfiguration config = ViewConfiguration.get(context);

        // Edge slop is already scaled by display density.
        float density = context.getResources().getDisplayMetrics().density;
        // Example: an edge slop of 12 dp at density 3 gives a 36-pixel edge band.
        int slopPx = config.getScaledEdgeSlop();

        // Set edge slop vlue.
        edgeSlop[MIEdgeGravity.LEFT] = slopPx;
        edgeSlop[MIEdgeGravity.TOP] = slopPx;
        edgeSlop[MIEdgeGravity.RIGHT] = slopPx;
        edgeSlop[MIEdgeGravity.BOTTOM] = slopPx;

        // Get scaled touch slop.
        touchSlop = config.getScaledTouchSlop();
    }

    /**
     * Enable or disable swipe feature.
     * @param enabled true to enable, false to disable.
     */
    public void enableSwipe(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Returns is view being dragging.
     */
    public boolean isBeingDragged() {
        return dragging;
    }

    /**
     * Settle down current position or animate to settled position.
     */
    private void settleSwipe() {
        // A unit of 1000 makes the velocities pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        boolean cancelled;

        // calculate cancel condition.
        float velocity = 0.0f;
        // The sign is flipped for the right and bottom edges, so a positive value always means
        // motion away from the chosen edge.
        switch (edgeGravity) {
            case MIEdgeGravity.LEFT:
                velocity = velocityTracker.getXVelocity();
                break;
            case MIEdgeGravity.TOP:
                velocity = velocityTracker.getYVelocity();
                break;
            case MIEdgeGravity.RIGHT:
                velocity = - velocityTracker.getXVelocity();
                break;
            case MIEdgeGravity.BOTTOM:
                velocity = - velocityTracker.getYVelocity();
                break;
        }

        // The swipe completes if it passed halfway or was flung at 3000 px/s or more. Example:
        // progress 0.3 at 1000 px/s is cancelled and heads back to 0.
        cancelled = !(progress > 0.5f || velocity >= 3000.0f);
        startProgress = progress;
        endProgress = (cancelled) ? 0.0f : 1.0f;

        // The animator is created once from this detector and reused for later settles.
        if (animator == null) {
            animator = AbsObjectAnimator.createAnimator(this);
            animator.setFloatValues(1.0f);
        }

        // calculate duration for animate to edge
        // animate to border depend on current position.
        final boolean endsAtStart = cancelled;
        state = 2;
        // Duration scales with the remaining distance: with maxDuration 300, settling from 0.7 to
        // 1.0 takes 90 ms.
        long duration = (long)(Math.abs(maxDuration * (endProgress - startProgress)));
        animator.cancel();
        animator.setDuration(duration);
        animator.setCallback(new AbsObjectAnimator.AnimatorCallback() {
            @Override
            public void onAnimationCancel(AbsObjectAnimator animation) {
            }

            @Override
            public void onAnimationEnd(AbsObjectAnimator animation) {
                // Skipped when a down during settling has already switched state to 1, so that
                // touch keeps its anchor, drag flag and velocity tracker.
                if (state == 2) {
                    if (swipeListener != null) {
                        // The flag is true when the swipe went back to its start instead of
                        // completing.
                        swipeListener.onEndDrag(endsAtStart);
                    }

                    downX = downY = 0;
                    progress = 0.0f;
                    dragging = false;
                    touchInEdge = false;
                    state = 0;

                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }

            @Override
            public void onAnimationRepeat(AbsObjectAnimator animation) {
            }

            @Override
            public void onAnimationStart(AbsObjectAnimator animation) {
            }
        });
        animator.start();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        // When disabled, no event is inspected and no field changes.
        if (!swipeEnabled) {
            return false;
        }

        // Get touch event information from touch motion event.
        int action = ev.getAction();
        int x = (int)ev.getX();
        int y = (int)ev.getY();

        // Scrolling finished or edge selected
        if (action == MotionEvent.ACTION_DOWN || touchInEdge) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);

            // If action is begining of swipe
            if (action == MotionEvent.ACTION_DOWN) {
                // check pending animation
                if (state == 2) {
                    // cancel animator and start drag.
                    state = 1;
                    animator.cancel();
                    // A touch during settling stops the animation and re-anchors the down point at
                    // this touch, so later progress is measured from here.
                    touchInEdge = true;
                    downX = x;
                    downY = y;

                    switch(edgeGravity) {
                        case MIEdgeGravity.LEFT:
                            intercept = touchSlop < 0;
                            break;
                        case MIEdgeGravity.TOP:
                            intercept = touchSlop < 0;
                            break;
                        case MIEdgeGravity.RIGHT:
                            intercept = touchSlop < 0;
                            break;
                        case MIEdgeGravity.BOTTOM:
                            intercept = touchSlop < 0;
                            break;
                    }

                    if (intercept) {
                        dragging = true;
                    }
                } else if (state == 0) {
                    // Check begin touch is on the edge.
                    int width = view.getWidth();
                    int height = view.getHeight();
                    edgeRect = new Rect(0, 0, width, height);

                    // With NO_GRAVITY the band stays the whole view, so any touch arms the
                    // detector, yet no move case ever starts a drag.
                    switch (edgeGravity) {
                        case MIEdgeGravity.LEFT:
                            edgeRect.right = edgeSlop[edgeGravity];
                            break;
                        case MIEdgeGravity.TOP:
                            edgeRect.bottom = edgeSlop[edgeGravity];
                            break;
                        case MIEdgeGravity.RIGHT:
                            // Example: width 1080 and slop 36 put the right band at x from 1044 up
                            // to the right edge.
                            edgeRect.left = width - edgeSlop[edgeGravity];
                            break;
                        case MIEdgeGravity.BOTTOM:
                            edgeRect.top = height - edgeSlop[edgeGravity];
                            break;
                    }

                    // A down outside the band leaves touchInEdge false, so the rest of the gesture
                    // is ignored.
                    touchInEdge = edgeRect.contains(x, y);
                    if (touchInEdge) {
                        downX = x;
                        downY = y;
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Only movement toward the opposite edge counts. Example: for LEFT with downX 10
                // and slop 24, x must go past 34.
                if (!dragging) {
                    switch(edgeGravity) {
                        case MIEdgeGravity.LEFT:
                            dragging = x - downX > touchSlop;
                            break;
                        case MIEdgeGravity.TOP:
                            dragging = y - downY > touchSlop;
                            break;
                        case MIEdgeGravity.RIGHT:
                            dragging = downX - x > touchSlop;
                            break;
                        case MIEdgeGravity.BOTTOM:
                            dragging = downY - y > touchSlop;
                            break;
                    }

                    if (dragging) {
                        state = 1;
                        if (swipeListener != null) {
                            swipeListener.onBeginDrag();
                        }
                    }
                }
            }
        } else {
            // Events other than downs are neither tracked nor intercepted when no edge touch is
            // armed.
            return false;
        }

        return dragging;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = true;

        if (!swipeEnabled) {
            return false;
        }

        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();

        // Same gate as interception: only downs and events of an armed edge touch are handled, and
        // those are always reported as consumed.
        if (action == MotionEvent.ACTION_DOWN || touchInEdge) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch(action) {
                case MotionEvent.ACTION_MOVE:
                    // Progress is computed only while a listener is set; without one, the settle
                    // starts from the last stored value.
                    if (dragging) {
                        if (swipeListener != null) {
                            float width = view.getWidth();
                            float height = view.getHeight();
                            switch (edgeGravity) {
                                case MIEdgeGravity.LEFT:
                                    // The slop is subtracted so progress starts near 0 when the
                                    // drag begins. Example: downX 10, x 130, slop 24 and width 480
                                    // give (130 - 10 - 24) / 480 = 0.2. Progress is not clamped,
                                    // so moving back past the start gives negative values.
                                    progress = (x - downX - touchSlop) / width;
                                    break;
                                case MIEdgeGravity.TOP:
                                    progress = (y - downY - touchSlop) / height;
                                    break;
                                case MIEdgeGravity.RIGHT:
                                    progress = (downX - x - touchSlop) / width;
                                    break;
                                case MIEdgeGravity.BOTTOM:
                                    progress = (downY - y - touchSlop) / height;
                                    break;
                            }


                            swipeListener.onDragging(progress);
                        }
                    }
                    break;
                // An up after a drag falls through the cancel case into settleSwipe, then into the
                // default branch.
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        consume = true;
                        break;
                    }
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        consume = true;
                        break;
                    }
                    settleSwipe();
                default:
                    consume = true;
                    break;
            }
        } else {
            consume = false;
        }

        return consume;
    }

    /**
     * Only LEFT to BOTTOM let a drag start; other values match no case.
     */
    public void setEdgeGravity(int gravity) {
        edgeGravity = gravity;
    }

    /**
     * Sets the band width for the edge whose MIEdgeGravity value is given; values outside 0 to 4
     * throw ArrayIndexOutOfBoundsException.
     */
    public void setEdgeSlop(int gravity, int topSlop) {
        edgeSlop[gravity] = topSlop;
    }

    /**
     * Set animation progress.
     * @param progress
     */
    public void setInterpolatedTime(float progress) {
        // Maps a fraction onto the range startProgress to endProgress. Example: settling from 0.7
        // to 1.0, a fraction of 0.5 gives 0.85. Without a listener, neither progress nor any
        // callback changes.
        if (swipeListener != null) {
            progress = startProgress + ((endProgress - startProgress) * progress);
            this.progress = progress;
            swipeListener.onDragging(progress);
        }
    }

    /**
     * Set maximum duration for settle swipe position.
     * @param duration maximum time in millis.
     */
    public void setMaxDuration(int duration) {
        maxDuration = duration;
    }

    /**
     * Set swipe listener.
     * @param listener swipe listener.
     */
    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }
}
