/*
 * Shows up to two products of one category inside a pager page, using a fixed layout with two
 * product slots. setData stores the category; loadProducts then posts the category code with a
 * limit of two to a server endpoint and binds the returned list into the slots. Each bound slot
 * fetches its image with a fade-in. Tapping a slot opens the product's detail URL in a web
 * activity, started for a result. The context passed in must be an Activity, because initLayout
 * casts it.
 */
package gifticon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.FreeticonCategoryItemDto;
import com.brarono.gifticon.dto.ProductItemDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.FreeticonCategoryItemsRes;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryProductView extends LinearLayout {
    private Activity activity;
    private Context context;

    private FreeticonCategoryItemDto item;

    /**
     * Slot ids in display order: bindProducts picks the slot by the product's position, so product
     * 0 fills the first container and product 1 the second.
     */
    private int[] productViewIds = new int[] {
            R.id.products_container1, R.id.products_container2
    };

    /**
     * Starts empty; loadProducts treats a non-empty list as already loaded and skips the request.
     */
    private List products = new ArrayList();

    public CategoryProductView(Context context) {
        super(context);
        this.context = context;
        // Create dummy layout param to fill the PagerView
        initLayout();
    }

    private void bindProducts(List products) {
        // A null response is stored as an empty list, so a later loadProducts call will request
        // again, just as after an empty response.
        this.products = products != null ? products : new ArrayList();
        if (products == null || products.size() == 0) {
            return;
        }

        for (int i = 0; i < products.size(); i++) {
            // A slot id missing from the inflated layout is skipped instead of failing.
            View v = findViewById(productViewIds[i]);
            if (v != null) {
                bindProductView(v, (ProductItemDto) products.get(i), i);
            }
        }
    }

    private void bindProductView(View view, final ProductItemDto product, int position) {
        final ImageView productImage = view.findViewById(R.id.product_image);
        TextView dealName = view.findViewById(R.id.discount_name);
        TextView brand = view.findViewById(R.id.product_brand);
        // product pick badge
        TextView freeBadge = view.findViewById(R.id.free_badge);
        ImageUtils.requestImage(UrlUtil.addGifticonUrlPrefix(product.getProductImageUrl()), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The image fades from transparent to opaque over 300 ms after a 200 ms delay, and
                // fill-after keeps it opaque once the animation ends.
                Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
                fadeInAnimation.setDuration(300);
                fadeInAnimation.setStartOffset(200);
                fadeInAnimation.setFillAfter(true);
                productImage.setImageBitmap(response.getBitmap());
                productImage.startAnimation(fadeInAnimation);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        brand.setText(product.getBrandName());
        dealName.setText(product.getProductName());

        // The product is stored as the tag so the click handler can read it back from the clicked
        // view.
        view.setTag(product);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductItemDto selectedProduct = (ProductItemDto) v.getTag();
                Intent intent = new Intent(activity, WebContentActivity.class);
                intent.putExtra("url", selectedProduct.getFreeGiftDtlUrl());
                intent.putExtra("backBtnYn", "Y");
                intent.putExtra("rightBtnType", "HOME");
                // Only a MainActivity host gets setProcessKillLock(true) before the launch; any
                // other Activity launches directly.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setProcessKillLock(true);
                }
                // Request code 2 identifies this launch in the host's onActivityResult.
                activity.startActivityForResult(intent, 2);
            }
        });

        freeBadge.setVisibility(View.VISIBLE);
    }

    private void initLayout() {
        activity = (Activity) context;
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_category_best, this);
        this.setOrientation(VERTICAL);
    }

    public void loadProducts() {
        // Returns when no category has been set or products are already bound, which keeps
        // repeated page selection from sending duplicate requests.
        if (item == null || products.size() != 0) {
            return;
        }
        String url = UrlUtil.addGifticonUrlPrefix("/main/freecate46/prodList.do");
        List postParams = new ArrayList();
        postParams.add(new Pair("catecd", item.getCategoryCode()));
        postParams.add(new Pair("maxCount", String.valueOf(2)));

        SendRequestUtil.getInstance().requestData(context, url, postParams, FreeticonCategoryItemsRes.class, new SendRequestUtil.IResponseListener() {

            @Override
            public void onResponse(BaseRes response) {
                FreeticonCategoryItemsRes result = (FreeticonCategoryItemsRes) response;
                bindProducts(result.getFreeticonCategoryItems());
            }
        });
    }

    public void setData(FreeticonCategoryItemDto item) {
        this.item = item;
    }

    public void setWidgetData(BaseRes data) {
    }
}
