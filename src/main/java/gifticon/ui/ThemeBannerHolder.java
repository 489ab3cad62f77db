/*
 * Supplies pages for a horizontally scrolled theme banner built from a list of TopEventDto. The
 * inner pager adapter counts pages from themes and reuses views removed in destroyItem before
 * inflating new ones. It calls bindView to load each page's background and title images. Tapping a
 * background reads the page position from the view's tag and passes it to the HomeView listener's
 * removeItem.
 */
package gifticon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.log.DebugLog;
import app.view.HomeView;

import com.brarono.gifticon.R;
import com.brarono.gifticon.dto.TopEventDto;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.skplanet.beanstalk.motion.MotionViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 테마배너에는 배경이미지/타이틀이미지가 포함된다.
 * 테마배너는 좌우 스크롤로 보여지도록 한다.
 *
 */
public class ThemeBannerHolder {
    /**
     * Prefix for this class's log messages.
     */
    private static final String TAG = "l";

    private List themes;					// 테마 리스트
    private Bitmap background;              // 배경 비트맵
    private HomeView listener;              // 테마배너 삭제처리용 리스너
    private ThemeBannerPagerAdapter pagerAdapter;// 좌우 스크롤 배너
    private HashMap cache;

    public ThemeBannerHolder(HomeView listener) {
        pagerAdapter = new ThemeBannerPagerAdapter();
        cache = new HashMap();

        this.listener = listener;
    }

    public Bitmap getBackground() {
        return background;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public void setThemes(List themes) {
        this.themes = themes;
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public int getPageCount() {
        return pagerAdapter.getCount();
    }

    /**
     * Returns null when there are no themes; otherwise position must be a valid index into the
     * list.
     */
    public String getThemeBgImgUrl(int position) {
        if (themes == null || themes.size() == 0) {
            return null;
        }
        return ((TopEventDto) themes.get(position)).themeBgImgUrl;
    }

    public int getBannerImageId() {
        return R.id.theme_banner_bg;
    }

    /**
     * contentView may be newly inflated or recycled from another page. An image view is cleared
     * when its URL is null.
     */
    public void bindView(View contentView, final int position) {
        ImageView bg = (ImageView) contentView
                .findViewById(R.id.theme_banner_bg);
        ImageView bgTitle = (ImageView) contentView
                .findViewById(R.id.theme_banner_title);

        TopEventDto dto = (TopEventDto) themes.get(position);
        String themeBgImgUrl = dto.themeBgImgUrl;

        // A recycled view may still show another page's images, so a null URL clears the image
        // instead of leaving the old one.
        if (themeBgImgUrl != null) {
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(themeBgImgUrl), bg);
        } else {
            bg.setImageDrawable(null);
        }

        String themeTitleImgUrl = dto.themeTitleImgUrl;
        if (themeTitleImgUrl != null) {
            ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(themeTitleImgUrl), bgTitle);
        } else {
            bgTitle.setImageDrawable(null);
        }

        if (StringUtils.isNotEmpty(dto.themeTitle)) {
            String title = dto.themeTitle;

            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            ssb.setSpan(new UnderlineSpan(), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The tag is reset on every bind, so a recycled view reports its current page rather than
        // the one it was first bound for.
        bg.setTag(Integer.valueOf(position));
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = ((Integer) v.getTag()).intValue();
                listener.removeItem(position);
            }
        });
    }

    private class ThemeBannerPagerAdapter extends PagerAdapter {
        /**
         * Views taken out of the pager; instantiateItem reuses them first-in first-out before
         * inflating any new view.
         */
        private ArrayList recycledViews;

        public ThemeBannerPagerAdapter() {
            recycledViews = new ArrayList();
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            DebugLog.logInfo(TAG + "destroyItem():" + position);

            ((MotionViewPager) view).removeView((View) object);
            // The removed view is kept for reuse instead of being discarded.
            recycledViews.add((View) object);
        }

        @Override
        public int getCount() {
            // Zero pages until setThemes supplies a list.
            return themes == null ? 0 : themes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, since instantiateItem returns that view.
            return (view == object);
        }

        @Override
        public Object instantiateItem(View view, int position) {
            DebugLog.logInfo(TAG + "instantiateItem():" + position);
            Context ctx = view.getContext();
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // The container is cast to the imported pager type, so this adapter works only inside
            // that pager.
            MotionViewPager pager = (MotionViewPager) view;

            View contentView;
            if (recycledViews.size() == 0) {
                contentView = inflater.inflate(R.layout.theme_banner_holder,
                        pager, false);

            } else {
                contentView = (View) recycledViews.get(0);
                recycledViews.remove(0);
            }

            // The view is added to the pager before binding, and it is returned as the page key
            // that isViewFromObject compares.
            pager.addView(contentView);
            bindView(contentView, position);
            return contentView;
        }
    }
}
