/*
 * Implements HomeView on top of MainActivity. Data getters read prefetched home content from the
 * activity's prefetch manager and return null or an empty list when the manager or the field is
 * missing. Action methods launch web pages, an external viewer, the dialer or link navigation, and
 * their bodies rather than their names define what they do; showProgress, for example, opens a web
 * page. EventPagerAdapter builds banner pages for a ViewPager, recycles their ImageViews, and
 * sends clicks back here through selectTab or showEvent.
 */
package home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.log.DebugLog;
import app.view.HomeView;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.EventDto;
import com.brarono.gifticon.dto.FooterInfoDto;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.dto.TopEventDto;
import com.brarono.gifticon.network.response.FreeticonCategoryRes;
import com.brarono.gifticon.network.response.GifticonBestRes;
import com.brarono.gifticon.network.response.HotDealRes;
import com.brarono.gifticon.network.response.PresentGiftRes;
import com.brarono.gifticon.util.SendGAEventHelper;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeViewImpl implements HomeView {
    private static final String TAG = "a";

    public HomeViewImpl(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Every call reads through this activity, and the getters fetch its prefetch manager again on
     * each access rather than caching it.
     */
    private MainActivity mainActivity;


    @Override
    public FooterInfoDto getFooterInfo() {
        // The footer is returned only when the manager, its version object and the footer are all
        // present; any missing link yields null.
        if (mainActivity.getPrefetchManager() != null && mainActivity.getPrefetchManager().version != null
                && mainActivity.getPrefetchManager().version.footerInfo != null) {
            return mainActivity.getPrefetchManager().version.footerInfo;
        } else {
            return null;
        }
    }


    @Override
    public void showProgress() {
        // Opens the gps page in WebContentActivity for result under request code 2, after setting
        // the activity's process-kill lock.
        Intent intent = new Intent(mainActivity, WebContentActivity.class);
        intent.putExtra("url", "info/gps.do");
        mainActivity.setProcessKillLock(true);
        mainActivity.startActivityForResult(intent, 2);
    }

    @Override
    public void hideProgress() {
        // Opens the privacy terms page with a title, back button flag "Y" and right button type
        // "HOME", using the same lock and request code 2.
        Intent intent = new Intent(mainActivity, WebContentActivity.class);
        intent.putExtra("url", "info/privacyTerms.do");
        intent.putExtra("title", "개인정보 처리방침");
        intent.putExtra("backBtnYn", "Y");
        intent.putExtra("rightBtnType", "HOME");
        mainActivity.setProcessKillLock(true);
        mainActivity.startActivityForResult(intent, 2);
    }

    @Override
    public void refresh() {
        String url = "https://www.ftc.go.kr/bizCommPop.do?wrkr_no=1048636968";
        // Hands a fixed external web address to whatever app handles ACTION_VIEW. There is no
        // try/catch here, unlike openUrl.
        Intent firstIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mainActivity.startActivity(firstIntent);
    }

    @Override
    public void openUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the viewer in its own task, and the application-id extra tags the
            // request with this app's package name. Any exception, such as no app handling the
            // intent, is only logged, and the call returns normally.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.putExtra("com.android.browser.application_id", mainActivity.getPackageName());
            mainActivity.startActivity(browserIntent);
        } catch (Exception e) {
            DebugLog.logDebug(TAG + " " + e);
        }
    }

    @Override
    public void showMessage(String telUrl) {
        try {
            // ACTION_DIAL opens the dialer with the tel: URI filled in without placing the call.
            // Failures are logged and swallowed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(telUrl));
            mainActivity.startActivity(callIntent);
        } catch (Exception e) {
            DebugLog.logDebug(TAG + " " + e);
        }
    }

    @Override
    public void notifyDataChanged() {
        // Opens the terms page under the same lock and request code 2 as the other info pages.
        Intent intent = new Intent(mainActivity, WebContentActivity.class);
        intent.putExtra("url", "info/terms.do");
        mainActivity.setProcessKillLock(true);
        mainActivity.startActivityForResult(intent, 2);
    }

    @Override
    public Bitmap getBitmap() {
        // Only the manager is null-checked. themeBgBmpHolder is read as non-null.
        return mainActivity.getPrefetchManager() == null ? null : mainActivity.getPrefetchManager().themeBgBmpHolder.bitmap;
    }


    public List getEventList() {
        // With no manager this returns an immutable empty list; otherwise it returns the manager's
        // own events list as held.
        return mainActivity.getPrefetchManager() == null ? Collections.emptyList() : mainActivity.getPrefetchManager().events;
    }

    @Override
    public GifticonBestRes getGifticonBest() {
        // A null manager and a null field both give null; otherwise the prefetched response is
        // returned. The next three getters follow the same rule, the hot deal one written as a
        // ternary.
        if (mainActivity.getPrefetchManager() == null || mainActivity.getPrefetchManager().gifticonBest == null) {
            return null;
        } else {
            return mainActivity.getPrefetchManager().gifticonBest;
        }
    }

    @Override
    public PresentGiftRes getPresentGift() {
        if (mainActivity.getPrefetchManager() == null || mainActivity.getPrefetchManager().presentGift == null) {
            return null;
        } else {
            return mainActivity.getPrefetchManager().presentGift;
        }
    }

    @Override
    public FreeticonCategoryRes getFreeticonCategory() {
        if (mainActivity.getPrefetchManager() == null || mainActivity.getPrefetchManager().freeticonCategory == null) {
            return null;
        } else {
            return mainActivity.getPrefetchManager().freeticonCategory;
        }
    }

    @Override
    public HotDealRes getHotDeal() {
        return mainActivity.getPrefetchManager() == null || mainActivity.getPrefetchManager().hotDeal == null ?
                null : mainActivity.getPrefetchManager().hotDeal;
    }


    @Override
    public NoticeDto getNotice() {
        if (mainActivity.getPrefetchManager() != null && mainActivity.getPrefetchManager().notices != null) {
            // Returns the first notice whose noticeType equals "C" ignoring case; for example,
            // types ["A", "c", "C"] yield the second entry. A null type simply fails the test
            // because the literal is the receiver, and no match or no list gives null.
            for (NoticeDto noticeDto : (List<NoticeDto>) mainActivity.getPrefetchManager().notices) {
                if ("C".equalsIgnoreCase(noticeDto.noticeType)) {
                    return noticeDto;
                }
            }
        }

        return null;
    }


    @Override
    public boolean hasMore() {
        // True only when a manager exists and reports its prefetch usable for refresh.
        return mainActivity.getPrefetchManager() != null && mainActivity.getPrefetchManager().isPrefetchUsableForRefresh();
    }

    @Override
    public void scrollToTop() {
        if (mainActivity.getPrefetchManager() != null) {
            // Only records the refresh prefetch time on the manager; with no manager it does
            // nothing.
            mainActivity.getPrefetchManager().recordRefreshPrefetchTime();
        }
    }

    @Override
    public void showEvent(int position, EventDto eventDto) {
        // position is ignored; navigation uses only the event's banner link type and URL.
        mainActivity.goToTargetByLinkType(eventDto.bnrLinkType, eventDto.bnrLinkUrl);
    }

    @Override
    public void selectTab(int position) {
        // The event is looked up through getEventList, meaning the prefetch manager's current
        // events, not the adapter's own list.
        EventDto eventDto = (EventDto) getEventList().get(position);
        mainActivity.goToTargetByLinkType(eventDto.bnrLinkType, eventDto.bnrLinkUrl);
    }

    @Override
    public PagerAdapter createPagerAdapter(int listType, List eventList) {
        // Passes this object as the presenter, so page clicks come back here to selectTab or
        // showEvent.
        return new EventPagerAdapter(this, eventList, listType);
    }

    /**
     * Shows one ImageView per event banner and reuses views that the pager has removed.
     */
    private static class EventPagerAdapter extends PagerAdapter {

        private int listType;
        private List events;
        /**
         * Held weakly so the adapter does not keep the presenter reachable; clicks are dropped
         * once it has been collected.
         */
        WeakReference presenterRef;
        /**
         * Views handed back in destroyItem wait here and are reused oldest first by
         * instantiateItem.
         */
        private List recycledViews = new ArrayList();

        public EventPagerAdapter(HomeView presenter, List events, int type) {
            DebugLog.logVerbose(TAG + " EventPagerAdapter()" + events);

            presenterRef = new WeakReference(presenter);
            this.events = events;
            this.listType = type;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // The removed page is queued for reuse instead of being discarded.
            recycledViews.add(object);
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView itself, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // rebuilds all pages.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            ImageView imageView = null;

            // 재사용할 뷰가 없으면 새로 만든다
            if (recycledViews.size() == 0) {
                imageView = new ImageView(container.getContext());
            } else {
                imageView = (ImageView) recycledViews.remove(0);
            }

            EventDto dto = (EventDto) events.get(position);
            String imageUrl = UrlUtil.addGifticonUrlPrefix(dto.bnrImgUrl);
            // The banner path is turned into a full URL by the prefix helper before the image is
            // loaded into the new or reused view.
            ImageUtils.loadInto(imageUrl, imageView);

            // This position tag is what the click handler passes on; with listType 3001 it becomes
            // the index that selectTab looks up.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeView presenter = (HomeView)presenterRef.get();

                    if (presenter != null) {
                        // For 3001 the presenter resolves the event itself. For any other type,
                        // the adapter's own event at this position is passed, and the click is
                        // skipped if the list or the entry is null.
                        if (listType == 3001) {
                            presenter.selectTab((Integer)view.getTag());
                        } else {
                            if (events != null && events.get(position) != null) {
                                presenter.showEvent((Integer)view.getTag(), (EventDto)events.get(position));
                            }
                        }
                    }
                }
            });

            // Each page fills the pager and is inserted at child index 0.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewPager) container).addView(imageView, 0, lp);

            return imageView;
        }
    }

    @Override
    public List getItems() {
        // Same null-manager rule as getEventList, but this returns the top theme events.
        return mainActivity.getPrefetchManager() == null ? Collections.emptyList() : mainActivity.getPrefetchManager().topEvents;
    }

    @Override
    public void clearItems() {
        // Opens the notice list page under the lock and request code 2.
        Intent intent = new Intent(mainActivity, WebContentActivity.class);
        intent.putExtra("url", "customer/noticeList.do");
        mainActivity.setProcessKillLock(true);
        mainActivity.startActivityForResult(intent, 2);
    }

    @Override
    public void removeItem(int position) {
        // Logs, then does nothing without a manager. Otherwise it sends the theme-click analytics
        // event before navigating to the theme link of the top event at position, cast to
        // TopEventDto.
        DebugLog.logInfo(TAG + " onThemeBgClicked():" + position);

        if (mainActivity.getPrefetchManager() == null) {
            return;
        }

        SendGAEventHelper.getInstance(mainActivity).sendGAWhenMainpageClickTheme();
        mainActivity.goToTargetByLinkType(((TopEventDto) mainActivity.getPrefetchManager().topEvents.get(position)).themeLinkType,
                ((TopEventDto) mainActivity.getPrefetchManager().topEvents.get(position)).themeLinkUrl);
    }
}
