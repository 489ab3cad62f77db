/*
 * Drawable base that is always stateful and passes every state change, together with a copy of the
 * previous state, to a subclass hook.
 */
package com.skplanet.beanstalk.motionidentity.customstate;

import com.skplanet.beanstalk.motionidentity.MIDrawable;

import java.util.Arrays;

/**
 * Custom State Drawable
 */
public abstract class MICustomStateDrawable extends MIDrawable {
    private int[] customState = new int[0];

    public MICustomStateDrawable() {
        super();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    protected abstract void onCustomStateChange(int[] newState, int[] oldState);

    @Override
    protected boolean onStateChange(int[] state) {
        // The copy is taken before the field is overwritten, so the first change reports an empty
        // old state. Returning true always asks for a redraw.
        int[] oldState = Arrays.copyOf(customState, customState.length);
        customState = state;

        onCustomStateChange(state, oldState);

        return true;
    }
}
