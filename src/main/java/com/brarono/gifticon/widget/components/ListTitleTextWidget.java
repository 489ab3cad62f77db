/*
 * Shows a list section title in which the text from a given index to the end is drawn in bold red.
 * bind applies the fixed title layout and text only when the show count is 0. setWidgetData builds
 * the styled text from a TitleDto.
 */
package com.brarono.gifticon.widget.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarono.gifticon.BaseActivity;
import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.BaseDto;
import com.brarono.gifticon.dto.TitleDto;
import com.brarono.gifticon.util.ImageUtils;

public class ListTitleTextWidget extends FrameLayout {
  private TextView titleView;
  private BaseActivity activity;

  public ListTitleTextWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    activity = (MainActivity)context ;
    initView() ;
  }

  private void initView() {
    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.list_item_title_text, this);

    titleView = (TextView)findViewById(R.id.title_text);
  }

  public void reset() {

  }

  /*
  * @param dto 타이틀Dto
  * */
  public void bind(BaseDto dto, int nShowCnt) {
    // Any nonzero count leaves the view unchanged. At 0, the root is set to 53dp tall, and the
    // title gets a 10dp left and 19dp top margin before the text is set.
    if(nShowCnt == 0){
      int height = ImageUtils.dpToPx(activity, 53);

      ((FrameLayout)findViewById(R.id.root)).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));

      MarginLayoutParams mlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      mlp.setMargins(ImageUtils.dpToPx(activity, 10), ImageUtils.dpToPx(activity, 19), 0, 0);

      titleView.setLayoutParams(mlp);

      setWidgetData(dto);
    }

  }

  public void setWidgetData(BaseDto baseDto) {
    // The text is cleared first because it is added with append below, so calling again replaces
    // the title instead of adding to it.
    titleView.setText("");

    TitleDto titleDto = (TitleDto) baseDto;


    SpannableStringBuilder builder = new SpannableStringBuilder(titleDto.getTitleText());
    // For "Best Picks" with a strong start index of 5, the span covers "Picks". The index must lie
    // between 0 and the text length, or setSpan throws.
    builder.setSpan(new ForegroundColorSpan(Color.RED), titleDto.getStrongStartIndex(), titleDto.getTitleText().length(),                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), titleDto.getStrongStartIndex(), titleDto.getTitleText().length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


    titleView.append(builder);
  }
}
