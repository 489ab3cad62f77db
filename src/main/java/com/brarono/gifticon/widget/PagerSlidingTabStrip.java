/*
 * Horizontal scroll strip of TextView tabs, one per page of the attached ViewPager. Call
 * setViewPager only after the pager has its adapter: it hooks a page-change listener and builds
 * the tabs from the adapter's count and titles. Tapping a tab calls setCurrentItem, so taps and
 * swipes both end in onPageSelected. That recolors the tabs, scrolls the strip to the chosen one
 * and tells the FreeticonSelectListener. Tabs are built only in setViewPager.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import listener.FreeticonSelectListener;

/**
 * ViewPager의 페이지 제목을 탭으로 보여준다. 탭을 누르면 그 페이지로 이동하고, 페이지가 바뀌면
 * 리스너에 선택된 index를 알린다.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private FreeticonSelectListener selectListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The scroll view's single child holds all tabs. Its wrap_content width lets it grow wider
        // than the screen so the strip can scroll.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setFreeticonSelectListener(FreeticonSelectListener listener) {
        this.selectListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Fires for swipes and for tab taps alike, because taps go through setCurrentItem.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                if (selectListener != null) {
                    selectListener.onFreeticonSelected(position);
                }
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 12dp of side padding in pixels, for example 36 px at density 3.0; the cast truncates
        // fractions.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // The final copy lets each click listener keep its own tab's index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // onPageSelected hasn't fired for the page shown at start, so it is highlighted here once
        // the tabs exist.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            // The selected tab gets a fixed RGB color and the others dark gray. setSelected also
            // lets state-list backgrounds react.
            tab.setTextColor(i == position ? Color.rgb(0xcf, 0x22, 0x0c) : Color.DKGRAY);
        }
        // getChildAt gives null for a position with no tab, and then no scroll happens. Otherwise
        // the strip scrolls to the tab's left edge.
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft(), 0);
        }
    }
}
