/*
 * Header bar of six image buttons, indexes 0 to 5, placed side by side with widths scaled from a
 * 360-dp design to the actual screen width. Taps go through onItemClicked, which asks the
 * MainActivity's web controller whether the current web page is still loading before passing the
 * index to the single ItemSelectedListener. itemViews maps each index to its ImageView so
 * setSelectedItem can mark one button selected. rebuildItems recreates the buttons with none
 * selected, and release drops the listener and the map.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.SharedApplication;
import com.brarono.gifticon.widget.WebContentFragment;
import com.skplanet.beanstalk.SimpleLayout;

import app.log.DebugLog;
import app.view.Releasable;

public class GifticonMainContentHeaderView extends SimpleLayout implements Releasable
{
    private final static String TAG = GifticonMainContentHeaderView.class.getSimpleName();

    public interface ItemSelectedListener
    {
        void onItemSelected(int index);
    }

    private ItemSelectedListener itemSelectedListener;
    /**
     * Keyed by button index 0 to 5; rebuildItems clears and refills it, and release sets it to
     * null.
     */
    private SparseArray itemViews;

    public GifticonMainContentHeaderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GifticonMainContentHeaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.itemSelectedListener = null;
        this.itemViews = new SparseArray();
        initThis();
    }

    /**
     * Each button is placed at an absolute x in the SimpleLayout params at full height, and index
     * is final so the click listener captures it.
     */
    private void addItem(final int index, int resId, int xPos, int width) {
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        layoutParams.x = xPos;

        ImageView btnImage = new ImageView(getContext());
        addView(btnImage, layoutParams);
        btnImage.setScaleType(ImageView.ScaleType.CENTER);
        btnImage.setImageResource(resId);
        btnImage.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                onItemClicked(index, view);
            }
        });
        this.itemViews.put(index, btnImage);
    }

    private void initThis()
    {
        DebugLog.logVerbose(TAG+ " initThis");
        setBackgroundResource(R.drawable.shape_header_background);
        // scale is the screen width in dp divided by 360, so the design widths in dp (50, 73, 58,
        // 72, 57, 50, summing to 360) fill the width. At 1080 px and density 3, scale is 1 and the
        // widths are 150, 219, 174, 216, 171 and 150 px, summing to 1080.
        float density = getContext().getResources().getDisplayMetrics().density;
        float scale = (((float) getContext().getResources().getDisplayMetrics().widthPixels) / density) / 360.0f;
        float base50Scale = 50.0f * density * scale;
        addItem(0, R.drawable.selector_gnb_home, 0, (int) base50Scale);
        // Each left edge is the sum of the earlier truncated widths, so rounding down can leave a
        // few pixels free at the right edge.
        int localLeft = ((int) base50Scale) + 0;
        int localWidth = (int) (density * 73.0f * scale);
        addItem(1, R.drawable.selector_gnb_bouns, localLeft, localWidth);
        localLeft += localWidth;
        localWidth = (int) (density * 58.0f * scale);
        addItem(2, R.drawable.selector_gnb_theme, localLeft, localWidth);
        localLeft += localWidth;
        localWidth = (int) (density * 72.0f * scale);
        addItem(3, R.drawable.selector_gnb_brand, localLeft, localWidth);
        localLeft += localWidth;
        localWidth = (int) (density * 57.0f * scale);
        addItem(4, R.drawable.selector_gnb_mygifticon, localLeft, localWidth);
        // The last button reuses the 50-dp width and starts where the fifth one ends.
        addItem(5, R.drawable.selector_gnb_search, localLeft + localWidth, (int) base50Scale);
    }

    /**
     * With a main activity and a current id from 1 to 4, a tap is dropped only when that id's
     * fragment is a WebContentFragment whose loading overlay is showing. With no main activity or
     * another id it is passed on directly. Any exception is only logged, and the tap is lost.
     */
    private void onItemClicked(int index, View btnView) {
        try {
            MainActivity mainActivity = ((SharedApplication) getContext().getApplicationContext()).getMainActivity();
            if (mainActivity != null) {
                int currentContentId = mainActivity.getWebController().currentContentId;
                if (1 <= currentContentId && currentContentId <= 4) {
                    Fragment fragment = mainActivity.getWebController().getFragment(currentContentId);
                    // ignore header taps while the current web page is still loading
                    if (!(fragment instanceof WebContentFragment) || !((WebContentFragment) fragment).getLoadingOverlay().isShowing()) {
                        if (this.itemSelectedListener != null) {
                            this.itemSelectedListener.onItemSelected(index);
                        }
                        return;
                    } else {
                        return;
                    }
                }
            }
            if (this.itemSelectedListener != null) {
                this.itemSelectedListener.onItemSelected(index);
            }
        } catch (Exception e) {
            DebugLog.logDebug(TAG+ "btnView click " + e);
        }
    }

    /**
     * Repeats the initThis layout after removing the old buttons and entries, so the current
     * density and width apply. The new buttons are unselected, so callers reselect afterwards, as
     * refreshContent does.
     */
    public void rebuildItems() {
        removeAllViews();
        itemViews.clear();
        float density = getContext().getResources().getDisplayMetrics().density;
        float scale = (((float) getContext().getResources().getDisplayMetrics().widthPixels) / density) / 360.0f;
        float base50Scale = 50.0f * density * scale;
        addItem(0, R.drawable.selector_gnb_home, 0, (int) base50Scale);
        int localLeft = ((int) base50Scale) + 0;
        int localWidth = (int) (density * 73.0f * scale);
        addItem(1, R.drawable.selector_gnb_bouns, localLeft, localWidth);
        localLeft += localWidth;
        localWidth = (int) (density * 58.0f * scale);
        addItem(2, R.drawable.selector_gnb_theme, localLeft, localWidth);
        localLeft += localWidth;
        localWidth = (int) (density * 72.0f * scale);
        addItem(3, R.drawable.selector_gnb_brand, localLeft, localWidth);
        localLeft += localWidth;
        localWidth = (int) (density * 57.0f * scale);
        addItem(4, R.drawable.selector_gnb_mygifticon, localLeft, localWidth);
        addItem(5, R.drawable.selector_gnb_search, localLeft + localWidth, (int) base50Scale);
    }

    /**
     * Afterwards itemViews is null, so setSelectedItem and rebuildItems must not be called on this
     * view again.
     */
    public void release()
    {
        this.itemSelectedListener = null;
        if (itemViews != null)
        {
            int size = itemViews.size();
            View view;
            for (int i = 0; i < size; i++)
            {
                view = (View) itemViews.get(i);
            }
            this.itemViews.clear();
            this.itemViews = null;
        }
        removeAllViews();
    }

    public void setOnHeaderItemSelectedListener(ItemSelectedListener itemSelectedListener)
    {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Clears selection on every button, then selects the one at index, which must be a key addItem
     * used (0 to 5).
     */
    public void setSelectedItem(int index) {
        int size = this.itemViews.size();
        for (int i = 0; i < size; i++) {
            ((View) this.itemViews.get(this.itemViews.keyAt(i))).setSelected(false);
        }
        ((View) this.itemViews.get(index)).setSelected(true);
    }
}
