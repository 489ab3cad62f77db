/*
 * Supplies the three walkthrough pages to a pager. Each page is a frame with a page layout
 * inflated into it. Every page's button forwards to the one SkipWalkthroughListener. Frames
 * removed by destroyItem go to a recycle list, and instantiateItem takes frames from that list
 * before building new ones.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarono.gifticon.R;
import com.skplanet.beanstalk.SimpleLayout;
import com.skplanet.beanstalk.motion.MotionViewPager;

import java.util.ArrayList;

public class GifticonWalkthroughPagerAdapter extends PagerAdapter {

	/**
	 * FIFO pool: destroyItem appends and instantiateItem takes from index 0.
	 */
	private ArrayList<View> recycleViews = new ArrayList<View>();

	private LayoutInflater mInflater;
	private ArrayList<View> wrapperViews = new ArrayList<View>();

	public GifticonWalkthroughPagerAdapter(Context context) {

		mInflater = LayoutInflater.from(context);
		for (int i = 0; i < MAX_PAGE; i++) {
			wrapperViews.add(null);
		}
	}

	@Override
	public int getCount() {
		return MAX_PAGE;
	}

	@Override
	public Object instantiateItem(View pager, int position) {

		View frame = null;
		Context ctx = mInflater.getContext();

		// A new frame is built only when the pool is empty; a pooled frame is reused as is.
		if (this.recycleViews.size() == 0) {
			frame = createViewGroup(ctx, position);
		} else {
			frame = recycleViews.get(0);
			recycleViews.remove(0);
		}

		if (pager instanceof ViewPager) {
			((ViewPager) pager).addView(frame);
		} else if (pager instanceof MotionViewPager) {
			((MotionViewPager) pager).addView(frame);
			((MotionViewPager) pager).addInnerScrollable(frame);
		}

		// The frame itself is the page key, which isViewFromObject checks by identity.
		return frame;
	}
	
	@Override
	public void destroyItem(View pager, int position, Object object) {

		if (pager instanceof ViewPager) {
			((ViewPager) pager).removeView((View) object);
			this.recycleViews.add((View) object);
		} else if (pager instanceof MotionViewPager) {
			((MotionViewPager) pager).removeInnerScrollable((View) object);
			((MotionViewPager) pager).removeView((View) object);
			this.recycleViews.add((View) object);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no page state is saved or restored across configuration changes.
		return null;
	}

	private static final int MAX_PAGE = 3;

	private View createViewGroup(Context context, int pageNumber) {

		ViewGroup frame = (ViewGroup) mInflater.inflate(R.layout.gifticon_walkthrough_viewpager_page, null);

		if (pageNumber == 0) {
			// inflate with a root attaches the layout to frame and returns frame itself, so
			// wrapper is frame and the frame layout's root must be a SimpleLayout for this cast to
			// hold.
			SimpleLayout wrapper = (SimpleLayout) mInflater.inflate(R.layout.gifticon_walkthrough_page_one, frame);
			View skipImage = wrapper.findViewById(R.id.gifticon_walkthrough_btn);
			skipImage.setOnClickListener(onClickListener);
			// wrapperViews holds one slot per page, so pages may be built in any order.
			wrapperViews.set(pageNumber, wrapper);
		} else if (pageNumber == 1) {
			SimpleLayout wrapper = (SimpleLayout) mInflater.inflate(R.layout.gifticon_walkthrough_page_two, frame);
			View skipImage = wrapper.findViewById(R.id.gifticon_walkthrough_btn);
			skipImage.setOnClickListener(onClickListener);
			wrapperViews.set(pageNumber, wrapper);
		} else if (pageNumber == 2) {
			SimpleLayout wrapper = (SimpleLayout) mInflater.inflate(R.layout.gifticon_walkthrough_page_three, frame);
			View skipImage = wrapper.findViewById(R.id.gifticon_walkthrough_btn);
			skipImage.setOnClickListener(onClickListener);
			wrapperViews.set(pageNumber, wrapper);
		
		}
		
		return frame;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks before a listener is set are ignored.
			if(mSkipWalkthroughListener != null) {
				mSkipWalkthroughListener.skipWalkthrough();
			}
		}
	};
	
	/* Walkthrough Skip Listener */
	
	private SkipWalkthroughListener mSkipWalkthroughListener;
	
	public void setSkipWalkthroughListener(SkipWalkthroughListener listener) {
		mSkipWalkthroughListener = listener;
	}
	
	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface SkipWalkthroughListener {
		void skipWalkthrough();
	}
}
