/*
 * Checks MotionGridView's column layout and its item clicks when a header is present, using Items,
 * an adapter of fixed-height tagged views. Each test builds a grid, sets it as the activity's
 * content, and lays it out at a given size through SimpleLayoutTest.layOut. Only then does it read
 * child positions or send touches.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MotionGridViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Items 100 px high, one view per position. */
    static class Items extends BaseAdapter {
        /**
         * The number of items reported; each view's tag holds its position so the tests can find
         * it.
         */
        final int count;

        Items(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is created on every call and convertView is ignored, so no view is reused
            // between positions.
            View item = new View(parent.getContext());
            // With MATCH_PARENT width the grid sizes each item to its column, which the test
            // checks as 100 px; the height is fixed at 100 px.
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            item.setTag(position);
            return item;
        }
    }

    @Test
    public void laysOutItsAdapterItemsInColumns() {
        MotionGridView grid = new MotionGridView(activity);
        grid.setColumnCount(3);
        grid.setAdapter(new Items(7));
        activity.setContentView(grid);
        SimpleLayoutTest.layOut(grid, 320, 400);

        // Seven items in rows of three make three rows of 100 px, which fit in 400 px, so every
        // position has a child.
        assertEquals(7, grid.getChildCount());
        // (320 - 2 margins of 10) / 3 = 100 px a column; item 4 is the second of the second row
        View item = grid.getChildAt(4);
        assertEquals(4, item.getTag());
        assertEquals(110, item.getLeft());
        assertEquals(110, item.getTop());
        assertEquals(100, item.getWidth());
        assertEquals(100, item.getHeight());
    }

    @Test
    public void aClickBelowAHeaderReportsTheItemsOwnPositionAndId() {
        MotionGridView grid = new MotionGridView(activity);
        grid.setColumnCount(3);
        View header = new View(activity);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // The 50 px header is added before setAdapter.
        grid.addHeaderView(header);
        grid.setAdapter(new Items(7));
        final ArrayList<String> clicks = new ArrayList<String>();
        grid.setOnItemClickListener((parent, view, position, id) -> clicks.add(position + ":" + id));
        activity.setContentView(grid);
        SimpleLayoutTest.layOut(grid, 320, 400);

        // The item is found by its tag, which is its adapter position, so the lookup doesn't
        // depend on where the header sits among the children.
        View item = grid.findViewWithTag(4);
        // Touching 50 px in from the item's left and top, the centre of a 100 x 100 item, keeps
        // both the down and the up inside it.
        float x = item.getLeft() + 50;
        float y = item.getTop() + 50;
        grid.dispatchTouchEvent(SimpleLayoutTest.touch(MotionEvent.ACTION_DOWN, x, y));
        grid.dispatchTouchEvent(SimpleLayoutTest.touch(MotionEvent.ACTION_UP, x, y));
        // Position and id are both 4, not shifted by the header, so the listener receives the
        // adapter's own position and id.
        assertEquals("[4:4]", clicks.toString());
    }
}
