/*
 * Checks MIVerticalListRecyclerView with ten 50-px rows in a 200x300 list: how many rows are laid
 * out, how scrolling offsets them, and a drag started on a row's button. The adapter's rows carry
 * a 40x50 child with the BUTTON id, which setDragButtonId makes the drag handle. A data observer
 * and the drag listener share one event list. That list records the drag start, each single-step
 * move and the finish, in order.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.skplanet.beanstalk.SimpleLayoutTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MIVerticalListRecyclerViewTest {

    /**
     * The same id is set on each row's button and passed to setDragButtonId, tying the touch
     * target to the drag.
     */
    static final int BUTTON = 0x7f0a7101;

    /**
     * Every row is 50 px high and matches the parent width, with its button in the left 40 px.
     */
    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int getItemCount() { return 10; }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            FrameLayout item = new FrameLayout(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            View button = new View(parent.getContext());
            button.setId(BUTTON);
            item.addView(button, new FrameLayout.LayoutParams(40, 50));
            return new RecyclerView.ViewHolder(item) { };
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
    }

    private static void touch(View v, int action, float y) {
        // x 20 lies inside the 40-px button of whichever row is under y.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f, y, 0));
    }

    @Test
    public void laysOutWhatFitsScrollsAndReordersAnItemDraggedByItsButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MIVerticalListRecyclerView list = new MIVerticalListRecyclerView(activity);
        list.setAdapter(new Adapter());
        list.setDivider(Color.GRAY, 0);
        list.setDragButtonId(BUTTON);
        final ArrayList<String> events = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeMoved(int from, int to, int count) { events.add(from + ">" + to); }
        });
        list.setDragListener(new MIDragItemDecoration.MIDragListener() {
            public void willStartDrag() { }
            public void didStartDrag() { events.add("start"); }
            public void willFinishDrag() { }
            public void didFinishDrag() { events.add("finish"); }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(200, 300));
        SimpleLayoutTest.layOut(list, 200, 300);
        // 300 px over 50-px rows is exactly 6 rows.
        assertEquals(6, list.getChildCount());

        // Scrolling 120 px pushes rows 0 and 1 (100 px) off screen and leaves row 2 with 20 px
        // above the top.
        list.scrollBy(0, 120);
        assertEquals(2, list.getChildLayoutPosition(list.getChildAt(0)));
        assertEquals(-20, list.getChildAt(0).getTop());
        // Scrolling back restores row 0 to the top so the drag starts on it.
        list.scrollBy(0, -120);

        // y 25 lands on row 0's button. Moving to 60 enters row 1 and to 110 enters row 2, so the
        // row moves one step at a time, 0>1 then 1>2.
        touch(list, MotionEvent.ACTION_DOWN, 25f);
        touch(list, MotionEvent.ACTION_MOVE, 60f);
        touch(list, MotionEvent.ACTION_MOVE, 110f);
        touch(list, MotionEvent.ACTION_UP, 110f);
        SimpleLayoutTest.frames(list, 5, 300);
        assertEquals("[start, 0>1, 1>2, finish]", events.toString());
        // A full rebind after the drag is run through the looper; the test would fail if it threw.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
