/*
 * Keeps a stack of child fragments inside its own NavigationView and animates the change between
 * the old and new top fragment. pushFragment, popFragment, popFragmentTo and popFragmentToRoot
 * update fragmentStack at once and queue a Transition. processNextTransition starts queued
 * transitions one at a time through the fragment manager. An animated transition only sets
 * redrawPending: the next drawChild starts a MotionPlayer whose TransitionMotion feeds
 * applyProgress, which passes the fragments' layout matrices to the transformer, and the end of
 * the motion calls finishTransition, which hides or removes the old fragment and starts the next
 * queued transition. An edge swipe drives a POP directly through onBeginDrag, onDragging and
 * onEndDrag, and while a non-drag transition runs all touches are swallowed.
 */
package com.skplanet.beanstalk.motionidentity.collection;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motion.animation.MotionPlayer;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motionidentity.mi.MIEdgeSwipeDetector;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 이 fragment를 상속 받아서 처리한다.
 *
 */
public abstract class MINavigationFragment extends Fragment implements MIEdgeSwipeDetector.SwipeListener {
    private static final String TAG = MINavigationFragment.class.getSimpleName();

    /**
     * 전환시에 애니메이션 처리를 위한 transformer.
     */
    public static abstract class MINavigationFragmentTransformer {
        /**
         * Passed to edgeSwipeDetector.setEdgeGravity by setFragmentTransformer.
         */
        public abstract int getEdgeGravity();

        /**
         * Used both as the TransitionMotion duration in drawChild and as the swipe detector's max
         * duration; without a transformer drawChild falls back to 350.
         */
        public abstract int getDuration();

        /**
         * Called on every progress step with both fragments' layout matrices; progress is the raw
         * value from the motion or drag rather than transitionProgress, so it runs 0 to 1 for a
         * POP as well. fromMatrix is null when there is no from view or it has no layout params.
         */
        public abstract void transformFragment(
                MINavigationFragment fragmentNavigation,
                Fragment from, Matrix fromMatrix,
                Fragment to, Matrix toMatrix,
                float progress, int transitionType);

        private Interpolator interpolator;

        /**
         * Created lazily as a LinearInterpolator on first request and then reused;
         * TransitionMotion uses it as its time interpolator.
         */
        public Interpolator getInterpolator() {
            if (null == interpolator) {
                interpolator = new LinearInterpolator();
            }

            return interpolator;
        }
    }

    /**
     * fragment 전환시 전환 상식들을 정의한 class.
     */
    public static class Transition {
        public static final int NONE = 0;
        /**
         * PUSH adds the to fragment over from; POP shows the to fragment already underneath and
         * removes from when it finishes.
         */
        public static final int PUSH = 1;
        public static final int POP = 2;

        private Fragment from;
        private Fragment to;
        private int transitionType;
        /**
         * When false, processNextTransition jumps straight to progress 1 and finishes without
         * running a motion.
         */
        private boolean animated;
    }

    /**
     * fragment 전환시에 통지를 받기 위한 listener.
     */
    public interface MIFragmentTransitioningListener {
        /**
         * Fired from beginTransition, which runs only for animated or dragged transitions.
         */
        public void onStartTransition(MINavigationFragment fn, Fragment from, Fragment to, int transitionType);

        /**
         * success is false only when an edge drag was cancelled; queued transitions report true
         * even if their motion was cancelled.
         */
        public void onCompleteTransition(MINavigationFragment fn, Fragment from, Fragment to, int transitionType, boolean success);
    }

    /**
     * 이 인터페이스를 구현한 class는 Fragment에 navigation fragment를 설정할 수 있다.
     */
    public static interface MINavigationInterface {
        /**
         * processNextTransition calls setNavigationFragment on each fragment of a transition that
         * implements this interface.
         */
        public MINavigationFragment getNavigationFragment();

        public void setNavigationFragment(MINavigationFragment fnFragment);
    }

    /**
     * Layout saved by setNavigationBar before the container exists and inflated later in
     * onCreateView; 0 means none.
     */
    private int navigationBarLayoutId;
    /**
     * Becomes NavigationView's id, so it is the container that pushed fragments are added to.
     */
    private int containerId;

    private SimpleLayout container;      //< 상단에 navigation bar를 넣기 위해 container를 따로 둔다.
    /**
     * Parent of every child fragment view; it draws the scrim and routes touches to the swipe
     * detector.
     */
    private NavigationView navigationView;
    private View navigationBar;          //< navigation bar로 사용할 view.

    private int scrimColor = 0x99000000; //< transition 시에 아랫단 view 붙일때 사용할 색상.
    private Paint scrimPaint = new Paint(); //< 전환시에 사용할 페인트.
    /**
     * PUSH stores progress as is and POP stores 1 - progress, so the scrim on the covered fragment
     * is darkest when it is fully covered.
     */
    private float transitionProgress; //< 전환량.
    private boolean redrawPending; //< redraw를 해야하는 여부.
    /**
     * Top is the visible fragment. Pushes and queued pops change the stack before their transition
     * runs, so the stack already shows the end state while the animation plays.
     */
    private Stack fragmentStack = new Stack();
    /**
     * 1 makes getChildDrawingOrder draw children last to first; 0 keeps the normal order.
     */
    private int drawingOrder = 0;
    /**
     * True between onBeginDrag and onEndDrag; it lets touches reach the swipe detector while
     * currentTransition is set.
     */
    private boolean dragging;

    /**
     * When true, beginTransition gives both views hardware layers and endTransition removes them.
     */
    private boolean hardwareAccelerated = true;
    private MINavigationFragmentTransformer fragmentTransformer;
    private MIFragmentTransitioningListener transitioningListener;

    /**
     * FIFO queue of Transitions; processNextTransition takes index 0.
     */
    private ArrayList pendingTransitions = new ArrayList();
    /**
     * The running transition, or null when idle; while it is non-null, processNextTransition
     * starts nothing new.
     */
    private Transition currentTransition = null;

    /**
     * Pushed without animation in onActivityCreated.
     */
    private Fragment rootFragment;
    private MotionPlayer motionPlayer;
    private MIEdgeSwipeDetector edgeSwipeDetector;
    private Motion transitionMotion;
    private boolean useContainer = false; //< 컨테이너로 navigation fragement가 사용될것인지, 멤버 view로 처리될건지.
    /**
     * commitTransaction uses this to choose commitAllowingStateLoss or commit for every
     * transaction.
     */
    private boolean commitAllowingStateLoss = true;

    /**
     * Only onStop acts: when the player stops, the current transition is finished.
     */
    private final MotionPlayer.MotionPlayerListener motionListener = new MotionPlayer.MotionPlayerListener() {
        @Override
        public void onStart(MotionPlayer player) {
        }

        @Override
        public void onPause(MotionPlayer player) {
        }

        @Override
        public void onResume(MotionPlayer player) {
        }

        @Override
        public void onStop(MotionPlayer player) {
            finishTransition();
        }
    };

    /**
     * A fragment built this way has no root, so onActivityCreated pushes nothing.
     */
    public MINavigationFragment() {
    }

    /**
     * useContainer defaults to false, so no navigation bar container is built.
     */
    public MINavigationFragment(Fragment firstFragment, int ContainerId) {
        this(firstFragment, ContainerId, false);
    }

    public MINavigationFragment(Fragment firstFragment, int ContainerId, boolean useContainer) {
        rootFragment = firstFragment;
        containerId = ContainerId;
        this.useContainer = useContainer;
    }

    /**
     * Maps raw progress to transitionProgress, then lets the transformer edit the matrices of both
     * views. If the to view is not created yet, only transitionProgress changes. For example, a
     * POP at progress 0.3 stores 0.7.
     */
    private void applyProgress(float progress) {
        if (null != currentTransition) {
            if (currentTransition.transitionType == Transition.PUSH) {
                transitionProgress = progress;
            } else {
                transitionProgress = 1.0f - progress;
            }
        }
        Fragment from = currentTransition.from;
        Fragment to = currentTransition.to;
        View fromView = from == null ? null : from.getView();
        View toView = to.getView();
        if (null == toView) {
            return;
        }

        // Both views are children of navigationView, a SimpleLayout, so their params carry the
        // matrix the transformer edits.
        SimpleLayout.LayoutParams fromLp = fromView == null ? null : (SimpleLayout.LayoutParams) fromView.getLayoutParams();
        SimpleLayout.LayoutParams toLp = (SimpleLayout.LayoutParams) toView.getLayoutParams();

        Matrix fromMatrix = fromLp == null ? null : fromLp.matrix;
        Matrix toMatrix = toLp == null ? null : toLp.matrix;

        if (null != fragmentTransformer) {
            fragmentTransformer.transformFragment(this, from, fromMatrix, to, toMatrix, progress, currentTransition.transitionType);
        }
    }

    /**
     * Hides and removes the fragment in a single transaction.
     */
    private void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(fragment);
        transaction.remove(fragment);
        commitTransaction(transaction);
    }

    private void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(fragment);
        commitTransaction(transaction);
    }

    /**
     * Accepts null so that a PUSH with no earlier fragment can call it.
     */
    private void showFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.show(fragment);
        commitTransaction(transaction);
    }

    /**
     * If a transition is running, cancels its motion and returns; finishTransition later calls
     * back here for the queued one. Otherwise it dequeues the oldest Transition and attaches this
     * navigator to both fragments. For PUSH it adds to into navigationView; for POP it only shows
     * to, because from is removed in finishTransition.
     */
    private void processNextTransition() {
        if (null != currentTransition) {
            //전환 처리중이면 끝낸다.
            if (null != motionPlayer) {
                motionPlayer.cancel();
            }
            return;
        }

        if (pendingTransitions.size() > 0) {
            currentTransition = (Transition) pendingTransitions.remove(0);
            Transition tran = currentTransition;
            Fragment from = tran.from;
            Fragment to = tran.to;

            if (null != from && from instanceof MINavigationInterface) {
                //부모 fragment를 설정한다.
                ((MINavigationInterface) from).setNavigationFragment(this);
            }

            if (null != to && to instanceof MINavigationInterface) {
                //부모 fragment를 설정한다.
                ((MINavigationInterface) to).setNavigationFragment(this);
            }

            if (tran.transitionType == Transition.PUSH) {
                // from is shown so it stays visible under to while the animation plays.
                showFragment(from);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(navigationView.getId(), to);
                transaction.show(to);
                commitTransaction(transaction);
            } else if (tran.transitionType == Transition.POP) {
                //지울필요가 없으므로 보여주는 처리만 한다.
                showFragment(to);
            }

            // An animated transition waits for the next draw of navigationView to start its
            // motion.
            setRedrawPending(tran.animated);

            if (!tran.animated) {
                //애니메이션 처리를 하지 않는 상태라면 바로 처리한다.
                applyProgress(1);
                finishTransition();
            }

            if (null != edgeSwipeDetector) {
                //돌아갈 fragment가 있을 때만 스와이프를 허용한다.
                edgeSwipeDetector.enableSwipe(fragmentStack.size() > 1);
            }
        }
    }

    private void commitTransaction(FragmentTransaction transaction) {
        if (commitAllowingStateLoss) {
            transaction.commitAllowingStateLoss();
            return;
        }

        transaction.commit();
    }

    /**
     * 전환시에 하드웨어 가속 레이어를 사용할지 설정한다.
     */
    public void enableHWAccelerated(boolean enable) {
        hardwareAccelerated = enable;
    }

    protected MIEdgeSwipeDetector getEdgeSwipeDetector() {
        return edgeSwipeDetector;
    }

    /**
     * For a queued POP this is already the destination fragment, even while the animation still
     * runs.
     */
    public Fragment getCurrentFragment() {
        if (fragmentStack.empty()) {
            return null;
        }

        return (Fragment) fragmentStack.peek();
    }

    public int getFragmentsCount() {
        return fragmentStack.size();
    }

    public View getNavigationBar() {
        return navigationBar;
    }

    public boolean isEnabledCommitAllowingStateLossWhenCommiting() {
        return commitAllowingStateLoss;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The root push is unanimated, so it completes synchronously; without a root only a stack
        // trace is printed.
        if (null != rootFragment) {
            pushFragment(rootFragment, false);
        } else {
            try {
                throw new Exception("MINavigationFragment MUST need a root fragment.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when drawChild starts a motion or when a drag begins, never for unanimated transitions,
     * so those never trigger onStartTransition but still trigger onCompleteTransition.
     */
    private void beginTransition() {
        Transition tran = currentTransition;
        Fragment from = tran.from;
        Fragment to = tran.to;

        if (hardwareAccelerated) {
            View fromView = from == null ? null : from.getView();
            View toView = to.getView();

            if (null != fromView) {
                fromView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            if (null != toView)
                toView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (null != transitioningListener) {
            transitioningListener.onStartTransition(this, from, to, tran.transitionType);
        }
    }

    @Override
    public void onBeginDrag() {
        dragging = true;

        Transition tran = new Transition();
        currentTransition = tran;
        tran.from = (Fragment) fragmentStack.peek();
        tran.to = (Fragment) fragmentStack.get(fragmentStack.size() - 2);
        tran.transitionType = Transition.POP;

        showFragment(currentTransition.to);

        beginTransition();
    }

    /**
     * Notifies the listener, removes the hardware layers set in beginTransition and allows swiping
     * only if there is a fragment to go back to. Callers clear currentTransition themselves.
     */
    private void endTransition(boolean success) {
        Transition tran = currentTransition;
        Fragment from = tran.from;
        Fragment to = tran.to;

        if (null != transitioningListener) {
            transitioningListener.onCompleteTransition(this, from, to, tran.transitionType, success);
        }

        if (hardwareAccelerated) {
            View fromView = from == null ? null : from.getView();
            View toView = to.getView();

            if (null != fromView) {
                fromView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            if (null != toView) {
                toView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        if (null != edgeSwipeDetector) {
            //돌아갈 fragment가 있을 때만 스와이프를 허용한다.
            edgeSwipeDetector.enableSwipe(fragmentStack.size() > 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useContainer) {
            this.container = new SimpleLayout(getActivity());
            this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            navigationView = new NavigationView(getActivity());
            this.container.addView(navigationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Inflates a layout id saved by an earlier setNavigationBar call; skipped if a bar
            // view already exists.
            if (navigationBarLayoutId > 0 && null == navigationBar) {
                //외부에서 가져다 붙여야 하는 처리를 붙여준다.
                navigationBar = inflater.inflate(navigationBarLayoutId, this.container, false);

                this.container.addView(navigationBar);
            }

            edgeSwipeDetector = new MIEdgeSwipeDetector(navigationView);
            edgeSwipeDetector.setSwipeListener(this);

            //set transffomation
            setFragmentTransformer(fragmentTransformer);

            return this.container;
        }

        navigationView = new NavigationView(getActivity());
        //에지 스와이프를 붙여 준다.
        edgeSwipeDetector = new MIEdgeSwipeDetector(navigationView);
        edgeSwipeDetector.setSwipeListener(this);

        //set transffomation
        setFragmentTransformer(fragmentTransformer);

        return navigationView;
    }

    @Override
    public void onDestroyView() {
        // Stops a running motion so it no longer calls applyProgress once the views are torn down.
        if (null != motionPlayer && motionPlayer.isRunning()) {
            motionPlayer.cancel();
        }

        super.onDestroyView();
    }

    @Override
    public void onDragging(float progress) {
        // For a drag POP, the scrim alpha follows 1 - progress.
        applyProgress(progress);

        //리드로잉
        navigationView.postInvalidate();
    }

    @Override
    public void onEndDrag(boolean cancelled) {
        // A cancelled drag hides the lower fragment again and keeps the stack. Otherwise the top
        // fragment is popped and removed.
        if (cancelled) {
            hideFragment(currentTransition.to);
        } else {
            removeFragment((Fragment) fragmentStack.pop());
        }

        endTransition(!cancelled);

        dragging = false;

        //트랜지션 종료 처리한다.
        currentTransition = null;
        processNextTransition();
    }

    public boolean performBackKey() {
        // Returns false when only the root is left, so the caller can handle back itself.
        if (getFragmentsCount() > 1) {
            popFragment(true);
            return true;
        }

        return false;
    }

    public boolean popFragment(boolean animated) {
        int count = fragmentStack.size();
        if (count < 2) {
            return false;
        }

        // The target is the entry just below the top.
        Fragment param = (Fragment) fragmentStack.get(count - 2);
        return popFragmentTo(param, animated);
    }

    /**
     * Pops the top fragment, then removes every fragment between it and the target at once without
     * animation; only the old top animates out. The target must be on the stack, matched by
     * reference. Example: with stack [A,B,C,D], popFragmentTo(B) makes D the from, removes C,
     * leaves [A,B] and queues D→B.
     */
    public boolean popFragmentTo(Fragment fragment, boolean animated) {
        if (fragmentStack.size() < 2) {
            return false;
        }

        Transition tran = new Transition();
        tran.from = (Fragment) fragmentStack.peek();
        tran.to = fragment;
        tran.transitionType = Transition.POP;
        tran.animated = animated;

        //from 바로 앞에서 떨구고, 이하의 fragment들은 모두 날린다.
        fragmentStack.pop();
        while (fragment != fragmentStack.peek()) {
            removeFragment((Fragment) fragmentStack.pop());
        }
        //enqueue transition
        enqueueTransition(tran);
        return true;
    }

    public boolean popFragmentToRoot(boolean animated) {
        if (fragmentStack.size() < 2) {
            return false;
        }

        Fragment fragment = (Fragment) fragmentStack.get(0);
        return popFragmentTo(fragment, animated);
    }

    /**
     * Pushes onto the stack at once and queues the transition; from is null for the first
     * fragment. Always returns true.
     */
    public boolean pushFragment(Fragment fragment, boolean animated) {
        Transition tran = new Transition();
        tran.from = fragmentStack.size() > 0 ? (Fragment) fragmentStack.peek() : null;
        tran.to = fragment;
        tran.transitionType = Transition.PUSH;
        tran.animated = animated;

        fragmentStack.push(tran.to);

        //enqueue transition
        enqueueTransition(tran);
        return true;
    }

    private void enqueueTransition(Transition transition) {
        pendingTransitions.add(transition);
        processNextTransition();
    }

    private void finishTransition() {
        // from is hidden in both cases and also removed for POP; the pushed or revealed fragment
        // stays shown.
        if (null != currentTransition.from) {
            hideFragment(currentTransition.from);
        }

        if (currentTransition.transitionType == Transition.POP) {
            removeFragment(currentTransition.from);
        }

        // A queued transition always completes, even after its motion was cancelled.
        endTransition(true);

        currentTransition = null;
        processNextTransition();
    }

    public void reverseDrawingOrder(boolean reverse) {
        // Also turns on custom child drawing order so getChildDrawingOrder is consulted;
        // navigationView must already exist.
        drawingOrder = reverse ? 1 : 0;
        navigationView.enableChildrenDrawingOrder(reverse);
    }

    private void setRedrawPending(boolean redraw) {
        //리 드로우를 해야지, 실질 애니메이션을 해야할 때 처리한다.
        redrawPending = redraw;
        if (redraw) {
            navigationView.postInvalidate();
        }
    }

    public void setEnabledCommitAllowingStateLossWhenCommiting(boolean enabled) {
        commitAllowingStateLoss = enabled;
    }

    /**
     * Can be called before the view exists; onCreateView calls it again so the detector receives
     * gravity and duration.
     */
    public void setFragmentTransformer(MINavigationFragmentTransformer transfomer) {
        this.fragmentTransformer = transfomer;
        if (null != fragmentTransformer && null != edgeSwipeDetector) {
            edgeSwipeDetector.setEdgeGravity(fragmentTransformer.getEdgeGravity());
            edgeSwipeDetector.setMaxDuration(fragmentTransformer.getDuration());
        }
    }

    public void setFragmentTransitioningListener(MIFragmentTransitioningListener listener) {
        transitioningListener = listener;
    }

    /**
     * Acts only with useContainer: before onCreateView it stores the id, and afterwards it
     * inflates and adds the bar at once.
     */
    public void setNavigationBar(Context ctx, int layoutId) {
        if (useContainer) {

            if (null == container) {
                this.navigationBarLayoutId = layoutId;
                return;
            }

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            navigationBar = inflater.inflate(layoutId, container, false);
            container.addView(navigationBar);
        }
    }

    /**
     * 전환시에 트랜지션 처리동안 아래단에 붙는 색상을 설정한다.
     */
    public void setScrimColor(int color) {
        scrimColor = color;
    }

    /**
     * MI navigation view class.
     */
    private class NavigationView extends SimpleLayout {

        public NavigationView(Context context) {
            super(context);
            syncId();
        }

        public NavigationView(Context context, AttributeSet attrs) {
            super(context, attrs);
            syncId();
        }

        public NavigationView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            syncId();
        }

        /**
         * Every constructor sets the id to containerId so fragment transactions can target this
         * view.
         */
        private void syncId() {
            setId(containerId);
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            if (redrawPending) {
                //전환 애니메이션을 시작한다.
                if (motionPlayer != null) {
                    motionPlayer.cancel();
                    motionPlayer.clearMotionList();
                }

                beginTransition();

                int duration = fragmentTransformer == null ? 350 : fragmentTransformer.getDuration();
                transitionMotion = new TransitionMotion(navigationView, duration);
                transitionMotion.setViewToInvalidate(navigationView);

                motionPlayer = new MotionPlayer();
                motionPlayer.addMotion(transitionMotion);
                motionPlayer.start();

                motionPlayer.setMotionListener(motionListener);

                // Clearing the flag keeps later child draws in this frame from restarting the
                // motion.
                setRedrawPending(false);
            }

            boolean result = super.drawChild(canvas, child, drawingTime);

            if (null != currentTransition) {
                int transitionType = currentTransition.transitionType;
                Fragment from = currentTransition.from;
                Fragment to = currentTransition.to;

                if (transitionType == Transition.PUSH && from != null && from.getView() == child
                        || transitionType == Transition.POP && to != null && to.getView() == child) {
                    // Scales only the alpha byte. For example, 0x99000000 gives alpha 153, and at
                    // transitionProgress 0.5 this becomes 76, so the color is 0x4C000000.
                    int alpha = (int) (((scrimColor & 0xFF000000) >>> 24) * transitionProgress);
                    int color = (alpha << 24) | (scrimColor & 0xFFFFFF);
                    scrimPaint.setColor(color);
                    canvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);
                }
            }

            return result;
        }

        public void enableChildrenDrawingOrder(boolean enable) {
            setChildrenDrawingOrderEnabled(enable);
        }

        @Override
        protected int getChildDrawingOrder(int childCount, int index) {
            // With 3 children, index 0 draws child 2.
            if (drawingOrder == 1)
                return childCount - 1 - index;

            return index;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // During a queued transition touches are consumed and reach neither the children nor
            // the detector; during a drag they go to the detector so it can keep tracking.
            if (!dragging && currentTransition != null) {
                //무조건 이벤트를 먹는다.
                return true;
            }

            if (null != edgeSwipeDetector) {
                return edgeSwipeDetector.onInterceptTouchEvent(ev);
            }

            return false;
        }


        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging && currentTransition != null) {
                return true;
            }

            if (null != edgeSwipeDetector)
                return edgeSwipeDetector.onTouchEvent(ev);

            return super.onTouchEvent(ev);
        }
    }

    /**
     * Motion whose per-frame progress goes to applyProgress; a cancel jumps to the end state and
     * finishes the transition.
     */
    private class TransitionMotion extends Motion {

        public TransitionMotion(View targetView, long duration) {
            super(targetView, duration);
        }

        @Override
        public void onMakeAMotion(View targetView, float progress) {
            applyProgress(progress);
        }

        @Override
        protected void onEnd() {
        }

        @Override
        protected void onCancel() {
            // Cancelling, as processNextTransition does, completes the transition rather than
            // reverting it: progress is set to 1 and then finishTransition runs.
            applyProgress(1);
            finishTransition();
        }

        @Override
        protected TimeInterpolator getInterpolator() {
            // Uses the transformer's interpolator, which is linear unless overridden, or null when
            // there is no transformer.
            return fragmentTransformer != null ? fragmentTransformer.getInterpolator() : null;
        }
    }
}
