/*
 * Animates a row of three buttons. Over the run, the left and middle buttons' layout weights
 * shrink toward zero while the right button's pixel width moves from fromWidth to toWidth.
 * setReversed runs the same animation the other way. Call setWidthRange and setReversed before
 * starting it. release cancels the animation, drops its listener and the view references.
 */
package anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 주문 버튼(right)의 폭을 늘리면서 나머지 두 버튼(left, middle)을 줄이는 애니메이션.
 * setReversed(true)이면 반대로 되돌린다.
 */
public class ButtonWidthAnimation extends Animation {
    private TextView leftButton, rightButton, middleButton;
    /**
     * The weights taken at construction. Each frame scales these originals, not the current
     * weights, so frames don't compound the shrink.
     */
    private final float leftWeight, middleWeight;
    private int fromWidth, toWidth;
    private boolean reversed;

    public ButtonWidthAnimation(TextView leftButton, TextView rightButton, TextView middleButton) {
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.middleButton = middleButton;
        leftWeight = ((LinearLayout.LayoutParams) leftButton.getLayoutParams()).weight;
        middleWeight = ((LinearLayout.LayoutParams) middleButton.getLayoutParams()).weight;
    }

    public void setWidthRange(int fromWidth, int toWidth) {
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public boolean isRunning() {
        return hasStarted() && !hasEnded();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // After release the views are null, so a late frame does nothing.
        if (rightButton == null) {
            return;
        }

        // Reversed runs progress from 1 down to 0. For example, interpolatedTime 0.25 gives
        // progress 0.75: the weights are at 25% of their originals and the width is three quarters
        // of the way to toWidth.
        float progress = reversed ? 1.0f - interpolatedTime : interpolatedTime;

        ((LinearLayout.LayoutParams) leftButton.getLayoutParams()).weight = leftWeight * (1.0f - progress);
        ((LinearLayout.LayoutParams) middleButton.getLayoutParams()).weight = middleWeight * (1.0f - progress);
        rightButton.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * progress);
        // The layout request climbs to the shared parent, whose new pass also picks up the changed
        // weights of the other two buttons.
        rightButton.requestLayout();
    }

    public void release() {
        cancel();
        setAnimationListener(null);
        leftButton = rightButton = middleButton = null;
    }
}
