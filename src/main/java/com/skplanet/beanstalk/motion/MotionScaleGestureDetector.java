package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects pinch gestures of two or more pointers. Unlike android.view.ScaleGestureDetector,
 * {@link #getScaleFactor()} is the span's ratio to the span at the start of the gesture, not to
 * the previous event. A change in the pointers down ends the gesture; a new one may then begin.
 */
public class MotionScaleGestureDetector {

    public interface OnScaleGestureListener {
        /**
         * Called for each move of the gesture.
         */
        boolean onScale(MotionScaleGestureDetector detector);

        /**
         * Called when the gesture begins. Returning false declines it.
         */
        boolean onScaleBegin(MotionScaleGestureDetector detector);

        void onScaleEnd(MotionScaleGestureDetector detector);
    }

    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {
        @Override
        public boolean onScale(MotionScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(MotionScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(MotionScaleGestureDetector detector) {
        }
    }

    private final OnScaleGestureListener listener;
    private final int minSpan;
    private boolean inProgress;
    private float initialSpan;
    private float currentSpan;
    private float focusX;
    private float focusY;

    public MotionScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
        minSpan = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final boolean pointersChanged = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP;
        // the pointer going up no longer counts
        final int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        final int pointerCount = event.getPointerCount();
        final int count = skipIndex < 0 ? pointerCount : pointerCount - 1;

        float sumX = 0, sumY = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
        }
        focusX = sumX / count;
        focusY = sumY / count;

        // the span is the diameter of the pointers' average distance from the focus
        float devX = 0, devY = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (i != skipIndex) {
                devX += Math.abs(event.getX(i) - focusX);
                devY += Math.abs(event.getY(i) - focusY);
            }
        }
        final float span = 2 * (float) Math.hypot(devX / count, devY / count);

        if (pointersChanged && inProgress) {
            listener.onScaleEnd(this);
            inProgress = false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            return true;
        }

        currentSpan = span;
        if (!inProgress && count >= 2 && span >= minSpan) {
            initialSpan = span;
            inProgress = listener.onScaleBegin(this);
        } else if (inProgress && action == MotionEvent.ACTION_MOVE) {
            listener.onScale(this);
        }
        return true;
    }

    /**
     * @return the span now divided by the span when the gesture began
     */
    public float getScaleFactor() {
        return initialSpan > 0 ? currentSpan / initialSpan : 1f;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
