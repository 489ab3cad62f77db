/*
 * Renders a row of up to two best-seller product cards from a GifticonBestRes, separated by a 1dp
 * divider, and opens a product's link page when its card is tapped. setWidgetData inflates the
 * cards, fills their text, and records each image URL in imageUrls in slot order. Each product
 * image view is tagged with that same slot index. loadImages, which only does something after
 * setWidgetData has run, uses the index to pair each URL with its view and fades the image in when
 * it arrives.
 */
package com.brarono.gifticon.widget.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.ProductItemDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.GifticonBestRes;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class GifticonBestItemWidget extends RelativeLayout {
  private LinearLayout itemContainer;
  private LayoutInflater inflater;
  /**
   * Image URLs in slot order: entry i belongs to the ImageView tagged with Integer i, so the list
   * and the tags must be filled in the same pass.
   */
  private ArrayList imageUrls = new ArrayList();

  private BaseActivity activity;


  public GifticonBestItemWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The cast means this widget can only be inflated inside a MainActivity; any other context
    // throws ClassCastException here.
    activity = (MainActivity)context ;
    initView();
  }

  private void initView() {

    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
    inflater.inflate(R.layout.list_item_gifticon_best, this) ;

    itemContainer = (LinearLayout)findViewById(R.id.item_container) ;
  }

  public void loadImages() {
    if(imageUrls.size() == 0)
      return ;

    // Looks each view up by its boxed index tag, so a URL with no view tagged with its index would
    // give a null view to the listener.
    for(int i=0; i < imageUrls.size(); i++) {
      ImageView imageView = (ImageView) itemContainer.findViewWithTag(i) ;
      FadeInImageListener listener = new FadeInImageListener(imageView) ;

      ImageUtils.requestImage(UrlUtil.addGifticonUrlPrefix((String) imageUrls.get(i)), listener);
      requestLayout();
    }
  }

  public void setWidgetData(BaseRes baseRes) {
    if(inflater == null)
      return ;
    if(itemContainer == null)
      return ;

    // Existing children mean the row was already built, so a second call returns here instead of
    // adding more cards and appending duplicate URLs to imageUrls.
    if(itemContainer.getChildCount() != 0)
      return ;


    // Zero width with weight 1 makes the two cards share the space left after the fixed 1dp
    // divider equally.
    LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
    LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ImageUtils.dpToPx(activity, 1), LayoutParams.MATCH_PARENT, 0);

    GifticonBestRes gifticonBestRes = (GifticonBestRes)baseRes ;

    List<ProductItemDto> gifticonBestList = gifticonBestRes.getGifticonBestItemList() ;
    // Always runs for exactly two slots, whatever the list size, so at most the first two products
    // are shown.
    for(int i=0; i < 2; i++) {
      // An empty list hides the container and adds nothing, so the child-count guard stays open
      // and a later call can still fill the row.
      if(gifticonBestList.isEmpty()) {
        itemContainer.setVisibility(GONE);
      } else {
        itemContainer.setVisibility(VISIBLE);
        RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.view_item_gifticon_best, null) ;
        // With a one-item list, slot 1 skips filling and is added as a blank card, which keeps the
        // row at two columns.
        if(i != 1 || gifticonBestList.size() != 1) {
          final ProductItemDto productItemDto = gifticonBestList.get(i);

          ImageView productImage = view.findViewById(R.id.product_image);
          productImage.setTag(i);   //url 로부터 이미지를 얻기위한 tag
          imageUrls.add(productItemDto.getProductImageUrl());

          // A positive rate shows the discount badge and strikes through the sale price, while the
          // product_price field below shows the discounted price.
          if (productItemDto.getProductDiscountRate() > 0) {
            ((FrameLayout) view.findViewById(R.id.discount_group)).setVisibility(VISIBLE);
            TextView discountView = view.findViewById(R.id.discount_price);
            discountView.setText(productItemDto.getProductDiscountRate() + "%");

            TextView originPriceView = view.findViewById(R.id.origin_price);
            // The %,d format groups thousands, so 12000 is shown as "12,000" followed by the
            // currency suffix.
            originPriceView.setText(String.format("%,d원", productItemDto.getProductSalePrice()));
            originPriceView.setPaintFlags(originPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          }
          ((TextView) view.findViewById(R.id.product_name)).setText(productItemDto.getProductName());
          ((TextView) view.findViewById(R.id.brand_name)).setText(productItemDto.getBrandName());

          ((TextView) view.findViewById(R.id.product_price)).setText(String.format("%,d원", productItemDto.getProductDiscountPrice()));

          if ("Y".equals(productItemDto.getProdDelivYn())) {
            ((FrameLayout) view.findViewById(R.id.m4_group)).setVisibility(VISIBLE);
          }

          if (productItemDto.getProductOcbPoint() > 0) {
            ((FrameLayout) view.findViewById(R.id.ocb_cpn_group)).setVisibility(VISIBLE);
            ((TextView) view.findViewById(R.id.ocb_cpn_text)).setText(productItemDto.getProductOcbPoint() + "p 적립");
          }

          // The listener reads the DTO back from the tag rather than capturing the loop variable.
          view.setTag(productItemDto);
          view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ProductItemDto dto = (ProductItemDto) v.getTag();

              Intent intent = new Intent(activity, WebContentActivity.class);
              intent.putExtra("url", dto.getLinkurl());
              intent.putExtra("backBtnYn", "Y");
              intent.putExtra("rightBtnType", "HOME");

              // The host is flagged with setProcessKillLock(true) before the web page starts for
              // result with request code 2.
              if (activity instanceof MainActivity) {
                ((MainActivity) activity).setProcessKillLock(true);
              }

              activity.startActivityForResult(intent, 2);
            }
          });
        }
        itemContainer.addView(view, itemLp);

        // The divider is added only after slot 0, giving the order card, divider, card.
        if(i == 0) {
          LinearLayout dividerLayout = (LinearLayout) inflater.inflate(R.layout.product_item_divider, null);
          itemContainer.addView(dividerLayout, dividerLp);
        }
      }
    }
  }

  class FadeInImageListener implements ImageLoader.ImageListener {
    private ImageView imageView;

    public FadeInImageListener(ImageView imageView) {
      this.imageView = imageView;
    }

    /**
     * Sets the bitmap, then fades it in over 300 ms after a 200 ms delay; fill-after keeps it
     * fully opaque once the animation ends.
     */
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
      Animation anim = new AlphaAnimation(0.0f, 1.0f);
      anim.setDuration(300);
      anim.setStartOffset(200);
      anim.setFillAfter(true);

      this.imageView.setImageBitmap(imageContainer.getBitmap());
      this.imageView.startAnimation(anim);
    }

    public void onErrorResponse(VolleyError volleyError) {

    }
  }
}
