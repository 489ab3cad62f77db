/*
 * Builds a fixed grid of eight gift cells in two rows of four and fills it from a PresentGiftRes
 * list. The caller passes the response to setWidgetData and then calls refresh, which binds each
 * used cell to one item. Tapping a cell opens its link in WebContentActivity for a result. The
 * widget needs an Activity context, because the constructor casts it.
 */
package com.brarono.gifticon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.PresentGiftItemDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.PresentGiftRes;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class CaseGiftWidget extends LinearLayout {
    private LayoutInflater inflater;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private View giftSection;
    /**
     * Raw list of PresentGiftItemDto from the last non-null response; it stays null until
     * setWidgetData receives one.
     */
    private List giftItems;
    /**
     * The eight cell views in grid order, filled once by initGrid; refresh indexes them in step
     * with giftItems.
     */
    private List itemViews = new ArrayList();
    private Activity activity;

    public CaseGiftWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity)context;
        init(context);
    }

    private void bindItem(View item, PresentGiftItemDto giftItem) {
        TextView titleText = item.findViewById(R.id.title);
        ImageView itemImage = item.findViewById(R.id.image);
        titleText.setText(giftItem.getCategNm());
        String imageUrl = UrlUtil.addGifticonUrlPrefix(giftItem.getCategImgUrl());
        ImageUtils.loadInto(imageUrl, itemImage);
        // The item is kept as the view tag, and the click handler reads it back from there.
        item.setTag(giftItem);
        // 사례선물 클릭 시 웹뷰 액티비티를 보여준다.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PresentGiftItemDto selectedItem = (PresentGiftItemDto) v.getTag();
                Intent intent = new Intent(activity, WebContentActivity.class);
                intent.putExtra("url", selectedItem.getLinkurl());
                intent.putExtra("backBtnYn", "Y");
                intent.putExtra("rightBtnType", "HOME");
                // setProcessKillLock(true) is called only when the host is MainActivity; the web
                // activity then starts with request code 2.
                if(activity instanceof MainActivity) {
                    ((MainActivity)activity).setProcessKillLock(true);
                }
                activity.startActivityForResult(intent, 2);
            }
        });
    }

    private void initGrid() {
        giftSection = findViewById(R.id.gift_section);
        firstRow = (LinearLayout)findViewById(R.id.first_row);
        secondRow = (LinearLayout)findViewById(R.id.second_row);
        LayoutParams itemLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
        // Every cell gets weight 1, so the four cells share a row equally. Dividers take no weight
        // and are 1 dp wide and 26 dp tall, pushed down 17 dp.
        LayoutParams splitterLp = new LayoutParams(ImageUtils.dpToPx(activity, 1), ImageUtils.dpToPx(activity, 26), 0);
        splitterLp.topMargin = ImageUtils.dpToPx(activity, 17);
        for (int i = 0; i < 8; i++) {
            LinearLayout giftItem = (LinearLayout) inflater.inflate(2131492955, null);
            giftItem.setLayoutParams(itemLp);
            LinearLayout divideControl = (LinearLayout) inflater.inflate(2131492951, null);
            divideControl.setLayoutParams(splitterLp);
            // Cells 0 to 3 go to the first row and 4 to 7 to the second. A divider is added only
            // between cells, three per row, and the one inflated for the last cell of a row is not
            // added.
            if(i < 4) {
                firstRow.addView(giftItem);
                if(i < 3) {
                    firstRow.addView(divideControl);
                }
            } else {
                secondRow.addView(giftItem);
                if(i < 7) {
                    secondRow.addView(divideControl);
                }
            }
            itemViews.add(giftItem);
        }
    }

    private void init(Context context) {
        // Inflate layout
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131492956, this);
        initGrid();
    }

    public void refresh() {
        // With no items the whole section hides, and the cells keep whatever they showed before.
        if (giftItems == null || giftItems.isEmpty()) {
            giftSection.setVisibility(View.GONE);
            return;
        }
        giftSection.setVisibility(View.VISIBLE);
        // Capped at eight cells. For example, 6 items give itemCount 6, so the second row shows
        // and cells 6 and 7 become invisible; 3 items hide the second row entirely.
        int itemCount = Math.min(giftItems.size(), itemViews.size());
        if(itemCount <= 4) {
            secondRow.setVisibility(View.GONE);
        }else{
            secondRow.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < itemViews.size(); i++) {
            View item = (View) itemViews.get(i);
            if (i >= itemCount) {
                // INVISIBLE rather than GONE keeps the empty cell's space, so the used cells keep
                // their quarter-row width.
                item.setVisibility(View.INVISIBLE);
                continue;
            }
            item.setVisibility(View.VISIBLE);
            PresentGiftItemDto giftItem = (PresentGiftItemDto) giftItems.get(i);
            bindItem(item, giftItem);
        }
    }//end of refresh().

    public void setWidgetData(BaseRes resultData) {
        // The cast assumes a PresentGiftRes, and a null response keeps the old list. Nothing is
        // redrawn here, so refresh must follow.
        PresentGiftRes giftData = (PresentGiftRes)resultData;
        if(giftData != null) {
            giftItems = giftData.getCaseGiftItemList();
        }
    }
}//end of class
