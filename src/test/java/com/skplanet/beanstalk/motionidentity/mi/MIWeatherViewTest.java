/*
 * Checks MIWeatherView's rain through what each frame draws. particlesDrawn renders one frame into
 * a canvas subclass that counts drawBitmap calls instead of painting. The test sets a rain amount,
 * checks the background colour that results, starts the motion and advances the main looper clock.
 * The drop count then has to match the rain rate over the elapsed time, and it has to fall to zero
 * after cancelMotion.
 */
package com.skplanet.beanstalk.motionidentity.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MIWeatherViewTest {

    /** Counts the particles drawn in one frame. */
    private static int particlesDrawn(View view) {
        // A one-element array lets the anonymous canvas subclass below increment a count held by
        // this method.
        final int[] count = {0};
        // Only the drawBitmap(Bitmap, Matrix, Paint) overload is counted, so a particle drawn
        // through another overload would not show in the total; the 300 by 400 bitmap matches the
        // view's laid-out size.
        view.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                count[0]++;
            }
        });
        return count[0];
    }

    @Test
    public void rainFallsOnceStartedAndStopsWhenCancelled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MIWeatherView weather = new MIWeatherView(activity);
        activity.setContentView(weather, new ViewGroup.LayoutParams(300, 400));
        // Laying out at 300 by 400 gives the view the area the particles fall through.
        SimpleLayoutTest.layOut(weather, 300, 400);
        weather.setRainAmount(50);
        // After setRainAmount(50) the background is a ColorDrawable of this exact colour; the cast
        // throws if the background is any other drawable type.
        assertEquals(0xFF67818E, ((ColorDrawable) weather.getBackground()).getColor());

        weather.startMotion();
        // One frame is drawn before the clock moves, so the count taken below comes from the frame
        // after 200 ms.
        particlesDrawn(weather);
        // idleFor moves Robolectric's main looper clock forward 200 ms and runs the callbacks that
        // fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Worked figure: 50 drops per second times 0.2 s gives 10. The assertion's 5 to 12 window
        // allows for frame timing.
        int drops = particlesDrawn(weather);
        // 50 drops a second: about ten after 200 ms, none yet expired (they live 200 ms)
        assertTrue("drops: " + drops, drops >= 5 && drops <= 12);

        // Once cancelled, the next frame draws no particle bitmaps at all, including drops that
        // were still alive.
        weather.cancelMotion();
        assertEquals(0, particlesDrawn(weather));
    }
}
