/*
 * Builds and keeps up a scrolling home screen with a banner, hot-deal slots, a gift section,
 * best-seller pairs, a free-item pane, a lazily loaded event pager, notice buttons and a
 * collapsible footer. All data comes from a HomeView presenter fetched from the activity in
 * onCreateView. bindAllWidgets sets the static parts when a fresh view is built, and
 * onActivityCreated binds the data sections. Scrolling goes through onScrolled: it records widget
 * positions while the tracking lists are empty, and past 30% of the scroll range it requests
 * events, whose reply reaches handleMessage and is shown by bindEvents. The scroll offset is saved
 * to the bundle and a static field, then reapplied in onStart.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.log.DebugLog;
import app.view.HomeView;
import app.view.ViewProvider;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.FooterActionDto;
import com.brarono.gifticon.dto.FooterInfoDto;
import com.brarono.gifticon.dto.FreeticonCategoryItemDto;
import com.brarono.gifticon.dto.HotDealDto;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.dto.ProductItemDto;
import com.brarono.gifticon.dto.TitleDto;
import com.brarono.gifticon.dto.WidgetScrollLocationDto;
import com.brarono.gifticon.network.response.EventsRes;
import com.brarono.gifticon.network.response.FreeticonCategoryRes;
import com.brarono.gifticon.network.response.GifticonBestRes;
import com.brarono.gifticon.network.response.HotDealRes;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.WeakHandler;
import com.brarono.gifticon.widget.base.GifticonFragment46;
import com.brarono.gifticon.widget.components.GifticonBestItemWidget;
import com.brarono.gifticon.widget.components.HotDealItemWidget;
import com.brarono.gifticon.widget.components.ListTitleTextWidget;
import com.brarono.gifticon.widget.components.MainBannerWidget;
import com.brarono.gifticon.widget.components.MoreButtonWidget;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SimpleGifticonFragment46 extends GifticonFragment46 implements WeakHandler.WeakMessageCallback
{
  private static final String TAG = SimpleGifticonFragment46.class.getSimpleName();
  HomeView presenter;
  RelativeLayout rootView = null;
  private LinearLayout contentLayout = null;
  /**
   * Passed to SendRequestUtil as the reply target; replies come back to handleMessage.
   */
  private final transient WeakHandler requestCallback = new WeakHandler(this);
  private boolean eventsLoaded = false; // Events have been loaded.
  private boolean eventsRequested = false; // We are now loading the events.
  /**
   * Holds the event list most recently passed to bindEvents; the pager adapter is built from it.
   */
  private List eventItems;
  private int pendingScroll = 0;
	private boolean hasLoaded = false;
	private boolean refreshing = false;
	private ScrollListener scrollListener;
	/**
	 * Paired with scrollLocations: while both are empty, each scroll records widget positions.
	 * reload clears both, onDestroy nulls both and onCreateView allocates fresh ones.
	 */
	private ArrayList loadedItems;
	private ArrayList scrollLocations;

  /**
   * Static, so one value is shared by every instance and outlives a recreated fragment; it is
   * filled from the saved bundle and applied in onStart.
   */
  private static int scrollPosition;

	/**
	 * Shared by the notice pane and the four nav buttons in bindNotice; each case locks process
	 * kill on the activity before calling the presenter, and clicks that arrive with no activity
	 * are dropped.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
      if(getActivity() == null)
        return;

			final MainActivity activity = (MainActivity) getActivity();
			switch (view.getId())
			{
				case R.id.btn_home:
					activity.setProcessKillLock(true);
          presenter.notifyDataChanged();
					break;
				case R.id.btn_refresh:
					activity.setProcessKillLock(true);
          presenter.refresh();
					break;
				case R.id.noticePane:
					activity.setProcessKillLock(true);
          presenter.clearItems();
					break;
				case R.id.btn_show:
					activity.setProcessKillLock(true);
          presenter.showProgress();
					break;
				case R.id.btn_hide:
					activity.setProcessKillLock(true);
          presenter.hideProgress();
					break;
			}
		}
	};

  /**
   * Three hot-deal slots, indexed by position in the presenter's hot-deal list.
   */
  private int[] hotDealWidgetIds = new int[]{R.id.widget_hotdealitem_1, R.id.widget_hotdealitem_2, R.id.widget_hotdealitem_3};
  /**
   * Five best-seller widgets; bindGifticonBest gives each one two consecutive products, so at most
   * ten are shown.
   */
  private int[] gifticonBestWidgetIds = new int[]{R.id.gifticonbest_hori_1, R.id.gifticonbest_hori_2, R.id.gifticonbest_hori_3, R.id.gifticonbest_hori_4, R.id.gifticonbest_hori_5};

  private void scrollToBottom(){
    // FOCUS_DOWN scrolls to the end of the content, which is used to bring the footer into view
    // after it is toggled.
    getScrollView().fullScroll(View.FOCUS_DOWN);
  }

  /**
   * Skipped once detached; otherwise the gift widget takes the presenter's present-gift data and
   * redraws.
   */
  private void bindCaseGift(){
    if(getActivity() == null) {
      return;
    }

    CaseGiftWidget caseGiftWidget = contentLayout.findViewById(R.id.gifticon_main_case_giftwidget);
    caseGiftWidget.setWidgetData(presenter.getPresentGift());
    caseGiftWidget.refresh();
  }

  private void bindEvents(List events){
    eventItems = events;
    View eventPaneProductWidgetContainerUpper = contentLayout.findViewById(R.id.eventPaneProductWidgetContainerUpper);
    View eventPaneProductWidgetContainerLower = contentLayout.findViewById(R.id.eventPaneProductWidgetContainerLower);
    View eventPaneProductWidgetVerticalSpace = contentLayout.findViewById(R.id.eventPaneProductWidgetVerticalSpace);
    ViewPager eventPaneProductWidgetImage = contentLayout.findViewById(R.id.eventPaneProductWidgetImage);

    // An empty list hides both containers and the spacer instead of showing an empty pager.
    if(eventItems.isEmpty()){
      eventPaneProductWidgetContainerUpper.setVisibility(View.GONE);
      eventPaneProductWidgetContainerLower.setVisibility(View.GONE);
      eventPaneProductWidgetVerticalSpace.setVisibility(View.GONE);
    }else{
      eventPaneProductWidgetContainerUpper.setVisibility(View.VISIBLE);
      eventPaneProductWidgetContainerLower.setVisibility(View.VISIBLE);
      eventPaneProductWidgetVerticalSpace.setVisibility(View.VISIBLE);

      // 3003 is the same code that onScrolled sends with the events request and that handleMessage
      // matches on arg1.
      eventPaneProductWidgetImage.setAdapter(presenter.createPagerAdapter(3003, eventItems));
      CirclePageIndicator eventPaneProductWidgetPager = contentLayout.findViewById(R.id.eventPaneProductWidgetPager);
      // The indicator is attached after the adapter is set, since setViewPager needs the pager to
      // have one; notifyDataSetChanged then redraws its page dots.
      eventPaneProductWidgetPager.setViewPager(eventPaneProductWidgetImage);
      eventPaneProductWidgetPager.notifyDataSetChanged();
    }
  }

  private void bindFreeticon(){
    if(getActivity() == null) {
      return;
    }

    GifticonMainFreeticonWidget freeticonPane = contentLayout.findViewById(R.id.freeticonPane);
    View freeticon_bg = contentLayout.findViewById(R.id.freeticon_bg);
    View freeticon_space_view = contentLayout.findViewById(R.id.freeticon_space_view);

    FreeticonCategoryRes freeticonCategoryRes = presenter.getFreeticonCategory();
    // With no response at all, the pane keeps its current visibility; only a null or empty
    // category list hides it.
    if(freeticonCategoryRes == null){
      return;
    }

    List<FreeticonCategoryItemDto> freeticonCategoryItems = freeticonCategoryRes.getCategoryList();
    if(freeticonCategoryItems == null || freeticonCategoryItems.size() <= 0){
      freeticon_bg.setVisibility(View.GONE);
  		freeticon_space_view.setVisibility(View.GONE);
      freeticonPane.setVisibility(View.GONE);
    }else{
      freeticon_bg.setVisibility(View.VISIBLE);
  		freeticon_space_view.setVisibility(View.VISIBLE);
      freeticonPane.setVisibility(View.VISIBLE);
      freeticonPane.setWidgetData(presenter.getFreeticonCategory());
      freeticonPane.refresh();
    }
  }

  private void onMoreButtonClick(View view){
    // Switches the activity to tab index 2.
    final MainActivity activity = (MainActivity) getActivity();
    activity.selectTab(2);
  }

  private void bindGifticonBest(){
    if(getActivity() == null)
      return;

    if(presenter.getGifticonBest() == null)
      return;

    GifticonBestRes gifticonBestRes = presenter.getGifticonBest();
    if(gifticonBestRes == null) return;
    List<ProductItemDto> gifticonBestItems = gifticonBestRes.getGifticonBestItemList();
    if(gifticonBestItems == null) return;
    List<ProductItemDto> gifticonBestData = null;
    // Each widget shows two items: even indexes start a pair, odd indexes complete and bind it.
    for(int gifticonBestWidgetIdsIdx = 0;gifticonBestWidgetIdsIdx < gifticonBestWidgetIds.length * 2;gifticonBestWidgetIdsIdx++){
      // Each index is guarded on its own, so an exception is logged and the remaining indexes
      // still run.
      try{
        // An index beyond the list size hides the widget that owns it. With 3 products: idx 0
        // starts [p0], idx 1 binds widget 0 with [p0, p1], idx 2 starts [p2], idx 3 is not over 3
        // so widget 1 gets [p2] alone, and idx 4 to 9 hide widgets 2 to 4.
        if(gifticonBestWidgetIdsIdx > gifticonBestItems.size()){
            GifticonBestItemWidget gifticonBestItemWidget = contentLayout.findViewById(gifticonBestWidgetIds[gifticonBestWidgetIdsIdx / 2]);
            gifticonBestItemWidget.setVisibility(View.GONE);
        }else{
          if(gifticonBestWidgetIdsIdx % 2 == 0){
            gifticonBestData = new ArrayList<ProductItemDto>();
            // When the index equals the size, the pair starts empty; with 4 products, idx 4
            // creates an empty list and idx 5 then hides widget 2 through the branch above.
            if(gifticonBestWidgetIdsIdx < gifticonBestItems.size()){
              // displayOrder is the product's position in the full list, not its place within the
              // pair.
              gifticonBestItems.get(gifticonBestWidgetIdsIdx).setDisplayOrder(gifticonBestWidgetIdsIdx);
              gifticonBestData.add(gifticonBestItems.get(gifticonBestWidgetIdsIdx));
            }
          }else{
            if(gifticonBestData != null){
              GifticonBestItemWidget gifticonBestItemWidget = contentLayout.findViewById(gifticonBestWidgetIds[gifticonBestWidgetIdsIdx / 2]);
              gifticonBestItemWidget.setVisibility(View.VISIBLE);
              if(gifticonBestWidgetIdsIdx < gifticonBestItems.size()){
                gifticonBestItems.get(gifticonBestWidgetIdsIdx).setDisplayOrder(gifticonBestWidgetIdsIdx);
                gifticonBestData.add(gifticonBestItems.get(gifticonBestWidgetIdsIdx));
                gifticonBestItemWidget.setVisibility(View.VISIBLE);
              }else{
                if(gifticonBestWidgetIdsIdx - 1 > gifticonBestItems.size()){
                  gifticonBestItemWidget.setVisibility(View.GONE);
                  continue;
                }
              }
              // Each widget gets its own GifticonBestRes holding only its pair; gifticonBestData
              // is reset so the next even index starts a new pair.
              GifticonBestRes bestRes = new GifticonBestRes();
              bestRes.setGifticonBestItemList(gifticonBestData);
              gifticonBestItemWidget.setWidgetData(bestRes);
              gifticonBestItemWidget.loadImages();
              gifticonBestData = null;
            }
          }
        }
      } catch(Exception e){
        DebugLog.logDebug(TAG + " setGifticonBestItemWidget : " + e.getMessage());
      }
    }
  }

  private void resizeBanner(){
  	DisplayMetrics dimensions = new DisplayMetrics();
  	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimensions);
  	int displayWidth = dimensions.widthPixels;
  	// Height keeps a 36 to 14.5 width-to-height ratio; a 1080-pixel-wide display gives 1080 * 14.5
  	// / 36 = 435 pixels.
  	int itemHeight = (int) (displayWidth * 14.5 / 36.0);
  	// New FrameLayout params replace the pager's existing ones, so only this width and height are
  	// set.
  	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(displayWidth, itemHeight);
  	ViewPager bannerPane = contentLayout.findViewById(R.id.eventPaneProductWidgetImage);
  	bannerPane.setLayoutParams(layoutParams);
  }

  /**
   * Same sizing as resizeBanner; this one is called from bindAllWidgets and onActivityCreated,
   * while reload calls resizeBanner.
   */
  private void sizeBannerView()
  {
  	DisplayMetrics dimensions = new DisplayMetrics();
  	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimensions);
  	int displayWidth = dimensions.widthPixels;
  	int itemHeight = (int) (displayWidth * 14.5 / 36.0);
  	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(displayWidth, itemHeight);
  	ViewPager bannerPane = contentLayout.findViewById(R.id.eventPaneProductWidgetImage);
  	bannerPane.setLayoutParams(layoutParams);
  }

  /**
   * Serves all four footer listeners from bindFooter; the description view and the arrow are
   * passed in rather than looked up again.
   */
  private void onFooterClick(FooterInfoDto footerInfoDto, TextView footer_info_desc, ImageView fragment_main_footer_info_arrow, View view){
    switch(view.getId()){
      case R.id.fragment_main_footer_contract:
          presenter.showMessage(footerInfoDto.contractInfo.scheme);
        break;
      case R.id.fragment_main_footer_info_arrow:
      case R.id.fragment_main_footer_info:
        // The arrow tracks the state: 0 degrees while the description is shown, 180 while it is
        // hidden.
        if(footer_info_desc.getVisibility() == View.GONE){
          footer_info_desc.setVisibility(View.VISIBLE);
          fragment_main_footer_info_arrow.setRotation(0);
        }else{
          footer_info_desc.setVisibility(View.GONE);
          fragment_main_footer_info_arrow.setRotation(180);
        }
        // Posted to the scroll view's queue rather than run at once, so the scroll happens after
        // this click handling and the visibility change.
        getScrollView().post(new Runnable(){
          @Override
          public void run(){
            scrollToBottom();
          }
        });
        break;
      case R.id.fragment_main_footer_mail:
        presenter.openUrl(footerInfoDto.mailInfo.scheme);
        break;
    }
  }

  private void bindFooter(){
    TextView footer_info_desc = contentLayout.findViewById(R.id.fragment_main_footer_info_wrap);
    TextView fragment_main_footer_info_title = contentLayout.findViewById(R.id.fragment_main_footer_info);
    TextView fragment_main_footer_contract = contentLayout.findViewById(R.id.fragment_main_footer_contract);
    TextView fragment_main_footer_mail = contentLayout.findViewById(R.id.fragment_main_footer_mail);
    TextView fragment_main_footer_open_info = contentLayout.findViewById(R.id.fragment_main_footer_open_info);
    ImageView fragment_main_footer_info_arrow = contentLayout.findViewById(R.id.fragment_main_footer_info_arrow);

    FooterInfoDto footerInfoDto = presenter.getFooterInfo();
    // Without footer data the layout keeps its default texts and no listeners are attached.
    if(footerInfoDto == null)
      return;

    List<String> infoList = footerInfoDto.infoList;
    StringBuilder infoWrapText = new StringBuilder();
    // Lines are joined with newlines and no trailing one, so a, b and c become three lines; a null
    // list leaves the description empty.
    if(infoList != null){
      int infoListCnt = infoList.size();
      int lastIndx = infoListCnt - 1;
      for(int infoListIdx = 0;infoListIdx < infoListCnt;infoListIdx++){
        if(infoListIdx == lastIndx){
          infoWrapText.append(infoList.get(infoListIdx));
        }else{
          infoWrapText.append(infoList.get(infoListIdx)).append("\n");
        }
      }
    }
    footer_info_desc.setText(infoWrapText);

    // Each optional field overwrites the layout text only when it is present.
    FooterActionDto footerContractAction = footerInfoDto.contractInfo;
    if(footerContractAction != null){
      fragment_main_footer_contract.setText(footerContractAction.text);
    }

    FooterActionDto footerMailAction = footerInfoDto.mailInfo;
    if(footerMailAction != null){
      fragment_main_footer_mail.setText(footerMailAction.text);
    }

    String infoOpenText = footerInfoDto.openInfo;
    if(infoOpenText != null){
      fragment_main_footer_open_info.setText(infoOpenText);
    }

    String infoTitile = footerInfoDto.infoTitle;
    if(infoTitile != null){
      fragment_main_footer_info_title.setText(infoTitile);
    }

    // One listener serves all four views; it captures this call's DTO and views, so a later
    // bindFooter call replaces it.
    View.OnClickListener footerClickListener = (view)->{
      onFooterClick(footerInfoDto, footer_info_desc, fragment_main_footer_info_arrow, view);
    };

    fragment_main_footer_contract.setOnClickListener(footerClickListener);
    fragment_main_footer_mail.setOnClickListener(footerClickListener);
    fragment_main_footer_info_title.setOnClickListener(footerClickListener);
    fragment_main_footer_info_arrow.setOnClickListener(footerClickListener);
  }


  private void bindNotice(){
    TextView noticePane = contentLayout.findViewById(R.id.noticePane);
    TextView  btn_home = contentLayout.findViewById(R.id.btn_home);
    TextView btn_refresh = contentLayout.findViewById(R.id.btn_refresh);
    TextView btn_hide = contentLayout.findViewById(R.id.btn_hide);
    TextView btn_show = contentLayout.findViewById(R.id.btn_show);

    // The title is set only when a notice exists; the listeners are attached either way.
    NoticeDto noticeDto = presenter.getNotice();
    if(noticeDto != null){
      noticePane.setText(noticeDto.title);
    }
    View.OnClickListener bindNoticeOnClickListener = navClickListener;
    noticePane.setOnClickListener(bindNoticeOnClickListener);
		btn_home.setOnClickListener(bindNoticeOnClickListener);
		btn_refresh.setOnClickListener(bindNoticeOnClickListener);
		btn_hide.setOnClickListener(bindNoticeOnClickListener);
		btn_show.setOnClickListener(bindNoticeOnClickListener);
  }

  /**
   * Runs only when onCreateView builds a fresh view; it sets the fixed section titles, hides
   * sections that have no data, then sizes the banner and binds the notice and the footer.
   */
  private void bindAllWidgets(){
    try {
      // The banner shows only when the presenter has items; an empty or null result, or any
      // exception while setting it up, hides it.
      if (presenter.getItems() != null && !presenter.getItems().isEmpty()) {
        MainBannerWidget bannerPane = contentLayout.findViewById(R.id.bannerPane);
        bannerPane.setWidgetData(null);
        bannerPane.recycle();
      } else {
        contentLayout.findViewById(R.id.bannerPane).setVisibility(View.GONE);
      }
    }catch (Exception e){
      DebugLog.logDebug(TAG + " " + e);
      contentLayout.findViewById(R.id.bannerPane).setVisibility(View.GONE);
    }

    ListTitleTextWidget listTitleTextWidget = contentLayout.findViewById(R.id.hotdealitemTitleText);
    TitleDto titleDto = new TitleDto();
    titleDto.setTitleText("기프티콘 핫딜");
    // Index 5 is the character after the four-character first word and its space, so the strong
    // range starts at the second word.
    titleDto.setStrongStartIndex(5);
    listTitleTextWidget.bind(titleDto,0);
    listTitleTextWidget.reset();



    MoreButtonWidget hotdealitemButton = contentLayout.findViewById(R.id.hotdealitemButton);
    TitleDto titleDto2 = new TitleDto();
    titleDto2.setTitleText("더 많은 상품들을 확인해 보세요");
    titleDto2.setStrongStartIndex(0);
    titleDto2.setStrongEndIndex(9);
    hotdealitemButton.setWidgetData(titleDto2);
    hotdealitemButton.recycle();

    try{
      // The gift title shows only for a non-null response with resultCode 0 and a non-empty item
      // list; an exception here, such as one from a null item list, also hides it.
      if(presenter.getPresentGift() != null
            && presenter.getPresentGift().resultCode == 0
              && !presenter.getPresentGift().getCaseGiftItemList().isEmpty()){
        ListTitleTextWidget fragment_main_case_gift_title_wiget = contentLayout.findViewById(R.id.fragment_main_case_gift_title_wiget);
        fragment_main_case_gift_title_wiget.setVisibility(View.VISIBLE);
        TitleDto caseGiftTitleDto = new TitleDto();
        caseGiftTitleDto.setTitleText("기프티콘 선물하기");
        caseGiftTitleDto.setStrongStartIndex(5);
        fragment_main_case_gift_title_wiget.setWidgetData(caseGiftTitleDto);
        fragment_main_case_gift_title_wiget.reset();
      }else{
          contentLayout.findViewById(R.id.fragment_main_case_gift_title_wiget).setVisibility(View.GONE);
      }
    }catch(Exception e){
      DebugLog.logDebug(TAG + " " + e);
      contentLayout.findViewById(R.id.fragment_main_case_gift_title_wiget).setVisibility(View.GONE);
    }

    ListTitleTextWidget bestGifticonTitleText = contentLayout.findViewById(R.id.fragment_best_gifticom_title_wiget);
    TitleDto titleDto3 = new TitleDto();
    titleDto3.setTitleText("기프티콘 베스트");
    titleDto3.setStrongStartIndex(5);
    bestGifticonTitleText.setWidgetData(titleDto3);
    bestGifticonTitleText.reset();

    sizeBannerView();
    bindNotice();
    bindFooter();
  }
  public int currentScrollY(){
    // Returns 0 while the scroll view does not exist yet, so callers can ask before the view is
    // built.
    if(getScrollView() == null){
      return 0;
    }
    return getScrollView().getScrollY();
  }
  public void scrollToTop(){
    getScrollView().smoothScrollTo(0,0);
  }

  public void bindHotDeals(){
    try{
      if(getActivity() == null)
        return;

      final HotDealRes hotDealRes = presenter.getHotDeal();
      if(hotDealRes == null)
        return;

      ArrayList<HotDealDto> hoitDealItems = hotDealRes.getHotDealItems();
      // The null check sits in the loop condition, so a null item list skips all three slots but
      // still reaches the more-button setup.
      for(int i = 0; i < 3 && hoitDealItems != null ; i++)
      {
        try{
          // Each slot gets its own HotDealRes with one item and displayOrder set to the slot
          // index; slots past the end of the list get null data, so two deals leave slot 2 with
          // null.
          HotDealRes bindHotDealRes = new HotDealRes();
          ArrayList<HotDealDto> dealItems = new ArrayList<HotDealDto>();
          if(hoitDealItems.size() > i){
              hoitDealItems.get(i).setDisplayOrder(i);
              dealItems.add(hoitDealItems.get(i));
              bindHotDealRes.items = dealItems;

              HotDealItemWidget hotDealItemWidget = contentLayout.findViewById(hotDealWidgetIds[i]);
              hotDealItemWidget.setWidgetData(bindHotDealRes);
              hotDealItemWidget.loadImage();
          }else{
              HotDealItemWidget hotDealItemWidget = contentLayout.findViewById(hotDealWidgetIds[i]);
              hotDealItemWidget.setWidgetData(null);
              hotDealItemWidget.loadImage();
          }
        } catch (Exception e) {
            DebugLog.logDebug(TAG + " setHotDealWidget : " + e.getMessage());
        }
      }
      MoreButtonWidget hotdealitemButton = contentLayout.findViewById(R.id.hotdealitemButton);
      String moreBtnUrl = hotDealRes.moreBtnUrl;
      // A null or empty URL hides the more button; otherwise the URL is stored as the view's tag
      // and a click switches tabs through onMoreButtonClick.
      if(moreBtnUrl == null || moreBtnUrl.isEmpty()){
        hotdealitemButton.setVisibility(View.GONE);
      }else{
        hotdealitemButton.setVisibility(View.VISIBLE);
        hotdealitemButton.setTag(hotDealRes.moreBtnUrl);
        hotdealitemButton.setOnClickListener((View view)->{
          onMoreButtonClick(view);
        });
      }
    } catch (Exception e) {
        DebugLog.logDebug(TAG + " setHotDealWidget : " + e.getMessage());
    }
  }

  /**
   * The listener receives the raw scrollY from every onScrolled call.
   */
  public void setScrollListener(ScrollListener scrollListener)
  {
    this.scrollListener = scrollListener;
  }

	/**
	 * Re-lays out the existing widgets: the banner pager layout, the hot-deal image sizes, the
	 * banner height and the free-item pane. It then clears the tracking lists so the next scroll
	 * records widget positions again.
	 */
	public void reload()
	{
    if(getActivity() == null)
      return;
		try{
      if(presenter.getItems() != null && !presenter.getItems().isEmpty()) {
        MainBannerWidget bannerPane =  contentLayout.findViewById(R.id.bannerPane);
        bannerPane.layoutPager();
      }else{
        contentLayout.findViewById(R.id.bannerPane).setVisibility(View.GONE);
      }
    }catch (Exception e){
      DebugLog.logDebug(TAG + " " + e);
      contentLayout.findViewById(R.id.bannerPane).setVisibility(View.GONE);
    }

    // 핫딜 정보
		for (int i = 0; i < 3; i++)
		{
			HotDealItemWidget hotDealWidget =  contentLayout.findViewById(hotDealWidgetIds[i]);
      hotDealWidget.resizeImage();
		}

    resizeBanner();

    bindFreeticon();

		refreshing = true;
		refreshing = false;

    loadedItems.clear();
    scrollLocations.clear();
	}

  @Override
  public void onScrolled(final int scrollY, final int oldScrollY)
  {
    super.onScrolled(scrollY, oldScrollY);
		if(scrollListener!=null)
			scrollListener.onScrollChanged(scrollY);

		// While both tracking lists are empty, a scroll only records widget positions; once
		// recordWidgetLocations has filled scrollLocations, later scrolls run the event-loading
		// check.
		if(!loadedItems.isEmpty() || !scrollLocations.isEmpty()){
			// Event loading runs only on SDK 16 or later and stops once eventsLoaded is set by a
			// reply.
			if (!eventsLoaded && PhoneUtils.getSdkVersion() >= 16)
			{
				// The threshold is 30% of the scroll range: with a range of 2000 pixels, events
				// are requested once scrollY goes past 600.
				final int scrollRange = getScrollRange() * 3 / 10;

				if (!eventsLoaded && scrollRange < scrollY)
				{
					// eventsRequested stops repeated scroll events past the threshold from sending
					// duplicate requests.
					if (!eventsRequested && !eventsLoaded)
					{
						eventsRequested = true;
						SendRequestUtil.getInstance().requestData(getActivity(), 3003, requestCallback, null, EventsRes.class);
					}
				}
				else if (eventsRequested && scrollRange > scrollY)
				{
					// Scrolling back above the threshold before a reply arrives clears the flag,
					// so crossing it again sends a new request.
					eventsRequested = false;
				}
			}
		}else{
			recordWidgetLocations();
		}
  }

  @Override
  public void handleMessage(Message msg) {
  	DebugLog.logVerbose(TAG + msg.toString());
    // Replies from SendRequestUtil are matched by arg1 against request code 3003; messages for
    // other codes are only logged.
    switch (msg.what) {
      case 10001:
        // Request failed: allow the events to be requested again.
        if (msg.arg1 == 3003) {
					eventsLoaded = false;
					eventsRequested = false;
        }
        break;
      default:
        // Any other what value counts as success when it carries an EventsRes; eventsLoaded then
        // ends further requests from onScrolled.
        if (msg.arg1 == 3003 && msg.obj instanceof EventsRes) {
					eventsLoaded = true;
					EventsRes eventsRes = (EventsRes) msg.obj;
          bindEvents(eventsRes.items);
        }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    DebugLog.logVerbose(TAG + " onActivityCreated()");
    super.onActivityCreated(savedInstanceState);

    // The data sections are bound on every activity creation, including when onCreateView reused
    // the old view, so they show the presenter's current data.
    bindHotDeals();
    bindCaseGift();
    bindGifticonBest();
    bindFreeticon();
    sizeBannerView();
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
  }


  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    DebugLog.logInfo(TAG + " onCreateView");
    // The presenter comes from the hosting activity, which must implement ViewProvider; it is
    // fetched once per instance.
    if(presenter == null){
      presenter = ((ViewProvider)getActivity()).getHomeView();
    }

		DebugLog.logInfo(TAG + " isRefreshNecessary:" + presenter.hasMore());
    // New tracking lists are made on each call, since onDestroy sets them to null.
    loadedItems = new ArrayList();
    scrollLocations = new ArrayList();
    // The old view is reused only while the presenter reports nothing more to load; otherwise the
    // whole layout is rebuilt and bound again.
    if (null != rootView && !presenter.hasMore()) {
      // Reuse the existing view, detaching it from its previous parent.
			ViewParent parentViewParent = rootView.getParent();
      if (parentViewParent != container) {
        if (rootView.getParent() != null)
          ((ViewGroup) parentViewParent).removeView(rootView);
      }
    } else {
			// A rebuilt view has no event pager data, so the event flags are cleared to let
			// onScrolled request events again.
			eventsLoaded = false;
			eventsRequested = false;
      presenter.scrollToTop();
      rootView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
      setupFragment();

      // fragment_main is inflated without being attached, then added to the base layout's
      // scrollContentContainer.
      contentLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main, rootView, false);
      ((ViewGroup) rootView.findViewById(R.id.scrollContentContainer)).addView(contentLayout);
      bindAllWidgets();
    }

    // A saved bundle overrides the static scroll position.
    if (null != savedInstanceState) {
      scrollPosition = savedInstanceState.getInt("ScrollPosition");
    }

    return rootView;
  }

	@Override
	public void onDestroy() {
  super.onDestroy();
  // Both lists are recreated in onCreateView.
  loadedItems = null;
  scrollLocations = null;
  }

	@Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
    // Saves the current scroll offset for onCreateView and onViewStateRestored to read back.
    outState.putInt("ScrollPosition", getScrollView().getScrollY());
		super.onSaveInstanceState(outState);
	}

  @Override
  public void onStart() {
    super.onStart();
    // Zero means there is nothing to restore; the scroll is posted to the view's queue so it runs
    // after the current start-up work.
    if (scrollPosition > 0)
    {
      getScrollView().post(new Runnable()
      {
        @Override
        public void run()
        {
          getScrollView().setScrollY(scrollPosition);
        }
      });
    }
  }

  @Override
  public void onViewStateRestored (Bundle savedInstanceState){
    super.onViewStateRestored(savedInstanceState);
      // Same restore as in onCreateView; both run before onStart applies the position.
      if (null != savedInstanceState) {
        scrollPosition = savedInstanceState.getInt("ScrollPosition");
		}
  }

  /**
   * Appends nine entries (three hot-deal slots, five best-seller widgets and the free-item pane),
   * each with its view id and its current top and bottom within its parent. Entries keep adding up
   * until reload clears the list.
   */
  public void recordWidgetLocations(){
		for(int i = 0; i< 3; i++){
			View v = contentLayout.findViewById(hotDealWidgetIds[i]);
			HotDealItemWidget hotDealItemWidget = (HotDealItemWidget)v;
			hotDealItemWidget.requestLayout();
			WidgetScrollLocationDto wSItem = new WidgetScrollLocationDto();
			wSItem.top = hotDealItemWidget.getTop();
			wSItem.bottom = hotDealItemWidget.getBottom();
			int temp = i;
			DebugLog.logInfo("ScrollTest : i == " + Integer.toString(temp) + ", hotDealItemWidget.getTop() =========== " + Integer.toString(wSItem.top));
			DebugLog.logInfo("ScrollTest : i == " + Integer.toString(temp) + ", hotDealItemWidget.getBottom() =========== " + Integer.toString(wSItem.bottom));
			wSItem.id = hotDealWidgetIds[i];
			scrollLocations.add(wSItem);
		}
		for(int i = 0; i< 5; i++){
			View v = contentLayout.findViewById(gifticonBestWidgetIds[i]);
			GifticonBestItemWidget gifticonBestItemWidget = (GifticonBestItemWidget)v;
			gifticonBestItemWidget.requestLayout();
			WidgetScrollLocationDto wSItem = new WidgetScrollLocationDto();
			wSItem.top = gifticonBestItemWidget.getTop();
			wSItem.bottom = gifticonBestItemWidget.getBottom();
			int temp = i;
			DebugLog.logInfo("ScrollTest : i == " + Integer.toString(temp) + ", gifticonBestItemWidget.getTop() =========== " + Integer.toString(wSItem.top));
			DebugLog.logInfo("ScrollTest : i == " + Integer.toString(temp) + ", gifticonBestItemWidget.getBottom() =========== " + Integer.toString(wSItem.bottom));
			wSItem.id = gifticonBestWidgetIds[i];
			scrollLocations.add(wSItem);
		}
		View v = contentLayout.findViewById(R.id.freeticonPane);
		GifticonMainFreeticonWidget gifticonMainFreeticonWidget = (GifticonMainFreeticonWidget)v;
		gifticonMainFreeticonWidget.requestLayout();
		WidgetScrollLocationDto wSItem = new WidgetScrollLocationDto();
		wSItem.top = gifticonMainFreeticonWidget.getTop();
		wSItem.bottom = gifticonMainFreeticonWidget.getBottom();
		int temp = 0;
		DebugLog.logInfo("ScrollTest : i == " + Integer.toString(temp) + ", gifticonMainFreeticonWidget.getTop() =========== " + Integer.toString(wSItem.top));
		DebugLog.logInfo("ScrollTest : i == " + Integer.toString(temp) + ", gifticonMainFreeticonWidget.getBottom() =========== " + Integer.toString(wSItem.bottom));
		wSItem.id = R.id.freeticonPane;
		scrollLocations.add(wSItem);

  }

  /**
   * Implemented by the host to follow this fragment's scrolling; onScrollChanged receives the new
   * scrollY from onScrolled.
   */
  interface ScrollListener
  {
    void onScrollChanged(int y);
  }
}
