/*
 * Main content screen that stacks a body view, a header view and a full-size dim overlay, added in
 * that order so the overlay draws on top. It forwards header, fragment-container and top-button
 * calls to those children and caches the header height on each layout. It can also hold a Runnable
 * that takes the next touch-down, which the controller sets while the side menu is open. release
 * passes release on to header and body, then drops children and references.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.brarono.gifticon.R;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;

import app.log.DebugLog;
import app.view.Releasable;

public class GifticonMainContentView extends SimpleLayout implements Releasable
{
    private final static String TAG = GifticonMainContentView.class.getSimpleName();

    private GifticonMainContentHeaderView headerView;
    private GifticonMainContentBodyView bodyView;
    private View dimView;
    private View topButton;
    private MotionPlayer headerMotion;
    private MotionPlayer bodyMotion;
    private int headerHeight;
    final float[] matrixValues = new float[9];
    private Runnable touchRunnable;

    public GifticonMainContentView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GifticonMainContentView(Context context, AttributeSet attrs, int defStyle)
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
        LayoutInflater inflater = LayoutInflater.from(getContext());
        bodyView = (GifticonMainContentBodyView)inflater.inflate(R.layout.gifticon_main_content_body_view, this, false);
        addView(bodyView);

        headerView = (GifticonMainContentHeaderView)inflater.inflate(R.layout.gifticon_main_content_header_view, this, false);
        addView(headerView);

        dimView = new SimpleLayout(getContext());
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The top button lives inside the body layout, so it is found there, and the setTopButton
        // methods act on it.
        topButton = bodyView.findViewById(R.id.ibtn_top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // While a runnable is set, a touch-down runs it and is consumed here, so children never
        // see the start of that gesture; otherwise interception is left to SimpleLayout.
        if (touchRunnable != null && ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchRunnable.run();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    protected void onLayout (boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // Stored after every layout pass, so getHeaderHeight returns 0 until the first layout.
        headerHeight = headerView.getMeasuredHeight();
    }

    private void releaseView(Releasable view)
    {
        if (view != null)
        {
            view.release();
        }
    }

    public void release()
    {
        releaseView(headerView);
        releaseView(bodyView);
        dimView = null;

        touchRunnable = null;
        headerMotion = null;
        bodyMotion = null;
        removeAllViews();
    }

    /**
     * Reads the vertical translation from the header's SimpleLayout matrix into the shared
     * matrixValues buffer.
     */
    private float getHeaderTop()
    {
        ((LayoutParams) headerView.getLayoutParams()).matrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * current Matrix operations
     */
    public float getCurrentX() {
        ((LayoutParams) getLayoutParams()).matrix.getValues(matrixValues);
        // Horizontal translation of this view's own layout matrix, read through the same shared
        // buffer.
        return matrixValues[Matrix.MTRANS_X];
    }

    public int getFragmentContainerId() {
        return bodyView.getFragmentContainerId();
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void refreshHeader() {
        headerView.rebuildItems();
    }

    public void setDimAmount(float amount)
    {
        // amount maps linearly to a black alpha from 0 to 128: 1.0 gives 128, about half opaque,
        // and 0.5 gives 64, so amount is meant to lie between 0 and 1.
        this.dimView.setBackgroundColor(Color.argb((int) (128.0f * amount), 0, 0, 0));
    }

    public void setHeaderVisibility(int visibility)
    {
        // Skips setVisibility when the header already has the requested visibility.
        if (this.headerView != null && this.headerView.getVisibility() != visibility) {
            this.headerView.setVisibility(visibility);
        }
    }

    public void setOnHeaderItemSelectedListener(GifticonMainContentHeaderView.ItemSelectedListener listener) {
        this.headerView.setOnHeaderItemSelectedListener(listener);
    }

    /**
     * Passing null turns the touch-down interception off.
     */
    public void setRunnableOnTouch(Runnable runnable)
    {
        this.touchRunnable = runnable;
    }

    public void setSelectedHeaderItem(int i) {
        this.headerView.setSelectedItem(i);
    }

    public void setTopButtonOnClickListener(View.OnClickListener l) {
        topButton.setOnClickListener(l);
    }

    public void setTopButtonVisibility(int visibility) {
        topButton.setVisibility(visibility);
    }
}
