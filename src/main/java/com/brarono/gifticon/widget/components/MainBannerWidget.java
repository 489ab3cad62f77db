/*
 * Shows a looping pager of banner themes taken from the host activity's home view, with prev/next
 * buttons, a dimming overlay and a fallback image. The constructor loads the items and background
 * bitmap into a ThemeBannerHolder. bindData, called directly or through setWidgetData, must then
 * run to attach that adapter to the pager and install the listeners. On first load,
 * BannerMotionController slides each page in from the left while the fallback image shows; when
 * the controller reports state 3, firstLoad becomes false and no further intro motions start.
 * scrollState is shared by the buttons and the page listener: it gates button paging and drives
 * overlay fades and swipe tracking.
 */
package com.brarono.gifticon.widget.components;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.util.SendGAEventHelper;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.MotionViewPager;
import com.skplanet.beanstalk.motion.animation.Motion;
import com.skplanet.beanstalk.motionidentity.MIPageScrollView;

import java.util.ArrayList;

import app.log.DebugLog;
import app.view.HomeView;
import app.view.ViewProvider;
import gifticon.ui.ThemeBannerHolder;

public class MainBannerWidget extends FrameLayout {
	private static final String TAG = MainBannerWidget.class.getSimpleName();

	private Context context;

	private LayoutInflater inflater;

	private BaseActivity activity;

	private MotionViewPager viewPager;
	private ImageView fallbackImage;
	private View overlayView;

	protected ThemeBannerHolder adapter;
	HomeView dataSource;

	/**
	 * True until the intro motion ends. BannerMotionController reads it to decide whether to run
	 * the intro, and bindData reads it to choose the first-load setup.
	 */
	protected boolean firstLoad = true;
	/**
	 * Last scroll state recorded by the page listener: 0 is idle and 1 is dragging, per
	 * isDragging. It changes only on idle-to-moving and back-to-idle transitions, so while a swipe
	 * settles it still holds the state the swipe started with.
	 */
	private int scrollState;


	public MainBannerWidget(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// The context must be a MainActivity that also implements ViewProvider; any other context
		// throws ClassCastException here or on the next cast.
		this.activity = (MainActivity) context;
		if (this.dataSource == null) {
			this.dataSource = ((ViewProvider) activity).getHomeView();
		}

		// Built once here; every later bindData reads its pages, background and image id from this
		// holder.
		this.adapter = new ThemeBannerHolder(dataSource);
		this.adapter.setThemes( dataSource.getItems() );
		this.adapter.setBackground(dataSource.getBitmap());

		initViews();
	}

	private void initViews() {
		setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT
		));
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater.inflate(R.layout.view_main_banner_widget, this);

		this.viewPager = (MotionViewPager) this.findViewById(R.id.tv_layout_banner);
		this.overlayView = findViewById(R.id.iv_banner_overlay);
		this.fallbackImage = (ImageView) findViewById(R.id.banner_fallback_img);

		// default black background
		this.setBackgroundColor(Color.BLACK);

		final View previousPageButton = findViewById(R.id.tv_button_prev);
		final View nextPageButton = findViewById(R.id.tv_button_next);
		previousPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only while the pager is idle
				if (MainBannerWidget.this.scrollState == 0) {
					// Fades the overlay out before paging. If a fade is already attached to the
					// overlay, animateAlpha starts from that fade's alpha, so the 0.5f is used
					// only when none is.
					MainBannerWidget.fadeAlpha(MainBannerWidget.this.overlayView, 0.5f, 0.0f);
					MainBannerWidget.this.viewPager.prev(true);
				}
			}
		});
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only while the pager is idle
				if (MainBannerWidget.this.scrollState == 0) {
					MainBannerWidget.fadeAlpha(MainBannerWidget.this.overlayView, 0.5f, 0.0f);
					MainBannerWidget.this.viewPager.next(true);
				}
			}
		});
	}

	/**
	 * Reports one swipe to analytics; only the page listener calls this, when a drag settles to
	 * idle.
	 */
	private void trackImpression() {
		SendGAEventHelper.getInstance(activity).sendGAWhenMainpageSwipeTheme();
	}

	/**
	 * Pins the view at the given alpha with a zero-length, fill-after FadeAnimation, which
	 * replaces any fade already running on that view.
	 */
	public static final void setAlphaImmediately(final View view, final float alpha) {
		final Animation fadeAnimation = new FadeAnimation(alpha, alpha);
		fadeAnimation.setDuration(0L);
		fadeAnimation.setFillAfter(true);

		view.startAnimation(fadeAnimation);
	}

	public static final void fadeAlpha(final View view, final float alphaFrom, final float alphaTo) {
		animateAlpha(view, alphaFrom, alphaTo, 0);
	}

	/**
	 * Fades the view to alphaTo over 350 ms after startOffset ms. If a FadeAnimation is attached,
	 * its last applied alpha replaces alphaFrom, so a fade interrupted at 0.3 restarts from 0.3
	 * instead of jumping.
	 */
	public static final void animateAlpha(final View view, final float alphaFrom, float alphaTo, int startOffset) {
		final Animation animation = view.getAnimation();
		float startingAlpha = alphaFrom;
		if (animation != null && animation instanceof FadeAnimation) {
			startingAlpha = ((FadeAnimation) animation).getCurrentAlpha();
		}

		final Animation fadeAnimation = new FadeAnimation(startingAlpha, alphaTo);
		fadeAnimation.setDuration(350L);
		fadeAnimation.setFillAfter(true);
		fadeAnimation.setStartOffset(startOffset);
		fadeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The old animation is cleared only after its alpha has been read above.
		view.clearAnimation();
		view.startAnimation(fadeAnimation);
	}

	/**
	 * Alpha-only animation that remembers the last alpha it applied, so a following fade can
	 * continue from it; currentAlpha stays 0 until the first frame.
	 */
	public static final class FadeAnimation extends Animation {
		private float startAlpha;
		private float endAlpha;
		private float currentAlpha;

		public FadeAnimation(final float alphaFrom, final float alphaTo) {
			super();
			this.startAlpha = alphaFrom;
			this.endAlpha = alphaTo;
		}

		public float getCurrentAlpha() {
			return this.currentAlpha;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear in the interpolated time: going from 0.5 to 0.0, time 0.4 gives 0.5 - 0.5 *
			// 0.4 = 0.3.
			t.setAlpha(startAlpha + (endAlpha - startAlpha) * interpolatedTime);
			this.currentAlpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
		}

		/**
		 * Only alpha changes, so neither the matrix nor the bounds are reported as changing.
		 */
		@Override
		public boolean willChangeTransformationMatrix() {
			return false;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	}

	public void recycle() {

	}

	/**
	 * Wires the adapter, motion controller, indicator, page listener and parallax transformer onto
	 * the pager, then sets up either the first-load or the later-load state.
	 */
	public void bindData() {
		viewPager.setAdapter(this.adapter.getPagerAdapter());
		viewPager.setLoopInfinite(true);

		viewPager.setLayoutMotionController(new BannerMotionController(viewPager));
		viewPager.setHardwareAccelerated(false);
		viewPager.setIndicatorSizeDp(8);
		viewPager.setIndicatorIntervalDp(7);
		viewPager.setIndicatorLocation(Gravity.BOTTOM, 18);

		viewPager.setOnPageChangeListener(new MotionViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			private boolean isDragging() {
				return MainBannerWidget.this.scrollState == 1;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				DebugLog.logInfo(TAG + " onPageScrollStateChanged " + state
						+ " " + viewPager.getCurrentItem());

				// These defaults fade the overlay out when a scroll begins; the idle branch flips
				// them so the overlay fades back in.
				float alphaFrom = 0.5f, alphaTo = 0.0f;
				// Trace of a drag: 0 to 1 fades the overlay out and records 1. 1 to 2 returns
				// early, so 1 is kept. 2 to 0 sees isDragging, tracks one impression, fades the
				// overlay in and records 0. A scroll whose first non-idle state is not 1 records
				// that state instead, so its return to idle tracks nothing.
				if (state == 0) {
					if (this.isDragging()) {
						MainBannerWidget.this.trackImpression();
					}
					alphaFrom = 0.0f;
					alphaTo = 0.5f;
				} else if (MainBannerWidget.this.scrollState != 0) {
					return;
				}

				MainBannerWidget.fadeAlpha(MainBannerWidget.this.overlayView, alphaFrom, alphaTo);
				MainBannerWidget.this.scrollState = state;
			}

			@Override
			public void onPageSelected(int position) {
				DebugLog.logInfo(TAG + " onPageSelected " + position);
			}
		});

		// parallax: shift the banner image by half of the page offset
		final MotionViewPager.MotionPageTransformer transformer = new MotionViewPager.MotionPageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				((SimpleLayout.LayoutParams) page.findViewById(adapter.getBannerImageId()).getLayoutParams()).matrix
						.setTranslate(-page.getWidth() * position / 2.0f, 0.0f);
				// The shift is a direct edit of the image's layout-params matrix, e.g. -1080 * 0.5
				// / 2 = -270 px for a 1080 px page halfway out; the invalidate asks the page to
				// redraw with it.
				page.invalidate();
			}
		};
		viewPager.setPageTransformer(transformer);
        // Hands the pager a list holding MIPageScrollView's class name as its scrollable classes.
        ArrayList<String> scrollableClasses = new ArrayList<String>();
        scrollableClasses.add(MIPageScrollView.class.getName());
        viewPager.setScrollableClassListForBeforeHC(scrollableClasses);

        // On first load the overlay starts hidden. Until the intro ends, the fallback image shows
        // the adapter's background bitmap or, if there is none, the first theme's background image
        // loaded by URL. With zero pages, nothing is loaded.
        if (this.firstLoad) {
            setAlphaImmediately(this.overlayView, 0.0f);
			if (this.adapter.getPageCount() > 0) {
				if (this.adapter.getBackground() == null) {
					String url = UrlUtil.addGifticonUrlPrefix(this.adapter.getThemeBgImgUrl(0));
					ImageUtils.loadInto(url, this.fallbackImage);
				} else {
					this.fallbackImage.setImageBitmap(this.adapter.getBackground());
				}
			}
		} else {
			// listener removes itself on the first pre-draw pass
			viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
					viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
	}

	/**
	 * Forces the pager's layout to the full display width and 227 dp converted to pixels (454 px
	 * at density 2.0) by calling its onLayout directly.
	 */
	public void layoutPager() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 227,
			getResources().getDisplayMetrics()
		);
		viewPager.onLayout(
			true, /* changed */
			0, 0, /* left, top */
			width, /* right */
			height /* bottom */
		);
	}

	/**
	 * Runs each page's intro slide while firstLoad is true and keeps each page's banner image
	 * hidden until the controller reports state 3.
	 */
	private class BannerMotionController extends MotionViewPager.LayoutMotionController {

		/**
		 * Banner images hidden when their motion is created; on state 3 they are restored to full
		 * alpha and the list is cleared.
		 */
		private ArrayList<View> animatedViews = new ArrayList<View>();

		public BannerMotionController(MotionViewPager pager) {
			super(pager);
		}

		@Override
		protected boolean shouldStartLayoutMotion() {
			return MainBannerWidget.this.firstLoad;
		}

		@Override
		protected Motion onCreateLayoutMotion(SimpleLayout parent, final View childView) {
			// Children with a negative left get no motion.
			if (childView.getLeft() < 0) {
				return null;
			} else {
				// maxSpread caps both the slide distance and the stagger at three pages; with 2
				// pages it is 2.
				final int maxSpread = Math.min(3, adapter.getPageCount()); // for less than three Pages

				int pageWidth = childView.getMeasuredWidth();
				final float limitedLeft = -pageWidth * maxSpread;
				final float translation = -limitedLeft;
				// Integer division gives the child's page index. With 3 pages of 1080 px, the
				// child at left 0 gets 150 * 3 = 450 and the one at 1080 gets 300, so pages
				// further right get a smaller value.
				int timeLatency = 150 * (maxSpread - Math.abs(childView.getLeft() / pageWidth));

				// The motion lasts 1500 ms and receives timeLatency as its third argument.
				Motion motion = new Motion(childView, 1500L, timeLatency, false) {
					@Override
					protected TimeInterpolator getInterpolator() {
						return new DecelerateInterpolator(1.5f);
					}

					@Override
					public void onMakeAMotion(View view, float percentage) {
						SimpleLayout.LayoutParams params = (SimpleLayout.LayoutParams) view.getLayoutParams();
						params.matrix.reset();
						// Moves from limitedLeft at percentage 0 to 0 at percentage 1: with 1080
						// px pages and maxSpread 3, the halfway point is -3240 + 3240 * 0.5 =
						// -1620.
						params.matrix.setTranslate(limitedLeft + translation * percentage, 0.0f);
					}
				};

				// The page's banner image is hidden now and kept in animatedViews until state 3
				// shows it again.
				View result = childView.findViewById(adapter.getBannerImageId());
				setAlphaImmediately(result, 0.0f);
				animatedViews.add(result);

				return motion;
			}
		}

		@Override
		protected void onStateChanged(int state) {
			// On state 3 the overlay fades in to 0.5 after 200 ms. firstLoad ends, so
			// shouldStartLayoutMotion returns false from then on, and the fallback image is
			// hidden.
			if (state == 3) {
				animateAlpha(overlayView, 0.0f, 0.5f, 200);

				firstLoad = false;
				fallbackImage.setVisibility(View.INVISIBLE);
				for (View childView : animatedViews) {
					setAlphaImmediately(childView, 1.0f);
				}
				animatedViews.clear();
			}
		}
	}

	/**
	 * Each call runs bindData again, reinstalling the adapter, listeners and transformer on the
	 * pager.
	 */
	public void setWidgetData(BaseRes baseRes) {
		bindData();
	}
}
