/*
 * Robolectric tests of SimpleLayout: children placed from XML attributes and rescaled when the
 * layout is larger than its target width, a layout motion that plays once while touches are held,
 * a controller with no motion, and a child's gesture cancelled when the layout intercepts. The
 * public static helpers lay out, draw, run frames, record child touches and build touch events,
 * and MotionSimpleLayoutTest uses them too. Tests that play motions need the layout laid out and
 * drawn before the looper is idled.
 */
package com.skplanet.beanstalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.skplanet.beanstalk.motion.animation.Motion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SimpleLayoutTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    public static void layOut(View view, int width, int height) {
        // Exact measure specs force the given size whatever the layout params say.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    public static void draw(View view) {
        // The view must already be laid out with a non-zero size, because createBitmap rejects
        // zero dimensions.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the clock ms, then draws the view, count times: the frames of a running motion. */
    public static void frames(View view, int count, long ms) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            draw(view);
        }
    }

    /** A child that records the actions of the touches it gets. */
    public static View recordingChild(Activity activity, final ArrayList<Integer> actions) {
        View child = new View(activity);
        // ArrayList.add returns true, so the child consumes every touch it is given.
        child.setOnTouchListener((v, event) -> actions.add(event.getActionMasked()));
        return child;
    }

    public static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void placesChildrenFromXmlAndRescalesThemToTheTargetSize() {
        // A target width of 200px and a measured width of 400 give a scale of two.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.targetWidth, "200px").build();
        SimpleLayout layout = new SimpleLayout(activity, attrs);
        AttributeSet childAttrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "50px").addAttribute(android.R.attr.layout_height, "30px")
                .addAttribute(R.attr.simpleLayout_x, "20px").addAttribute(R.attr.simpleLayout_y, "10px")
                .addAttribute(R.attr.resizePolicy, "13").build(); // width, left and right flexible
        View flexible = new View(activity);
        // generateLayoutParams reads the size, position and resize policy from the child's
        // attributes.
        layout.addView(flexible, layout.generateLayoutParams(childAttrs));
        View fixed = new View(activity);
        SimpleLayout.LayoutParams fixedParams = new SimpleLayout.LayoutParams(50, 30);
        fixedParams.x = 20;
        fixedParams.y = 40;
        layout.addView(fixed, fixedParams);

        layOut(layout, 400, 300);

        // twice the target width: the flexible child doubles and moves with its centre
        assertEquals(100, flexible.getWidth());
        assertEquals(30, flexible.getHeight());
        assertEquals(90, flexible.getLeft());
        assertEquals(10, flexible.getTop());
        // The fixed child keeps its given position and size despite the layout's scale.
        assertEquals(20, fixed.getLeft());
        assertEquals(40, fixed.getTop());
        assertEquals(50, fixed.getWidth());
    }

    @Test
    public void layoutMotionPlaysOnceWhileTouchesWait() {
        final SimpleLayout layout = new SimpleLayout(activity);
        final ArrayList<Integer> touches = new ArrayList<Integer>();
        layout.addView(recordingChild(activity, touches), new SimpleLayout.LayoutParams(100, 100));
        final ArrayList<Float> frames = new ArrayList<Float>();
        final ArrayList<Integer> states = new ArrayList<Integer>();
        layout.setLayoutMotionController(new SimpleLayout.LayoutMotionController(layout) {
            @Override
            protected Motion onCreateLayoutMotion(SimpleLayout layout, View target) {
                // Each target gets a 300 ms motion that records every interpolated time it is
                // called with.
                return new Motion(target, 300) {
                    @Override
                    public void onMakeAMotion(View view, float interpolatedTime) {
                        // On the sixth frame a down touch is sent while the motion is still
                        // running.
                        if (frames.size() == 5) {
                            // mid-motion: the layout takes the touch, the child gets none
                            assertTrue(layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50)));
                        }
                        frames.add(interpolatedTime);
                    }
                };
            }

            @Override
            protected void onStateChanged(int state) {
                // Each state the controller enters is recorded so their order can be checked.
                states.add(state);
            }
        });
        activity.setContentView(layout);
        layOut(layout, 200, 200);

        // Drawing the laid-out layout is what starts the layout motion.
        draw(layout);
        draw(layout);
        draw(layout); // a second post of the start must not start a second player
        // One second is well past the 300 ms motion, so it runs to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1.0f, frames.get(frames.size() - 1), 0f);
        // Exactly one frame at 1.0 shows that a single player ran.
        assertEquals(1, frames.stream().filter(f -> f == 1.0f).count());
        assertEquals(Arrays.asList(1, 2, 3), states);
        // No touch reached the child while the motion played.
        assertTrue(touches.isEmpty());

        // After the motion has ended, the same touch reaches the child.
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN), touches);
    }

    @Test
    public void layoutMotionWithNothingToPlayStillEnds() {
        SimpleLayout layout = new SimpleLayout(activity);
        ArrayList<Integer> touches = new ArrayList<Integer>();
        layout.addView(recordingChild(activity, touches), new SimpleLayout.LayoutParams(100, 100));
        layout.setLayoutMotionController(new SimpleLayout.LayoutMotionController(layout) {
            @Override
            protected Motion onCreateLayoutMotion(SimpleLayout layout, View target) {
                // Returning null gives the controller nothing to play; the test checks that
                // touches still pass afterwards.
                return null;
            }
        });
        activity.setContentView(layout);
        layOut(layout, 200, 200);
        draw(layout);
        draw(layout);
        shadowOf(Looper.getMainLooper()).idle();

        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN), touches);
    }

    @Test
    public void interceptingMidGestureCancelsTheChildThatHadTheDown() {
        SimpleLayout layout = new SimpleLayout(activity) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Only moves are intercepted, so the down still reaches the child.
                return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // The layout consumes everything it receives once it has intercepted.
                return true;
            }
        };
        ArrayList<Integer> touches = new ArrayList<Integer>();
        layout.addView(recordingChild(activity, touches), new SimpleLayout.LayoutParams(100, 100));
        layOut(layout, 200, 200);

        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 50));
        // The intercepted move reaches the child as ACTION_CANCEL, ending its gesture.
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), touches);
    }
}
