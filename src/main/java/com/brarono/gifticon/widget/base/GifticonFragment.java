/*
 * Builds a screen with an infinitely looping pager of recommended content pages, placed above a
 * scroll view that ends in an over-scroll banner. onCreateView inflates the layout and wires the
 * previous and next buttons. setupRecommendContentsViewaPager must run after onCreateView, while
 * the fragment is attached and mGiftRecommendContentsViewController is non-null, to attach the
 * adapter, listeners, entry motion and banner. Gift item views fade in on a shuffled stagger
 * through showGiftItems and fade out through hideGiftItems, which share mShowAnimationMap so
 * pending fade-ins can be cancelled. mViewPagerState holds the last pager scroll state and gates
 * the arrow buttons, and release tears down listeners, controllers and views.
 */
package com.brarono.gifticon.widget.base;

import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarono.gifticon.FadeAnimation;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendGAEventHelper;
import com.brarono.gifticon.util.SentinelShuttleHelper;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.widget.SimpleRecommendContentsViewController;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.MotionViewPager;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motionidentity.MIPageScrollView;
import com.skplanet.beanstalk.support.gifticon.GifticonOverScrollBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Registered with the content scroll view in initBanner, so scrolling reaches onScrollChanged and
 * setInitScrollPosition below.
 */
public class GifticonFragment extends Fragment implements GifticonContentScrollView.ScrollCallback {
    private static final String TAG = "GifticonFragment";
    private static final boolean DEBUG = true;

    protected SimpleRecommendContentsViewController mGiftRecommendContentsViewController;
    private MotionViewPager mRecommendContentsViewPager;
    private boolean mPlayingLayoutMotion = true;
    /**
     * Decides whether the pager's entry layout motion plays, through shouldStartLayoutMotion, and
     * which setup branch runs; it is cleared when the motion ends and set back to true by release.
     */
    protected boolean mPlayContentViewPagerLayoutMotion = true;

    private RelativeLayout mRootView;

    private View mArrows;
    private ImageView mViewPagerBackgroundView;
    /**
     * Scroll state last recorded by the page-change listener, where 0 is idle; the buttons act
     * only while it is 0.
     */
    private int mViewPagerState;

    /**
     * Indicator sizes are in dp; the two durations below are milliseconds passed to
     * Animation.setDuration.
     */
    private static final int INDICATOR_MARGIN_DP = 18;
    private static final int INDICATOR_SIZE_DP = 8;
    private static final int INDICATOR_INTERVAL_DP = 7;
    private static final int HIDE_MOTION_DURATION = 200;
    private static final int ALPHA_MOTION_DURATION = 350;
    private static final boolean AFTER_GB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // overscrolling banner support
    private GifticonContentScrollView mScrollView;
    private GifticonOverScrollBanner mBanner;
    /**
     * Holds the six drawables handed to the banner in initBanner; release drops the reference.
     */
    private Drawable[] mBackgroundList;

    private GifticonMainViewController mMainViewController;


    public boolean ismPlayContentViewPagerLayoutMotion() {
        return mPlayContentViewPagerLayoutMotion;
    }

    public void setmPlayContentViewPagerLayoutMotion(boolean mPlayContentViewPagerLayoutMotion) {
        this.mPlayContentViewPagerLayoutMotion = mPlayContentViewPagerLayoutMotion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        LoggerUi.i("GifticonFragment onCreateView");

        // Inflated with attachToRoot false, so the returned view is attached by the caller rather
        // than here.
        mRootView = (RelativeLayout) inflater.inflate(
                R.layout.gifticon_fragment, container, false);
        mRecommendContentsViewPager = (MotionViewPager) mRootView
                .findViewById(R.id.gift_recommend_content_pager);
        mArrows = mRootView.findViewById(R.id.gift_recommend_arrows);
        mViewPagerBackgroundView = (ImageView) mRootView
                .findViewById(R.id.gift_recommend_content_pager_background);

        // Dereferences container, so it must be non-null when this fragment's view is created.
        container.setBackgroundColor(Color.BLACK);

        View left = mRootView.findViewById(R.id.gift_recommend_btn_left);
        View right = mRootView.findViewById(R.id.gift_recommend_btn_right);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a drag or settle (state non-zero) are ignored, so a second tap
                // cannot start another page change mid-scroll.
                if (mViewPagerState == 0) {

                    if (getActivity() != null) {
                        // Tracking needs a context, so it is skipped while the fragment is
                        // detached; the page change below still happens.
                        SentinelShuttleHelper.getInstance(getActivity()).trackMain_maintheme_tap_previousbtn(mGiftRecommendContentsViewController.getCurrentThemeId(mRecommendContentsViewPager.getCurrentItem()));
                    }

                    // The current page's items are hidden with zero duration and the arrows fade
                    // out; both are shown again when the listener sees state 0.
                    View v1 = mRecommendContentsViewPager.getCurrentItemView();
                    View items = v1.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
                    hideGiftItems(items, false);
                    startAlphaAnimation(mArrows, 1.0f, 0.0f);

                    mRecommendContentsViewPager.prev(true);

                }
            }
        });
        // Same sequence as the left button, but tracks the next tap and moves forward.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPagerState == 0) {

                    if (getActivity() != null) {
                        SentinelShuttleHelper.getInstance(getActivity()).trackMain_maintheme_tap_nextbtn(mGiftRecommendContentsViewController.getCurrentThemeId(mRecommendContentsViewPager.getCurrentItem()));
                    }

                    View v1 = mRecommendContentsViewPager.getCurrentItemView();
                    View items = v1.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
                    hideGiftItems(items, false);
                    startAlphaAnimation(mArrows, 1.0f, 0.0f);

                    mRecommendContentsViewPager.next(true);

                }
            }
        });

        return mRootView;
    }

    /**
     * Fades out items on every child view the pager holds, not just the current one, using the 200
     * ms hide duration.
     */
    private void hideAllPagerItems() {
        int count = mRecommendContentsViewPager.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = mRecommendContentsViewPager.getChildAt(i);
            View items = v.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
            hideGiftItems(items, true);
        }
    }

    protected void setupRecommendContentsViewaPager() {
        mRecommendContentsViewPager.setAdapter(mGiftRecommendContentsViewController.getContentsAdapter());
        mRecommendContentsViewPager.setLoopInfinite(true);
        // The nested LayoutMotionController below supplies the entry slide-in and restores hidden
        // views when it ends.
        mRecommendContentsViewPager.setLayoutMotionController(new LayoutMotionController(mRecommendContentsViewPager));

        mRecommendContentsViewPager.setHardwareAccelerated(false);
        mRecommendContentsViewPager.setIndicatorSizeDp(INDICATOR_SIZE_DP);
        mRecommendContentsViewPager.setIndicatorIntervalDp(INDICATOR_INTERVAL_DP);
        mRecommendContentsViewPager.setIndicatorLocation(Gravity.BOTTOM,
                INDICATOR_MARGIN_DP);
        mRecommendContentsViewPager.setOnPageChangeListener(new MotionViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Scrolls the items container of every held child back to 0,0, so a page starts at
                // its top when it comes back into view.
                int count = mRecommendContentsViewPager.getChildCount();
                for (int i = 0; i < count; ++i) {
                    View v = mRecommendContentsViewPager.getChildAt(i);
                    View items = v.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
                    items.scrollTo(0, 0);
                }

                if (DEBUG) LoggerUi.i("GifticonFragment onPageSelected " + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (DEBUG)
                    LoggerUi.i("GifticonFragment onPageScrollStateChanged " + state + " " + mRecommendContentsViewPager.getCurrentItem());
                // Looked up before the state check because both branches act on the current page's
                // items.
                View v = mRecommendContentsViewPager.getCurrentItemView();
                View items = v.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
                if (state == 0) {

                    if (didSwipeTheme()) {
                        sendSentinelAndGAWhenSwipeTheme();
                    }

                    // On reaching idle, items replay their shuffled fade-in with animation and no
                    // extra delay, and the arrows fade back to full.
                    float alpha = 0.0f, toAlpha = 1.0f;
                    showGiftItems(items, true, 0);
                    startAlphaAnimation(mArrows, alpha, toAlpha);
                    mViewPagerState = state;
                } else {
                    // Only the move away from idle hides items and records the state, so for a
                    // sequence 0, 1, 2, 0 the stored value stays 1 and the return to 0 counts as a
                    // swipe; a change that begins with any other non-zero state is not reported as
                    // one.
                    if (mViewPagerState == 0) {
                        float alpha = 1.0f, toAlpha = 0.0f;
                        hideGiftItems(items, true);
                        startAlphaAnimation(mArrows, alpha, toAlpha);
                        mViewPagerState = state;
                    }
                }
            }

            // state 1 is dragging: the idle state was reached after a swipe
            private boolean didSwipeTheme() {
                return mViewPagerState == 1;
            }

        });
        mRecommendContentsViewPager.setPageTransformer(new MotionViewPager.MotionPageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Gives each page's background a parallax shift of half the page offset; for a
                // 1080 px wide page at position 1 the translation is (-1080 * 1) / 2 = -540 px.
                View target = view.findViewById(mGiftRecommendContentsViewController.getContentBackgroundViewId());
                SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) target.getLayoutParams();
                lp.matrix.setTranslate((-view.getWidth() * position) / 2, 0);
                // Redraws the page so the changed layout-params matrix shows up.
                view.invalidate();
            }
        });

        // The class name of MIPageScrollView is passed to the pager's scrollable-class list.
        ArrayList<String> scrollableClasses = new ArrayList<>();
        scrollableClasses.add(MIPageScrollView.class.getName());
        mRecommendContentsViewPager.setScrollableClassListForBeforeHC(scrollableClasses);

        // When the entry motion will play, the arrows start transparent and the first content
        // background is shown on the image view behind the pager; that view is hidden when the
        // motion ends.
        if (mPlayContentViewPagerLayoutMotion) {
            setAlpha(mArrows, 0.0f);
            if (mGiftRecommendContentsViewController.getContentsCount() > 0) {
                // The first background is loaded from its prefixed URL when no bitmap is held yet,
                // otherwise the held bitmap is shown directly.
                if (mGiftRecommendContentsViewController.getContentBackgroundAt0() == null) {
                    ImageUtils.loadInto(
                            UrlUtil
                                    .prefixGifticonUrl(mGiftRecommendContentsViewController
                                            .getContentBackgroundUrlAt(0)),
                            mViewPagerBackgroundView);
                } else {
                    mViewPagerBackgroundView.setImageBitmap(mGiftRecommendContentsViewController.getContentBackgroundAt0());
                }
            }
        } else {
            // Without the entry motion, items on the current page are shown once, just before the
            // first draw, with zero duration; the listener removes itself so it fires only once.
            mRecommendContentsViewPager.getViewTreeObserver().
                    addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            mRecommendContentsViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                            View view = mRecommendContentsViewPager.getCurrentItemView();
                            View items = view.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
                            showGiftItems(items, false, 0);

                            // Returning true lets that first draw go ahead.
                            return true;
                        }
                    });
        }

        initBanner();

        // The cast requires the host activity to be a MainActivity, and getActivity must be
        // non-null here.
        MainActivity mainActivity = (MainActivity)getActivity();
        mMainViewController = mainActivity.getViewController();
    }

    /**
     * Called only when the page listener detects a swipe; it reports the theme of the page reached
     * after the swipe.
     */
    private void sendSentinelAndGAWhenSwipeTheme() {
        SendGAEventHelper.getInstance(getActivity()).sendGAWhenMainpageSwipeTheme();
        SentinelShuttleHelper.getInstance(getActivity()).trackMain_maintheme_swipe_theme(mGiftRecommendContentsViewController.getCurrentThemeId(mRecommendContentsViewPager.getCurrentItem()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both motion flags go back to true, so a later setup replays the entry motion. The adapter
     * and listeners are detached before the views are removed. The pager is nulled here, so
     * setupRecommendContentsViewaPager cannot run again until onCreateView assigns a new pager.
     */
    public void release() {
        mPlayingLayoutMotion = true;
        mPlayContentViewPagerLayoutMotion = true;

        if (mRecommendContentsViewPager != null) {
            mRecommendContentsViewPager.setAdapter(null);
            mRecommendContentsViewPager.setLayoutMotionController(null);
            mRecommendContentsViewPager.setOnPageChangeListener(null);
            mRecommendContentsViewPager.setPageTransformer(null);

            mRecommendContentsViewPager.removeAllViews();
            mRecommendContentsViewPager = null;
        }

        mArrows = null;
        mViewPagerBackgroundView = null;

        if (mGiftRecommendContentsViewController != null) {
            mGiftRecommendContentsViewController.release();
            mGiftRecommendContentsViewController = null;
        }

        if (mMainViewController != null) {
            mMainViewController.release();
            mMainViewController = null;
        }

        mBackgroundList = null;

        releaseView(mScrollView);
        releaseView(mBanner);
        releaseView(mRootView);
    }

    /**
     * Accepts null because release may run before initBanner has assigned the scroll view and
     * banner; it only removes children.
     */
    private void releaseView(ViewGroup view) {
        if (view == null) {
            return;
        }
        view.removeAllViews();
    }

    //--------------------
    // 제품 리스트 애니메이션
    //--------------------
    private HashMap<View, Runnable> mShowAnimationMap = new HashMap<View, Runnable>();

    /**
     * Drives the pager's entry motion: pages slide in from the left, their backgrounds are hidden
     * meanwhile, and everything is restored in onStateChanged.
     */
    private class LayoutMotionController extends MotionViewPager.LayoutMotionController {
        static final int LAYOUT_MOTION_DURATION = 1500;
        static final int LAYOUT_MOTION_DELAY = 150;
        static final int ITEMS_ALPHA_MOTION_DELAY = 200;

        /**
         * Background and gradation views hidden for the motion, kept so state 3 can restore
         * exactly those views.
         */
        private ArrayList<View> mHiddenBgViewList = new ArrayList<View>();

        public LayoutMotionController(MotionViewPager view) {
            super(view);
        }

        @Override
        protected Motion onCreateLayoutMotion(SimpleLayout parent, View child) {
            Motion m = null;
            // Children with a negative left get no motion; null is returned for them.
            if (child.getLeft() >= 0) {
                // At most three pages take part, so the slide distance is capped at three page
                // widths.
                int pageCount = Math.min(3, mGiftRecommendContentsViewController.getContentsCount());
                final float offset = child.getMeasuredWidth();
                final float left = -offset * pageCount;
                final float delta = -left;
                // Example with 1000 px pages and pageCount 3: the child at left 0 waits (3 - 0) *
                // 150 = 450 ms, left 1000 waits 300 ms, left 2000 waits 150 ms, so the rightmost
                // page starts first.
                final int delay = (pageCount - Math.abs(child.getLeft() / (int) offset)) * LAYOUT_MOTION_DELAY;
                m = new Motion(child, LAYOUT_MOTION_DURATION, delay, false) {
                    @Override
                    public void onMakeAMotion(View view, float interpolatedTime) {
                        SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) view.getLayoutParams();
                        lp.matrix.reset();
                        // With the example above, translation goes from -3000 px at time 0 to 0 at
                        // time 1, over 1500 ms with a decelerating curve.
                        lp.matrix.setTranslate(left + delta * interpolatedTime, 0);
                    }

                    @Override
                    protected TimeInterpolator getInterpolator() {
                        return new DecelerateInterpolator(1.5f);
                    }
                };
                /*
                 * Permutation alpha motion을 적용하기 위해서는 초기 state가 alpha=0이어야 한다.
				 */
                View items = child.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
                hideGiftItems(items, false);
                View bg = child.findViewById(mGiftRecommendContentsViewController
                        .getContentBackgroundViewId());
                View gradation = child.findViewById(mGiftRecommendContentsViewController
                        .getGradationViewId());
                // Background and gradation are made transparent too, and remembered so they can be
                // made visible again when the motion ends.
                setAlpha(bg, 0.0f);
                setAlpha(gradation, 0.0f);
                mHiddenBgViewList.add(bg);
                mHiddenBgViewList.add(gradation);
            }
            return m;
        }

        @Override
        protected void onStateChanged(int state) {
            // state 3: the layout motion has ended
            if (state == 3) {
                // Once the motion ends, the current page's items and the arrows fade in after a
                // 200 ms delay.
                View v = mRecommendContentsViewPager.getCurrentItemView();
                View items = v.findViewById(mGiftRecommendContentsViewController.getItemsViewId());
                showGiftItems(items, true, ITEMS_ALPHA_MOTION_DELAY);
                startAlphaAnimation(mArrows, 0.0f, 1.0f, ITEMS_ALPHA_MOTION_DELAY);

                // Cleared so shouldStartLayoutMotion stops any further entry motion until release
                // resets it.
                mPlayContentViewPagerLayoutMotion = false;

                // The background behind the pager is hidden because the pages' own backgrounds are
                // about to become visible.
                mViewPagerBackgroundView.setVisibility(View.INVISIBLE);

                final int gradationId = mGiftRecommendContentsViewController.getGradationViewId();
                for (View bgView : mHiddenBgViewList) {
                    // A view whose id matches the gradation id fades in over time; every other
                    // remembered view snaps straight to full alpha.
                    if (bgView.getId() == gradationId) {
                        startAlphaAnimation(bgView, 0.0f, 1.0f, ITEMS_ALPHA_MOTION_DELAY);
                    } else {
                        setAlpha(bgView, 1.0f);
                    }
                }
                // Emptied so a later motion starts with only the views it hides itself.
                mHiddenBgViewList.clear();
            }
        }

        @Override
        protected boolean shouldStartLayoutMotion() {
            return mPlayContentViewPagerLayoutMotion;
        }
    }

    /**
     * Fades in the item views of one page in random order. Example with four ids, shuffled slots
     * [2, 0, 3, 1] and delay 200: the fades start at 340, 200, 410 and 270 ms.
     */
    private void showGiftItems(View items, boolean animate, int delay) {
        mShowAnimationMap.clear();
        int[] ids = mGiftRecommendContentsViewController.getGiftItemViewIds();
        final int size = ids.length;
        final ArrayList<Integer> delays = new ArrayList<Integer>();
        for (int i = 0; i < size; ++i) {
            delays.add(i);
        }
        Collections.shuffle(delays);

        final boolean fanimate = animate;
        for (int i = 0; i < size; ++i) {
            final View view = items.findViewById(ids[i]);
            // Gone items get no runnable, but their shuffled slot is not reused, so the stagger
            // can have gaps.
            if (view.getVisibility() == View.GONE) {
                continue;
            }

            final Runnable show = new Runnable() {
                @Override
                public void run() {
                    Animation animation = new FadeAnimation(0.9f, 1.0f, 0.0f, 1.0f);
                    // With animate false the fade still waits for its posted delay; only its
                    // duration drops to 0.
                    animation.setDuration((fanimate) ? ALPHA_MOTION_DURATION : 0);
                    animation.setFillAfter(true);
                    view.clearAnimation();
                    view.startAnimation(animation);
                }
            };

            // Each shuffled slot adds 70 ms on top of the caller's delay.
            view.postDelayed(show, delay + delays.get(i) * 70);
            mShowAnimationMap.put(view, show);
        }
    }

    /**
     * Fades out every listed item view, including gone ones. Any running FadeAnimation's current
     * alpha and scale are used as the start, so an interrupted fade-in reverses without a jump.
     */
    private void hideGiftItems(View items, boolean animate) {
        int[] ids = mGiftRecommendContentsViewController.getGiftItemViewIds();
        final int size = ids.length;
        for (int i = 0; i < size; ++i) {
            final View view = items.findViewById(ids[i]);
            Animation current = view.getAnimation();
            float from = 1.0f, scale = 1.0f;
            if (current != null && current instanceof FadeAnimation) {
                from = ((FadeAnimation) current).getCurrentAlpha();
                scale = ((FadeAnimation) current).getCurrentScale();
            }
            FadeAnimation animation = new FadeAnimation(scale, 0.9f, from, 0.0f);
            animation.setDuration((animate) ? HIDE_MOTION_DURATION : 0);
            animation.setFillAfter(true);

            // Removing the pending fade-in keeps a delayed show from running after this hide and
            // making the item visible again.
            Runnable show = mShowAnimationMap.get(view);
            if (show != null)
                view.removeCallbacks(show);
            view.clearAnimation();
            view.startAnimation(animation);
        }
    }

    private void setContentsItemsVisibility(View contents, boolean visible) {
        mGiftRecommendContentsViewController.setContentsItemsVisibility(contents, visible);
    }

    //--------------------
    // 애니메이션
    //--------------------
    @TargetApi(11)
    public static final void setAlpha(View view, float alpha) {
        // Uses the nested AlphaAnimation class, not the platform one, with equal start and end
        // values, zero duration and fill-after, to hold a fixed alpha; it replaces any animation
        // already running on the view.
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static final void startAlphaAnimation(View view, float from, float to) {
        startAlphaAnimation(view, from, to, 0);
    }

    /**
     * If the view already runs one of these AlphaAnimations, the fade starts from its last
     * computed alpha instead of from; for example, arrows at 0.4 mid-fade fade out from 0.4 to 0.
     * The offset delays the start in milliseconds.
     */
    @TargetApi(14)
    public static final void startAlphaAnimation(View view, float from, float to, int offset) {
        Animation old = view.getAnimation();
        float start = from;
        if (old != null && old instanceof AlphaAnimation) {
            start = ((AlphaAnimation) old).getCurrentAlpha();
        }
        AlphaAnimation animation = new AlphaAnimation(start, to);
        animation.setDuration(ALPHA_MOTION_DURATION);
        animation.setFillAfter(true);
        animation.setStartOffset(offset);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.clearAnimation();
        view.startAnimation(animation);
    }

    //--------------------
    // 알파 애니메이션 공통 클래스
    //--------------------
    public static final class AlphaAnimation extends Animation {
        private float mFromAlpha;
        private float mToAlpha;
        private float mCurrentAlpha;

        public AlphaAnimation(float fromAlpha, float toAlpha) {
            mFromAlpha = fromAlpha;
            mToAlpha = toAlpha;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in the interpolated time; from 0 to 1 at time 0.25 gives 0.25.
            t.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * interpolatedTime);
            mCurrentAlpha = mFromAlpha + (mToAlpha - mFromAlpha) * interpolatedTime;
        }

        /**
         * Both overrides return false, telling the framework that only alpha changes, not the
         * matrix or bounds.
         */
        @Override
        public boolean willChangeTransformationMatrix() {
            return false;
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }

        public float getCurrentAlpha() {
            return mCurrentAlpha;
        }
    }

    //--------------------
    // 알파 애니메이션 공통 클래스 END
    //--------------------

    //--------------------
    // 오버스크롤 banner 를 위한 support, element
    //--------------------
    private void initBanner() {
        // The scroll view reports to this fragment through the ScrollCallback methods at the end
        // of the class.
        mScrollView = (GifticonContentScrollView) mRootView.findViewById(R.id.gifticon_main_content_scroll);
        mScrollView.setScrollCallback(this);

        mBanner = (GifticonOverScrollBanner) mRootView.findViewById(R.id.gifticon_overscroll_banner);

        mBackgroundList = new Drawable[6];
        mBackgroundList[0] = mRootView.getContext().getResources().getDrawable(R.drawable.image_logo_ending_01_ice);
        mBackgroundList[1] = mRootView.getContext().getResources().getDrawable(R.drawable.image_logo_ending_02_balloon);
        mBackgroundList[2] = mRootView.getContext().getResources().getDrawable(R.drawable.image_logo_ending_03_candies);
        mBackgroundList[3] = mRootView.getContext().getResources().getDrawable(R.drawable.image_logo_ending_04_macaron);
        mBackgroundList[4] = mRootView.getContext().getResources().getDrawable(R.drawable.image_logo_ending_05_soft);
        mBackgroundList[5] = mRootView.getContext().getResources().getDrawable(R.drawable.image_logo_ending_06_sweets);

        mBanner.setBackgroundList(mBackgroundList);
        mBanner.setGifticonBI(R.drawable.image_logo_ending_00_overlay);

        // The banner's height is known only after layout, so the over-scroll distance is set in
        // the first pre-draw and the listener then removes itself.
        mBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mBanner.getViewTreeObserver().removeOnPreDrawListener(this);

                // The banner's measured height is passed as the second argument of
                // setOverScrollDistance.
                mScrollView.setOverScrollDistance(0, mBanner.getHeight());

                return true;
            }
        });
    }

    /**
     * The next three methods read or reset the content scroll view and need initBanner to have
     * run.
     */
    public void scrollToTop() {
        mScrollView.scrollTo(0, 0);
    }

    public int getScrollRange() {
        return mScrollView.getScrollRange();
    }

    public int getScrollPosition() {
        return mScrollView.getScrollY();
    }

    /**
     * Banner visible height is the scroll position minus the normal scroll range; for a range of
     * 2000 and y of 2150 it is 150, and inside the normal range it is negative. The scroll is then
     * forwarded to the main view controller.
     */
    @Override
    public void onScrollChanged(int y, int oldy) {
        int range = mScrollView.getScrollRange();
        int visibleHeight = y - range;
        mBanner.setVisibleHeight(visibleHeight);
        mMainViewController.onContentScroll(y, oldy);
    }

    /**
     * Forwards the starting scroll position reported by the scroll view to the main view
     * controller.
     */
    @Override
    public void setInitScrollPosition(int y) {
        mMainViewController.setInitScrollPosition(y);
    }
}
