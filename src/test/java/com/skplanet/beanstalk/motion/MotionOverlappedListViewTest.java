/*
 * Checks MotionOverlappedListView with Cards, an editable adapter of 200 px cards. The tests cover
 * how the cards stack, that removing the adapter clears the children, and that selecting a
 * position beyond the first screen reports back through the motion listener. Each test lays the
 * list out at a fixed size with SimpleLayoutTest.layOut. The selection test installs its listener
 * only after that layout.
 */
package com.skplanet.beanstalk.motion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionOverlappedListViewTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** Cards 200 px high that may all move and be deleted. */
    static class Cards extends MotionOverlappedListView.CheckEditableAdapter {
        /**
         * Every position may move and be deleted, and no select motion, header or footer is used,
         * so the list holds only the cards.
         */
        public boolean canMove(int position) {
            return true;
        }

        public boolean canDelete(int position) {
            return true;
        }

        public boolean shouldPlaySelectMotion(int position) {
            return false;
        }

        public boolean shouldShowHeaderView() {
            return false;
        }

        public boolean shouldShowFooterView() {
            return false;
        }

        public int getCount() {
            return 5;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View card = new FrameLayout(parent.getContext());
            // The minimum height, with no content in the FrameLayout, is what gives the card its
            // measured 200 px.
            card.setMinimumHeight(200);
            card.setTag(position);
            return card;
        }
    }

    @Test
    public void stacksItsAdapterItemsOverlapping() {
        MotionOverlappedListView list = new MotionOverlappedListView(activity);
        // Each card shows 60 px before the next one covers it, so card i's holder starts at 60 *
        // i.
        list.setItemsVisibleHeight(60);
        list.setAdapter(new Cards());
        activity.setContentView(list);
        SimpleLayoutTest.layOut(list, 300, 400);

        // Five cards at 60 px steps start at 0 through 240, all within the 400 px height, so each
        // card has a holder.
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // each card sits in a layout of the list's own
            View holder = list.getChildAt(i);
            View card = ((ViewGroup) holder).getChildAt(0);
            // For example, card 3's holder top is 180; the card keeps its full 200 px height even
            // though only 60 px of it is uncovered.
            assertEquals(60 * (Integer) card.getTag(), holder.getTop());
            assertEquals(200, card.getHeight());
        }
    }

    @Test
    public void takingTheAdapterAwayEmptiesTheList() {
        MotionOverlappedListView list = new MotionOverlappedListView(activity);
        list.setAdapter(new Cards());
        activity.setContentView(list);
        SimpleLayoutTest.layOut(list, 300, 400);

        list.setAdapter(null);
        // The list is laid out again after the null adapter and before the children are counted.
        SimpleLayoutTest.layOut(list, 300, 400);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void selectingACardBelowTheScreenReportsTheSelection() {
        MotionOverlappedListView list = new MotionOverlappedListView(activity);
        list.setItemsVisibleHeight(60);
        // Twenty cards at 60 px steps reach far past the 400 px height, and card 15 starts at 900,
        // well below the screen.
        list.setAdapter(new Cards() {
            public int getCount() {
                return 20;
            }
        });
        activity.setContentView(list);
        SimpleLayoutTest.layOut(list, 300, 400);
        // A one-element array lets the anonymous listener write the selected position.
        final int[] selected = {-1};
        list.setMotionListener(new MotionOverlappedListView.MotionListener() {
            public void onDeleteCompleted(int position) {}

            public void onSelectCompleted(int position) { selected[0] = position; }

            public void onEnterMotionCompleted() {}
        });

        // The assertion follows with no looper time passed, so onSelectCompleted must run within
        // this call.
        list.select(15, 0);
        assertEquals(15, selected[0]);
    }
}
