package com.skplanet.beanstalk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the library's example and checks that its views show their data. */
@RunWith(RobolectricTestRunner.class)
public class BeanstalkExampleTest {

    @Test
    public void showsTheBannersTheGridAndThePie() {
        BeanstalkExampleActivity example = Robolectric.buildActivity(BeanstalkExampleActivity.class).setup().get();
        View screen = example.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals("Coffee", ((TextView) example.pager.getCurrentItemView()).getText());
        example.pager.prev(false);
        assertEquals("Movie", ((TextView) example.pager.getCurrentItemView()).getText());
        assertTrue(example.grid.getChildCount() > 0);
        assertEquals(1, example.pie.pointToPosition(50, 150));
    }
}
