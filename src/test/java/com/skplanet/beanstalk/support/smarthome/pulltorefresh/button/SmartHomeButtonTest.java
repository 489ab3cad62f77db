/*
 * Drives SmartHomeButton through its pull-to-refresh states, with a test drawable container
 * installed as the button's background. A touch down followed by frames brings the button to
 * PREPARED, and the touch up moves it to UPDATING. goIntoAdvancedState(true) then reports success:
 * the container receives setSucceed(true), the button reads unchecked, and the state returns to
 * IDLE. The container starts its motion only when entering PREPARING and UPDATED; every other hook
 * is empty.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.skplanet.beanstalk.SimpleLayoutTest;
import com.skplanet.beanstalk.support.smarthome.pulltorefresh.MIPullToRefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeButtonTest {

    /** What a program supplies: a drawable running a motion on PREPARING and UPDATED. */
    static class Container extends SmartHomeButtonAbsDrawableContainer {
        /**
         * Written only by setSucceed and read by the assertion after the update completes.
         */
        boolean succeed;
        /**
         * Returning true lets the button enter its preparing step on a press.
         */
        protected boolean isEnablePerparing() { return true; }
        protected void onStopIfNeeded() { }
        public void setChecked(boolean checked) { }
        public void setSucceed(boolean succeed) { this.succeed = succeed; }
        public void toggle() { }
        protected void onBoundsChange(Rect bounds) { }
        protected void onSetIdleState(int prev) { }
        /**
         * Starting a motion here gives the preparing step something to run; the frames after the
         * press let it finish before PREPARED is expected.
         */
        protected void onSetPreparingState(int prev) { start(); }
        protected void onSetPreparedState(int prev) { }
        protected void onSetUpdatingState(int prev) { }
        /**
         * The updated step runs a motion too, and the frames after goIntoAdvancedState let it end
         * before IDLE is expected.
         */
        protected void onSetUpdatedState(int prev) { start(); }
    }

    @Test
    public void aPressAndReleaseRunTheRefreshAndASuccessfulUpdateTogglesTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartHomeButton button = new SmartHomeButton(activity);
        Container container = new Container();
        // The container reaches the button only as its background drawable, so the button's state
        // changes have to flow through the background.
        button.setBackgroundDrawable(container);
        activity.setContentView(button);

        // The press lands at (5, 5) with zero event times; the following frames carry the press
        // through to PREPARED.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        SimpleLayoutTest.frames(button, 3, 600);
        assertEquals(MIPullToRefreshState.MI_STATE_PREPARED, button.getPullToRefreshState());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0));
        // Idling runs the work posted by the release, after which the state is UPDATING.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MIPullToRefreshState.MI_STATE_UPDATING, button.getPullToRefreshState());

        // true reports a successful update; the container's succeed field and the button's checked
        // state below depend on it.
        button.goIntoAdvancedState(true);
        SimpleLayoutTest.frames(button, 3, 600);
        // The success value passed above reaches the container through setSucceed.
        assertEquals(true, container.succeed);
        assertFalse(button.isChecked());
        assertEquals(MIPullToRefreshState.MI_STATE_IDLE, button.getPullToRefreshState());
    }
}
