/*
 * Builds a horizontally scrolling strip of one category's best products under a clickable title.
 * bindCategory sets the title and prepares a background task with the category id. startLoading
 * must be called after it, because it only runs that prepared task. The task posts the id with a
 * limit of ten to a server endpoint; its listener inflates one card per returned item into a
 * hidden row, then fades the row in once. Titles and cards open their detail URLs in a web
 * activity for a result, so the context must be an Activity.
 */
package gifticon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.DebugLog;

import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.CategoryItemDto;
import com.brarono.gifticon.dto.CategoryNameDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.CategoryItemListRes;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.UrlUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CategoryWidget extends LinearLayout {
    private static final String TAG = "c";
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private HorizontalScrollView scrollView;
    private LinearLayout itemContainer;
    /**
     * Together with animationStarted, this flag gates animateItemsIn: the fade runs only after
     * items are bound and only once per widget.
     */
    private boolean itemsLoaded = false;
    private boolean animationStarted = false;
    /**
     * A new task is created on each bindCategory call. An AsyncTask can be executed only once, so
     * a second startLoading on the same task throws IllegalStateException.
     */
    private LoadCategoryItemsTask loadTask;
    private int position;

    List items;

    public CategoryWidget(Context context) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.common_category, this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_container);
        // The scroll area keeps a 200 dp minimum height, converted to pixels, so the widget
        // reserves space before any items arrive.
        scrollView.setMinimumHeight((int) BooleanUtil.dpToPx(context, 200));
        itemContainer = new LinearLayout(context);
        // 5 dp of horizontal padding at both ends of the card row.
        itemContainer.setPadding((int) BooleanUtil.dpToPx(context, 5), 0, (int) BooleanUtil.dpToPx(context, 5), 0);
        itemContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The row stays hidden until animateItemsIn makes it visible and fades it in.
        itemContainer.setVisibility(GONE);
        scrollView.addView(itemContainer);
    }

    private void bindItemView(View view, final CategoryItemDto item, int position) {
        // NumberFormat.getInstance follows the default locale, so a price of 12000 shows with
        // grouping, for example 12,000원 in an English locale.
        NumberFormat pretty = NumberFormat.getInstance();
        ImageView itemImage = view.findViewById(R.id.product_image);
        TextView dcRate = view.findViewById(R.id.discount_rate_only);
        TextView ocbPoint = view.findViewById(R.id.ocb_point_only);
        View badgeDeal = view.findViewById(R.id.discount_badge);
        TextView brand = view.findViewById(R.id.product_brand);
        TextView productName = view.findViewById(R.id.discount_name);
        ImageView imgDelivery = view.findViewById(R.id.product_delivery);
        TextView orgPrice = view.findViewById(R.id.org_price);
        TextView discountPrice = view.findViewById(R.id.discount_price);

        ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(item.getProductImageUrl()), itemImage);
        // The rate label and badge appear only for a positive rate; a rate of 15 builds its label
        // from "15%". These views are only ever made visible here, so the layout's defaults decide
        // what shows for zero.
        if (item.getProductDiscountRate() > 0) {
            String strDiscountRate = item.getProductDiscountRate() + "%";
            dcRate.setVisibility(VISIBLE);
            dcRate.setText(BooleanUtil.buildSmallPercentText(strDiscountRate));
            badgeDeal.setVisibility(VISIBLE);
        }
        if (item.getProductOcbPoint() > 0) {
            // A positive point value shows as the number followed by P, for example 300P.
            String strOcbPoint = item.getProductOcbPoint() + "P";
            ocbPoint.setVisibility(VISIBLE);
            ocbPoint.setText(strOcbPoint);
        }
        // When the discount and sale prices are equal, the original-price view is hidden and one
        // price shows; otherwise the sale price is struck through beside the discounted price.
        if (item.getProductDiscountPrice().equals(item
                .getProductSalePrice())) {
            orgPrice.setVisibility(View.GONE);
            discountPrice.setText(pretty.format(item
                    .getProductDiscountPrice()) + "원");
        } else {
            orgPrice.setText(BooleanUtil.strikeThrough(pretty.format(item.getProductSalePrice())
                    + "원"));
            discountPrice.setText(pretty.format(item
                    .getProductDiscountPrice()) + "원");
        }
        brand.setText(item.getBrandName());
        productName.setText(item.getProductName());

        // The delivery icon shows only when the flag is exactly "Y".
        if (item.getProductDeliveryYn().equals("Y")) {
            imgDelivery.setVisibility(View.VISIBLE);
        }

        // The item is kept as the view's tag; the click handler reads it from the view it
        // receives.
        view.setTag(item);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryItemDto item = (CategoryItemDto)v.getTag();
                Intent intent = new Intent(activity, WebContentActivity.class);
                intent.putExtra("url", item.getProductDetailUrl());
                intent.putExtra("backBtnYn", "Y");
                intent.putExtra("rightBtnType", "HOME");
                // Request code 2 lets the host recognise this launch in onActivityResult.
                activity.startActivityForResult(intent, 2);
            }
        });

        view.setVisibility(VISIBLE);
    }

    /**
     * Does nothing on a null list. An empty list adds no cards but still marks items as loaded and
     * runs the fade-in.
     */
    private void setCategoryItems(List<CategoryItemDto> categoryItems) {
        if (categoryItems == null || itemContainer == null) {
            return;
        }
        for (int i = 0; i < categoryItems.size(); i++) {
            // Inflating with attachToRoot false applies the row's layout params; the card is then
            // added explicitly before it is bound.
            View view = inflater.inflate(R.layout.common_product_card_category, itemContainer, false);
            view.setVisibility(View.VISIBLE);
            itemContainer.addView(view);
            bindItemView(view, categoryItems.get(i), i);
        }
        itemsLoaded = true;
        animateItemsIn();
    }

    /**
     * Expects the title block inflated in initViews; the category object is stored as its tag for
     * the click handler.
     */
    private void setTitleData(CategoryNameDto data) {
        View titleIcon = findViewById(R.id.title1);
        ImageView imgIcon = titleIcon.findViewById(R.id.title_icon);
        TextView title = titleIcon.findViewById(R.id.title);
        View btnMore = titleIcon.findViewById(R.id.btn_more);

        titleIcon.setTag(data);
        titleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryNameDto categoryItem = (CategoryNameDto)v.getTag();
                Intent intent = new Intent(activity, WebContentActivity.class);
                intent.putExtra("url", categoryItem.getCategoryBestUrl());
                intent.putExtra("backBtnYn", "Y");
                intent.putExtra("rightBtnType", "HOME");
                activity.startActivityForResult(intent, 2);
            }
        });
    }

    public void setWidgetData(BaseRes data) {
    }

    /**
     * Called from setCategoryItems and also public; the two flags make a call before data arrives,
     * or any second call, return early.
     */
    public void animateItemsIn() {
        if (!itemsLoaded) {
            return;
        }
        if (animationStarted) {
            return;
        }

        Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation
                .setInterpolator(new AccelerateDecelerateInterpolator());
        // A 500 ms accelerate-decelerate fade from transparent to opaque, with fill-after keeping
        // the row opaque afterwards.
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        // Visibility is set before the animation starts, since a GONE view is not drawn and the
        // fade would not show.
        itemContainer.setVisibility(View.VISIBLE);
        itemContainer.startAnimation(fadeInAnimation);

        animationStarted = true;
    }

    /**
     * Requires an earlier bindCategory, which creates loadTask.
     */
    public void startLoading() {
        loadTask.execute();
    }

    /**
     * Each call creates a new task. Its listener stores the loaded list in items and binds it.
     */
    public void bindCategory(CategoryNameDto widgetData, int position) {
        // The title is bound immediately; products load only once startLoading runs the task built
        // below.
        setTitleData(widgetData);
        this.position = position;
        DebugLog.logDebug(TAG + " : widgetData.getCategoryId() === " + widgetData.getCategoryId());
        loadTask = new LoadCategoryItemsTask(context, widgetData.getCategoryId());
        loadTask.setListener(new LoadCategoryItemsTask.ItemsListener() {
            @Override
            public void onItemsLoaded(List items) {
                // The callback stores the list before binding it, so items holds the latest
                // result.
                CategoryWidget.this.items = items;
                setCategoryItems(items);
            }
        });
    }

    /**
     * Requests the best products of a category in the background.
     */
    static class LoadCategoryItemsTask extends AsyncTask<Void, Void, Void> {
        Context context;
        String categoryId;
        ItemsListener listener;

        public LoadCategoryItemsTask(Context context, String categoryId) {
            this.context = context;
            this.categoryId = categoryId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread and posts the category id with a limit of ten; the
            // result reaches the widget through the listener passed to requestData.
            String url = UrlUtil.addGifticonUrlPrefix("/main/category/bestProdList.do");
            List postParams = new ArrayList();
            postParams.add(new Pair("cateid", categoryId));
            postParams.add(new Pair("maxcount",  String.valueOf(10)));

            SendRequestUtil.getInstance().requestData(context, url,
                    postParams, CategoryItemListRes.class,
                    new SendRequestUtil.IResponseListener() {
                @Override
                public void onResponse(BaseRes response) {
                    CategoryItemListRes result = (CategoryItemListRes) response;
                    // Without a listener, the response is dropped.
                    if (listener != null) {
                        listener.onItemsLoaded(result.getCategoryItemList());
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Drops the context and id once the background step returns.
            clearReferences();
        }

        private void clearReferences() {
            context = null;
            categoryId = null;
        }

        public void setListener(ItemsListener listener) {
            this.listener = listener;
        }

        public interface ItemsListener {
            void onItemsLoaded(List items);
        }
    }
}
