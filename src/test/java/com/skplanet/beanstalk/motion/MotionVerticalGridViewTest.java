/*
 * Checks how MotionVerticalGridView places a sectioned adapter's headers, items and footers in
 * three columns. Sections answers every count and height from constants, tags each item view with
 * its section and position, and returns -1 from the fixed-height methods. The test finds item
 * views by index path and checks their rectangles.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionVerticalGridViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Two sections of 4 and 2 items, 50 px high, under 30 px headers and over 20 px footers. */
    class Sections extends MotionAdapter {
        /**
         * Items per section, indexed by section number: 4 and 2.
         */
        final int[] counts = {4, 2};

        /**
         * Every item has view type 0, matching the single type from getViewTypeCount.
         */
        public int getItemViewType(IndexPath indexPath) {
            return 0;
        }

        public View getView(IndexPath indexPath, View convertView, ViewGroup parent) {
            // A plain view with no layout params: its size comes from the grid, as the test's
            // width and height checks show.
            View item = new View(activity);
            // The tag holds section and position joined by a slash, for example "1/1".
            item.setTag(indexPath.section + "/" + indexPath.position);
            return item;
        }

        public int getSectionCount() {
            return counts.length;
        }

        public int getItemCountInSection(int section) {
            return counts[section];
        }

        public View getSectionFooterView(int section) {
            return new View(activity);
        }

        public View getSectionHeaderView(int section) {
            return new View(activity);
        }

        public int getSectionFooterViewHeight(int section) {
            return 20;
        }

        public int getSectionHeaderViewHeight(int section) {
            return 30;
        }

        public int getItemViewHeightInSection(int section) {
            return 50;
        }

        /**
         * All three fixed-height methods return -1, and the layout checked below matches the
         * per-section heights of 30, 50 and 20.
         */
        public int getSectionHeaderViewFixedHeight() {
            return -1;
        }

        public int getSectionFooterViewFixedHeight() {
            return -1;
        }

        public int getItemViewFixedHeight() {
            return -1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return 1;
        }
    }

    @Test
    public void laysOutEachSectionsHeaderItemsAndFooter() {
        MotionVerticalGridView grid = new MotionVerticalGridView(activity);
        grid.setColumnCount(3);
        grid.setAdapter(new Sections());
        activity.setContentView(grid);
        SimpleLayoutTest.layOut(grid, 300, 400);

        // section 0: header 0-30, rows at 30 and 80, footer at 130; section 1 starts at 150
        View item = grid.itemViewForIndexPath(new MotionAdapter.IndexPath(1, 1));
        assertEquals("1/1", item.getTag());
        // Position 1 is in the second column, and 300 px over 3 columns gives 100 px each, so its
        // left edge is 100.
        assertEquals(100, item.getLeft());
        // Section 1's 30 px header takes 150 to 180, so its first row starts at 180.
        assertEquals(180, item.getTop());
        assertEquals(100, item.getWidth());
        assertEquals(50, item.getHeight());
        // Position 3 of section 0 wraps to the second row, at 30 + 50 = 80, in column 0.
        assertEquals(80, grid.itemViewForIndexPath(new MotionAdapter.IndexPath(0, 3)).getTop());
        assertEquals(0, grid.itemViewForIndexPath(new MotionAdapter.IndexPath(0, 3)).getLeft());
    }
}
