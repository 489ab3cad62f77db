/*
 * Runs the three-page intro. The pager's pages get a parallax shift on their first child, and each
 * page shown is logged. A button on any page triggers the adapter's skip callback. The activity
 * logs which page it was left from, marks the intro as seen and opens the main activity.
 */
package com.brarono.gifticon.widget.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.util.PreferencesManager;
import com.brarono.gifticon.util.SentinelShuttleHelper;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.MotionViewPager;

public class GifticonWalkthroughActivity extends Activity {

	private static final String TAG = "GifticonWalkthroughActivity";
	
	private MotionViewPager mWalkthroughPager;
	private GifticonWalkthroughPagerAdapter mWalkthroughPagerAdapter;
	/**
	 * Refers to this activity; the anonymous listeners use it to reach the tracking helper.
	 */
	protected Activity activity = this;
	
	/**
	 * 1 shifts pages sideways in the transformer; any other value shifts them vertically. The same
	 * value is passed to setScrollDirection.
	 */
	private int mDirection = 1;

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics session covers the visible period of
		// this activity.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUi.d(TAG + " GifticonWalkthroughPagerAdapterwalkthrough" +"0");

		// The first page is logged on creation; later pages are logged by onPageSelected below.
		SentinelShuttleHelper.getInstance(activity).trackWalkthrough1();
		
		setContentView(R.layout.gifticon_walkthrough);

		mWalkthroughPagerAdapter = new GifticonWalkthroughPagerAdapter(this);
		mWalkthroughPagerAdapter.setSkipWalkthroughListener(mSkipListener);
		mWalkthroughPager = (MotionViewPager) findViewById(R.id.gifticon_pre_viewpager);
		// With three pages, a limit of 3 covers every page on either side of the current one.
		mWalkthroughPager.setOffscreenPageLimit(3); //가이드 페이지 수 

		mWalkthroughPager.setAdapter(mWalkthroughPagerAdapter);
		mWalkthroughPager.setHardwareAccelerated(false);
		mWalkthroughPager.enableOverScroll(false);
		mWalkthroughPager.setScrollDirection(mDirection);
		mWalkthroughPager.enablePageIndicator(false);

		mWalkthroughPager.setPageTransformer(new MotionViewPager.MotionPageTransformer() {

			@Override
			public void transformPage(View page, float position) {
				if (page instanceof ViewGroup) {
					View simplelayout = ((ViewGroup) page).getChildAt(0);
					// The cast needs the page's first child to sit in a SimpleLayout, since its
					// params must be SimpleLayout.LayoutParams.
					SimpleLayout.LayoutParams lp = (SimpleLayout.LayoutParams) simplelayout.getLayoutParams();

					float translateX = 0;
					float translateY = 0;

					if (mDirection == 1) {
						// Moves the content at half the page offset for parallax: with a width of
						// 1080 and position 0.5, translateX is -270.
						translateX = -(page.getWidth() * position) / 2.0f;
					} else {
						translateY = -(page.getHeight() * position) / 2.0f;
					}
					
					lp.matrix.setTranslate(translateX, translateY);
					// The matrix lives in the layout params, so the page is invalidated to redraw
					// with the new offset.
					page.invalidate();
				}
			}
		});
	
		mWalkthroughPager.setOnPageChangeListener(new MotionViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int position) {}
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixel) {}
			
			@Override
			public void onPageSelected(int position) {
				// Positions past 2 log nothing, matching the three-page count.
				switch (position) {
				case 0:
					SentinelShuttleHelper.getInstance(activity).trackWalkthrough1();
					break;
				case 1:
					SentinelShuttleHelper.getInstance(activity).trackWalkthrough2(); 
					break;
				case 2:
					SentinelShuttleHelper.getInstance(activity).trackWalkthrough3();
					break;
				default:
					break;
				}		
				LoggerUi.d(" GifticonWalkthroughPagerAdapterwalkthrough" +Integer.toString(position));
			}
		});		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoggerUi.d(TAG + " onDestroy");
	}
	
	private GifticonWalkthroughPagerAdapter.SkipWalkthroughListener mSkipListener = new GifticonWalkthroughPagerAdapter.SkipWalkthroughListener() {

		@Override
		public void skipWalkthrough() {
			trackWalkThrough();
			LoggerUi.d(TAG + " startMainActivity()");
			startMainActivity();
		}
	};
	
	
	private void startMainActivity() {
		// Records the intro as seen before leaving.
		PreferencesManager.getInstance().setAppIntroShowFlag(false);
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes
		// activities above it, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	private void trackWalkThrough(){
		if (mWalkthroughPager != null) {
			// Leaving from the last page is logged as a start rather than a skip.
			switch (mWalkthroughPager.getCurrentItem()) {
			case 0:
				SentinelShuttleHelper.getInstance(this).trackWalkthrough1_Skip();
				break;
			case 1:
				SentinelShuttleHelper.getInstance(this).trackWalkthrough2_Skip();
				break;
			case 2:
				SentinelShuttleHelper.getInstance(this).trackWalkthrough3_Start();
				break;
			default:
				break;
			} 
		}
	}
}
