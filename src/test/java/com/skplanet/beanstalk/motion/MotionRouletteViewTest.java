/*
 * Lays out a MotionRouletteView of ten text items and checks which item starts in the centre. It
 * then asks the wheel to turn to another item and drives the scroll by hand. The loop alternates
 * computeScroll with advancing the main looper's clock, because nothing else draws the view in
 * this test.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MotionRouletteViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void putsItsItemsOnTheWheelAndTurnsToTheSelectedOne() {
        MotionRouletteView roulette = new MotionRouletteView(activity);
        // Reuses Items for the count, positions and ids, but returns text views without fixed
        // layout params.
        roulette.setAdapter(new MotionGridViewTest.Items(10) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(parent.getContext());
                item.setText("item " + position);
                return item;
            }
        });
        activity.setContentView(roulette);
        // At 1280 x 1280 all ten items get a child, as the next assertion checks.
        SimpleLayoutTest.layOut(roulette, 1280, 1280);
        // 10 degrees apart from 50 down to -40, item 5 in the centre
        assertEquals(10, roulette.getChildCount());
        assertEquals(5, roulette.getCenterItemPosition());

        // setSelection starts the turn, and the centre item changes as computeScroll steps the
        // scroll.
        roulette.setSelection(3);
        // Thirty steps of 20 ms, 600 ms in all, give the turn to item 3 time to finish.
        for (int i = 0; i < 30; i++) {
            roulette.computeScroll(); // what each frame of its parent's drawing does
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(3, roulette.getCenterItemPosition());
    }
}
