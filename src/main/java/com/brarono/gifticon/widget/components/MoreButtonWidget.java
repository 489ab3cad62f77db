/*
 * Inflates a title view and shows a TitleDto's text with one range drawn in a resource color; the
 * host context must be a MainActivity.
 */
package com.brarono.gifticon.widget.components;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.BaseDto;
import com.brarono.gifticon.dto.TitleDto;

public class MoreButtonWidget extends FrameLayout {
	private BaseActivity activity;

	private TextView titleView;


	public MoreButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = (MainActivity) context;
		initViews();
	}

	private void initViews() {
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_more_btn_widget, this);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	public void recycle() {

	}


	/**
	 * baseDto must be a TitleDto or the cast throws. The colored range runs from the strong start
	 * index up to, but not including, the strong end index: for "See more" with 4 and 8, only
	 * "more" is colored. Indices outside the text make setSpan throw.
	 */
	public void setWidgetData(BaseDto baseDto) {
		// Cleared first because the new text is appended, not set.
		titleView.setText("");

		TitleDto titleDto = (TitleDto) baseDto;

		SpannableStringBuilder sb = new SpannableStringBuilder(titleDto.getTitleText());
		sb.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.color_cf220c)),
				titleDto.getStrongStartIndex(),
				titleDto.getStrongEndIndex(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		titleView.append(sb);
	}
}
