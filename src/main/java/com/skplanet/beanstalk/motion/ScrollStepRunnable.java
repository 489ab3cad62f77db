/*
 * Applies one scroll position to a list view and force-finishes the scroller once that position
 * reaches either bound.
 */
package com.skplanet.beanstalk.motion;

import android.widget.Scroller;

class ScrollStepRunnable implements Runnable {
    final MotionOverlappedListView listView;

    final int maxY;
    final int minY;
    final int y;

    final Scroller scroller;

    ScrollStepRunnable(MotionOverlappedListView listView, int y, int maxY, int minY, Scroller scroller) {
        this.listView = listView;
        this.y = y;
        this.maxY = maxY;
        this.minY = minY;
        this.scroller = scroller;
    }

    @Override
    public void run() {
        listView.scrollTo(y);
        // Both bounds are inclusive: with minY 0 and maxY 500, a y of 500 or 0 finishes the
        // scroller.
        if (y >= maxY || y <= minY) {
            scroller.forceFinished(true);
        }
    }
}
