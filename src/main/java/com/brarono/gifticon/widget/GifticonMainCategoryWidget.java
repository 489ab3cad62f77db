/*
 * Builds a category panel with four top CategoryWidget items above a two-column grid of cells,
 * fills them from a CategoryNameRes fetched with request 3028, and opens a WebContentActivity when
 * a grid cell is tapped. The constructor inflates the layout, creates the top items and a
 * provisional grid, and sends the request. dataHandler receives the reply on what 0, stores it,
 * and calls setWidgetData then bindItems. bindItems rebuilds the grid from the prefetched
 * bestCateListCount (12 when absent), binds the first four categories to the top items and later
 * ones to grid cells, then posts delayed messages to itemHandler for each top item.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.CategoryListCountDto;
import com.brarono.gifticon.dto.CategoryNameDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.CategoryNameRes;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import gifticon.ui.CategoryWidget;

/**
 * 카테고리 위젯
 */
public class GifticonMainCategoryWidget extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Category DTOs from the latest response; replaced wholesale by setWidgetData and empty until
     * data arrives.
     */
    private List categoryList = new ArrayList();
    /**
     * Holds the four CategoryWidget views created in setupTopItems, in display order; bindItems
     * and the message task index it 0 to 3.
     */
    private List topItemViews = new ArrayList();
    /**
     * Grid cells in row order, two per inflated row; rebuilt on every buildGridRows call, so
     * category index i maps to entry i - 4.
     */
    private List gridViews = new ArrayList();
    /**
     * Stays null until dataHandler stores the reply; setupTopItems sends the request only while it
     * is null.
     */
    private CategoryNameRes categoryNameRes = null;
    private BaseActivity activityHost;

    public GifticonMainCategoryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The context must be a BaseActivity or this cast throws; the prefetch manager and
        // startActivityForResult are both reached through it.
        this.activityHost = (BaseActivity) context;
        this.inflateLayout();
    }

    /**
     * 한개 메뉴 대응하는 뷰 설정
     */
    private void bindCategoryItem(int position, CategoryNameDto bean) {
        // position is the category index minus four and must be below gridViews.size(), which
        // buildGridRows rounds up to an even number.
        View categoryView = (View) this.gridViews.get(position);
        ImageView catImage = categoryView.findViewById(R.id.image_view);
        TextView catName = categoryView.findViewById(R.id.text_view);
        View divider = categoryView.findViewById(R.id.category_cell_devider);
        catImage.setVisibility(View.VISIBLE);
        catName.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        String catImagePath = UrlUtil.addGifticonUrlPrefix(bean.getCategoryImageUrl());
        ImageUtils.loadInto(catImagePath, catImage);
        catName.setText(bean.getCategoryName());
        // The bean is kept as the view's tag, and the listener reads it back from the clicked
        // view.
        categoryView.setTag(bean);
        categoryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryNameDto bean = (CategoryNameDto) v.getTag();
                Intent intent = new Intent(activityHost, WebContentActivity.class);
                intent.putExtra("url", bean.getCategoryBestUrl());
                intent.putExtra("backBtnYn", "Y");
                intent.putExtra("rightBtnType", "HOME");
                // Opens the category's best URL with request code 2, passing the back-button flag
                // "Y" and right-button type "HOME" as extras.
                activityHost.startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * 4개 상위 카테고리 아이템 설정
     */
    private void setupTopItems() {
        // Top items are added before any data exists; bindItems fills them later by index.
        LinearLayout parent = this.findViewById(R.id.category_top_item_view);
        int max;
        // max first counts the four top items and is then reused for the category count.
        for (max = 0; max < 4; ++max) {
            CategoryWidget widget = new CategoryWidget(context);
            parent.addView(widget);
            topItemViews.add(widget);
        }
        if (activityHost.getPrefetchManager().categoryListCount != null && activityHost.getPrefetchManager().categoryListCount.getCategoryListCount() != null) {
            // The grid gets bestCateListCount - 4 cells because the first four categories go to
            // the top items, e.g. 12 gives 8 cells in 4 rows.
            max = activityHost.getPrefetchManager().categoryListCount.getCategoryListCount().bestCateListCount;
            this.buildGridRows(max - 4);
        } else {
            // Without prefetched counts the grid defaults to 8 cells, the same as the fallback 12
            // - 4 in bindItems.
            this.buildGridRows(8);
        }
        if (this.categoryNameRes == null) {
            SendRequestUtil.getInstance().requestData(activityHost, 3028, dataHandler, null, CategoryNameRes.class);
        }
    }

    /**
     * 레이아웃 초기화
     */
    private void inflateLayout() {
        this.inflater = LayoutInflater.from(context);
        this.inflater.inflate(2131492960, this);
        TextView tvItemTitle = this.findViewById(R.id.title_text);
        tvItemTitle.setText(Html.fromHtml(this.getResources().getString(2131624004)));
        this.setupTopItems();
    }

    /**
     * 하위 카테고리 그리드 행 생성 (한 행에 2칸, count 개수만큼)
     */
    private void buildGridRows(int count) {
        // This first row is only a placeholder; a fresh row replaces it at every even index before
        // any cell is taken from it.
        LinearLayout rowView = (LinearLayout) this.inflater.inflate(2131492978, (ViewGroup) null);
        LinearLayout parent = this.findViewById(R.id.category_item_view);
        // Clearing both the parent and gridViews keeps the indices in gridViews aligned with the
        // rows actually shown.
        parent.removeAllViews();
        this.gridViews.clear();
        for (int i = 0; i < count; ++i) {
            int pos = i % 2;
            if (pos == 0) {
                rowView = (LinearLayout) this.inflater.inflate(2131492978, (ViewGroup) null);
            }
            // A row is attached on its second cell or at the last index, so odd counts still get a
            // full row: count 5 attaches rows at i = 1, 3 and 4, giving 3 rows and 6 cells. A
            // count of zero or less attaches nothing.
            if (pos == 1 || i == count - 1) {
                View cellView1 = rowView.findViewById(R.id.category_cell_view1);
                View cellView2 = rowView.findViewById(R.id.category_cell_view2);
                this.gridViews.add(cellView1);
                this.gridViews.add(cellView2);
                parent.addView(rowView);
            }
        }
    }

    /**
     * 카테고리 데이터 후처리하기
     */
    private void onCategoryDataLoaded() {
        this.setWidgetData(this.categoryNameRes);
        this.bindItems();
    }

    /**
     * 넘어온 정보 위젯에 바인딩하기 (카테고리 개수 정보에 따라 표시됨)
     */
    public void bindItems() {
        // Binding stops at whichever is smaller, this size or bestCateListCount.
        int count = this.categoryList.size();
        CategoryListCountDto listCount = null;
        if (activityHost.getPrefetchManager().categoryListCount != null && activityHost.getPrefetchManager().categoryListCount.getCategoryListCount() != null) {
            listCount = activityHost.getPrefetchManager().categoryListCount.getCategoryListCount();
        } else {
            listCount = new CategoryListCountDto();
            listCount.bestCateListCount = 12;
        }
        // The grid is rebuilt here, replacing the cells made in setupTopItems, so bindings always
        // target fresh views.
        this.buildGridRows(listCount.bestCateListCount - 4);
        for (int i = 0; i < count; ++i) {
            // With bestCateListCount 12 and 15 categories, indices 0 to 11 are bound: 0 to 3 to
            // top items, 4 to 11 to grid cells 0 to 7.
            if (i > listCount.bestCateListCount - 1) break;
            if (i < 4) {
                if (this.topItemViews != null && this.topItemViews.size() > 0) {
                    CategoryWidget widget = (CategoryWidget) this.topItemViews.get(i);
                    CategoryNameDto bean = (CategoryNameDto) this.categoryList.get(i);
                    widget.bindCategory(bean, i);
                }
                continue;
            }
            if(this.gridViews != null) {
                CategoryNameDto bean = (CategoryNameDto) this.categoryList.get(i);
                this.bindCategoryItem(i - 4, bean);
            }
        }
        // The task sends what 5 to every top item, so each gets startLoading after 600 ms; this
        // class never sends what 6.
        CategoryMessageTask task = new CategoryMessageTask();
        task.execute(new Integer[]{5});
    }

    /**
     * 상위 카테고리 아이템 애니메이션 핸들러
     */
    private Handler itemHandler = new Handler() {
        // msg.obj carries the CategoryWidget. The handler runs on the looper of the thread that
        // built the widget, so the view calls happen there rather than on the task's thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CategoryWidget widget = (CategoryWidget) msg.obj;
            switch (msg.what) {
                case 5:
                    widget.startLoading();
                    break;
                case 6:
                    widget.animateItemsIn();
            }
        }
    };

    /**
     * 데이터핸들러
     */
    private Handler dataHandler = new Handler() {
        // Only what 0 is handled, and it carries the CategoryNameRes; any other code is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    categoryNameRes = (CategoryNameRes) msg.obj;
                    onCategoryDataLoaded();
                    break;
                }
            }
        }
    };

    /**
     * 받아온 데이터를 설정하는 메서드
     */
    public void setWidgetData(BaseRes res) {
        // A null response leaves the previous categoryList in place.
        CategoryNameRes categoryNameRes = (CategoryNameRes) res;
        if (categoryNameRes != null) {
            categoryList = categoryNameRes.getCategoryList();
        }
    }

    /**
     * 상위 카테고리 아이템에 애니메이션 메시지를 지연 전송하는 작업
     */
    private class CategoryMessageTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * p[0] becomes msg.what for each message; the loop reads indices 0 to 3, so it needs all
         * four top items to exist.
         */
        protected Void sendDelayedUpdates(Integer... p) {
            int count = p[0];
            for (int i = 0; i < 4; ++i) {
                if (topItemViews != null && topItemViews.size() > 0) {
                    CategoryWidget widget = (CategoryWidget) topItemViews.get(i);
                    // All four messages share the same 600 ms delay, so they arrive together
                    // rather than staggered.
                    itemHandler.sendMessageDelayed(Message.obtain(itemHandler, count, 0, 0, widget), 600L);
                }
            }
            return null;
        }

        /**
         * The background thread only queues messages; itemHandler does the view work.
         */
        protected Void doInBackground(Integer... p) {
            return this.sendDelayedUpdates(p);
        }
    }

}
