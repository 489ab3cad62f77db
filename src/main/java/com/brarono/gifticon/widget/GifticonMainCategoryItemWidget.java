/*
 * Shows one main-screen category as a title row above a horizontally scrolling row of products.
 * setWidgetData fills the title at once, then requests up to ITEM_LIST_SIZE best products for the
 * category. When the response arrives, displayWidget rebuilds the row, inflating one item view per
 * product and passing each to setItemData. Title and item taps read the DTO stored in the tapped
 * view's tag, send a tracking event and open WebContentActivity with the target URL. The position
 * field is set by setWidgetData and read by the title's click handler, while item taps report
 * their own index in the list.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.CategoryItemDto;
import com.brarono.gifticon.dto.CategoryNameDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.CategoryItemListRes;
import com.brarono.gifticon.util.CommonUtil;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.SentinelShuttleHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GifticonMainCategoryItemWidget extends LinearLayout {

	private final static String TAG = GifticonMainCategoryItemWidget.class.getSimpleName();
	/**
	 * Sent to the server as maxcount, so it caps how many products one request asks for;
	 * displayWidget itself shows however many come back.
	 */
	public static final int ITEM_LIST_SIZE = 10;
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout itemContainer;
	/**
	 * The widget's slot on the main screen, set by setWidgetData and read when the title is
	 * tapped, so a tap reports the value stored last.
	 */
	private int position;

	public GifticonMainCategoryItemWidget(Context context) {
		super(context);

		this.context = context;
		// The cast requires the context to be an Activity; any other context makes construction
		// fail with ClassCastException. The Activity is needed later to start WebContentActivity
		// for a result.
		activity = (Activity) context;
		initWidget();
	}

	private void initWidget() {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gifticon_main_category_item_widget, this);
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.category_scroll);
		
		// Products go into this horizontal container rather than straight into the scroll view,
		// because a HorizontalScrollView takes a single direct child; the 5dp side padding is
		// converted to pixels for the screen density.
		itemContainer = new LinearLayout(context);
		itemContainer.setPadding((int) CommonUtil.pxFromDp(context, 5f), 0, (int) CommonUtil.pxFromDp(context, 5f), 0);
		itemContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		itemContainer.setGravity(Gravity.CENTER_VERTICAL);

		horizontalScrollView.addView(itemContainer);
	}

	public void setWidgetData(CategoryNameDto widgetData, int position) {
		// The title is drawn before the request is sent, so it appears even while the product row
		// is still empty.
		setTitleData(widgetData);

		this.position = position;

		String url = UrlUtil.addGifticonUrlPrefix("/main/category/bestProdList.do");

		List<Pair> params = new ArrayList<Pair>();
		params.add(new Pair("cateid", widgetData.getCategoryId()));
		params.add(new Pair("maxcount", String.valueOf(ITEM_LIST_SIZE)));

		// The callback casts the response to CategoryItemListRes, which matches the response class
		// passed in here.
		SendRequestUtil.getInstance().requestData(context, url, params, CategoryItemListRes.class,
				new SendRequestUtil.IResponseListener() {
					@Override
					public void onResponse(BaseRes response) {
						CategoryItemListRes categoryItemListRes = (CategoryItemListRes) response;
						displayWidget(categoryItemListRes.getCategoryItemList());
					}
				});
	}
	
	private void displayWidget(List<CategoryItemDto> categoryItems) {
		// A null product list leaves any row already shown untouched.
		if (categoryItems != null && itemContainer != null) {
			
			// Clearing first makes a repeated response replace the row instead of appending to it.
			itemContainer.removeAllViewsInLayout();
			
			View itemView;
			for (int i = 0; i < categoryItems.size(); i++) {
				// attachToRoot is false so the item's XML layout params are resolved against the
				// container, and the view is then added explicitly; the loop index i becomes the
				// item's position for tracking.
				itemView = inflater.inflate(R.layout.gifticon_main_category_item, itemContainer, false);
				itemContainer.addView(itemView);

				setItemData(itemView, categoryItems.get(i), i);
			}
		}
	}

	private void setTitleData(CategoryNameDto widgetData) {
		View titleView = findViewById(R.id.title_category_frame);
		final ImageView categoryIcon = titleView.findViewById(R.id.category_icon);
		TextView categoryName = titleView.findViewById(R.id.category_name);
		View moreView = titleView.findViewById(R.id.more_view);

		categoryIcon.setVisibility(View.VISIBLE);
		categoryName.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.VISIBLE);

		// 아이콘 이미지 로딩
		ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(widgetData.getCategoryImageUrl()), categoryIcon);

		categoryName.setText(widgetData.getCategoryName());

		// The DTO travels in the tag so the click handler reads the data this view was bound with.
		titleView.setTag(widgetData);
		titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				CategoryNameDto categoryNameDto = (CategoryNameDto) view.getTag();
				
				// position here is the field, not a parameter, so it is whatever setWidgetData
				// stored last.
				SentinelShuttleHelper.getInstance(activity).trackMain_maincategorysuggest_tap_morebtn(categoryNameDto.getCategoryId(), (long) position);
				// 카테고리 웹페이지로 이동
				Intent intent = new Intent(activity, WebContentActivity.class);
				intent.putExtra("url", categoryNameDto.getCategoryBestUrl());
				intent.putExtra("backBtnYn", "Y");
				intent.putExtra("rightBtnType", "HOME");
				activity.startActivityForResult(intent, 2);
			}
		});
	}

	private void setItemData(View itemView, CategoryItemDto categoryItem, int position) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		
		ImageView productImg = itemView.findViewById(R.id.product_img);

		TextView productBadge1 = itemView.findViewById(R.id.product_badge1);
		TextView productBadge2 = itemView.findViewById(R.id.product_badge2);
		View pointBadgeSpace = itemView.findViewById(R.id.point_badge_space);

		TextView brandName = itemView.findViewById(R.id.brand_name);
		TextView productName = itemView.findViewById(R.id.product_name);
		ImageView stateImg = itemView.findViewById(R.id.state);

		TextView productSalePrice = itemView.findViewById(R.id.product_sale_price);
		TextView productDiscountPrice = itemView.findViewById(R.id.product_discount_price);

		// 제품 이미지 로딩
		ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(categoryItem.getProductImageUrl()), productImg);

		// Badges and the delivery icon are only ever made visible here, never hidden again; this
		// relies on each item view being freshly inflated by displayWidget, so its layout defaults
		// apply.
		String badgeText;
		// A rate of 10 gives the text "10%", which is styled by CommonUtil.getPercentText; the
		// spacer is shown only together with this badge.
		if (categoryItem.getProductDiscountRate() > 0) {
			badgeText = categoryItem.getProductDiscountRate() + "%";
			productBadge1.setVisibility(View.VISIBLE);
			productBadge1.setText(CommonUtil.getPercentText(badgeText));
			
			pointBadgeSpace.setVisibility(View.VISIBLE);
		}
		
		if (categoryItem.getProductOcbPoint() > 0) {
			badgeText = categoryItem.getProductOcbPoint() + "P";
			productBadge2.setVisibility(View.VISIBLE);
			productBadge2.setText(badgeText);
		}

		// Equal prices mean there is no discount to show, so the sale price is hidden and only one
		// price remains; otherwise the sale price is styled by getSalePriceText next to the
		// discount price. NumberFormat uses the default locale, so 4500 becomes "4,500원" where
		// commas group digits.
		if (categoryItem.getProductDiscountPrice().equals(categoryItem.getProductSalePrice())) {
			productSalePrice.setVisibility(View.GONE);

			badgeText = numberFormat.format(categoryItem.getProductDiscountPrice()) + "원";
			productDiscountPrice.setText(badgeText);
		} else {
			productSalePrice.setText(CommonUtil.getSalePriceText(numberFormat.format(categoryItem
					.getProductSalePrice()) + "원"));

			badgeText = numberFormat.format(categoryItem.getProductDiscountPrice()) + "원";
			productDiscountPrice.setText(badgeText);
		}

		brandName.setText(categoryItem.getBrandName());
		productName.setText(categoryItem.getProductName());

		if (categoryItem.getProductDeliveryYn().equals("Y")) {
			stateImg.setVisibility(View.VISIBLE);
		}

		itemView.setTag(categoryItem);
		itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				CategoryItemDto categoryItemDto = (CategoryItemDto) view.getTag();
				
				// This position is the method parameter, the item's index in the list, which
				// shadows the widget's position field.
				SentinelShuttleHelper.getInstance(activity).trackMain_maincategorysuggest_tap_product(categoryItemDto.getCategoryId(), categoryItemDto.getProductId(), (long) position);
				
				// 제품 상세 화면으로 이동
				Intent intent = new Intent(activity, WebContentActivity.class);
				intent.putExtra("url", categoryItemDto.getProductDetailUrl());
				intent.putExtra("backBtnYn", "Y");
				intent.putExtra("rightBtnType", "HOME");
				activity.startActivityForResult(intent, 2);
			}
		});
	}

	public void onDestroy() {
		// The scroll view reference is dropped after it is cleared, and the null check keeps a
		// second onDestroy call from touching it.
		if (horizontalScrollView != null) {
			horizontalScrollView.removeAllViews();
			horizontalScrollView = null;
		}
		removeAllViews();
	}
}
