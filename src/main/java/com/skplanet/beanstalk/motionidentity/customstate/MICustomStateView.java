/*
 * View that carries an extra set of integer states on top of its normal drawable state.
 * setCustomState stores a new set only when its contents differ, then refreshes the drawable
 * state, which merges the custom values in. It then notifies the listener with the new set and a
 * copy of the old one. Subclasses hook in through onInit and through onDraw with the current set.
 */
package com.skplanet.beanstalk.motionidentity.customstate;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Custom State View
 */
public class MICustomStateView extends View {
    public interface OnCustomStateChangeListener {
        void onCustomStateChange(View v, int[] newState, int[] oldState);
    }

    private int[] customState;
    private OnCustomStateChangeListener stateListener;

    public MICustomStateView(Context context) {
        super(context);

        initView(context);
    }

    public MICustomStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MICustomStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        customState = new int[1];

        onInit(context);
    }

    /**
     * Returns current custom state.
     */
    protected final int[] getState() {
        return customState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // The field is still null while the View superclass constructor runs, because initView
        // comes after it; in that case the plain state is returned.
        if (customState == null) {
            return super.onCreateDrawableState(extraSpace);
        }
        // The extra space grows by the custom set's length so mergeDrawableStates has room to
        // append it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace +
                customState.length);

        mergeDrawableStates(drawableState, customState);

        return drawableState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDraw(canvas, customState);
    }

    protected void onDraw(Canvas canvas, int[] state)
    {
    }

    protected void onInit(Context context)
    {
    }

    protected boolean setCustomState(int[] stateSet) {
        boolean stateChanged = false;

        // Contents are compared, not references, so passing an equal array changes nothing and
        // returns false.
        if (!Arrays.equals(customState, stateSet)) {
            int[] oldState = Arrays.copyOf(customState, customState.length);
            customState = stateSet;

            refreshDrawableState();

            if (stateListener != null) {
                stateListener.onCustomStateChange(this, stateSet, oldState);
            }

            stateChanged = true;
        }

        return stateChanged;
    }

    public void setOnCustomStateChangeListener(OnCustomStateChangeListener listener) {
        if (stateListener != listener) {
            stateListener = listener;
        }
    }
}
