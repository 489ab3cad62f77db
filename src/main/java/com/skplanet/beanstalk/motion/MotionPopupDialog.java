package com.skplanet.beanstalk.motion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * A {@link MotionPopup} shown in a full-screen, transparent {@link Dialog}. The back key cancels
 * it.
 */
public class MotionPopupDialog extends MotionPopup implements DialogInterface.OnDismissListener {

    private Dialog dialog;

    public MotionPopupDialog(Context context, int contentLayoutId) {
        super(context, contentLayoutId, null);
        createDialog(context, false);
    }

    public MotionPopupDialog(Context context, View contentView) {
        super(context, 0, contentView);
        createDialog(context, false);
    }

    /**
     * @param manageUsingWindowBackground true - the dialog window dims what lies behind it, besides
     *            the popup's background view
     */
    public MotionPopupDialog(Context context, boolean manageUsingWindowBackground) {
        super(context);
        createDialog(context, manageUsingWindowBackground);
    }

    private void createDialog(Context context, boolean manageUsingWindowBackground) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(this);
        if (manageUsingWindowBackground) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Shows this popup without motion.
     */
    public void show() {
        updateShowState();
    }

    /**
     * Shows this popup with the given motions.
     */
    public void showWithMotion(ArrayList contentMotionList, ArrayList bgMotionList) {
        showWithMotion(contentMotionList, bgMotionList, null);
    }

    @Override
    boolean attemptShow() {
        dialog.show();
        return dialog.isShowing();
    }

    @Override
    protected boolean onCancelPopup() {
        dialog.cancel();
        return true;
    }

    @Override
    boolean dismissPopup() {
        dialog.dismiss();
        return true;
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The dialog went away, by the back key or by a dismiss: its motions stop and the popup is
     * idle again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        cancelMotion();
        mState = POPUP_STATE_IDLE;
    }
}
