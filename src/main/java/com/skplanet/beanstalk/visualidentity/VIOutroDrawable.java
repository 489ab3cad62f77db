package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

class VIOutroDrawable extends VIDrawable {

    public VIOutroDrawable(Context context, ArrayList<Integer> imageGroupResourceIds, int duration) {
        super();

        // A null or empty list leaves the drawable with no frames and not set to one-shot.
        if (imageGroupResourceIds == null || imageGroupResourceIds.size() <= 0) {
            return;
        }

        Resources resources = context.getResources();
        // Integer division drops the remainder: 1000 ms over 3 images gives 333 ms per frame.
        frameDuration = duration / imageGroupResourceIds.size();

        for (int i = 0; i < imageGroupResourceIds.size(); i++) {
            Drawable image = resources.getDrawable(imageGroupResourceIds.get(i));
            addFrame(image, frameDuration);
        }

        this.setOneShot(true);
    }
}
