/*
 * Supplies a pager adapter with one page per theme given to setThemes. Each page shows the theme's
 * background, title image, underlined label, up to three hot products and a "more" tile. Hot
 * products are requested from the server the first time a position is bound, then cached in
 * themeHotItems by position so later binds reuse them. Pages are recycled: destroyItem keeps
 * detached views and instantiateItem reuses them before inflating. Clicks go to
 * categoryBestAndEventsCtrl and send tracking events. setThemes must come before the pager binds
 * pages, and release nulls the state, so the controller cannot be used afterwards.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarono.gifticon.FadeAnimation;
import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.ThemeDto;
import com.brarono.gifticon.dto.ThemeHotItemDto;
import com.brarono.gifticon.dto.ThemeHotItemWithOrdinalDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.ThemeHotItemsRes;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.SentinelShuttleHelper;
import com.brarono.gifticon.util.StringUtil;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.widget.base.GifticonFragment;
import com.skplanet.beanstalk.motion.MotionViewPager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SimpleRecommendContentsViewController {
    private static final String TAG = SimpleRecommendContentsViewController.class.getSimpleName();

    private static final int THEME_HOT_ITEM_DIMEN = 90;
    private static final int THEME_HOT_ITEM_DIMEN_WITH_MARGIN = 119;
    /**
     * Number of product tiles per page; the slot at this index in giftItemViewIds is the "more"
     * tile, not a product.
     */
    private static final int THEME_ITEM_SIZE = 3;

    private List<ThemeDto> themes;
    private Bitmap themeBgBmp;

    /**
     * Slot ids inside gift_recommend_content_items: indexes 0-2 are product tiles and index 3 is
     * the "more" tile.
     */
    private int[] giftItemViewIds = {
            R.id.gift_recommend_content_item_1,
            R.id.gift_recommend_content_item_2,
            R.id.gift_recommend_content_item_3,
            R.id.gift_recommend_content_item_4
    };

    private ImageUtil.MarginTransformation themeHotItemMarginTransform;
    private SimpleGifticonFragment.CategoryBestAndEventsCtrl categoryBestAndEventsCtrl;
    private ContentsAdapter mContentsAdapter = new ContentsAdapter();

    private Context context;

    /**
     * Hot-product lists keyed by page position, not theme id; the first response for a position is
     * kept and later ones are ignored.
     */
    private HashMap<Integer, List<ThemeHotItemDto>> themeHotItems = new HashMap<>();

    public SimpleRecommendContentsViewController(Context context, SimpleGifticonFragment.CategoryBestAndEventsCtrl categoryBestAndEventsCtrl) {
        this.context = context;
        this.categoryBestAndEventsCtrl = categoryBestAndEventsCtrl;
        this.themeHotItemMarginTransform = new ImageUtil.MarginTransformation(THEME_HOT_ITEM_DIMEN, THEME_HOT_ITEM_DIMEN_WITH_MARGIN);
    }

    public PagerAdapter getContentsAdapter() {
        return mContentsAdapter;
    }

    public int getContentsCount() {
        return mContentsAdapter.getCount();
    }

    /**
     * Builds pages for the MotionViewPager, reusing views detached by destroyItem so each bind
     * rebinds an existing layout when possible.
     */
    private class ContentsAdapter extends PagerAdapter {
        private ArrayList<View> mRecycleViews = new ArrayList<View>();

        @Override
        public int getCount() {
            // With no themes set the pager shows zero pages, so updateContents is never reached
            // with a null list through this adapter.
            return (themes == null) ? 0 : themes.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            LoggerUi.i(TAG + "instantiateItem():" + position);
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            MotionViewPager mvp = (MotionViewPager) container;
            View itemView = null;
            // Takes a detached view when one exists, otherwise inflates a new page; a reused view
            // still shows its old page until updateContents rebinds it below.
            if (mRecycleViews.size() == 0) {
                itemView = inflater.inflate(R.layout.gift_recommend_content, mvp, false);
            } else {
                itemView = (View) mRecycleViews.get(0);
                mRecycleViews.remove(0);
            }

            // The view is attached before binding, and the same view is returned as the page key
            // that isViewFromObject compares by identity.
            mvp.addView(itemView);
            updateContents(itemView, position);
            return itemView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            LoggerUi.i(TAG + "destroyItem():" + position);
            MotionViewPager mvp = (MotionViewPager) container;
            mvp.removeView((View) object);
            // Detached pages go to the recycle list instead of being dropped, and instantiateItem
            // takes them again in first-in order.
            mRecycleViews.add((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * After this, mRecycleViews is null, so the adapter must not build or destroy pages again.
         */
        public void release() {
            if (mRecycleViews != null) {
                mRecycleViews.clear();
                mRecycleViews = null;
            }
        }
    }

    /**
     * Binds theme `position` into contentView; position must be a valid index into themes. Images
     * and the label are set first, and hot products come from the cache or from a server request
     * whose response may arrive after the view was reused.
     */
    public void updateContents(final View contentView, final int position) {
        ImageView contentBg = (ImageView) contentView.findViewById(R.id.gift_recommend_content_bg);
        ImageView contentTitle = (ImageView) contentView.findViewById(R.id.gift_recommend_content_title);
        TextView contentLabel = (TextView) contentView.findViewById(R.id.gift_recommend_content_label);

        ThemeDto theme = themes.get(position);

        // Images load only when a URL is present; with no URL a reused view keeps whatever image
        // it already had.
        if (theme.themeBgImgUrl != null) {
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(theme.themeBgImgUrl), contentBg);
        }
        if (theme.themeTitleImgUrl != null) {
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(theme.themeTitleImgUrl), contentTitle);
        }
        if (StringUtil.isNotEmpty(theme.themeTitle)) {
            String contentLabelString = theme.themeTitle;
            SpannableStringBuilder sps = new SpannableStringBuilder(contentLabelString);
            // Underlines the whole label; a click on it only sends a tracking event and does not
            // open the theme.
            sps.setSpan(new UnderlineSpan(), 0, contentLabelString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            contentLabel.setText(sps);
            contentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SentinelShuttleHelper.getInstance(context).trackMain_maintheme_tap_theme(themes.get(position).themeId);
                }
            });
        } else {
            contentLabel.setText(null);
            contentLabel.setOnClickListener(null);
        }

        // The position tag serves two purposes: the shared click listener reads the page from it,
        // and the response callback below checks it to see whether this view still shows the same
        // page.
        contentBg.setTag(position);
        contentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                categoryBestAndEventsCtrl.onThemeBgClicked(position);
            }
        });

        // A cached list, even an empty or null one, counts as loaded, so each position is
        // requested at most until its first response arrives.
        if (themeHotItems.containsKey(position)) {
            displayThemeItems(contentView, position);
        } else {
            // Requests the theme's recommended products with the theme id as the only parameter.
            String url = UrlUtil.addGifticonUrlPrefix("main/theme/rcProdList.do");
            List<Pair> params = new ArrayList<Pair>();
            params.add(new Pair("themeId", theme.themeId));
            SendRequestUtil.getInstance().requestData(context, url, params, ThemeHotItemsRes.class, new SendRequestUtil.IResponseListener() {
                @Override
                public void onResponse(BaseRes response) {
                    ThemeHotItemsRes themeHotItemsRes = (ThemeHotItemsRes) response;
                    // Two requests for one position can be in flight if the page is rebound before
                    // the first answer arrives; only the first result is stored.
                    if (!themeHotItems.containsKey(position)) {
                        themeHotItems.put(position, themeHotItemsRes.items);
                    }
                    Object boundPosition = contentView.findViewById(R.id.gift_recommend_content_bg).getTag();
                    // Draws only if the view is still bound to this position. Example: a request
                    // for page 2 is pending, the view is recycled for page 5 and its tag becomes
                    // 5; the reply for 2 is cached but not drawn on page 5's view.
                    if (Integer.valueOf(position).equals(boundPosition)) {
                        displayThemeItems(contentView, position);
                    }
                }
            });
        }
    }

    /**
     * Hides all four slots, shows the "more" tile, then shows min(list size, 3) product tiles.
     * Example: a list of 2 makes slots 0 and 1 visible, leaves slot 2 GONE and keeps slot 3 as
     * "more".
     */
    private void displayThemeItems(View contentView, int position) {
        int itemCount = THEME_ITEM_SIZE;
        List<ThemeHotItemDto> themeHotItemDtoList = themeHotItems.get(position);
        View giftItemsView = contentView.findViewById(R.id.gift_recommend_content_items);
        View moreView = giftItemsView.findViewById(giftItemViewIds[THEME_ITEM_SIZE]); // THEME_ITEM_SIZE 번째  아이템은 항상 더보기 버튼

        initItemView(giftItemsView);
        displayMoreItem(moreView, position);
        setFadeAnimation(moreView);

        // With no products, the three product slots are cleared but stay GONE from initItemView,
        // so only the "more" tile shows.
        if (themeHotItemDtoList == null || themeHotItemDtoList.size() == 0) {
            initDisplayThemeItems(giftItemsView);
        } else {
            if (themeHotItemDtoList.size() <= THEME_ITEM_SIZE) {
                itemCount = themeHotItemDtoList.size();
            }
            for (int index = 0; index < itemCount; index++) {
                View itemView = giftItemsView.findViewById(giftItemViewIds[index]);
                itemView.setVisibility(View.VISIBLE);
                setFadeAnimation(itemView);
                updateContentsItem(itemView, position, index, themeHotItemDtoList.get(index));
            }
        }
    }

    private void initItemView(View giftItemsView) {
        for (int i = 0; i < giftItemViewIds.length; i++) {
            View itemView = giftItemsView.findViewById(giftItemViewIds[i]);
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a zero-duration FadeAnimation with fill-after, so its end state stays on the view;
     * clearAnimation first drops any animation left from an earlier bind of a reused view.
     */
    private void setFadeAnimation(View itemView) {
        FadeAnimation fadeAnimation = new FadeAnimation(0.9f, 0.9f, 0, 0);
        fadeAnimation.setDuration(0);
        fadeAnimation.setFillAfter(true);
        itemView.clearAnimation();
        itemView.startAnimation(fadeAnimation);
    }

    /**
     * Wipes the thumbnail, title and price of the product slots so a reused page shows none of
     * another theme's products.
     */
    private void initDisplayThemeItems(View giftItemsView) {
        for (int index = 0; index < THEME_ITEM_SIZE; index++) {
            View itemView = giftItemsView.findViewById(giftItemViewIds[index]);
            ImageView thumbnailView = (ImageView) itemView.findViewById(R.id.content_item_thumb);
            TextView titleView = (TextView) itemView.findViewById(R.id.content_item_title);
            TextView priceView = (TextView) itemView.findViewById(R.id.content_item_price);
            thumbnailView.setImageDrawable(null);
            titleView.setText(null);
            priceView.setText(null);
        }
    }

    /**
     * The "more" tile carries the theme title and stores the position in its tag, which the click
     * handler reads to pick the theme.
     */
    private void displayMoreItem(View itemView, final int position) {
        ThemeDto theme = themes.get(position);
        TextView moreTitle = (TextView) itemView.findViewById(R.id.more_title);
        moreTitle.setText(theme.themeTitle);

        itemView.setTag(position);
        itemView.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                categoryBestAndEventsCtrl.onThemeButtonClicked(position);
                SentinelShuttleHelper.getInstance(context).trackMain_maintheme_tap_morebtn(themes.get(position).themeId);
            }
        });
    }

    /**
     * Fills one product tile and tags it with the item and its slot index, which the click handler
     * passes on and reports to tracking.
     */
    public void updateContentsItem(View itemView, final int position, final int index, final ThemeHotItemDto themeHotItem) {
        ImageView thumbnailView = (ImageView) itemView.findViewById(R.id.content_item_thumb);
        TextView titleView = (TextView) itemView.findViewById(R.id.content_item_title);
        TextView priceView = (TextView) itemView.findViewById(R.id.content_item_price);

        itemView.setVisibility(View.VISIBLE);

        ThemeHotItemWithOrdinalDto themeHotItemWithOrdinal = new ThemeHotItemWithOrdinalDto(index, themeHotItem);
        itemView.setTag(themeHotItemWithOrdinal);


        // With no image URL, the thumbnail is cleared so a reused tile does not keep another
        // product's picture.
        if (themeHotItem.prodImgUrl != null) {
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(themeHotItem.prodImgUrl), thumbnailView);
        } else {
            thumbnailView.setImageDrawable(null);
        }

        titleView.setText(themeHotItem.prodNm);
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.KOREA);
        // The discounted price must be an integer string, or parseInt throws. Example: "12000" is
        // shown as "12,000원" with Korean digit grouping.
        priceView.setText(nf.format(Integer.parseInt(themeHotItem.prodDiscPrc)) + "원");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeHotItemWithOrdinalDto themeHotItemWithOrdinal = (ThemeHotItemWithOrdinalDto) v.getTag();
                categoryBestAndEventsCtrl.onThemeHotItemClicked(themeHotItemWithOrdinal);
                SentinelShuttleHelper.getInstance(context).trackMain_maintheme_tap_product(themes.get(position).themeId, themeHotItemWithOrdinal.themeHotItem.prodId, index);
            }
        });
    }

    public void setContentsItemsVisibility(View contentView, boolean visible) {
        View contentsItemsView = contentView.findViewById(getItemsViewId());
        // Fades the product area in (alpha 0 to 1) when visible, and out (1 to 0) otherwise.
        GifticonFragment.startAlphaAnimation(contentsItemsView, visible ? 0 : 1, visible ? 1 : 0);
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

    /**
     * Returns the bitmap from setThemeBgBmp whatever the current page; it may be null.
     */
    public Bitmap getContentBackgroundAt0() {
        return themeBgBmp;
    }

    public String getContentBackgroundUrlAt(int position) {
        // Returns null when no themes are set; otherwise position must be in range.
        return ((themes == null || themes.size() == 0) ? null : themes.get(position).themeBgImgUrl);
    }

    public String getCurrentThemeId(int position) {
        return ((themes == null || themes.size() == 0) ? null : themes.get(position).themeId);
    }

    public int[] getGiftItemViewIds() {
        return giftItemViewIds;
    }

    /**
     * Keeps the caller's list itself, so release() empties that same list.
     */
    public void setThemes(List<ThemeDto> themes) {
        this.themes = themes;
    }

    public void setThemeBgBmp(Bitmap themeBgBmp) {
        this.themeBgBmp = themeBgBmp;
    }


    /**
     * Drops the adapter, listener target, themes, cache and bitmap; getContentsAdapter returns
     * null afterwards and no other method may be used.
     */
    public void release() {
        giftItemViewIds = null;

        if (mContentsAdapter != null) {
            mContentsAdapter.release();
            mContentsAdapter = null;
        }

        categoryBestAndEventsCtrl = null;

        if (themes != null) {
            themes.clear();
            themes = null;
        }

        if (themeHotItems != null) {
            if (themeHotItems.size() > 0) {
                for (int index = 0; index < themeHotItems.size(); index++) {
                    List<ThemeHotItemDto> list = themeHotItems.get(index);
                    if (list != null) {
                        list.clear();
                    }
                }
                themeHotItems.clear();
            }
            themeHotItems = null;
        }

        themeBgBmp = null;
    }
}
