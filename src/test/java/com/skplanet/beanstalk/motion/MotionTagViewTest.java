/*
 * Checks pinch scaling on MotionImageView and tag focusing on MotionTagView by reading the X scale
 * from the image matrix. scaleOf pulls that value, and twoFingers builds two-pointer events.
 * tagView sets up a tag view with one tag whose focus listener records start and stop events in
 * order. Focus changes run as animations, so the tests advance the main looper before checking
 * state.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionTagViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Reads the matrix's MSCALE_X entry, which the tests treat as the image's scale.
     */
    private static float scaleOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** A touch of two pointers at the given x positions on the line y = 150. */
    private static MotionEvent twoFingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 150;
        }
        // The down and event times are 0; after the pointer arrays come meta and button state 0, x
        // and y precision 1, then device, edge flags, source and flags, all 0.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void imageViewScalesWithAPinchFromWhereItBegan() {
        MotionImageView image = new MotionImageView(activity);
        image.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        activity.setContentView(image);
        SimpleLayoutTest.layOut(image, 400, 300);
        // The scale right after layout, with the 400 x 300 bitmap fitted into the 400 x 300 view,
        // is the baseline.
        float fit = scaleOf(image.getMotionImageMatrix());

        // The first finger goes down at (150, 150), where pointer 0 of the two-finger events sits.
        image.onTouchEvent(SimpleLayoutTest.touch(MotionEvent.ACTION_DOWN, 150, 150));
        // Pointer 1 goes down at x 250, 100 px from pointer 0; index 1 is shifted into the
        // action's pointer-index bits.
        image.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250));
        // The pointers spread out symmetrically by 10 px each way per move.
        image.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 140, 260));
        image.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 130, 270));
        // the fingers went from 100 to 140 px apart: 1.4 times the scale the pinch began at
        assertEquals(fit * 1.4f, scaleOf(image.getMotionImageMatrix()), 0.01f);
    }

    /** A tag view 400 x 300 laid out with the one tag, which zooms 2 times; its focus motions go to events. */
    private MotionTagView tagView(View tag, final ArrayList<String> events) {
        MotionTagView tagView = new MotionTagView(activity);
        tagView.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // The four numbers before the 2f zoom place the tag; the listener records each start with
        // the view id, and each stop with the id and the focus flag.
        tagView.addTag(tag, 40, 40, 100, 50, 2f, 0f, new MotionTagView.OnTagFocusAnimationListener() {
            public void onTagFocusAnimationStart(int viewId) {
                events.add("start " + viewId);
            }

            public void onTagFocusAnimationStop(int viewId, boolean isFocused) {
                events.add("stop " + viewId + " " + isFocused);
            }
        });
        // The layout params fix the tag view at 400 x 300, the bitmap's own size.
        activity.setContentView(tagView, new ViewGroup.LayoutParams(400, 300));
        SimpleLayoutTest.layOut(tagView, 400, 300);
        return tagView;
    }

    @Test
    public void tappingATagZoomsOnItAndTappingAgainTurnsBack() {
        View tag = new View(activity);
        ArrayList<String> events = new ArrayList<String>();
        MotionTagView tagView = tagView(tag, events);
        // The image is the tag view's first child, and its matrix is what the focus motion
        // changes.
        MotionImageView image = (MotionImageView) tagView.getChildAt(0);
        float fit = scaleOf(image.getMotionImageMatrix());

        // Clicking the tag starts the focus motion, and the looper run lets it finish.
        tag.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tagView.isTagFocused());
        // the Ken Burns motion adds the tag's scale to the fitted one
        assertEquals(fit + 2f, scaleOf(image.getMotionImageMatrix()), 0.01f);

        // Clicking the tag view itself while a tag is focused turns the image back to its fitted
        // scale.
        tagView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tagView.isTagFocused());
        assertEquals(fit, scaleOf(image.getMotionImageMatrix()), 0.01f);
        // Each motion reports a start and then a stop; the id is 0 for the only tag, and the flag
        // is the focus state when the motion stops.
        assertEquals("[start 0, stop 0 true, start 0, stop 0 false]", events.toString());
    }

    @Test
    public void startPlaysTheFocusMotionOfTheTagWithThatId() {
        ArrayList<String> events = new ArrayList<String>();
        MotionTagView tagView = tagView(new View(activity), events);

        // start takes the tag's id, here 0, the same id the listener reports.
        tagView.start(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tagView.isTagFocused());
        assertEquals("[start 0, stop 0 true]", events.toString());
    }
}
