/*
 * Vertical view showing up to four product tiles for one free-gift category. setData stores the
 * category, then displayWidget posts its code with maxCount 4 to the product-list endpoint. The
 * response callback fills each tile's image, brand and name. Tapping a tile records a statistics
 * event and opens the product's detail page in WebContentActivity.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.FreeticonCategoryItemDto;
import com.brarono.gifticon.dto.ProductItemDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.FreeticonCategoryItemsRes;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.SentinelShuttleHelper;

import java.util.ArrayList;
import java.util.List;

public class FreeticonItemListWidget extends LinearLayout implements WidgetDisplayInterface {

	private static final String TAG = FreeticonItemListWidget.class.getSimpleName();

	/**
	 * Sent as maxCount, and matches the four tile ids in itemIds.
	 */
	public static final int ITEM_LIST_SIZE = 4;

	private Context context;
	private Activity activity;
	private FreeticonCategoryItemDto itemData;
	/**
	 * Tile views in display order: list position i fills itemIds[i].
	 */
	private int[] itemIds = { R.id.product_item1, R.id.product_item2, R.id.product_item3, R.id.product_item4 };

	private List<ProductItemDto> itemList = new ArrayList<ProductItemDto>();

	public FreeticonItemListWidget(Context context) {
		super(context);
		this.context = context;
		initWidget();
	}

	public FreeticonItemListWidget(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		initWidget();
	}

	private void initWidget(){
		// The context must be an Activity, or this cast throws ClassCastException; the Activity is
		// later used to start the detail screen.
		activity = (Activity)context;
		this.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.fragment_gifticon_main_freeticon_item_list, this);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public void setData(FreeticonCategoryItemDto itemData){
		this.itemData = itemData;
	}

	private void displayData(List<ProductItemDto> itemList){
		this.itemList = itemList;
		// An empty or null response leaves no tile filled, and because itemList is then empty or
		// null, the next displayWidget call requests again.
		if(itemList == null || itemList.size() == 0){
			return;
		}

		for(int i = 0; i < itemList.size(); i++) {
			// Tiles missing from the inflated layout are skipped.
			View parentView = findViewById(itemIds[i]);
			if (parentView != null) {
				displayItems(parentView, itemList.get(i), i);
			}
		}
	}

	private void displayItems(View parentView, ProductItemDto item, final int position){
		ImageView product_img = parentView.findViewById(R.id.product_img);
		TextView product_name = parentView.findViewById(R.id.product_name);
		TextView brand_name = parentView.findViewById(R.id.brand_name);
		TextView product_price = parentView.findViewById(R.id.product_price);

		ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(item.getProductImageUrl()), product_img);
		brand_name.setText(item.getBrandName());
		product_name.setText(item.getProductName());
		// The tag carries the item to the click listener, which reads it back from the clicked
		// view.
		parentView.setTag(item);
		parentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductItemDto item = (ProductItemDto) v.getTag();
                // 통계 로깅
                SentinelShuttleHelper.getInstance(activity).trackMain_freecon_tap_product(itemData.getCategoryCode(), item.getProductId(), (long) position);

                // Opens the item's free-gift detail URL with a back button flag and a HOME right
                // button, started for a result with request code 2.
                Intent intent = new Intent(activity, WebContentActivity.class);
                intent.putExtra("url", item.getFreeGiftDtlUrl());
                intent.putExtra("backBtnYn", "Y");
                intent.putExtra("rightBtnType", "HOME");

                activity.startActivityForResult(intent, 2);
            }
        });
		product_price.setVisibility(View.VISIBLE);
	}

	@Override
	public void setWidgetData(BaseRes resultData) {}

	@Override
	public void displayWidget() {
		// Returns without a request when no category is set or tiles are already loaded, so
		// repeated calls for a page fetch only once.
		if(this.itemData == null || (itemList != null && itemList.size() != 0)){
			return;
		}
		String url = UrlUtil.addGifticonUrlPrefix("/main/freecate/prodList.do");
		List<Pair> bodies = new ArrayList<Pair>();
		bodies.add(new Pair("catecd", itemData.getCategoryCode()));
		bodies.add(new Pair("maxCount", String.valueOf(ITEM_LIST_SIZE)));

		SendRequestUtil.getInstance().requestData(context, 
                                                  url, 
                                                  bodies, 
                                                  FreeticonCategoryItemsRes.class,
		new SendRequestUtil.IResponseListener() {
			@Override
			public void onResponse(BaseRes response) {
				FreeticonCategoryItemsRes res = (FreeticonCategoryItemsRes)response;
				// The cast matches FreeticonCategoryItemsRes, the class passed as the expected
				// response type.
				displayData(res.getFreeticonCategoryItems());
			}
		});
	}

	@Override
	public void onDestroy() {
		removeAllViews();
		if(itemList != null){
			// Because the list is cleared and nulled, a later displayWidget call would request
			// again.
			itemList.clear();
			itemList = null;
		}
	}

}
