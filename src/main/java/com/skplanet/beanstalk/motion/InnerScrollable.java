package com.skplanet.beanstalk.motion;

import android.view.MotionEvent;

/**
 * A view inside a scrolling container (such as {@link MotionViewPager}) that can take a drag
 * for itself. The container asks it before intercepting the gesture.
 */
public interface InnerScrollable {

    /**
     * @param event the move event
     * @param scrollVecX horizontal travel of the drag
     * @param scrollVecY vertical travel of the drag
     * @param scrollTgtX the touch point on the screen
     * @param scrollTgtY the touch point on the screen
     * @return true - this view scrolls with the drag, and the container leaves it alone
     */
    boolean canScroll(MotionEvent event, int scrollVecX, int scrollVecY, int scrollTgtX, int scrollTgtY);
}
