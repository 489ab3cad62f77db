/*
 * Shows free-item categories as tabs over a ViewPager, with a logo and a more button that open a
 * WebContentActivity for the category of the current page. setWidgetData stores the category list
 * and wires the click listeners. setupPager, also reached through refresh, then posts a runnable
 * that builds a CategoryPagerAdapter, connects the PagerSlidingTabStrip, and hides the widget when
 * the list is empty. Tab picks return through onFreeticonSelected, which forwards the index to the
 * adapter, so the pager must have been set up before a tab callback arrives.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import listener.FreeticonSelectListener;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.FreeticonCategoryItemDto;
import com.brarono.gifticon.dto.TitleDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.FreeticonCategoryRes;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.widget.components.MoreButtonWidget;

import java.util.List;

import gifticon.ui.CategoryPagerAdapter;

/*
 * 메인 - 무료티콘 위젯
 */
public class GifticonMainFreeticonWidget extends LinearLayout implements FreeticonSelectListener {
    private Context context;
    /**
     * Set true when the pager is built and on each tab selection.
     */
    private boolean initialized = false;
    private CategoryPagerAdapter pagerAdapter;
    /**
     * FreeticonCategoryItemDto entries; null until setWidgetData receives a response, and
     * setupPager returns early while it is null.
     */
    private List categoryItems;

    public GifticonMainFreeticonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    /**
     * 뷰 초기화
     */
    private void initViews() {
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131492964, this);
        MoreButtonWidget moreButton = this.findViewById(R.id.more_button_view);
        TitleDto titleDto = new TitleDto();
        // The strong range 0 to 10 covers the first characters of this title on the more button.
        titleDto.setTitleText("더 많은 무료티콘을 사용해 보세요");
        titleDto.setStrongStartIndex(0);
        titleDto.setStrongEndIndex(10);
        moreButton.setWidgetData(titleDto);
        moreButton.recycle();
        this.setOrientation(VERTICAL);
    }

    /**
     * 무료 티콘 콜백
     */
    @Override
    public void onFreeticonSelected(int index) {
        // The selected category's products load when its page is selected.
        this.initialized = true;
        // pagerAdapter is created only inside setupPager's posted runnable, so that runnable must
        // have run first.
        pagerAdapter.selectPage(index);
    }

    /**
     * View Pager에 대한 초기화
     */
    public void setupPager() {
        if (categoryItems == null) return;
        // Posting defers the pager setup until the current message on this thread finishes; the
        // views are looked up only when it runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                PagerSlidingTabStrip tabs = findViewById(R.id.freeticon_tabs);
                ViewPager pager = findViewById(R.id.freeticon_pager);
                int initialize_call_count = 1;
                // The offscreen limit is the smaller of the size and 4: 6 categories give 4, 3
                // give 3.
                int count = categoryItems.size();
                if (count > 4) {
                    initialize_call_count = 4;
                } else {
                    initialize_call_count = categoryItems.size();
                }
                // An empty list hides the whole widget instead of building a pager.
                if (categoryItems != null && categoryItems.size() > 0) {
                    pagerAdapter = new CategoryPagerAdapter(categoryItems, context);
                    pager.setAdapter(pagerAdapter);
                    pager.setOffscreenPageLimit(initialize_call_count);
                    tabs.setViewPager(pager);
                    // The widget itself listens to the tab strip, so tab picks reach
                    // onFreeticonSelected.
                    tabs.setFreeticonSelectListener(GifticonMainFreeticonWidget.this);
                    initialized = true;
                } else {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 무료티콘 탭 리프레시
     */
    public void refresh() {
        this.setupPager();
    }

    /**
     * 관련 데이터 셋팅
     */
    public void setWidgetData(BaseRes res) {
        FreeticonCategoryRes data = (FreeticonCategoryRes) res;
        if (data != null) {
            categoryItems = data.getCategoryList();
            if (categoryItems != null && categoryItems.size() > 0) {
                ImageView logoIcon = findViewById(R.id.tab_logo_icon);
                // The logo comes from the first category's title image path, with the URL prefix
                // added by UrlUtil.
                ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(((FreeticonCategoryItemDto) categoryItems.get(0)).getTitleImagePath()), logoIcon);
                // The logo and the more button share one listener, so both open the category of
                // the page currently shown.
                logoIcon.setOnClickListener(moreClickListener);
                MoreButtonWidget btn = findViewById(R.id.more_button_view);
                btn.setOnClickListener(moreClickListener);
            }
        }

    }

    /**
     * 더보기 액션
     */
    private OnClickListener moreClickListener = new OnClickListener() {
        public void onClick(View view) {
            // The index is read from the pager at click time; the size check below skips the
            // launch when no category matches it.
            int index = ((ViewPager) findViewById(R.id.freeticon_pager)).getCurrentItem();
            Activity mContext = (Activity) context;
            if (categoryItems != null && categoryItems.size() > index) {
                // Builds a relative URL from the display id, e.g. id 7 gives
                // "free/main.do?catecd=7".
                String url = "free/main.do?catecd=" + ((FreeticonCategoryItemDto) categoryItems.get(index)).getCategoryDisplayId();
                Intent intent = new Intent(mContext, WebContentActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("backBtnYn", "Y");
                intent.putExtra("rightBtnType", "HOME");
                // Only a MainActivity host has its process kill lock set before the web screen
                // opens.
                if (context instanceof MainActivity) {
                    ((MainActivity) mContext).setProcessKillLock(true);
                }
                mContext.startActivityForResult(intent, 2);
            }
        }
    };
}
