/*
 * Base for progress drawables whose subclasses call notifyCompletion; it posts finishVisibility to
 * the delegate only when that delegate is an MIProgressBar.
 */
package com.skplanet.beanstalk.motionidentity.mi;

import android.graphics.drawable.Drawable;

abstract public class MIProgressDrawable extends MIDrawable {

    public abstract void finishProgress();

    private Drawable.Callback delegate;

    /**
     * Any other delegate, or none, is ignored, and the call is posted rather than run directly.
     */
    protected void notifyCompletion() {
        if (null == delegate || !(delegate instanceof MIProgressBar)) {
            return;
        }
        ((MIProgressBar)delegate).post(new Runnable() {
            @Override
            public void run() {
                ((MIProgressBar)delegate).finishVisibility();
            }
        });
    }

    public void setDelegate(Drawable.Callback delegate) {
        this.delegate = delegate;
    }
}
