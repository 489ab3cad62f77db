/*
 * Turns a list of bitmap frames into an animation that plays once, with the given total duration
 * split evenly across the frames.
 */
package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

class VIOutroDrawable extends VIDrawable {

    public VIOutroDrawable(Context context, ArrayList<BitmapDrawable> frames, int duration) {
        super();

        if (frames == null || frames.size() <= 0) {
            return;
        }

        // Integer division: 1000 ms over 3 frames gives 333 ms each, so the whole run ends 1 ms
        // short.
        frameDuration = duration / frames.size();

        for (int i = 0; i < frames.size(); i++) {
            Drawable image = frames.get(i);
            addFrame(image, frameDuration);
        }

        this.setOneShot(true);
    }
}
