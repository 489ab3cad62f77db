/*
 * Fragment that inflates a layout holding a GifticonContentScrollView and an over-scroll banner.
 * onCreateView only inflates, and setupFragment does the wiring; it must run afterwards because
 * initViews reads rootLayout. Once wired, the fragment is the scroll view's callback. Scrolling
 * past the end of the scroll range then reveals the banner by the overshoot in pixels, and the
 * allowed over-scroll equals the banner's measured height.
 */
package com.brarono.gifticon.widget.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.widget.components.GifticonOverScrollBanner;

import app.log.DebugLog;

public class GifticonFragment46 extends Fragment implements GifticonContentScrollView.ScrollCallback
{
    private RelativeLayout rootLayout;
    private GifticonContentScrollView scrollView;
    private GifticonOverScrollBanner overScrollBanner;

    private Drawable[] backgroundDrawables;
    protected MainViewController menuController;

    private void initViews() {
        scrollView = (GifticonContentScrollView) rootLayout.findViewById(R.id.gifticonContentScrollView46);
        scrollView.setScrollCallback(this);
        overScrollBanner = (GifticonOverScrollBanner) rootLayout.findViewById(R.id.gifticonOverScrollBanner46);
        // Six background drawables are handed to the banner as its background list.
        backgroundDrawables = new Drawable[6];
        backgroundDrawables[0] = rootLayout.getContext().getResources().getDrawable(R.drawable.bg_visual_01);
        backgroundDrawables[1] = rootLayout.getContext().getResources().getDrawable(R.drawable.bg_visual_02);
        backgroundDrawables[2] = rootLayout.getContext().getResources().getDrawable(R.drawable.bg_visual_03);
        backgroundDrawables[3] = rootLayout.getContext().getResources().getDrawable(R.drawable.bg_visual_04);
        backgroundDrawables[4] = rootLayout.getContext().getResources().getDrawable(R.drawable.bg_visual_05);
        backgroundDrawables[5] = rootLayout.getContext().getResources().getDrawable(R.drawable.bg_visual_06);
        overScrollBanner.setBackgroundList(backgroundDrawables);
        overScrollBanner.setGifticonBI(R.drawable.img_v3_03);
        // The banner's height is only known after layout, so this listener reads it on the first
        // draw pass, removes itself so it runs once, and sets the vertical over-scroll distance to
        // that height.
        overScrollBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            public boolean onPreDraw()
            {
                overScrollBanner.getViewTreeObserver().removeOnPreDrawListener(this);
                scrollView.setOverScrollDistance(0, overScrollBanner.getHeight());
                return true;
            }
        });
    }

    /**
     * The banner shows the overshoot beyond the scroll range: with range 3000 and scrollY 3120 it
     * gets 120, and inside the range the value is zero or negative.
     */
    public void onScrolled(int scrollY, int oldScrollY) {
        int scrollRange = this.scrollView.getScrollRange();
        this.overScrollBanner.setVisibleHeight(scrollY - scrollRange);
    }

    public int getScrollRange() {
        return this.scrollView.getScrollRange();
    }

    public GifticonContentScrollView getScrollView() {
        return this.scrollView;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("GifticonFragment onCreateView");
        this.rootLayout = (RelativeLayout)(inflater.inflate(R.layout.fragment_gifticon_46, container, false));
        return this.rootLayout;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The views are wired before the controller lookup, and the hosting activity must be a
     * MainActivity for the cast to hold.
     */
    protected void setupFragment() {
        initViews();
        menuController = ((MainActivity)getActivity()).getWebController();
    }
}
