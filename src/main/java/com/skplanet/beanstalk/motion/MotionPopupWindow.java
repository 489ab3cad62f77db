package com.skplanet.beanstalk.motion;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.skplanet.beanstalk.motion.animation.OnMotionCompleteListener;

import java.util.ArrayList;

/**
 * A {@link MotionPopup} shown in a {@link PopupWindow} that covers the screen over a parent view.
 */
public class MotionPopupWindow extends MotionPopup {

    // field initialisers run after MotionPopup's constructor has made the layout and read the screen size
    private final PopupWindow popupWindow = new PopupWindow(layout, screenWidth, screenHeight);

    /**
     * The view whose window the popup is shown over.
     */
    private View parent;

    public MotionPopupWindow(Context context) {
        super(context);
    }

    public MotionPopupWindow(Context context, int contentLayoutId) {
        super(context, contentLayoutId, null);
    }

    public MotionPopupWindow(Context context, View contentView) {
        super(context, 0, contentView);
    }

    /**
     * Shows this popup over the window of the given view, without motion.
     */
    public void show(View parent) {
        this.parent = parent;
        updateShowState();
    }

    /**
     * Shows this popup over the window of the given view with the given motions.
     */
    public void showWithMotion(View parent, ArrayList contentMotionList, ArrayList bgMotionList) {
        showWithMotion(parent, contentMotionList, bgMotionList, null);
    }

    /**
     * Shows this popup over the window of the given view with the given motions. The listener is
     * called when the content motions end.
     */
    public void showWithMotion(View parent, ArrayList contentMotionList, ArrayList bgMotionList,
            OnMotionCompleteListener listener) {
        this.parent = parent;
        showWithMotion(contentMotionList, bgMotionList, listener);
    }

    @Override
    boolean attemptShow() {
        if (!popupWindow.isShowing() && parent != null) {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
        return popupWindow.isShowing();
    }

    /**
     * Removes the window at once.
     */
    @Override
    protected boolean onCancelPopup() {
        return dismissPopup();
    }

    @Override
    boolean dismissPopup() {
        popupWindow.dismiss();
        return true;
    }

    @Override
    public boolean isShowing() {
        return popupWindow.isShowing();
    }
}
