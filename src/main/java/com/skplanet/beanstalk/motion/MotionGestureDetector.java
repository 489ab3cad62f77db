package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * @hide
 */
public class MotionGestureDetector {
    /**
     * The listener that is used to notify when a double-tap or a confirmed
     * single-tap occur.
     */
    public interface OnDoubleTapListener {
        /**
         * Notified when a single-tap occurs.
         * <p>
         * Unlike {@link OnGestureListener#onSingleTapUp(MotionEvent)}, this
         * will only be called after the detector is confident that the user's
         * first tap is not followed by a second tap leading to a double-tap
         * gesture.
         * 
         * @param e The down motion event of the single-tap.
         * @return true if the event is consumed, else false
         */
        boolean onSingleTapConfirmed(MotionEvent e);

        /**
         * Notified when a double-tap occurs.
         * 
         * @param e The down motion event of the first tap of the double-tap.
         * @return true if the event is consumed, else false
         */
        boolean onDoubleTap(MotionEvent e);

        /**
         * Notified when an event within a double-tap gesture occurs, including
         * the down, move, and up events.
         * 
         * @param e The motion event that occurred during the double-tap gesture.
         * @return true if the event is consumed, else false
         */
        boolean onDoubleTapEvent(MotionEvent e);
    }

    /**
     * The listener that is used to notify when gestures occur. If you want to
     * listen for all the different gestures then implement this interface. If
     * you only want to listen for a subset it might be easier to extend
     * {@link SimpleOnGestureListener}.
     */
    public interface OnGestureListener {
        /**
         * Notified when a tap occurs with the down {@link MotionEvent} that
         * triggered it. This will be triggered immediately for every down event.
         * All other events should be preceded by this.
         * 
         * @param e The down motion event.
         */
        boolean onDown(MotionEvent e);

        /**
         * The user has performed a down {@link MotionEvent} and not performed a move or up
         * yet. This event is commonly used to provide visual feedback to the
         * user to let them know that their action has been recognized i.e.
         * highlight an element.
         * 
         * @param e The down motion event
         */
        void onShowPress(MotionEvent e);

        /**
         * Notified when a tap occurs with the up {@link MotionEvent} that
         * triggered it.
         * 
         * @param e The up motion event that completed the first tap
         * @return true if the event is consumed, else false
         */
        boolean onSingleTapUp(MotionEvent e);

        /**
         * Notified when a scroll occurs with the initial on down
         * {@link MotionEvent} and the current move {@link MotionEvent}. The
         * distance in x and y is also supplied for convenience.
         * 
         * @param e1 The first down motion event that started the scrolling.
         * @param e2 The move motion event that triggered the current onScroll.
         * @param distanceX The distance along the X axis that has been scrolled since the last
         *            call to onScroll. This is NOT the distance between {@code e1}
         *            and {@code e2}.
         * @param distanceY The distance along the Y axis that has been scrolled since the last
         *            call to onScroll. This is NOT the distance between {@code e1}
         *            and {@code e2}.
         * @return true if the event is consumed, else false
         */
        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        /**
         * Notified when a long press occurs with the initial on down
         * {@link MotionEvent} that trigged it.
         * 
         * @param e The initial on down motion event that started the longpress.
         */
        void onLongPress(MotionEvent e);

        /**
         * Notified of a fling event when it occurs with the initial on down
         * {@link MotionEvent} and the matching up {@link MotionEvent}. The
         * calculated velocity is supplied along the x and y axis in pixels per
         * second.
         * 
         * @param e1 The first down motion event that started the gesture
         * @param e2 The move motion event that triggered the current onFling
         * @param velocityX The velocity of this fling measured in pixels per second along the x
         *            axis.
         * @param velocityY The velocity of this fling measured in pixels per second along the y
         *            axis.
         * @return true if the event is consumed i.e. handled and should not be
         *         passed to any other view.
         */
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    /**
     * A convenience class to extend when you only want to listen for a subset
     * of all the gestures. This implements all methods in the
     * {@link OnGestureListener} and {@link OnDoubleTapListener} but does
     * nothing and return {@code false} for all applicable methods.
     */
    public static class SimpleOnGestureListener implements OnGestureListener, OnDoubleTapListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }
    }

    /**
     * Slopes are kept squared so distance checks can compare dx*dx+dy*dy without a square root.
     */
    private int touchSlopSquare;
    private int doubleTapSlopSquare;
    /**
     * A fixed 400, meaning a 20 px radius, unscaled by density. A first tap that moves farther
     * than this cannot start a double tap.
     */
    private int biggerTapSlopSquare = 400;

    /**
     * Read once when the class loads and shared by all instances.
     */
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Message codes for the deferred callbacks posted to handler.
     */
    private static final int SHOW_PRESS = 1;
    private static final int LONG_PRESS = 2;
    private static final int TAP = 3;

    private final Handler handler;
    private final OnGestureListener gestureListener;
    private OnDoubleTapListener doubleTapListener;

    private boolean stillDown;
    private boolean inLongPress;
    private boolean alwaysInTapRegion;
    private boolean alwaysInBiggerTapRegion;

    private MotionEvent currentDownEvent;
    private MotionEvent previousUpEvent;

    /**
     * True when the user is still touching for the second tap (down, move, and
     * up events). Can only be true if there is a double tap listener attached.
     */
    private boolean isDoubleTapping;

    private float lastFocusX;
    private float lastFocusY;

    private boolean longpressEnabled;

    /**
     * Determines speed during touch scrolling
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;

    /**
     * Whether this detector will recognize multi-touch events
     */
    private boolean multiTouchEnabled;

    /**
     * Runs deferred callbacks on the looper of the supplied handler, or on the creating thread's
     * looper when none is given.
     */
    private class GestureHandler extends Handler {
        GestureHandler() {
            super();
        }

        GestureHandler(Handler handler) {
            super(handler.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PRESS:
                    MotionGestureDetector.this.gestureListener
                            .onShowPress(MotionGestureDetector.this.currentDownEvent);
                    break;

                case LONG_PRESS:
                    // A long press cancels the pending single-tap confirmation, so
                    // onSingleTapConfirmed does not follow onLongPress.
                    MotionGestureDetector.this.handler.removeMessages(TAP);
                    MotionGestureDetector.this.inLongPress = true;
                    MotionGestureDetector.this.gestureListener
                            .onLongPress(MotionGestureDetector.this.currentDownEvent);
                    break;

                case TAP:
                    // Fire off a single tap
                    if (MotionGestureDetector.this.doubleTapListener != null
                            && !MotionGestureDetector.this.stillDown) {
                        MotionGestureDetector.this.doubleTapListener
                                .onSingleTapConfirmed(MotionGestureDetector.this.currentDownEvent);
                    }

                    break;

                default:
                    throw new RuntimeException("Unknown message " + msg); // never
            }
        }
    }

    /**
     * Creates a GestureDetector with the supplied listener. You may only use
     * this constructor from a UI thread (this is the usual situation). 
     * 
     * @see android.os.Handler#Handler()
     * 
     * @param context the application's context
     * @param listener the listener invoked for all the callbacks, this must not be null.
     * 
     * @throws NullPointerException if {@code listener} is null.
     */
    public MotionGestureDetector(Context context, OnGestureListener listener) {
        this(context, listener, null);
    }

    /**
     * Creates a GestureDetector with the supplied listener that runs deferred
     * events on the thread associated with the supplied {@link android.os.Handler}.
     * 
     * @see android.os.Handler#Handler()
     * 
     * @param context the application's context
     * @param listener the listener invoked for all the callbacks, this must not be null.
     * @param handler the handler to use
     * 
     * @throws NullPointerException if {@code listener} is null.
     */
    public MotionGestureDetector(Context context, OnGestureListener listener, Handler handler) {
        // Multi-touch is on only when the app targets FROYO or later. A null context turns it off.
        this(context, listener, handler, context != null
                && context.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.FROYO);
    }

    /**
     * Creates a GestureDetector with the supplied listener that runs deferred
     * events on the thread associated with the supplied {@link android.os.Handler}.
     * 
     * @see android.os.Handler#Handler()
     * 
     * @param context the application's context
     * @param listener the listener invoked for all the callbacks, this must not be null.
     * @param handler the handler to use
     * @param multiTouchEnabled true, if the detector should recognize multi-touch gestures
     * 
     * @throws NullPointerException if {@code listener} is null.
     * 
     * @hide
     */
    public MotionGestureDetector(Context context, OnGestureListener listener, Handler handler,
            boolean multiTouchEnabled) {
        if (handler != null) {
            this.handler = new GestureHandler(handler);
        } else {
            this.handler = new GestureHandler();
        }
        this.gestureListener = listener;
        // The double-tap listener is set before the null check. A null listener fails the
        // instanceof test and then throws below.
        if (listener instanceof OnDoubleTapListener) {
            setOnDoubleTapListener((OnDoubleTapListener) listener);
        }

        if (listener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        }

        longpressEnabled = true;
        this.multiTouchEnabled = multiTouchEnabled;
        int touchSlop, doubleTapSlop;
        // Without a context the slops are unscaled pixels, and the double-tap slop is a fixed 100
        // px.
        if (context == null) {
            //noinspection deprecation
            touchSlop = ViewConfiguration.getTouchSlop();
            doubleTapSlop = 100;
            maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            doubleTapSlop = configuration.getScaledDoubleTapSlop();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
        // For example, a touch slop of 8 gives 64 and a double-tap slop of 100 gives 10000.
        this.touchSlopSquare = touchSlop * touchSlop;
        this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
    }

    /**
     * Creates a GestureDetector with the supplied listener.
     * 
     * @see android.os.Handler#Handler()
     * 
     * @param listener the listener invoked for all the callbacks, this must not be null.
     * 
     * @throws NullPointerException if {@code listener} is null.
     * 
     * @deprecated Use {@link #MotionGestureDetector(android.content.Context, OnGestureListener)}
     *             instead.
     */
    @Deprecated
    public MotionGestureDetector(OnGestureListener listener) {
        this(null, listener, null);
    }

    /**
     * Creates a GestureDetector with the supplied listener that runs deferred
     * events on the thread associated with the supplied {@link android.os.Handler}.
     * 
     * @see android.os.Handler#Handler()
     * 
     * @param listener the listener invoked for all the callbacks, this must not be null.
     * @param handler the handler to use
     * 
     * @throws NullPointerException if {@code listener} is null.
     * 
     * @deprecated Use {@link #MotionGestureDetector(android.content.Context, OnGestureListener, android.os.Handler)}
     *             instead.
     */
    @Deprecated
    public MotionGestureDetector(OnGestureListener listener, Handler handler) {
        this(null, listener, handler);
    }

    /**
     * Sets the long press status. This is the same for touch events and keys.
     * 
     * @param isLongpressEnabled Whether the long press is enabled.
     */
    public void setIsLongpressEnabled(boolean isLongpressEnabled) {
        this.longpressEnabled = isLongpressEnabled;
    }

    /**
     * @return Whether the long press is enabled.
     */
    public boolean isLongpressEnabled() {
        return this.longpressEnabled;
    }

    /**
     * Sets the listener which will be called for double-tap and related
     * gestures.
     * 
     * @param onDoubleTapListener the listener invoked for all the callbacks, or null to stop
     *            listening for double-tap gestures.
     */
    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.doubleTapListener = onDoubleTapListener;
    }

    /**
     * Analyzes the given motion event and if applicable triggers the
     * appropriate callbacks on the {@link OnGestureListener} supplied.
     * 
     * @param ev The current motion event.
     * @return true if the {@link OnGestureListener} consumed the event, else false.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // The raw action carries the pointer index bits, so the switch masks them off.
        final int action = ev.getAction();
        // The focus is the first pointer's position and is not averaged over all pointers.
        final float focusY = ev.getY();
        final float focusX = ev.getX();

        // The tracker is obtained lazily and recycled on UP and CANCEL, so each gesture starts
        // with fresh velocity data.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(ev);

        boolean handled = false;
        switch (action & MotionEvent.ACTION_MASK) {
            // With multi-touch enabled, a second finger falls through into CANCEL and aborts the
            // current gesture.
            case MotionEvent.ACTION_POINTER_DOWN: {
                // a second finger cancels the current gesture when multi-touch is enabled
                if (!this.multiTouchEnabled)
                    break;
            }
            case MotionEvent.ACTION_CANCEL:
                // cancel the velocity tracker
                this.handler.removeMessages(SHOW_PRESS);
                this.handler.removeMessages(LONG_PRESS);
                this.handler.removeMessages(TAP);
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                this.isDoubleTapping = false;
                this.stillDown = false;
                this.alwaysInTapRegion = false;
                this.alwaysInBiggerTapRegion = false;
                // Clears the long-press flag; other callbacks are not notified.
                if (this.inLongPress) {
                    this.inLongPress = false;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // finger lifted from screen
                if (!this.multiTouchEnabled)
                    break;

                // after two fingers detected
                if (ev.getPointerCount() == 2) {
                    // save the position of the remaining finger
                    int pointerIndex = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == 0 ? 1
                            : 0;
                    this.lastFocusX = ev.getX(pointerIndex);
                    this.lastFocusY = ev.getY(pointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                if (this.doubleTapListener != null) {
                    // A pending TAP means the previous tap is still within its double-tap window.
                    boolean hadTapMessage = this.handler.hasMessages(TAP);
                    if (hadTapMessage) {
                        this.handler.removeMessages(TAP);
                    }
                    // A double tap needs: a previous down and up, a pending TAP, a first tap that
                    // stayed inside the bigger tap region, and this down no later than
                    // DOUBLE_TAP_TIMEOUT after the previous up.
                    if (this.currentDownEvent != null && this.previousUpEvent != null
                            && hadTapMessage && this.alwaysInBiggerTapRegion
                            && (ev.getEventTime() - previousUpEvent.getEventTime() <= DOUBLE_TAP_TIMEOUT)) {
                        // The distance is measured from the first tap's down. With the 100 px
                        // slop, deltas of 60 and 80 give 10000, which is not less than 10000, so
                        // that is no double tap.
                        int deltaX = (int) this.currentDownEvent.getX() - (int) ev.getX();
                        int deltaY = (int) this.currentDownEvent.getY() - (int) ev.getY();
                        if (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare) {
                            // Double tap
                            isDoubleTapping = true;
                            // The non-short-circuit | makes sure both callbacks always run.
                            handled = this.doubleTapListener.onDoubleTap(currentDownEvent)
                                    | this.doubleTapListener.onDoubleTapEvent(ev);
                        } else {
                            // The second tap landed too far away, so it is treated as a new first
                            // tap with its own confirmation timer.
                            this.handler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
                        }
                    } else {
                        this.handler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
                    }
                }

                lastFocusX = focusX;
                lastFocusY = focusY;
                // The detector owns its copy of the down event and must recycle it before
                // replacing it.
                if (this.currentDownEvent != null) {
                    this.currentDownEvent.recycle();
                }
                // Copied because the caller's event may be reused after this method returns.
                this.currentDownEvent = MotionEvent.obtain(ev);
                this.alwaysInTapRegion = true;
                this.alwaysInBiggerTapRegion = true;
                this.stillDown = true;
                this.inLongPress = false;

                if (longpressEnabled) {
                    // longpress detection
                    this.handler.removeMessages(LONG_PRESS);
                    // Times are in the uptime base used by both MotionEvent and Handler. For
                    // example, a tap timeout of 100 and a long-press timeout of 500 fire 600 ms
                    // after the down.
                    this.handler.sendEmptyMessageAtTime(LONG_PRESS,
                            this.currentDownEvent.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                }

                // press detection...
                this.handler.sendEmptyMessageAtTime(SHOW_PRESS,
                        this.currentDownEvent.getDownTime() + TAP_TIMEOUT);
                // ORed so a handled double tap is not overwritten by onDown's result.
                handled |= this.gestureListener.onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored after a long press fires, and while several fingers are down
                // in multi-touch mode.
                if (this.inLongPress || (multiTouchEnabled && ev.getPointerCount() > 1)) {
                    break;
                }
                // The distance is measured since the last reported scroll position, not since the
                // down. It is positive when the finger moves up or left.
                final float scrollX = this.lastFocusX - focusX;
                final float scrollY = this.lastFocusY - focusY;
                if (this.isDoubleTapping) {
                    // Give the move events of the double-tap
                    handled = this.doubleTapListener.onDoubleTapEvent(ev);
                } else if (this.alwaysInTapRegion) {
                    // Coordinates are truncated to int before squaring, so sub-pixel movement does
                    // not count.
                    int deltaX = (int) (focusX - this.currentDownEvent.getX());
                    int deltaY = (int) (focusY - this.currentDownEvent.getY());
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    // The first move beyond the touch slop turns the gesture into a scroll for
                    // good. It also cancels the pending tap, press and long-press callbacks.
                    if (distance > this.touchSlopSquare) {
                        handled = this.gestureListener.onScroll(this.currentDownEvent, ev, scrollX,
                                scrollY);
                        this.lastFocusX = focusX;
                        this.lastFocusY = focusY;
                        this.alwaysInTapRegion = false;
                        this.handler.removeMessages(TAP);
                        this.handler.removeMessages(SHOW_PRESS);
                        this.handler.removeMessages(LONG_PRESS);
                    } else {
                        handled = false;
                    }
                    
                    // This is checked independently of the touch slop. Leaving the 20 px region
                    // bars this tap from starting a double tap.
                    if (distance > this.biggerTapSlopSquare) {
                        this.alwaysInBiggerTapRegion = false;
                    }
                } else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
                    handled = this.gestureListener.onScroll(this.currentDownEvent, ev, scrollX,
                            scrollY);
                    this.lastFocusX = focusX;
                    this.lastFocusY = focusY;
                }
                break;
            case MotionEvent.ACTION_UP:
                this.stillDown = false;
                // Copied before the callbacks run, because listeners may change ev.
                MotionEvent currentUpEvent = MotionEvent.obtain(ev);
                if (this.isDoubleTapping) {
                    // Finally, give the up event of the double-tap
                    handled = this.doubleTapListener.onDoubleTapEvent(ev);
                } else if (this.inLongPress) {
                    // After a long press, the pending TAP is dropped and no tap or fling is
                    // reported.
                    this.handler.removeMessages(TAP);
                    this.inLongPress = false;
                } else if (this.alwaysInTapRegion) {
                    // The TAP message stays pending, so onSingleTapConfirmed can still follow if
                    // no second tap arrives.
                    handled = this.gestureListener.onSingleTapUp(ev);
                } else {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // 1000 gives pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                    final float velocityY = velocityTracker.getYVelocity();
                    final float velocityX = velocityTracker.getXVelocity();
                    handled = this.gestureListener.onFling(this.currentDownEvent, ev, velocityX,
                            velocityY);
                }
                if (this.previousUpEvent != null) {
                    this.previousUpEvent.recycle();
                }
                // Hold the event we obtained above - listeners may have changed
                // the original.
                this.previousUpEvent = currentUpEvent;
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                this.isDoubleTapping = false;
                // TAP is deliberately left queued so the single-tap confirmation can still fire
                // after the timeout.
                this.handler.removeMessages(SHOW_PRESS);
                this.handler.removeMessages(LONG_PRESS);
                break;
        }
        return handled;
    }
}
