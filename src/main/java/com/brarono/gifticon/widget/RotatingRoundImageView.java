/*
 * Image view that acts as a Volley ImageListener and shows each loaded bitmap rotated by 90
 * degrees through ImageUtils.rotateBitmap.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.util.ImageUtils;

public class RotatingRoundImageView extends ImageView implements ImageLoader.ImageListener {

    public RotatingRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley can call first with a null bitmap when the image is not cached. That call is
        // skipped, and the later call with the bitmap draws the image.
        if (response != null && response.getBitmap() != null) {
            setImageBitmap(ImageUtils.rotateBitmap(response.getBitmap(), 90.0F));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
