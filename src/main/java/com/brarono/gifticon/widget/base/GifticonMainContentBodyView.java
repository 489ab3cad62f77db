/*
 * Body container of the main content view; besides holding children, it reports the id of the
 * frame where content fragments are placed, and releasing it removes every child view.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import com.brarono.gifticon.R;
import com.skplanet.beanstalk.SimpleLayout;

import app.log.DebugLog;
import app.view.Releasable;

public class GifticonMainContentBodyView extends SimpleLayout implements Releasable
{
    private final static String TAG = GifticonMainContentBodyView.class.getSimpleName();

    public GifticonMainContentBodyView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GifticonMainContentBodyView(Context context, AttributeSet attrs, int defStyle)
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

    public void release()
    {
        removeAllViews();
    }

    /**
     * The controller replaces fragments inside this container id, reached through
     * GifticonMainContentView.getFragmentContainerId.
     */
    public int getFragmentContainerId()
    {
        return R.id.contentFrame;
    }

}
