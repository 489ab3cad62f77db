/*
 * Starts the example activity under Robolectric with native graphics on a 320dp x 760dp hdpi
 * screen. It draws the window once, then checks the widgets through the activity's fields. Last,
 * it draws the window into a second bitmap and writes that bitmap as a PNG under target/.
 */
package com.skplanet.beanstalk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.skplanet.beanstalk.motionidentity.chart.MIXYChartItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the library's example and checks that its views show their data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h760dp-hdpi")
public class BeanstalkExampleTest {

    @Test
    public void showsTheBannersTheGridThePieTheChartTheSwitchAndTheWeather() throws Exception {
        BeanstalkExampleActivity example = Robolectric.buildActivity(BeanstalkExampleActivity.class).setup().get();
        View screen = example.getWindow().getDecorView();
        // The first draw's bitmap is discarded; the bar bounds checked below are read after this
        // pass.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        // Page 0 is the current page after setup, even with looping on.
        assertEquals("Coffee", ((TextView) example.pager.getCurrentItemView()).getText());
        assertTrue(example.grid.getChildCount() > 0);
        for (View part : new View[] {example.pie, example.switchView, example.weather}) {
            // isShown needs the view and all its ancestors to be visible and attached to a window,
            // and the size checks show the layout gave each view a non-empty rect.
            assertTrue(part.isShown() && part.getWidth() > 0 && part.getHeight() > 0);
        }

        // the largest sale's bar fills the chart's height, the others less
        Rect top = ((MIXYChartItemData) example.sales.get(1)).getPointDrawable().getBounds();
        // Index 0 holds 120, below the range top of 300, so its bar starts below the chart's top
        // edge.
        Rect other = ((MIXYChartItemData) example.sales.get(0)).getPointDrawable().getBounds();
        // The bounds are in the chart's own coordinates, so the full bar runs from 0 to the
        // chart's height.
        assertEquals(0, top.top);
        assertEquals(example.chart.getHeight(), top.bottom);
        assertTrue(other.top > 0);

        // the window as a user of the library sees it
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must exist where the test runs; try-with-resources closes the
        // stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
