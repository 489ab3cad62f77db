/*
 * Tests that VISideMenuLayout opens and closes a menu narrower than the layout. Positions are read
 * from the translation in each child's SimpleLayout.LayoutParams matrix, not from the View's own
 * properties. With a 200 px menu inside a 300 px layout, the closed menu sits at -200. Opening
 * shifts the content to 200, and closing brings it back to 0.
 */
package com.skplanet.beanstalk.visualidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.SimpleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VISideMenuLayoutTest {

    /**
     * Reads the x translation from the matrix in the view's SimpleLayout.LayoutParams; it throws
     * if the view has another kind of layout params.
     */
    private static float translationX(View view) {
        float[] values = new float[9];
        ((SimpleLayout.LayoutParams) view.getLayoutParams()).matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void opensAndClosesAMenuNarrowerThanItsView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VISideMenuLayout layout = new VISideMenuLayout(activity);
        View content = new View(activity);
        // Both children get SimpleLayout.LayoutParams so translationX can cast them; MATCH_PARENT
        // makes each as large as the layout.
        content.setLayoutParams(new SimpleLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View menu = new View(activity);
        menu.setLayoutParams(new SimpleLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setContentView(content);
        layout.setMenuView(menu);
        // A 200 px menu inside a 300 px wide layout makes the menu narrower than its view.
        layout.setMenuWidth(200);
        activity.setContentView(layout, new ViewGroup.LayoutParams(300, 400));
        // Idling runs the first layout, which places the closed menu.
        shadowOf(Looper.getMainLooper()).idle();
        // Closed, the menu is shifted left by its full 200 px width.
        assertEquals(-200f, translationX(menu), 0f);
        assertFalse(layout.isMenuOpened());

        layout.openMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layout.isMenuOpened());
        // Opening moves the content right by the 200 px menu width.
        assertEquals(200f, translationX(content), 0f);

        layout.closeMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(layout.isMenuOpened());
        // Closing returns the content to 0.
        assertEquals(0f, translationX(content), 0f);
    }
}
