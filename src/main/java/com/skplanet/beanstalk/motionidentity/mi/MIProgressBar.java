/*
 * Progress bar that can delay hiding until its indeterminate animation has finished.
 * setVisibilityWithMotion applies VISIBLE at once, and any value at once on a determinate bar. For
 * an indeterminate bar drawn by MIProgressDrawable, it stores the requested visibility and calls
 * finishProgress on the drawable. finishVisibility then applies the stored value, resets it and
 * notifies the completion listener.
 */
package com.skplanet.beanstalk.motionidentity.mi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Progress bar with animation that used with MIProgressDrawable.
 */
public class MIProgressBar extends ProgressBar {
    private static final String TAG = MIProgressBar.class.getSimpleName();

    /**
     * Visibility that finishVisibility applies; it starts as INVISIBLE and is reset to INVISIBLE
     * after each use.
     */
    private int visibilityAfterMotion;
    private OnProgressCompletedListener progressCompletedListener;
    public MIProgressBar(Context context) {
        this(context, null);
    }

    public MIProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public MIProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        visibilityAfterMotion = View.INVISIBLE;
    }

    /**
     * Package-private, so only code in this package can complete the deferred visibility change.
     */
    final void finishVisibility() {
        setVisibility(visibilityAfterMotion);
        visibilityAfterMotion = View.INVISIBLE;
        onProgressCompleted();
    }

    protected void onProgressCompleted() {
        if (progressCompletedListener != null) {
            progressCompletedListener.onProgressCompleted();
        }
    }

    public void setOnProgressCompletedListener(OnProgressCompletedListener listener) {
        progressCompletedListener = listener;
    }

    /**
     * Set visibility by motion.
     * If progress bar is indeterminate, visibility changed after progress is done.
     */
    public void setVisibilityWithMotion(int visibility) {
        if (visibility == View.VISIBLE || !isIndeterminate()) {
            setVisibility(visibility);
        } else {
            // check drawable is MIProgressDrawable.
            Drawable indeterminateDrawable = getIndeterminateDrawable();

            // With any other drawable type the request is dropped and the visibility stays as it
            // was.
            if (indeterminateDrawable instanceof MIProgressDrawable) {
                visibilityAfterMotion = visibility;
                MIProgressDrawable drawable = (MIProgressDrawable)indeterminateDrawable;
                drawable.finishProgress();
            }
        }
    }

    public static interface OnProgressCompletedListener {
        void onProgressCompleted();
    }
}
