package com.skplanet.beanstalk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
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
import java.time.Duration;
import java.util.ArrayList;

/** Starts the library's example and checks that its views show their data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h760dp-hdpi")
public class BeanstalkExampleTest {

    @Test
    public void showsTheBannersTheGridThePieTheChartTheSwitchAndTheWeather() throws Exception {
        BeanstalkExampleActivity example = Robolectric.buildActivity(BeanstalkExampleActivity.class).setup().get();
        View screen = example.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals("Coffee", ((TextView) example.pager.getCurrentItemView()).getText());
        example.pager.prev(false);
        assertEquals("Movie", ((TextView) example.pager.getCurrentItemView()).getText());
        assertTrue(example.grid.getChildCount() > 0);
        assertEquals(1, example.pie.pointToPosition(50, 150));

        // the largest sale's bar fills the chart's height, the others less
        Rect top = ((MIXYChartItemData) example.sales.get(1)).getPointDrawable().getBounds();
        Rect other = ((MIXYChartItemData) example.sales.get(0)).getPointDrawable().getBounds();
        assertEquals(0, top.top);
        assertEquals(example.chart.getHeight(), top.bottom);
        assertTrue(other.top > 0);

        final ArrayList<Boolean> switched = new ArrayList<>();
        example.switchView.setOnSwitchChangeListener(switched::add);
        example.switchView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[true]", switched.toString());

        final int[] drops = {0};
        example.weather.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                drops[0]++;
            }
        });
        assertTrue(drops[0] > 0);

        // the window as a user of the library sees it
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
