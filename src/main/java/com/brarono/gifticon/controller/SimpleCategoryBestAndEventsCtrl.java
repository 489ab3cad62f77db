/*
 * Adapts the main activity's prefetch manager to the controller interface used by the gifticon
 * home fragment, so the fragment can read themes, banner bitmaps, events, notices and product data
 * and report clicks back. Most getters first check whether the prefetch manager exists and fall
 * back to null or an empty list when it does not, so the screen can draw before prefetching
 * finishes. Click handlers send tracking events and then either hand a link type and URL to the
 * activity or open a WebContentActivity page with request code 2. The nested pager adapter shows
 * event banners as recycled image pages and routes taps back through this controller.
 */
package com.brarono.gifticon.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.EventDto;
import com.brarono.gifticon.dto.MycardBannerItemDto;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.dto.ThemeDto;
import com.brarono.gifticon.dto.ThemeHotItemWithOrdinalDto;
import com.brarono.gifticon.network.response.CaseGiftRes;
import com.brarono.gifticon.network.response.FreeticonCategoryRes;
import com.brarono.gifticon.network.response.SenseProductRes;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendGAEventHelper;
import com.brarono.gifticon.util.SentinelShuttleHelper;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.widget.SimpleGifticonFragment.CategoryBestAndEventsCtrl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleCategoryBestAndEventsCtrl implements CategoryBestAndEventsCtrl {

	private static final String TAG = SimpleCategoryBestAndEventsCtrl.class.getSimpleName();
	
	
	// === member vars ===

	private MainActivity activity;

	
	// === constructor ===
	
	public SimpleCategoryBestAndEventsCtrl(MainActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean isRefreshNecessary() {
		// With no prefetch manager yet, no refresh is requested, so the fragment keeps what it
		// already shows.
		return activity.getPrefetchMgr() == null ? false : activity.getPrefetchMgr().isUseOfPrefetchForRefreshNecessary();
	}
	
	@Override
	public void notifyRefreshDone() {
		// Paired with isRefreshNecessary: recording the time here lets the manager judge later
		// whether its prefetched data should be used for another refresh.
		if (activity.getPrefetchMgr() != null)
			activity.getPrefetchMgr().recordTimeOfPrefetchUsedForRefresh();
	}
	
	@Override
	public List<ThemeDto> getThemes() {
		// An empty list rather than null while no manager exists, so callers can iterate without a
		// check.
		return activity.getPrefetchMgr() == null ? Collections.<ThemeDto>emptyList() : activity.getPrefetchMgr().themes;
	}
	
	@Override
	public Bitmap getThemeBgBmp() {
		return activity.getPrefetchMgr() == null ? null : activity.getPrefetchMgr().themeBgBmpHolder.bitmap;
	}
	
	@Override
	public void setThemeBgBmp(Bitmap bmp) {
		// Writes into the manager's shared holder, so the bitmap stored here is what getThemeBgBmp
		// returns on the next draw.
		activity.getPrefetchMgr().themeBgBmpHolder.bitmap = bmp;
	}
	
	@Override
	public Bitmap getTodayItemBmp() {
		return activity.getPrefetchMgr() == null ? null : activity.getPrefetchMgr().todayItemBmpHolder.bitmap;
	}
	
	@Override
	public void setTodayItemBmp(Bitmap bmp) {
		activity.getPrefetchMgr().todayItemBmpHolder.bitmap = bmp;
	}
	
	@Override
	public List<EventDto> getTodayItem() {
		// Falls back to an empty list both when the manager is absent and when it has no today
		// items yet.
		return activity.getPrefetchMgr() == null || activity.getPrefetchMgr().todayItems == null ? Collections.<EventDto>emptyList() : activity.getPrefetchMgr().todayItems;
	}

	@Override
	public final List<EventDto> getEvents() {
		LoggerUi.d(TAG + " getEvents()");
		List<EventDto> retVal = null;

		// The empty-list branch and the null check at the return together keep the result
		// non-null, even when the manager exists but events have not loaded.
		if (activity.getPrefetchMgr() != null) {
			retVal = activity.getPrefetchMgr().events;
		} else {
			retVal = Collections.<EventDto> emptyList();
		}
		
		LoggerUi.d(TAG + " events = " + retVal);
		return retVal != null ? retVal : Collections.<EventDto> emptyList();
	}
	
	@Override
	public NoticeDto getFooterNotice() {
		if (activity.getPrefetchMgr() != null && activity.getPrefetchMgr().notices != null) {
			// Returns the first notice whose type is "C", ignoring case, or null when the manager,
			// its notice list or a matching notice is missing.
			for (NoticeDto notice : activity.getPrefetchMgr().notices) {
				if ("C".equalsIgnoreCase(notice.noticeType))
					return notice;
			}
		}

		return null;
	}
	
	@Override
	public PagerAdapter getEventAdapter(int pagerType) {
		// Pager type 3001 selects the today-item list, and any other type selects the events list.
		// The same type is handed to the adapter, so its tap routing matches the list it shows.
		return new EventPagerAdapter(this, pagerType == 3001 ? getTodayItem() : getEvents(), pagerType);
	}
	
	@Override
	public PagerAdapter getLowerEventAdapter(int pagerType, List<EventDto> list) {
		// Unlike getEventAdapter, the caller supplies the list, so this controller does not check
		// it.
		return new EventPagerAdapter(this, list, pagerType);
	}


	@Override
	public void onThemeBgClicked(int position) {
		LoggerUi.i(TAG + " onThemeBgClicked():" + position);

		if (activity.getPrefetchMgr() != null) {
			// The position indexes the manager's themes list. The theme id is tracked first, and
			// then the theme background's own link type and URL are followed.
			SentinelShuttleHelper.getInstance(activity).trackMain_maintheme_tap_theme(activity.getPrefetchMgr().themes.get(position).themeId);
			SendGAEventHelper.getInstance(activity).sendGAWhenMainpageClickTheme();
			activity.goToTargetWithLinkTypeAnUrl( activity.getPrefetchMgr().themes.get(position).themeBgLinkType, activity.getPrefetchMgr().themes.get(position).themeBgLinkUrl);
		}
	}

	@Override
	public void onThemeButtonClicked(int position) {
		LoggerUi.i(TAG + " onThemeButtonClicked():" + position);
		if (activity.getPrefetchMgr() != null) {
			// The button follows themeLinkType and themeLinkUrl, which differ from the background
			// link used in onThemeBgClicked.
			activity.goToTargetWithLinkTypeAnUrl(activity.getPrefetchMgr().themes.get(position).themeLinkType, activity.getPrefetchMgr().themes.get(position).themeLinkUrl);
		}
	}

	@Override
	public void onThemeHotItemClicked(ThemeHotItemWithOrdinalDto dto) {
		SendGAEventHelper.getInstance(activity).sendGAWhenMainpageClickThemeproduct();
		// Opens the product detail URL in the in-app web page with a back button and a home button
		// on the right. The process kill lock is set before the launch, matching the other
		// web-page launches in this class.
		Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", dto.themeHotItem.prodDtlUrl);
		intent.putExtra("title", "");
		intent.putExtra("backBtnYn", "Y");
		intent.putExtra("rightBtnType", "HOME");
		activity.setProcessKillLock(true);
		activity.startActivityForResult(intent, 2);
	}
	
	@Override
	public void onTodayItemClicked(int position) {
		// The position comes from a pager built with type 3001, so it indexes the same today-item
		// list that getTodayItem returns.
		EventDto dto = getTodayItem().get(position);
		SentinelShuttleHelper.getInstance(activity).trackMain_eventbanner_tap_topbanner(dto.bnrLinkUrl);
		activity.goToTargetWithLinkTypeAnUrl(dto.bnrLinkType, dto.bnrLinkUrl);
	}
	
	@Override
	public void onEventClicked(int viewPosition, EventDto dto) {
		// The tapped page position is passed to tracking along with the banner link, so
		// bottom-banner taps can be told apart by slot.
		SentinelShuttleHelper.getInstance(activity).trackMain_eventbanner_tap_bottombanner(dto.bnrLinkUrl, viewPosition);
		activity.goToTargetWithLinkTypeAnUrl(dto.bnrLinkType, dto.bnrLinkUrl);
	}

	
	@Override
	public void onFooterNoticeClicked() {
		Intent intent = new Intent(activity, WebContentActivity.class);
		// A relative page path, unlike onBizRegInfoClicked, which opens an absolute URL outside
		// the app.
		intent.putExtra("url", "customer/noticeList.do");
		activity.setProcessKillLock(true);
		activity.startActivityForResult(intent, 2);
	}

	@Override
	public void onAppUseTermsClicked() {
		Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "info/terms.do");
		activity.setProcessKillLock(true);
		activity.startActivityForResult(intent, 2);
	}

	@Override
	public void onBizRegInfoClicked() {
		// Hands a fixed external page to whatever app handles ACTION_VIEW. No kill lock is set and
		// no result is awaited.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ftc.go.kr/info/bizinfo/communicationView.jsp?apv_perm_no=2014378021930200030&area1=&area2=&currpage=1&searchKey=04&searchVal=1048636968&stdate=&enddate"));
		activity.startActivity(intent);
	}

	@Override
	public void onPrivateInfoTermsClicked() {
		Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "info/personal.do");
		activity.setProcessKillLock(true);
		activity.startActivityForResult(intent, 2);
	}

	@Override
	public void onLocationUseTermsClicked() {
		Intent intent = new Intent(activity, WebContentActivity.class);
		intent.putExtra("url", "info/gps.do");
		activity.setProcessKillLock(true);
		activity.startActivityForResult(intent, 2);
	}

	
	@Override
	public Bitmap getMycardBannerBmp() {
		return activity.getPrefetchMgr() == null ? null : activity.getPrefetchMgr().mycardBannerHolder.bitmap;
	}

	
	@Override
	public void onMycardBannerClicked() {
		MycardBannerItemDto mycardBanner = getMycardBannerItem();
		SentinelShuttleHelper.getInstance(activity).trackMain_applycard_tap_applycardbanner();
		// The banner's link URL gets the gifticon prefix, like banner image URLs in the adapter.
		activity.goToTargetWithLinkTypeAnUrl(mycardBanner.getLinkType(), UrlUtil.addGifticonUrlPrefix(mycardBanner.getLinkUrl()));
	}
	
	@Override
	public MycardBannerItemDto getMycardBannerItem() {
		List<MycardBannerItemDto> retVal = null;
		
		if (activity.getPrefetchMgr() != null) {
			retVal = activity.getPrefetchMgr().mycardBannerItems;
		} else {
			retVal = Collections.<MycardBannerItemDto> emptyList();
		}
		// Only the first banner item is used. The result is null when there is no manager or the
		// list is null or empty.
		return retVal != null && retVal.size() > 0 ? retVal.get(0) : null;
	}
	
	@Override
	public SenseProductRes getSenseProductData() {
		// These three getters read the manager directly, with no absence check like the earlier
		// getters.
		return activity.getPrefetchMgr().senseProductRes;
	}
	
	@Override
	public CaseGiftRes getCaseGiftData() {
		return activity.getPrefetchMgr().caseGiftRes;
	}

	@Override
	public FreeticonCategoryRes getFreeticonCategoryData() {
		return activity.getPrefetchMgr().freeticonCategoryItems;
	}
		
	// === private/inner static class EventPagerAdapter ===

	private static class EventPagerAdapter extends PagerAdapter {

		/**
		 * Held weakly so that a pager still holding this adapter does not keep the controller, and
		 * through it the activity, alive.
		 */
		WeakReference<CategoryBestAndEventsCtrl> categoryBestAndEventsCtrlRef;

		private List<EventDto> events;
		/**
		 * Image views removed by destroyItem wait here and are reused by instantiateItem instead
		 * of being created again.
		 */
		private List<View> recycleViews = new ArrayList<View>();
		private int pagerType;

		public EventPagerAdapter(CategoryBestAndEventsCtrl categoryBestAndEventsCtrlRef, List<EventDto> events, int pagerType) {
			LoggerUi.d(TAG + " EventPagerAdapter()" + events);
			this.categoryBestAndEventsCtrlRef = new WeakReference<CategoryBestAndEventsCtrl>(categoryBestAndEventsCtrlRef);
			this.events = events;
			this.pagerType = pagerType;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView imgView = null;

			// A new view is made only when the pool is empty. Otherwise the oldest pooled view is
			// taken and rebound to the new position.
			if (recycleViews.size() == 0) {
				imgView = new ImageView(container.getContext());
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				imgView = (ImageView) recycleViews.remove(0);
			}

			ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(events.get(position).bnrImgUrl), imgView);
			// The position is stored as the view's tag because a recycled view is rebound and its
			// tag overwritten, so the click handler reads the current position from it.
			imgView.setTag(position);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CategoryBestAndEventsCtrl ctrl = categoryBestAndEventsCtrlRef.get();
					if (ctrl != null) {
						// Type 3001 pages report only a position, which the controller resolves
						// against its today items. Other pages pass their own event along with the
						// position.
						if (pagerType == 3001) {
							ctrl.onTodayItemClicked((Integer) v.getTag());
						}else{
							if(events != null && events.get(position) != null){
								ctrl.onEventClicked((Integer) v.getTag(), events.get(position));
							}
						}
					}
				}
			});

			ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			((ViewPager) container).addView(imgView, 0, vParams);
			return imgView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			// After leaving the pager, the view joins the reuse pool.
			recycleViews.add((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are identified by identity, because instantiateItem returns the view itself as
			// the page key.
			return arg0 == arg1;
		}

		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
			// keeping stale banners.
			return PagerAdapter.POSITION_NONE;
		}
	}

}
