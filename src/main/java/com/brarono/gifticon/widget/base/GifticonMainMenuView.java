/*
 * Container for the side drawer: the controller adds the side menu fragment into it by view id,
 * and release removes whatever children it holds; MenuListener declares no methods.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import com.skplanet.beanstalk.SimpleLayout;

import app.log.DebugLog;
import app.view.Releasable;

public class GifticonMainMenuView extends SimpleLayout implements Releasable
{
    private final static String TAG = GifticonMainMenuView.class.getSimpleName();


    public interface MenuListener
    {
    }

    public GifticonMainMenuView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GifticonMainMenuView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initThis();
    }

    /**
     * configure
     */
    private void initThis()
    {
        DebugLog.logVerbose(TAG+ " initThis");
    }

    protected void onLayout (boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Called from MainViewController.release, so the side menu's child views are detached along
     * with the rest of the screen.
     */
    public void release()
    {
        removeAllViews();
    }
}
