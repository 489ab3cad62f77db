package com.brarono.gifticon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.util.ImageUtils;

/**
 * Volley image listener that shows each loaded bitmap cut to a circle.
 */
public class RoundImageView extends ImageView implements ImageLoader.ImageListener {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A null bitmap, as on an immediate cache miss, keeps the current image.
        if (response != null && response.getBitmap() != null) {
            setImageDrawable(new ImageUtils.CircleDrawable(response.getBitmap()));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
