/*
 * Shows one hot-deal banner image at the full display width with a 36:21 aspect ratio, and opens
 * its link page when tapped. setWidgetData takes the first item of a HotDealRes, sizes and tags
 * the image view, and stores the image path. loadImage later fetches that path and fades the
 * bitmap in. Calls must come in that order, because topImage and topImagePath stay null until
 * setWidgetData has run. resizeImage recomputes the size from the current display width, for
 * example after the width changes.
 */
package com.brarono.gifticon.widget.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.HotDealDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.HotDealRes;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;

import app.log.DebugLog;

public class HotDealItemWidget extends RelativeLayout {
    private final String LOG_TAG = HotDealItemWidget.class.getSimpleName();

    private RelativeLayout rootLayout ;
    private ImageView topImage;
    private String topImagePath;
    private BaseActivity activity;


    public HotDealItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor requires a MainActivity context; any other context fails this cast.
        activity = (MainActivity)context ;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout and returns this widget itself, so
        // rootLayout refers to the widget.
        rootLayout = (RelativeLayout)inflater.inflate(R.layout.view_item_hot_deal, this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidht = displayMetrics.widthPixels ;
        // The height is width times 21/36 in integer math, so a 1080px-wide display gives 630px.
        int displayHeight = displayWidht * 21 / 36 ;

        ((ImageView)rootLayout.findViewById(R.id.top_image)).setLayoutParams(new LayoutParams(displayWidht, displayHeight));
    }


    /**
     * Reads the HotDealDto that setWidgetData stored as the view's tag, then opens its link with a
     * back button and a home-type right button, using request code 2.
     */
    private void openLink(View view) {
        HotDealDto dto = (HotDealDto) view.getTag();

        Intent intent = new Intent(activity, WebContentActivity.class);
        intent.putExtra("url", dto.getLinkurl());
        intent.putExtra("backBtnYn", "Y");
        intent.putExtra("rightBtnType", "HOME");

        // The host is flagged with setProcessKillLock(true) before the web page is started.
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).setProcessKillLock(true);
        }
        activity.startActivityForResult(intent, 2);
    }


    /**
     * Returns without a request until setWidgetData has stored a path. On success, the bitmap
     * fades in over 300 ms after 200 ms, and fill-after keeps it opaque.
     */
    public void loadImage() {
        if(topImagePath == null)
            return ;

        ImageUtils.requestImage(UrlUtil.addGifticonUrlPrefix(topImagePath), new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(300);

                anim.setStartOffset(200);
                anim.setFillAfter(true);

                topImage.setImageBitmap(imageContainer.getBitmap());
                topImage.startAnimation(anim);
            }

            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }


    /**
     * Updates the existing layout params in place and then requests a new layout. Before
     * setWidgetData has assigned topImage, only the layout request happens.
     */
    public void resizeImage() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidht = displayMetrics.widthPixels ;
        int displayHeight = displayWidht * 21 / 36 ;

        if(topImage != null) {
            topImage.getLayoutParams().width = displayWidht;
            topImage.getLayoutParams().height = displayHeight;
        }

        rootLayout.requestLayout();

    }

    /**
     * A null response hides the image. Otherwise, the first item supplies the image path, the tag
     * and the click handler.
     */
    public void setWidgetData(BaseRes baseRes) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidht = displayMetrics.widthPixels;
        int displayHeight = displayWidht *21/36;

        topImage = (ImageView)findViewById(R.id.top_image);
        if(baseRes != null) {
            HotDealRes hotDealRes = (HotDealRes)baseRes;
            // Only item 0 is used, so the list must hold at least one entry.
            HotDealDto todayBestDto = hotDealRes.items.get(0);
            DebugLog.logInfo(LOG_TAG + " : todayBestDto == " + todayBestDto.toString());

            if(topImage != null) {
                topImage.getLayoutParams().width = displayWidht;
                topImage.getLayoutParams().height = displayHeight;
                topImage.setVisibility(VISIBLE);
            }

            topImagePath = todayBestDto.getTopimgPath();
            topImage.setTag(todayBestDto);

            // The click handler reads the DTO from the tag at click time, so it sees whatever tag
            // is current.
            topImage.setOnClickListener((View view) -> openLink(view));

        } else {
            topImage.setVisibility(GONE);
        }
    }
}
