/*
 * Declares what a home screen exposes to the code that drives it: progress and message display,
 * tab selection, a list of items it can clear, shrink and refresh, getters for several response
 * and DTO objects, a pager adapter factory, event display, scrolling and URL opening. Only
 * signatures are given, so call order and threading are up to implementers.
 */
package app.view;

import android.graphics.Bitmap;

import androidx.viewpager.widget.PagerAdapter;

import com.brarono.gifticon.dto.EventDto;
import com.brarono.gifticon.dto.FooterInfoDto;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.network.response.FreeticonCategoryRes;
import com.brarono.gifticon.network.response.GifticonBestRes;
import com.brarono.gifticon.network.response.HotDealRes;
import com.brarono.gifticon.network.response.PresentGiftRes;

import java.util.List;

public interface HomeView {

    void showProgress();

    void hideProgress();

    void showMessage(String message);

    void selectTab(int i);

    /**
     * Returns a raw List, so the compiler does not check the element type.
     */
    List getItems();

    void clearItems();

    void notifyDataChanged();

    void refresh();

    GifticonBestRes getGifticonBest();

    FreeticonCategoryRes getFreeticonCategory();

    HotDealRes getHotDeal();

    NoticeDto getNotice();

    FooterInfoDto getFooterInfo();

    PresentGiftRes getPresentGift();

    Bitmap getBitmap();

    PagerAdapter createPagerAdapter(int width, List list);

    void removeItem(int position);

    void showEvent(int count, EventDto eventDto);

    boolean hasMore();

    void scrollToTop();

    void openUrl(String landUrl);
}
