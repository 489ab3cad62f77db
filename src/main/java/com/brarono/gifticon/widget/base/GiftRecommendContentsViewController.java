/*
 * Provides a pager adapter of 13 gift recommendation pages, each showing a background image, a
 * title image, an underlined label and a scrollable row of 10 product items. When the pager asks
 * for a page, ContentsAdapter reuses a recycled view or inflates a new one, then updateContents
 * fills it and rebuilds its item row through updateContentsItem. A page's item row starts fully
 * transparent, unless it is the first page filled after showFirstInstantiatedContentItem was
 * called. setContentsItemsVisibility fades the row in or out.
 */
package com.brarono.gifticon.widget.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarono.gifticon.R;
import com.skplanet.beanstalk.motion.MotionViewPager;
import com.skplanet.beanstalk.motionidentity.MIPageScrollView;

import java.util.ArrayList;

public class GiftRecommendContentsViewController {
    private Context mContext;
    private ContentsAdapter mContentsAdapter = new ContentsAdapter();
    /**
     * Indexed by page position 0 to 12, matching getCount; updateContents and
     * getContentBackgroundAt read these by position, so raising the count past 13 would overrun
     * them.
     */
    private int[] mContentBgList = new int[13];
    private int[] mContentTitleList = new int[13];

    /**
     * Indexed by item position 0 to 9, matching the loop in updateContents.
     */
    private int[] mProductThumbList = new int[10];

    /**
     * One-shot flag: set by showFirstInstantiatedContentItem and cleared by the next
     * updateContents call.
     */
    private boolean mShowFirstInstantiatedContentItem;

    public GiftRecommendContentsViewController(Context context) {
        mContext = context;
    }

    public PagerAdapter getContentsAdapter() {
        return mContentsAdapter;
    }

    public int getContentsCount() {
        return mContentsAdapter.getCount();
    }

    public void updateContents(View view, int position) {
        ImageView contentBg = (ImageView) view.findViewById(R.id.gift_recommend_content_bg);
        ImageView contentTitle = (ImageView) view.findViewById(R.id.gift_recommend_content_title);
        TextView contentLabel = (TextView)view.findViewById(R.id.gift_recommend_content_label);
        contentBg.setImageResource(mContentBgList[position]);
        contentTitle.setImageResource(mContentTitleList[position]);

        String contentLabelString = "label";
        SpannableStringBuilder sps = new SpannableStringBuilder(contentLabelString);
        // The span covers the whole string, so the entire label is underlined.
        sps.setSpan(new UnderlineSpan(), 0, contentLabelString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentLabel.setText(sps);

        MIPageScrollView itemsView = (MIPageScrollView)view.findViewById(R.id.gift_recommend_content_items);
        Context context = view.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Item slot size is given in dp and converted to pixels; at density 2.0 it is 258 by 330,
        // and at 1.5 the int cast truncates 193.5 by 247.5 to 193 by 247.
        float density = itemsView.getContext().getResources().getDisplayMetrics().density;
        itemsView.setViewContainerSize((int) (129f * density), (int) (165f * density));
        // A recycled page still holds the previous page's items, so clearing first keeps rows from
        // piling up.
        itemsView.removeAllViews();

        for (int i = 0; i < 10; i++) {
            View itemView = inflater.inflate(R.layout.gift_recommend_content_item, itemsView, false);
            itemsView.addView(itemView);
            updateContentsItem(itemView, i);
        }

        // Only the first page filled after the flag is set keeps its items visible; every other
        // page starts at alpha 0 until setContentsItemsVisibility fades it in.
        if (mShowFirstInstantiatedContentItem) {
            mShowFirstInstantiatedContentItem = false;
        } else {
            GifticonFragment.setAlpha(itemsView, 0f);
        }
    }

    public void updateContentsItem(View view, int position) {
        ImageView thumbView = (ImageView)view.findViewById(R.id.content_item_thumb);
        TextView titleView = (TextView)view.findViewById(R.id.content_item_title);
        TextView priceView = (TextView)view.findViewById(R.id.content_item_price);

        thumbView.setImageResource(mProductThumbList[position]);
        titleView.setText("title");
        priceView.setText("3,900원");
    }

    public void setContentsItemsVisibility(View view, boolean show) {
        View itemsView = view.findViewById(getItemsViewId());

        // The start and end alpha are 0 then 1 when showing, and reversed when hiding.
        GifticonFragment.startAlphaAnimation(itemsView,
                show ? 0 : 1,
                show ? 1 : 0);
    }

    public int getContentBackgroundViewId() {
        return R.id.gift_recommend_content_bg;
    }

    public int getItemsViewId() {
        return R.id.gift_recommend_content_items;
    }

    public int getGradationViewId() {
        return R.id.gradation;
    }

    public Drawable getContentBackgroundAt(int position) {
        return mContext.getResources().getDrawable(mContentBgList[position]);
    }

    public void showFirstInstantiatedContentItem() {
        mShowFirstInstantiatedContentItem = true;
    }

    private class ContentsAdapter extends PagerAdapter {
        /**
         * Holds page views removed by destroyItem, so instantiateItem can reuse them instead of
         * inflating new ones.
         */
        private ArrayList<View> mRecycleViews = new ArrayList<>();

        @Override
        public int getCount() {
            return 13;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            LayoutInflater layoutInflater =
                    LayoutInflater.from(container.getContext());
            // The container must be a MotionViewPager, or this cast throws ClassCastException.
            MotionViewPager viewPager = (MotionViewPager) container;

            View v;
            if (mRecycleViews.size() == 0) {
                v = layoutInflater.inflate(R.layout.gift_recommend_content, viewPager, false);
            } else {
                // Takes the oldest recycled page; its old content is overwritten by the
                // updateContents call below.
                v = mRecycleViews.get(0);
                mRecycleViews.remove(0);
            }

            viewPager.addView(v);
            updateContents(v, position);

            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((MotionViewPager) container).removeView((View) object);
            // Keeps the removed view for reuse rather than discarding it.
            mRecycleViews.add((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
