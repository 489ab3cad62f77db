/*
 * Shifts each page's first child by half the page's offset in the opposite direction, so content
 * lags behind the page while the ViewPager swipes.
 */
package com.skplanet.beanstalk.support.musicmate;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class ParallaxTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).getChildAt(0).setX(-view.getWidth() * position * 0.5f);
            view.postInvalidate();
        }
    }
}
