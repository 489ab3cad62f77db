/*
 * Builds the gifticon main screen and fills it from a controller that the hosting activity
 * creates. onCreateView reuses the cached root view, or, when the controller asks for a refresh,
 * resets the load flags, builds a new root and adds the category, events and widget frame to it.
 * onActivityCreated then fills the today pager, card banner, product, case gift, freeticon and
 * footer sections. Category names and lower events load only after scrolling past two thirds of
 * the range; those replies reach handleMessage through the handler. release destroys the widgets
 * and drops the views and the controller.
 */
package com.brarono.gifticon.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.EventDto;
import com.brarono.gifticon.dto.MycardBannerItemDto;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.dto.ThemeDto;
import com.brarono.gifticon.dto.ThemeHotItemWithOrdinalDto;
import com.brarono.gifticon.network.response.CaseGiftRes;
import com.brarono.gifticon.network.response.CategoryNameRes;
import com.brarono.gifticon.network.response.EventsRes;
import com.brarono.gifticon.network.response.FreeticonCategoryRes;
import com.brarono.gifticon.network.response.SenseProductRes;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.SimpleHandler;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.widget.base.GifticonFragment;
import com.brarono.gifticon.widget.interfaces.IReleaseFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class SimpleGifticonFragment extends GifticonFragment implements IReleaseFragment, SimpleHandler.SimpleHandlerType {
	private static final int CATEGORY_BEST_ITEMS_COUNT = 4;

	private static final String TAG = SimpleGifticonFragment.class.getSimpleName();

	/**
	 * The hosting activity must implement this, because onCreateView casts getActivity() to it to
	 * get the controller.
	 */
	public static interface CategoryBestAndEventsCtrlFactory {
		public CategoryBestAndEventsCtrl createCategoryBestAndEventsCtrl();
	}

	/**
	 * Supplies the screen's data and cached bitmaps and receives its clicks. isRefreshNecessary
	 * and notifyRefreshDone decide whether onCreateView rebuilds the view.
	 */
	public static interface CategoryBestAndEventsCtrl {

		public List<ThemeDto> getThemes();

		public Bitmap getThemeBgBmp();

		public void setThemeBgBmp(Bitmap themeBgBmp);

		public List<EventDto> getTodayItem();

		public Bitmap getTodayItemBmp();

		public void setTodayItemBmp(Bitmap todayItemBmp);

		public MycardBannerItemDto getMycardBannerItem();

		public Bitmap getMycardBannerBmp();

		public List<EventDto> getEvents();

		public NoticeDto getFooterNotice();

		public SenseProductRes getSenseProductData();

		public CaseGiftRes getCaseGiftData();

		public FreeticonCategoryRes getFreeticonCategoryData();

		public boolean isRefreshNecessary();

		public void notifyRefreshDone();

		public void onThemeBgClicked(int position);

		public void onThemeButtonClicked(int position);

		public void onThemeHotItemClicked(ThemeHotItemWithOrdinalDto themeHotItemWithOrdinalDto);

		public void onTodayItemClicked(int position);

		public void onEventClicked(int position, EventDto eventDto);

		public void onFooterNoticeClicked();

		public void onAppUseTermsClicked();

		public void onBizRegInfoClicked();

		public void onPrivateInfoTermsClicked();

		public void onLocationUseTermsClicked();

		public void onMycardBannerClicked();

		/**
		 * msgWhat is passed on to the adapter. This fragment asks for 3001 for the today pager,
		 * and for 3003 together with the loaded events for the lower pager.
		 */
		public PagerAdapter getEventAdapter(int msgWhat);

		public PagerAdapter getLowerEventAdapter(int msgWhat, List<EventDto> mydata);

	}

	/**
	 * Kept across onCreateView calls, so the built view can be attached again without a rebuild
	 * while no refresh is needed.
	 */
	RelativeLayout rootView = null;

	private LinearLayout bestCategoriesEventsFrame;
	private ViewPager todayPager;
	private ViewPager eventPager;
	private TextView footerNoticeTxt;
	private TextView appUseTermsTxt;
	private TextView bizRegInfoTxt;
	private TextView privateInfoTermsTxt;
	private TextView locationUseTermsTxt;
	private ImageView mycardBanner;
	private SenseProductListWidget senseProductListWidget;
	private CaseGiftWidget caseGiftWidget;
	private GifticonMainCategoryWidget gifticonMainCategoryWidget;
	private GifticonMainFreeticonWidget gifticonMainFreeticonWidget;

	/**
	 * Latest category names reply, kept for setCategoryItems.
	 */
	private CategoryNameRes categoryNameRes;
	private List<EventDto> event;

	/**
	 * Routes request replies back to handleMessage on this fragment.
	 */
	private final transient SimpleHandler handler = new SimpleHandler(this);

	@Override
	public void handleMessage(Message msg) {
		LoggerUi.d(TAG + msg.toString());
		// A what of 10001 clears the done flag for the request named in arg1 but leaves its
		// loading flag set. That request is sent again only after the scroll falls below the
		// threshold and then passes it again.
		if(msg.what == 10001){
			if(msg.arg1 == 3028) {
				isCategoryNameListDone = false;
			} else if(msg.arg1 == 3003) {
				isEventsDone = false;
			}
		} else {
			// All other messages are replies: arg1 names the request and obj must be the matching
			// response type. Otherwise the reply is ignored and the flags stay as they were.
			switch (msg.arg1) {
				case 3028:
					if (msg.obj instanceof CategoryNameRes) {
						isCategoryNameListDone = true;
						categoryNameRes = (CategoryNameRes) msg.obj;

						setCategoryItems();
					}

					break;
				case 3003:
					if (msg.obj instanceof EventsRes) {
						isEventsDone = true;
						EventsRes res = (EventsRes) msg.obj;

						setEvents(res.items);
					}

					break;
			}
		}
	}

	/**
	 * Done means a reply was applied, and loading means a request is out. onScrollChanged sends a
	 * request only when both flags are false, and onCreateView resets all four flags on a rebuild.
	 */
	private boolean isCategoryNameListDone = false;
	private boolean isCategoryNameListLoading = false;
	private boolean isEventsDone = false;
	private boolean isEventsLoading = false;

	@Override
	public void onScrollChanged(int t, int oldt) {
		super.onScrollChanged(t, oldt);
		// Nothing is checked once both replies have been applied.
		if(!isCategoryNameListDone || !isEventsDone) {
			// Category names and events are requested once the scroll passes two thirds of the range
			int showCateItemRange = getScrollRange() * 2 / 3;
			// With a range of 3000 the threshold is 2000. At t = 2001 the missing requests are
			// sent, at t = 1999 the loading flags are cleared so a later pass can send again, and
			// at t = 2000 neither happens. Once category names are done, only the events request
			// can be sent again from here.
			if (showCateItemRange >= t) {
				if ((isCategoryNameListLoading || isEventsLoading) && showCateItemRange > t) {
					isCategoryNameListLoading = false;
					isEventsLoading = false;
				}
			} else {
				// Each loading flag is set before its request is sent, so further scroll events
				// above the threshold do not send the request again.
				if (!isCategoryNameListLoading && !isCategoryNameListDone) {
					isCategoryNameListLoading = true;
					SendRequestUtil.getInstance().requestData(getActivity(), 3028, handler, null, CategoryNameRes.class);
				}
				if (!isEventsLoading && !isEventsDone) {
					isEventsLoading = true;
					SendRequestUtil.getInstance().requestData(getActivity(), 3003, handler, null, EventsRes.class);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LoggerUi.i(TAG + " onCreateView");
		// The controller is made once and kept. release sets it to null, so the next onCreateView
		// makes a new one.
		if(categoryBestAndEventsCtrl == null){
			categoryBestAndEventsCtrl = ((CategoryBestAndEventsCtrlFactory)getActivity()).createCategoryBestAndEventsCtrl();
		}

		LoggerUi.i(TAG + " isRefreshNecessary:" + categoryBestAndEventsCtrl.isRefreshNecessary());
		// A cached root with no refresh pending is reused. It is first removed from any other
		// parent, because a view can belong to only one parent.
		if (rootView != null && !categoryBestAndEventsCtrl.isRefreshNecessary()) {
			ViewParent oldParent = rootView.getParent();
			if (oldParent != container) {
				if(rootView.getParent() != null) {
					((ViewGroup) oldParent).removeView(rootView);
				}
			}
		} else {
			// A rebuild resets the lazy-load flags, so category names and events are requested
			// again for the new views.
			isCategoryNameListDone = false;
			isCategoryNameListLoading = false;
			isEventsDone = false;
			isEventsLoading = false;

			mGiftRecommendContentsViewController = new SimpleRecommendContentsViewController(container.getContext(),
					categoryBestAndEventsCtrl);
			mGiftRecommendContentsViewController.setThemes(categoryBestAndEventsCtrl.getThemes());
			mGiftRecommendContentsViewController.setThemeBgBmp(categoryBestAndEventsCtrl.getThemeBgBmp());
            // The refresh is reported done once the themes and background have been read into the
            // new view controller.
            categoryBestAndEventsCtrl.notifyRefreshDone();
			// The base class builds the root view. The frame is then inflated with attachToRoot
			// set to false and added to gifticon_content_container, not to the root itself.
			rootView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
			setupRecommendContentsViewaPager();
			bestCategoriesEventsFrame = (LinearLayout) inflater.inflate(R.layout.gifticon_category_best_events, rootView, false);
			((ViewGroup) rootView.findViewById(R.id.gifticon_content_container)).addView(bestCategoriesEventsFrame);
			// Must run after the frame is added; onActivityCreated and assignListeners rely on the
			// fields it sets.
			assignViews();
		}
		return rootView;
	}

	private void assignViews() {
		todayPager = (ViewPager) bestCategoriesEventsFrame.findViewById(R.id.todayPager);
		eventPager = (ViewPager) bestCategoriesEventsFrame.findViewById(R.id.eventPager);
		footerNoticeTxt = (TextView) bestCategoriesEventsFrame.findViewById(R.id.footerNoticeTxt);
		appUseTermsTxt = (TextView) bestCategoriesEventsFrame.findViewById(R.id.appUseTermsTxt);
		bizRegInfoTxt = (TextView) bestCategoriesEventsFrame.findViewById(R.id.bizRegInfoTxt);
		privateInfoTermsTxt = (TextView) bestCategoriesEventsFrame.findViewById(R.id.privateInfoTermsTxt);
		locationUseTermsTxt = (TextView) bestCategoriesEventsFrame.findViewById(R.id.locationUseTermsTxt);
		mycardBanner = (ImageView) bestCategoriesEventsFrame.findViewById(R.id.mycardBanner);

		caseGiftWidget = (CaseGiftWidget) bestCategoriesEventsFrame.findViewById(R.id.casegift_widget);
		senseProductListWidget = (SenseProductListWidget) bestCategoriesEventsFrame.findViewById(R.id.sense_product_widget);
		gifticonMainCategoryWidget = (GifticonMainCategoryWidget) bestCategoriesEventsFrame.findViewById(R.id.main_category_widget);
		gifticonMainFreeticonWidget = (GifticonMainFreeticonWidget) bestCategoriesEventsFrame.findViewById(R.id.freeticon_widget);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so the views found by assignViews are already in place when
		// each section is filled here.
		LoggerUi.d(TAG+" onActivityCreated()");
		super.onActivityCreated(savedInstanceState);

		setTodayItem();
		setMycardBannerItem();
		setSenseProductListItem();
        setCaseGiftWidget();
		setFreeticonWidget();
		setFooterNotice();
		assignListeners();
	}

	private void assignListeners() {
		footerNoticeTxt.setOnClickListener(onClickListener);
		appUseTermsTxt.setOnClickListener(onClickListener);
		bizRegInfoTxt.setOnClickListener(onClickListener);
		privateInfoTermsTxt.setOnClickListener(onClickListener);
		locationUseTermsTxt.setOnClickListener(onClickListener);
	}

	private void setTodayItem() {
		if(getActivity() != null) {
			// 3001 is passed as the today pager adapter's msgWhat. The indicator is bound after
			// the adapter is set, so it reads the pager's pages.
			todayPager.setAdapter(categoryBestAndEventsCtrl.getEventAdapter(3001));
			CirclePageIndicator indicator = (CirclePageIndicator)bestCategoriesEventsFrame.findViewById(R.id.todayindicator);
			indicator.setViewPager(todayPager);
		}
	}

	private void setMycardBannerItem() {
		if(getActivity() != null) {
			// A bitmap cached by the controller is shown directly. Without one, the banner image
			// is loaded from its URL, and nothing is loaded if there is no banner item either.
			if (categoryBestAndEventsCtrl.getMycardBannerBmp() == null) {
				loadMycardBannerImage();
			} else {
				mycardBanner.setImageBitmap(categoryBestAndEventsCtrl.getMycardBannerBmp());
			}
			mycardBanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					categoryBestAndEventsCtrl.onMycardBannerClicked();
				}
			});
		}
	}

	private void loadMycardBannerImage() {
		MycardBannerItemDto mycardBannerItemDto = categoryBestAndEventsCtrl.getMycardBannerItem();
		if(mycardBannerItemDto != null) {
			ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(mycardBannerItemDto.getImagePath()), mycardBanner);
		}
	}

	/**
	 * setWidgetData comes before displayWidget, because the widget shows only the data that was
	 * last set.
	 */
	private void setSenseProductListItem() {
		if (getActivity() != null && senseProductListWidget != null) {
			senseProductListWidget.setWidgetData(categoryBestAndEventsCtrl.getSenseProductData());
			senseProductListWidget.displayWidget();
		}
	}

    private void setCaseGiftWidget() {
        if (getActivity() != null && caseGiftWidget != null) {
			caseGiftWidget.setWidgetData(categoryBestAndEventsCtrl.getCaseGiftData());
			caseGiftWidget.displayWidget();
		}
	}

	/**
	 * The fragment manager is handed to the widget before its data and before displayWidget.
	 */
	private void setFreeticonWidget() {
		if(getActivity() != null && gifticonMainFreeticonWidget != null) {
			gifticonMainFreeticonWidget.setFragmentManager(getActivity().getSupportFragmentManager());
			gifticonMainFreeticonWidget.setWidgetData(categoryBestAndEventsCtrl.getFreeticonCategoryData());
			gifticonMainFreeticonWidget.displayWidget();
		}
	}

    /**
     * Called from handleMessage when the category names reply arrives, not from onActivityCreated.
     */
    private void setCategoryItems() {
        if(getActivity() != null && gifticonMainCategoryWidget != null) {
            gifticonMainCategoryWidget.setWidgetData(categoryNameRes);
            gifticonMainCategoryWidget.displayWidget();
        }
    }

	/**
	 * Called from handleMessage for the events reply. notifyDataSetChanged makes the indicator
	 * redraw for the new adapter's page count.
	 */
	private void setEvents(List<EventDto> events) {
		event = events;

		eventPager.setAdapter(categoryBestAndEventsCtrl.getLowerEventAdapter(3003, events));
		CirclePageIndicator indicator = (CirclePageIndicator) bestCategoriesEventsFrame.findViewById(R.id.eventindicator);
		indicator.setViewPager(eventPager);
		indicator.notifyDataSetChanged();
	}

	private void setFooterNotice() {
		NoticeDto notice = categoryBestAndEventsCtrl.getFooterNotice();
		if(notice != null) {
			footerNoticeTxt.setText(notice.title);
		}
	}

	CategoryBestAndEventsCtrl categoryBestAndEventsCtrl;

	/**
	 * Shared by the footer notice and the four terms links. Each case sets the activity's process
	 * kill lock before passing the click to the controller, and the cast requires the host to be
	 * MainActivity.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks that arrive after the fragment has been detached are ignored.
			if (SimpleGifticonFragment.this.getActivity() == null) {
				return;
			}
			MainActivity mActivity = (MainActivity)SimpleGifticonFragment.this.getActivity();
			switch (v.getId()) {
				case R.id.footerNoticeTxt:
					mActivity.setProcessKillLock(true);
					categoryBestAndEventsCtrl.onFooterNoticeClicked();
					break;
				case R.id.appUseTermsTxt:
					mActivity.setProcessKillLock(true);
					categoryBestAndEventsCtrl.onAppUseTermsClicked();
					break;
				case R.id.bizRegInfoTxt:
					mActivity.setProcessKillLock(true);
					categoryBestAndEventsCtrl.onBizRegInfoClicked();
					break;
				case R.id.privateInfoTermsTxt:
					mActivity.setProcessKillLock(true);
					categoryBestAndEventsCtrl.onPrivateInfoTermsClicked();
					break;
				case R.id.locationUseTermsTxt:
					mActivity.setProcessKillLock(true);
					categoryBestAndEventsCtrl.onLocationUseTermsClicked();
					break;
				
				default:
					break;
			}
		}
	};

	@Override
	public void release() {
		// Each widget is destroyed and its field cleared, so a repeated release skips it.
		if(caseGiftWidget != null) {
			caseGiftWidget.onDestroy();
			caseGiftWidget = null;
		}
		if(senseProductListWidget != null) {
			senseProductListWidget.onDestroy();
			senseProductListWidget = null;
		}
		if(gifticonMainFreeticonWidget != null) {
			gifticonMainFreeticonWidget.onDestroy();
			gifticonMainFreeticonWidget = null;
		}
		if(gifticonMainCategoryWidget != null) {
			gifticonMainCategoryWidget.onDestroy();
			gifticonMainCategoryWidget = null;
		}

		// Dropping the controller makes the next onCreateView ask the activity for a new one.
		categoryBestAndEventsCtrl = null;
		todayPager = null;
		eventPager = null;
		mycardBanner = null;
		// Removes the child views of the frame and of the root. Either may be null if no view was
		// built.
		release(bestCategoriesEventsFrame);
		release(rootView);
		super.release();
	}

	/**
	 * Removes every child of viewGroup and does nothing when it is null.
	 */
	private void release(ViewGroup viewGroup) {
		if(viewGroup != null) {
			viewGroup.removeAllViews();
		}
	}
}
