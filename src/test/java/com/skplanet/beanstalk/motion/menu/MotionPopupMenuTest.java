/*
 * Checks the arc and linear popup menus by showing them against a 100x60 button and letting their
 * motions play. The play() helper lays out and draws the menu window. The translation() helper
 * reads where each item ended up from the translation part of its SimpleLayout matrix. A last test
 * checks that an item added with an order past the end of an empty menu is still added.
 */
package com.skplanet.beanstalk.motion.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skplanet.beanstalk.R;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionPopupMenuTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * The button is made the content view at 100x60, and idling the looper lets it be laid out
     * before a menu is anchored to it.
     */
    private View trigger() {
        Button trigger = new Button(activity);
        trigger.setText("menu");
        activity.setContentView(trigger, new ViewGroup.LayoutParams(100, 60));
        shadowOf(Looper.getMainLooper()).idle();
        return trigger;
    }

    /** Lets the menu window draw twice, which starts its motions, and lets them play. */
    private static void play(MotionPopupMenu menu) {
        View window = menu.getMenuView();
        // The window is laid out at 480x800 so every item has a measured size before drawing.
        SimpleLayoutTest.layOut(window, 480, 800);
        SimpleLayoutTest.draw(window);
        SimpleLayoutTest.draw(window);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Only the x and y translation of the item's layout matrix are returned; scale and skew are
     * ignored.
     */
    private static float[] translation(MenuItem item) {
        float[] values = new float[9];
        View view = ((MotionMenuItem) item).getItemView();
        ((SimpleLayout.LayoutParams) view.getLayoutParams()).matrix.getValues(values);
        return new float[] {values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    @Test
    public void arcMenuFansItsItemsOutOnTheArcAndReportsTheirClicks() {
        ArcMotionPopupMenu menu = new ArcMotionPopupMenu(activity);
        for (String title : new String[] {"one", "two", "three"}) {
            menu.getMenu().add(title);
        }
        final ArrayList<CharSequence> clicked = new ArrayList<CharSequence>();
        menu.setOnMenuItemClickListener(item -> clicked.add(item.getTitle()));
        menu.show(trigger(), 100, 90f, 30f); // 100 px out, at 0, 30 and 60 degrees
        play(menu);

        assertTrue(menu.isShow());
        MenuItem third = menu.getMenu().getItem(2);
        assertEquals("three", ((TextView) ((MotionMenuItem) third).getItemView().findViewById(R.id.title)).getText());
        // Item 0 sits at 0 degrees, so 100 px out is (100, 0). The third item sits at 60 degrees:
        // 100*cos60 = 50 and 100*sin60 = 86.6, each checked within half a pixel.
        assertEquals(100f, translation(menu.getMenu().getItem(0))[0], 0.5f);
        assertEquals(50f, translation(third)[0], 0.5f);
        assertEquals(86.6f, translation(third)[1], 0.5f);

        ((MotionMenuItem) third).getItemView().performClick();
        // The click listener records titles, so one click on the third item yields only its title.
        assertEquals("[three]", clicked.toString());
    }

    @Test
    public void linearMenuLinesItsItemsUpBelowTheTrigger() {
        LinearMotionPopupMenu menu = new LinearMotionPopupMenu(activity);
        for (String title : new String[] {"one", "two", "three"}) {
            menu.getMenu().add(title);
        }
        menu.show(trigger(), MotionPopupMenu.MenuLocation.BOTTOM, 10);
        play(menu);

        View second = ((MotionMenuItem) menu.getMenu().getItem(1)).getItemView();
        // Item 1 is shifted by one measured item width and item 2 by two, which presumes the items
        // share the width measured for the second.
        assertEquals(second.getMeasuredWidth(), translation(menu.getMenu().getItem(1))[0], 0.5f);
        assertEquals(2f * second.getMeasuredWidth(), translation(menu.getMenu().getItem(2))[0], 0.5f);
    }

    @Test
    public void anOrderPastTheEndAddsTheItemLast() {
        LinearMotionPopupMenu menu = new LinearMotionPopupMenu(activity);
        // Menu.add takes group id, item id, order and title; an order of 5 in an empty menu must
        // still yield one item, found by id 1.
        menu.getMenu().add(0, 1, 5, "x");

        assertEquals(1, menu.getMenu().size());
        assertEquals("x", menu.getMenu().findItem(1).getTitle());
    }
}
