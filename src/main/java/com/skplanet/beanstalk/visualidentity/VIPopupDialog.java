package com.skplanet.beanstalk.visualidentity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.skplanet.beanstalk.motion.MotionPopupDialog;
import com.skplanet.beanstalk.motion.animation.OnMotionCompleteListener;

import java.util.ArrayList;

/**
 * Dialog that adds VI show and dismiss motions and dims its background whenever it is shown.
 */
public class VIPopupDialog extends MotionPopupDialog {

    public VIPopupDialog(Context context, int contentLayoutId) {
        super(context, contentLayoutId);
    }

    public VIPopupDialog(Context context, View contentView) {
        super(context, contentView);
    }

    /**
     * Dismisses the dialog with a VI motion.
     * @param motionType 2 for the curved motion, any other value for the popup motion
     * @param onMotionCompleteListener Delegate when the motion is finished
     */
    public void dismissWithVIMotion(int motionType, OnMotionCompleteListener onMotionCompleteListener) {
        View popUpContent = getContentView();
        View popUpBG = getBackgroundView();
        // Both lists start empty and are filled by the VIMotions helper before being handed to the
        // base class.
        ArrayList viewMotions = new ArrayList<>();
        ArrayList backgroundMotions = new ArrayList<>();
        // Only 2 selects the curved motions; every other value, including unknown ones, gets the
        // popup motions.
        switch (motionType) {
            case 2:
                VIMotions.createVICurvedDismissMotions(popUpContent, popUpBG, viewMotions, backgroundMotions);
                break;
            default:
                VIMotions.createVIPopupDismissMotions(popUpContent, popUpBG, viewMotions, backgroundMotions);
        }
        super.dismissWithMotion(viewMotions, backgroundMotions, onMotionCompleteListener);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so any background color set there is replaced. 255 * 3 / 5 =
        // 153, a black dim at 60% opacity.
        getBackgroundView().setBackgroundColor(Color.argb(255 * 3 / 5, 0, 0, 0));
    }

    /**
     * Shows the dialog with a VI motion.
     * @param motionType 2 for the curved motion, any other value for the popup motion
     * @param onMotionCompleteListener Delegate when the motion is finished
     */
    public void showWithVIMotion(int motionType, OnMotionCompleteListener onMotionCompleteListener) {
        View popUpContent = getContentView();
        View popUpBG = getBackgroundView();
        // Both lists start empty and are filled by the VIMotions helper before being handed to the
        // base class.
        ArrayList viewMotions = new ArrayList<>();
        ArrayList backgroundMotions = new ArrayList<>();
        switch (motionType) {
        case 2:
            VIMotions.createVICurvedShowMotions(popUpContent, popUpBG, viewMotions, backgroundMotions);
            break;
        default:
            VIMotions.createVIPopupShowMotions(popUpContent, popUpBG, viewMotions, backgroundMotions);
        }
        super.showWithMotion(viewMotions, backgroundMotions, onMotionCompleteListener);
    }

}
