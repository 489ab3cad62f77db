package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.SimpleLayout.LayoutParams;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;
import com.skplanet.beanstalk.motion.animation.OnMotionCompleteListener;

import java.util.ArrayList;

/**
 * A base class for popups that are shown and dismissed with motion effects.
 */
public abstract class MotionPopup implements MotionPlayer.MotionPlayerListener {

    /**
     * Idle state
     */
    protected static final int POPUP_STATE_IDLE = 1;
    /**
     * Shown state
     */
    protected static final int POPUP_STATE_POPUP = 2;
    /**
     * Dismissing state
     */
    protected static final int POPUP_STATE_DISMISSING = 4;

    private Context context;

    /**
     * Current view that will be shown
     */
    protected View contentView;

    /**
     * The view that will be shown behind the content view. Default implementation gives a view
     * which is the same size as the screen area and has no background.
     */
    private View backgroundView;

    /**
     * Layout params of the popup layout.
     */
    protected LayoutParams layoutParams;

    /**
     * The screen's width
     */
    protected int screenWidth;

    /**
     * The screen's height
     */
    protected int screenHeight;

    /**
     * The ContentView's width. If android:layout_width of contentView is set to wrap_content, the
     * measured width is gotten by {@link View#getMeasuredWidth()}.
     */
    protected int contentWidth;

    /**
     * The ContentView's height. If android:layout_height of contentView is set to wrap_content, the
     * measured height is gotten by {@link View#getMeasuredHeight()}.
     */
    protected int contentHeight;

    /**
     * The main view for this popup
     */
    protected SimpleLayout layout;

    /**
     * Popup status
     */
    protected int mState;
    
    /**
     * Listener notified when the content motion ends.
     */
    OnMotionCompleteListener motionCompleteListener;

    MotionPlayer backgroundMotionPlayer;
    MotionPlayer contentMotionPlayer;

    /**
     * A layout id is inflated only when no view is given. Inflating against layout without
     * attaching supplies SimpleLayout params from the XML. With neither a view nor an id, the
     * popup has no content view.
     */
    MotionPopup(Context context, int contentLayoutId, View contentView) {
        initialize(context);
        if (contentView == null && contentLayoutId != 0) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(contentLayoutId, layout, false);
        }
        if (contentView == null) {
            return;
        }
        this.contentView = contentView;
        addContentView(contentView);
    }

    MotionPopup(Context context) {
         initialize(context);
    }

    public void setContentView(int contentlayoutId) {
        if (contentlayoutId != 0) {
            final LayoutInflater inflater = 
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View contentView = inflater.inflate(contentlayoutId, layout, false);
            addContentView(contentView);
        }
    }

    /**
     * The screen size is captured once here, and every later addContentView call centres against
     * these values.
     */
    private void initialize(Context context) {
        SimpleLayout baseLayout = new SimpleLayout(context);

        LayoutParams backgroundLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        if (backgroundView == null) {
            // A default implementation
            View backgroundView = new View(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            backgroundView.setLayoutParams(layoutParams);

            // Index 0 keeps the background below any content view added later.
            baseLayout.addView(backgroundView, 0, layoutParams);

            this.backgroundView = backgroundView;
        }


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;

        this.layout = baseLayout;

        this.layoutParams = backgroundLayoutParams;

        this.screenWidth = w;
        this.screenHeight = h;
        this.mState = POPUP_STATE_IDLE;
        this.context = context;
    }

    public void setContentView(View view) {
        addContentView(view);
    }

    private void addContentView(View view) {
        SimpleLayout baseLayout = layout;
        if (contentView != null) {
            baseLayout.removeView(contentView);
        }
        int screenWidth = this.screenWidth;
        int screenHeight = this.screenHeight;
        // The view's params must be SimpleLayout.LayoutParams or absent. Any other type throws
        // ClassCastException.
        LayoutParams contentViewLayoutParams =
                (LayoutParams) view.getLayoutParams();
        int width;
        int height;

        // A view without params fills the whole screen at the layout's default position.
        if (contentViewLayoutParams == null) {
            width = screenWidth;
            height = screenHeight;
            contentViewLayoutParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            baseLayout.addView(view, contentViewLayoutParams);
        } else {
            // child view wants its intrinsic size
            int widthMeasureSpec, heightMeasureSpec;
            switch (contentViewLayoutParams.width) {
                case LayoutParams.WRAP_CONTENT:
                    // largest size a measure spec can hold
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            0x3FFFFFFF,
                            MeasureSpec.AT_MOST);
                    break;
                case LayoutParams.MATCH_PARENT:
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            screenWidth, MeasureSpec.EXACTLY);
                    break;
                default: // fixed size
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                            contentViewLayoutParams.width,
                            MeasureSpec.EXACTLY);
            }

            switch (contentViewLayoutParams.height) {
                case LayoutParams.WRAP_CONTENT:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            0x3FFFFFFF,
                            MeasureSpec.AT_MOST);
                    break;
                case LayoutParams.MATCH_PARENT:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            screenHeight, MeasureSpec.EXACTLY);
                    break;
                default: // fixed size
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            contentViewLayoutParams.height,
                            MeasureSpec.EXACTLY);
            }
            // A measure pass is needed only when a dimension wraps its content. Fixed and
            // match-parent sizes are known directly.
            if (contentViewLayoutParams.width == LayoutParams.WRAP_CONTENT ||
                    contentViewLayoutParams.height == LayoutParams.WRAP_CONTENT) {
                // measure to get the intrinsic size
                view.measure(widthMeasureSpec, heightMeasureSpec);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            } else {
                width = contentViewLayoutParams.width == LayoutParams.MATCH_PARENT
                        ? screenWidth : contentViewLayoutParams.width;
                height = contentViewLayoutParams.height == LayoutParams.MATCH_PARENT
                        ? screenHeight : contentViewLayoutParams.height;
            }

            // Centres the content on the screen. For example, a 1080x1920 screen with 600x400
            // content gives x=240 and y=760. Odd sizes round down.
            contentViewLayoutParams.x = (screenWidth >> 1) - (width >> 1);
            contentViewLayoutParams.y = (screenHeight >> 1) - (height >> 1);

            baseLayout.addView(view, contentViewLayoutParams);
        }

        this.contentView = view;

        this.contentWidth = width;
        this.contentHeight = height;

        // Adding content always returns the popup to the idle state.
        mState = POPUP_STATE_IDLE;
    }

    /**
     * Fresh players are created on every call, with this popup listening to both. A null list
     * leaves that player with no motions.
     */
    private void setupMotionPlayers(ArrayList contentMotionList
            , ArrayList bgMotionList) {
        backgroundMotionPlayer = new MotionPlayer();
        contentMotionPlayer = new MotionPlayer();

        backgroundMotionPlayer.setMotionListener(this);
        contentMotionPlayer.setMotionListener(this);

        backgroundMotionPlayer.clearMotionList();
        contentMotionPlayer.clearMotionList();

        if (contentMotionList != null) {
            contentMotionPlayer.setMotionList(contentMotionList);
        }
        if (bgMotionList != null) {
            backgroundMotionPlayer.setMotionList(bgMotionList);
        }
    }

    /**
     * Shows this popup with animation effect.
     * 
     * @param listener listener of motion complete. If this listener should be
     *            executed when motion ended. If motion is not added, listener is not
     *            executed.
     */
    protected final void showWithMotion(final ArrayList contentMotionList
            ,final ArrayList bgMotionList
            ,final OnMotionCompleteListener listener) {
        motionCompleteListener = listener;

        setupMotionPlayers(contentMotionList, bgMotionList);

        // attemptShow runs before the motions start and sets the state to POPUP or IDLE.
        updateShowState();

        // The motions start at the first pre-draw, once the layout has sizes. The listener removes
        // itself so it runs only once.
        layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (layout.getViewTreeObserver() != null) {
                    layout.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                // The players are null if the popup was cancelled or dismissed before its first
                // draw.
                if (backgroundMotionPlayer != null && contentMotionPlayer != null) {
                    backgroundMotionPlayer.start();
                    contentMotionPlayer.start();
                }
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    /**
     * Dismisses this popup with the given motions. Ignored while the popup is already
     * dismissing.
     */
    final public void dismissWithMotion(ArrayList
            contentMotionList, ArrayList bgMotionList) {
        dismissWithMotion(contentMotionList, bgMotionList, null);
    }

    /**
     * Dismisses this popup with the given motions. Ignored while the popup is already
     * dismissing.
     * 
     * @param listener listener of motion complete. If this listener should be
     *            executed when motion ended. If motion is not added, listener is not
     *            executed.
     * 
     */
    final public void dismissWithMotion(ArrayList contentMotionList, ArrayList
            bgMotionList, OnMotionCompleteListener listener) {

        // A dismiss already in progress is never restarted, and its listener is kept.
        if (mState == POPUP_STATE_DISMISSING) {
            return;
        }

        motionCompleteListener = listener;
        // The state is set before the players start, so a re-entrant dismiss is ignored.
        mState = POPUP_STATE_DISMISSING;
        setupMotionPlayers(contentMotionList, bgMotionList);
        backgroundMotionPlayer.start();
        contentMotionPlayer.start();
    }

    abstract boolean attemptShow();

    final void updateShowState() {
        boolean show = attemptShow();
        if (!show) {
            Log.e("MotionPopup", "Failed to show. isShowing():" + isShowing());
        }
        // A failed show leaves the popup idle.
        mState = show ? POPUP_STATE_POPUP : POPUP_STATE_IDLE;
    }

    abstract boolean onCancelPopup();

    abstract boolean dismissPopup();

    /**
     * Motions are cancelled first. The state returns to idle only if dismissPopup reports success.
     */
    private void resetAfterDismiss() {
        cancelMotion();
        if (dismissPopup()) {
            mState = POPUP_STATE_IDLE;
        }
    }

    /**
     * Cancels the running motions. When {@link #onCancelPopup()} returns true, the popup
     * state is reset.
     * 
     * @see #onCancelPopup()
     */
    public void cancel() {
        cancelMotion();
        if (onCancelPopup()) {
            mState = POPUP_STATE_IDLE;
        }
    }

    /**
     * Players are dropped after cancelling, so a later onStop from them no longer matches
     * contentMotionPlayer.
     */
    protected void cancelMotion() {
        if (backgroundMotionPlayer != null) {
            backgroundMotionPlayer.cancel();
            backgroundMotionPlayer = null;
        }
        if (contentMotionPlayer != null) {
            contentMotionPlayer.cancel();
            contentMotionPlayer = null;
        }
    }


    /**
     * Dismisses this popup immediately. The popup's current view will be kept
     * unchanged.
     */
    public void dismiss() {
        resetAfterDismiss();
    }

    /**
     * Returns the background view of this popup. The background view is shown under the content
     * view and provides a background to this popup.
     * 
     * @return background view
     */
    public View getBackgroundView() {
        return backgroundView;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Tells if this popup is showing
     * 
     * @return true - this popup is showing
     */
    public abstract boolean isShowing();

    @Override
    public void onStart(MotionPlayer player) {
        // do nothing
    }

    @Override
    public void onStop(MotionPlayer player) {
        // Only the content player's stop drives completion; the background player's stop is
        // ignored.
        if (contentMotionPlayer == player) {
            if (mState == POPUP_STATE_DISMISSING) {
                resetAfterDismiss();
            }

            // Called after both show and dismiss motions end, and after a dismiss has already
            // reset the popup.
            if (motionCompleteListener != null) {
                motionCompleteListener.onCompleted(-1, this);
            }
        }
    }

    @Override
    public void onPause(MotionPlayer player) {
        // do nothing
    }

    @Override
    public void onResume(MotionPlayer player) {
        // do nothing

    }
}
