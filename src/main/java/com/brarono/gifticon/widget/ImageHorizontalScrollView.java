/*
 * Shows a horizontal strip of stamp thumbnails and reports a tap with its index and original image
 * path. setImages rebuilds one thumbnail per StampImageListDto inside a single horizontal
 * LinearLayout and records each view's index in thumbToIndex. onClick looks that index up,
 * highlights just that thumbnail, calls the listener and scrolls the thumbnail into view. Taps are
 * ignored until setTutorialImageGone(true) and a listener are set, and release sets the map to
 * null, so it has to be the last call.
 */
package com.brarono.gifticon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.StampImageListDto;
import com.brarono.gifticon.util.BooleanUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 하단의 이미지 슬라이더 위젯
 */
public class ImageHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;
    private List stampImages;
    /**
     * Links each thumbnail view to its index in stampImages; refilled by setImages.
     */
    private Map<View, Integer> thumbToIndex = new HashMap();

    /**
     * The scroll view's only child; its child i is the thumbnail for image i.
     */
    private LinearLayout container;

    /**
     * False by default, so taps do nothing until setTutorialImageGone(true).
     */
    private boolean tutorialImageGone;
    private OnImageClickListener imageClickListener;

    public interface OnImageClickListener {
        void onImageClick(int idx, String orgImgPath);
    }

    /**
     * 생성자
     */
    public ImageHorizontalScrollView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 썸네일 뷰 생성
     */
    private View createThumbView(String imgUrl) {
        final RelativeLayout itemView = (RelativeLayout) inflater.inflate(2131492989, null);
        final ImageView imgView = itemView.findViewById(R.id.preview_thumb_image);
        String url = UrlUtil.addGifticonUrlPrefix(imgUrl);
        ImageUtils.loadInto(url, imgView);
        return itemView;
    }

    /**
     * 프레스 HL 처리
     */
    private void highlightSelected(int idx) {
        // Walks every child, so exactly one highlight shows when idx is in range, and none when it
        // is not.
        for (int i = 0; i < container.getChildCount(); i++) {
            RelativeLayout item = (RelativeLayout) container.getChildAt(i);
            View highlight = item.findViewById(R.id.preview_thumb_highlight_view);
            if (i == idx) {
                highlight.setVisibility(View.VISIBLE);
            } else {
                highlight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 이미지 슬라이더에 대한 초기화
     */
    private void init() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = new LinearLayout(context);
        // Adds 4.5 dp of padding at both ends, converted to pixels.
        container.setPadding((int) BooleanUtil.dpToPx(context, 4.5f), 0, (int) BooleanUtil.dpToPx(context, 4.5f), 0);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container);
    }

    /**
     * 선택된 썸네일이 화면에 보이도록 스크롤
     */
    private void scrollToVisible(int scrollX, int width, int containerWidth, int position) {
        // Callers pass index + 1, so posX is the thumbnail's right edge relative to the viewport,
        // e.g. width 100, index 2, scrollX 50 gives 3 * 100 - 50 = 250.
        int posX = position * width - scrollX;
        if (posX < width || posX > containerWidth) {
            if (posX < width) {
                // The left edge is hidden, so the scroll snaps down to a multiple of width:
                // scrollX 230, width 100, position 3 gives posX 70 and a target of 200, the left
                // edge of index 2.
                posX = scrollX - (scrollX % width);
                smoothScrollTo(posX, 0);
                return;
            }
            // The right edge overflows, so the scroll moves right by the overflow: scrollX 0,
            // width 100, viewport 320, position 4 gives posX 400 and a target of 80.
            smoothScrollTo(scrollX + (posX - containerWidth), 0);
        }
    }

    /**
     * 이미지 목록 셋팅
     */
    public void setImages(List images) {
        stampImages = images;
        // The old indices and views are cleared first so no stale thumbnail survives.
        thumbToIndex.clear();
        container.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            StampImageListDto stampImage = (StampImageListDto) images.get(i);
            // Only the thumbnail path is used here; the original path is read from stampImages on
            // click.
            View thumbView = createThumbView(stampImage.getThumbImgPath());
            thumbView.setOnClickListener(this);
            container.addView(thumbView);
            thumbToIndex.put(thumbView, i);
        }
    }

    /**
     * 리소스 해제
     */
    public void release() {
        if (thumbToIndex != null) {
            thumbToIndex.clear();
            thumbToIndex = null;
        }
        imageClickListener = null;
        // Removes the container without requesting a new layout.
        removeAllViewsInLayout();
    }

    /**
     * 썸네일 클릭 처리
     */
    @Override
    public void onClick(View v) {
        if (tutorialImageGone && imageClickListener != null && container != null) {
            // v is always a thumbnail registered in setImages, because only those views get this
            // listener.
            int idx = thumbToIndex.get(v).intValue();
            highlightSelected(idx);
            imageClickListener.onImageClick(idx, ((StampImageListDto) stampImages.get(idx)).getOrgImgPath());
            // Passing idx + 1 makes scrollToVisible work with the right edge. The math uses this
            // thumbnail's measured width for every slot and the scroll view's measured width as
            // the viewport.
            scrollToVisible(getScrollX(), v.getMeasuredWidth(), getMeasuredWidth(), idx + 1);
        }
    }

    /**
     * 클릭 리스너 셋팅
     */
    public void setOnImageClickListener(OnImageClickListener l) {
        imageClickListener = l;
    }

    /**
     * 튜토리얼 이미지 숨김 여부 셋팅
     */
    public void setTutorialImageGone(boolean isGone) {
        tutorialImageGone = isGone;
    }
}
