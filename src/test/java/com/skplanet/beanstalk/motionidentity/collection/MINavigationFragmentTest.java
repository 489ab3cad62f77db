/*
 * Drives MINavigationFragment in a FragmentActivity to check pushes and edge-swipe pops. The
 * shown() helper hosts the fragment, gives it a left-edge transformer with a 200 duration, and
 * logs each completed transition as "type:success". The logs show that showing the root and each
 * push complete a type 1 transition. A swipe back completes type 2 and succeeds only past halfway.
 * A second test queues two animated pushes before any frame and expects both to complete in order.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.skplanet.beanstalk.SimpleLayoutTest;
import com.skplanet.beanstalk.motionidentity.mi.MIEdgeGravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MINavigationFragmentTest {

    /**
     * A fragment class needs a public no-argument constructor so the fragment manager can recreate
     * it; the other constructor passes the root for tests.
     */
    public static class Navigation extends MINavigationFragment {
        public Navigation() {
        }

        Navigation(Fragment root) {
            super(root, 0x7f0a7001);
        }
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            // A bare view is enough for a page; the tests only check which fragment is current.
            return new View(getActivity());
        }
    }

    /**
     * The swipe starts at x 1, on the left edge that the transformer's gravity names, and ends at
     * toX.
     */
    private static void swipe(View view, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 100f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 40f, 100f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, toX, 100f, 0));
        // held still before the release, so only the distance counts
        view.dispatchTouchEvent(MotionEvent.obtain(0, 980, MotionEvent.ACTION_MOVE, toX, 100f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, toX, 100f, 0));
        // One second of looper time covers the 200-duration settle after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A navigation shown in an activity with root at its bottom; its completed transitions go to completed. */
    private static Navigation shown(Fragment root, final ArrayList<String> completed) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout host = new FrameLayout(activity);
        // The navigation is added into this container by its id.
        host.setId(0x7f0a7000);
        activity.setContentView(host);
        Navigation navigation = new Navigation(root);
        // Start callbacks are ignored; only completions are logged, as type and success flag.
        navigation.setFragmentTransitioningListener(new MINavigationFragment.MIFragmentTransitioningListener() {
            public void onStartTransition(MINavigationFragment fn, Fragment from, Fragment to, int type) {
            }

            public void onCompleteTransition(MINavigationFragment fn, Fragment from, Fragment to, int type, boolean success) {
                completed.add(type + ":" + success);
            }
        });
        navigation.setFragmentTransformer(new MINavigationFragment.MINavigationFragmentTransformer() {
            public int getEdgeGravity() { return MIEdgeGravity.LEFT; }
            public int getDuration() { return 200; }
            // The transform is empty, so the test checks only stack state and callbacks, not
            // matrices.
            public void transformFragment(MINavigationFragment fn, Fragment from, Matrix fromMatrix, Fragment to, Matrix toMatrix, float progress, int type) { }
        });
        // commitNow adds the fragment synchronously; the following idle runs anything it posted.
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), navigation).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return navigation;
    }

    @Test
    public void pushesFragmentsAndAnEdgeSwipePastHalfwayPopsWhileAShortOneIsCancelled() {
        Page root = new Page();
        Page second = new Page();
        ArrayList<String> completed = new ArrayList<>();
        Navigation navigation = shown(root, completed);
        assertSame(root, navigation.getCurrentFragment());

        navigation.pushFragment(second, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, navigation.getCurrentFragment());
        // Two entries: one from showing the root and one from the push.
        assertEquals("[1:true, 1:true]", completed.toString());

        View view = navigation.getView();
        SimpleLayoutTest.layOut(view, 400, 400);
        // On the 400-px-wide view, ending at 100 is a quarter of the way, so the pop is cancelled
        // and both fragments remain.
        swipe(view, 100f);
        assertEquals(2, navigation.getFragmentsCount());
        assertEquals("2:false", completed.get(2));

        // Ending at 380 is well past halfway, so the top fragment is popped and the root is
        // current again.
        swipe(view, 380f);
        assertEquals(1, navigation.getFragmentsCount());
        assertSame(root, navigation.getCurrentFragment());
        assertEquals("2:true", completed.get(3));
    }

    @Test
    public void twoAnimatedPushesBeforeAFramePlayOneAfterTheOther() {
        ArrayList<String> completed = new ArrayList<>();
        Navigation navigation = shown(new Page(), completed);
        Page first = new Page();
        Page second = new Page();

        navigation.pushFragment(first, true);
        navigation.pushFragment(second, true);
        View view = navigation.getView();
        SimpleLayoutTest.layOut(view, 400, 400);
        // Both pushes were queued before any frame ran, so these frames must play them one after
        // the other.
        SimpleLayoutTest.frames(view, 10, 100);
        assertEquals(3, navigation.getFragmentsCount());
        assertSame(second, navigation.getCurrentFragment());
        // One entry from showing the root and one for each of the two pushes.
        assertEquals("[1:true, 1:true, 1:true]", completed.toString());
    }
}
