/*
 * Copies the frames and per-frame durations of a given AnimationDrawable. When started, it also
 * schedules an abstract callback to run once the summed frame durations have passed.
 */
package com.brarono.gifticon.popcorn;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public abstract class TimedAnimationDrawable extends AnimationDrawable {

    Handler handler;

    public TimedAnimationDrawable(AnimationDrawable animationSrc) {
        super();

        for(int i=0;i<animationSrc.getNumberOfFrames();i++){
            addFrame(animationSrc.getFrame(i),animationSrc.getDuration(i));
        }
    }

    /**
     * Sum of the per-frame durations in milliseconds, e.g. three frames of 100 ms give 300.
     */
    public int getFramesDuration() {
        int totalDuration = 0;
        for (int i=0; i< getNumberOfFrames(); i++) {
            totalDuration += getDuration(i);
        }
        return totalDuration;

    }

    @Override
    public void start() {
        super.start();
        // A new Handler is created on each start, bound to the calling thread's looper, so calling
        // start again schedules a second callback.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationFinished();
            }
        }, getFramesDuration());
    }

    abstract void onAnimationFinished();
}
