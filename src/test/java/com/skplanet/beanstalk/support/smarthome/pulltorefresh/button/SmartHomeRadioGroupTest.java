/*
 * Tests SmartHomeRadioGroup, where pressing a SmartHomeRadioButton runs a refresh before the check
 * moves to it. Three buttons with ids 1, 2 and 3 are added, the first already checked, and a
 * listener records every state change as "id:old>new". A full press, release and successful
 * advanced state moves the check to button 2 through four state changes. A press that is cancelled
 * gives back two changes and leaves the check where it was. touch runs frames after each event so
 * the button's motions can advance.
 */
package com.skplanet.beanstalk.support.smarthome.pulltorefresh.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeRadioGroupTest {

    /**
     * Builds a button whose id is also its text, with eight plain colour drawables passed to
     * setRadioButtonDrawable.
     */
    private SmartHomeRadioButton button(Activity activity, int id) {
        SmartHomeRadioButton button = new SmartHomeRadioButton(activity);
        button.setId(id);
        button.setRadioButtonDrawable(new ColorDrawable(Color.LTGRAY), new ColorDrawable(Color.GRAY),
                new ColorDrawable(Color.BLUE), new ColorDrawable(Color.CYAN), new ColorDrawable(Color.LTGRAY),
                new ColorDrawable(Color.GRAY), new ColorDrawable(Color.BLUE), new ColorDrawable(Color.CYAN));
        button.setText(String.valueOf(id), 14, null);
        return button;
    }

    /**
     * Each event is followed by frames on the root view, so the state motions that the event
     * starts can advance before the next step.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0));
        SimpleLayoutTest.frames(v.getRootView(), 3, 600);
    }

    @Test
    public void aPressedButtonTakesTheCheckRunsTheRefreshAndAnAbandonedPressGivesItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartHomeRadioGroup group = new SmartHomeRadioGroup(activity);
        SmartHomeRadioButton first = button(activity, 1);
        // Checking the first button before adding it makes the group report id 1 once it is laid
        // out.
        first.setChecked(true);
        group.addView(first);
        SmartHomeRadioButton second = button(activity, 2);
        group.addView(second);
        SmartHomeRadioButton third = button(activity, 3);
        group.addView(third);
        final ArrayList<String> changes = new ArrayList<>();
        // Each entry records the button id with its old and new state, so the whole sequence of
        // transitions can be compared as one string.
        group.setOnRadioGroupStateChangeListener(new SmartHomeRadioGroup.OnRadioGroupStateChangeListener() {
            public void onStateChange(SmartHomeRadioGroup g, SmartHomeRadioButton b, int oldState, int newState) {
                changes.add(b.getId() + ":" + oldState + ">" + newState);
            }
        });
        activity.setContentView(group);
        // Frames on the root view give the group its layout before the first checked id is read.
        SimpleLayoutTest.frames(group.getRootView(), 3, 600);
        assertEquals(1, group.getCheckedRadioButtonId());

        touch(second, MotionEvent.ACTION_DOWN);
        touch(second, MotionEvent.ACTION_UP);
        // true completes the refresh that the press and release started on button 2.
        group.goIntoAdvancedState(true);
        SimpleLayoutTest.frames(group.getRootView(), 3, 600);

        assertEquals(2, group.getCheckedRadioButtonId());
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());
        // Four transitions, 1 to 4, 4 to 8, 8 to 16 and 16 to 1, so button 2 ends in state 1, the
        // same value it started from.
        assertEquals("[2:1>4, 2:4>8, 2:8>16, 2:16>1]", changes.toString());
        // The state after the refresh is 1 again, matching the last transition recorded above.
        assertEquals(1, second.getPullToRefreshState());

        // Clearing the list means the next assertion sees only the changes caused by the cancelled
        // press.
        changes.clear();
        touch(third, MotionEvent.ACTION_DOWN);
        // A cancel after the press gives just 1 to 4 and back to 4 to 1; the check stays with
        // button 2 and button 3 stays unchecked.
        touch(third, MotionEvent.ACTION_CANCEL);
        assertEquals("[3:1>4, 3:4>1]", changes.toString());
        assertTrue(second.isChecked());
        assertFalse(third.isChecked());
    }
}
