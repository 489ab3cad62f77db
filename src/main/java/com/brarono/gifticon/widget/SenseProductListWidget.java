/*
 * Shows up to five product cards, each with a title image, a product image, discount and point
 * badges, prices and a tap action that opens the item's gift page in WebContentActivity. Setup
 * inflates the layout and keeps the five card frames, in order, in layoutList. setWidgetData then
 * stores the item list, and displayWidget fills frame j from item j. Only the first card's title
 * image goes through ImageTarget, which scales it to the width worked out at setup; the other
 * images load straight into their views. onDestroy empties and drops the frame list and removes
 * the child views.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.ProductItemDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.SenseProductRes;
import com.brarono.gifticon.util.CommonUtil;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SentinelShuttleHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SenseProductListWidget extends LinearLayout implements WidgetDisplayInterface {

    private SenseProductRes senseProductdata;
    /**
     * Items from the last non-null response. It stays null until setWidgetData receives one, and
     * displayWidget does nothing while it is null.
     */
    private List<ProductItemDto> itemList;
    /**
     * Card frames in display order: index 0 is product_item and 1 to 4 are sense_product_item1 to
     * 4, so item j is drawn in frame j.
     */
    private List<FrameLayout> layoutList = new ArrayList<>();
    /**
     * Target width for the first card's title image: the screen width in pixels minus 20dp, set
     * once in initWidget.
     */
    private int titleImageWidth;
    /**
     * Listener that scales the first card's title image. It is replaced each time card 0 is
     * filled.
     */
    private ImageTarget firstTheme;
    private Activity activity;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Equals the five frames in layoutList, so every item that is shown has a frame to go in.
     */
    private static final int MAX_COUNT = 5;

    public SenseProductListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // initWidget runs before activity is set. The cast throws ClassCastException unless the
        // context is an Activity, and the click handler needs that Activity to start
        // WebContentActivity.
        initWidget();
        activity = (Activity) context;
    }

    private void initWidget() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this widget as root attaches the layout's views to it, so the
        // findViewById calls below search those views.
        inflater.inflate(R.layout.layout_gifticon_sense_product, this);

        TextView title = (TextView) findViewById(R.id.product_list_title);
        String string = getResources().getString(R.string.sense_product_list_title);
        // The title string resource is parsed as HTML, so any markup in it is rendered rather than
        // shown as text.
        title.setText(Html.fromHtml(string));

        // The first frame starts GONE and the other four start INVISIBLE. Unfilled cards 1 to 4
        // keep their space, while card 0 takes no space until displayItem shows it.
        FrameLayout itemView = (FrameLayout) findViewById(R.id.product_item);
        itemView.setVisibility(View.GONE);
        layoutList.add(itemView);
        itemView = (FrameLayout) findViewById(R.id.sense_product_item1);
        itemView.setVisibility(View.INVISIBLE);
        layoutList.add(itemView);
        itemView = (FrameLayout) findViewById(R.id.sense_product_item2);
        itemView.setVisibility(View.INVISIBLE);
        layoutList.add(itemView);
        itemView = (FrameLayout) findViewById(R.id.sense_product_item3);
        itemView.setVisibility(View.INVISIBLE);
        layoutList.add(itemView);
        itemView = (FrameLayout) findViewById(R.id.sense_product_item4);
        itemView.setVisibility(View.INVISIBLE);
        layoutList.add(itemView);

        titleImageWidth = getResources().getDisplayMetrics().widthPixels - (int) CommonUtil.pxFromDp(context, 20);
    }

    /* (non-Javadoc)
     * @see com.brarono.gifticon.widget.WidgetDisplayInterface#setWidgetData(com.brarono.gifticon.network.response.BaseRes)
     */
    @Override
    public void setWidgetData(BaseRes widgetData) {
        senseProductdata = (SenseProductRes)widgetData;
        if (senseProductdata != null) {
            itemList = senseProductdata.getSeneProductItemList();
        }
    }

    /* (non-Javadoc)
     * @see com.brarono.gifticon.widget.WidgetDisplayInterface#displayWidget()
     */
    @Override
    public void displayWidget() {
        View item;

        if (itemList != null) {
            // Caps the count at MAX_COUNT: 3 items fill frames 0 to 2, and 8 items fill only
            // frames 0 to 4.
            int k = itemList.size() <= MAX_COUNT ? itemList.size() : MAX_COUNT;
            for (int j = 0; j < k; j++) {
                item = layoutList.get(j);
                displayItem(j, itemList.get(j), item);
                // From the fourth item on (j of 3 or more), the spacer and the second row are made
                // visible. With three items or fewer, both are left untouched.
                if (j > 2) {
                    findViewById(R.id.space).setVisibility(View.VISIBLE);
                    findViewById(R.id.second_line).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (layoutList != null) {
            layoutList.clear();
            layoutList = null;
        }
        removeAllViews();
    }

    /**
     * Fills one card frame from item and makes it visible. index is the card's position, and the
     * tap handler also reports it to tracking.
     */
    private void displayItem(final int index, final ProductItemDto item, View v) {
        NumberFormat nf = NumberFormat.getInstance();

        ImageView themeImage = (ImageView) v.findViewById(R.id.product_banner_image);
        ImageView productImage = (ImageView) v.findViewById(R.id.product_img);
        TextView badge1 = (TextView) v.findViewById(R.id.product_badge1);
        TextView badge2 = (TextView) v.findViewById(R.id.product_badge2);
        View badgeSpace = v.findViewById(R.id.point_badge_space);
        TextView itemTitle = (TextView) v.findViewById(R.id.product_title);
        TextView itemContent = (TextView) v.findViewById(R.id.product_content);
        TextView salePrice = (TextView) v.findViewById(R.id.product_sale_price);
        TextView discountPrice = (TextView) v.findViewById(R.id.product_discount_price);

        v.setVisibility(View.VISIBLE);

        // Card 0's title image goes through ImageTarget so that it is scaled to titleImageWidth.
        // The other title images and all product images load directly into their views.
        if(index == 0){
            firstTheme = new ImageTarget(themeImage, index);
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(item.getTitleImagePath()), firstTheme);
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(item.getTopImagePath()), productImage);
        } else {
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(item.getTitleImagePath()), themeImage);
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(item.getTopImagePath()), productImage);
        }

        String value;
        // A rate of 15 shows "15%" in badge1 along with the space after it. A rate of 0 or less
        // hides only the space and leaves badge1 as the layout set it.
        if(item.getProductDiscountRate().intValue() > 0){
            value = item.getProductDiscountRate()+"%";
            badge1.setVisibility(View.VISIBLE);
            badge1.setText(value);
            badgeSpace.setVisibility(View.VISIBLE);
        } else {
            badgeSpace.setVisibility(View.GONE);
        }
        // A point value of 500 shows "500P" in badge2. A value of 0 or less leaves badge2
        // untouched.
        if(item.getProductOcbPoint().intValue() > 0){
            value = item.getProductOcbPoint()+"P";
            badge2.setVisibility(View.VISIBLE);
            badge2.setText(value);
        }

        // Equal prices show only the discount price. With a sale price of 10000 and a discount
        // price of 8000, both are shown, each formatted with the default locale's grouping and
        // followed by 원.
        if (item.getProductDiscountPrice().equals(item.getProductSalePrice())) {
            salePrice.setVisibility(View.GONE);
            value = nf.format(item.getProductDiscountPrice())+"원";
            discountPrice.setText(value);
        } else {
            value = nf.format(item.getProductSalePrice())+"원";
            salePrice.setText(value);
            value = nf.format(item.getProductDiscountPrice())+"원";
            discountPrice.setText(value);
        }

        itemTitle.setText(item.getCardmemo());
        itemContent.setText(item.getProductName());

        // The item is stored as the frame's tag and read back in onClick, so a tap acts on
        // whatever item was last bound to this frame.
        v.setTag(item);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductItemDto item = (ProductItemDto)v.getTag();
                SentinelShuttleHelper.getInstance(activity).trackMain_emotionalproduct_tap_product(item.getProductId(), item.getCardImgId(), item.getCardId(), index);
                Intent i = new Intent(activity, WebContentActivity.class);
                i.putExtra("url", item.getProdGiftUrl());
                i.putExtra("backBtnYn", "Y");
                i.putExtra("rightBtnType", "HOME");
                // Opens the item's gift URL in WebContentActivity with the backBtnYn and
                // rightBtnType extras, started on the host activity with request code 2.
                activity.startActivityForResult(i, 2);
            }
        });
    }

    /**
     * Volley listener for card 0's title image. Nothing is drawn on an error.
     */
    class ImageTarget implements ImageLoader.ImageListener {
        ImageView imageView;
        int index;

        public ImageTarget(ImageView imageView, int index) {
            this.imageView = imageView;
            this.index = index;
        }

        @Override
        public void onErrorResponse(VolleyError arg0) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley can call onResponse at once with no bitmap before the image arrives. A null
            // bitmap is skipped here, and a later call draws the image.
            if (imageView != null && response.getBitmap() != null) {

                // The width is capped at titleImageWidth and the height at Float.MAX_VALUE, so
                // only the width limits the scaling.
                Bitmap resizedBitmap = ImageUtils.scaleBitmapToFit(response.getBitmap(), titleImageWidth, Float.MAX_VALUE);

                imageView.setImageBitmap(resizedBitmap);
            }
        }
    }
}
