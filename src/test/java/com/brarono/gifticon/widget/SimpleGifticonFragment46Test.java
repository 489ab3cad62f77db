/*
 * Robolectric tests that start MainActivity through MainActivityTest.startMain and check the home
 * tab's widgets: the data they show, where their taps lead, the theme banner and free-item pagers,
 * deferred event loading and scroll behaviour. Most tests act on a view and then take the intent
 * the activity started from Robolectric's shadow, or read view tags and visibility. Content that
 * arrives asynchronously is awaited with waitUntil, settle or idle from MainActivityTest, which
 * drive the main looper. texts and collect walk a view tree depth-first and gather the non-empty
 * texts of TextViews with one id, so list order follows layout order.
 */
package com.brarono.gifticon.widget;

import static com.brarono.gifticon.MainActivityTest.idle;
import static com.brarono.gifticon.MainActivityTest.settle;
import static com.brarono.gifticon.MainActivityTest.startMain;
import static com.brarono.gifticon.MainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.MainActivityTest;
import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;
import com.brarono.gifticon.dto.HotDealDto;
import com.brarono.gifticon.widget.base.GifticonContentScrollView;
import com.skplanet.beanstalk.motion.MotionViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleGifticonFragment46Test {

    /**
     * Prefetched home data is held outside a single test, so it is forgotten after each test to
     * keep one test's data from feeding the next.
     */
    @After
    public void tearDown() {
        MainActivityTest.forgetPrefetch();
    }

    @Test
    public void homeTabShowsTheStandInData() {
        MainActivity activity = startMain();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerPane).getVisibility());
        List<String> hotDeals = new ArrayList<>();
        for (int id : new int[]{R.id.widget_hotdealitem_1, R.id.widget_hotdealitem_2, R.id.widget_hotdealitem_3}) {
            // Each hot-deal item's top image carries its HotDealDto as a view tag, so the link is
            // read from the tag rather than from any text, in the order of the three item ids.
            hotDeals.add(((HotDealDto) activity.findViewById(id).findViewById(R.id.top_image).getTag()).getLinkurl());
        }
        assertEquals("[shopping/product/detail.do?prodId=P1003, shopping/product/detail.do?prodId=P1004, shopping/product/detail.do?prodId=P1006]", hotDeals.toString());

        // texts skips empty names, so only rows that received a product contribute, in the order
        // they appear in the scroll content.
        assertEquals("[카페 아메리카노 T, 카페라떼 R, 후라이드 치킨, 페퍼로니 피자 L, 파인트 아이스크림, 딸기 생크림 케이크]",
                texts(activity.findViewById(R.id.scrollContentContainer), R.id.product_name).toString());
        // The fourth horizontal best row stays hidden with these six products.
        assertEquals(View.GONE, activity.findViewById(R.id.gifticonbest_hori_4).getVisibility());

        assertEquals("[생일 축하, 감사 인사, 응원해요, 기념일]", texts(activity.findViewById(R.id.gifticon_main_case_giftwidget), R.id.title).toString());

        ViewPager freeticon = activity.findViewById(R.id.freeticon_pager);
        assertEquals(4, freeticon.getAdapter().getCount());
        assertEquals("커피", freeticon.getAdapter().getPageTitle(0));
        // Page contents load asynchronously after the adapter exists, so the first page's product
        // name is polled for instead of asserted at once.
        waitUntil(() -> texts(freeticon, R.id.discount_name).contains("카페라떼 R"));
    }

    @Test
    public void widgetTapsOpenTheirPages() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.widget_hotdealitem_2).findViewById(R.id.top_image).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // intent started by the click just before it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("shopping/product/detail.do?prodId=P1004", intent.getStringExtra("url"));

        ((View) activity.findViewById(R.id.gifticonbest_hori_2).findViewById(R.id.product_name).getParent()).performClick();
        assertEquals("shopping/product/detail.do?prodId=P1004", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        ViewGroup firstRow = activity.findViewById(R.id.first_row);
        // Index 2 is the third child of the first row.
        firstRow.getChildAt(2).performClick();
        assertEquals("shopping/matter/main.do?categId=M02", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        ViewPager freeticon = activity.findViewById(R.id.freeticon_pager);
        // Pager pages are filled only after their data arrives, so the test waits before reaching
        // into the first page's container.
        waitUntil(() -> texts(freeticon, R.id.discount_name).contains("카페라떼 R"));
        freeticon.getChildAt(0).findViewById(R.id.products_container1).performClick();
        assertEquals("free/detail.do?prodId=P1001", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.tab_logo_icon).performClick();
        assertEquals("free/main.do?catecd=101", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // The hot-deal button opens no activity; it swaps the fragment in contentFrame, and idle
        // lets that transaction run before its arguments are read.
        activity.findViewById(R.id.hotdealitemButton).performClick();
        idle();
        assertEquals("shopping/theme/main.do", activity.getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame).getArguments().getString("url"));
    }

    @Test
    public void themeBannerPlaysItsIntroPagesAndOpensTheTappedTheme() {
        MainActivity activity = startMain();
        MotionViewPager pager = activity.findViewById(R.id.tv_layout_banner);
        // settle lets the banner motion finish so the fallback image's visibility reflects the
        // running pager.
        settle(activity);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.banner_fallback_img).getVisibility());

        int first = pager.getCurrentItem();
        activity.findViewById(R.id.tv_button_next).performClick();
        settle(activity);
        assertEquals(first + 1, pager.getCurrentItem());

        View banner = pager.getCurrentItemView().findViewById(R.id.theme_banner_bg);
        banner.performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), intent.getComponent().getClassName());
        // The banner tag is a zero-based Integer index; for tag 1 the expected URL ends in
        // themeId=T02.
        assertEquals("shopping/theme/main.do?themeId=T0" + (1 + (Integer) banner.getTag()), intent.getStringExtra("url"));
    }

    @Test
    public void selectingAFreeticonCategoryLoadsItsProducts() {
        MainActivity activity = startMain();
        ViewPager freeticon = activity.findViewById(R.id.freeticon_pager);
        // Moving to page 2 starts loading that category, and the wait passes only once its product
        // name appears.
        freeticon.setCurrentItem(2);
        waitUntil(() -> texts(freeticon, R.id.discount_name).contains("딸기 생크림 케이크"));
    }

    @Test
    public void footerAndNoticeLinks() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.fragment_main_footer_contract).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Action and data string are joined so one assertion checks both parts of the dial intent.
        assertEquals(Intent.ACTION_DIAL + " tel:15880000", dial.getAction() + " " + dial.getDataString());
        activity.findViewById(R.id.fragment_main_footer_mail).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " mailto:help@shop.example", mail.getAction() + " " + mail.getDataString());
        activity.findViewById(R.id.noticePane).performClick();
        assertEquals("customer/noticeList.do", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void eventsLoadOnceTheUserScrollsDown() {
        MainActivity activity = startMain();
        GifticonContentScrollView scroll = activity.findViewById(R.id.gifticonContentScrollView46);
        ViewPager events = activity.findViewById(R.id.eventPaneProductWidgetImage);
        // The events pager has no adapter until the page is scrolled.
        assertEquals(null, events.getAdapter());
        scroll.scrollTo(0, 1);
        // After a one-pixel scroll the view is taken to the end of its range, and the adapter is
        // then polled for.
        scroll.scrollTo(0, scroll.getScrollRange());
        waitUntil(() -> events.getAdapter() != null);
        assertEquals(3, events.getAdapter().getCount());
        idle();
        // findViewWithTag(0) matches the page whose tag equals the boxed Integer 0.
        events.findViewWithTag(0).performClick();
        assertEquals("event/detail.do?eventId=E01", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void scrollingShowsTheTopButtonAndPullingPastTheEndRevealsTheBanner() {
        MainActivity activity = startMain();
        GifticonContentScrollView scroll = activity.findViewById(R.id.gifticonContentScrollView46);
        View top = activity.findViewById(R.id.ibtn_top);
        scroll.scrollTo(0, 1);
        // A one-pixel scroll is not enough to show the top button; the end of the range is.
        assertEquals(View.GONE, top.getVisibility());
        scroll.scrollTo(0, scroll.getScrollRange());
        assertEquals(View.VISIBLE, top.getVisibility());

        long t = SystemClock.uptimeMillis();
        // The drag starts at y=400 and moves up in 20-pixel steps from 380 to 100, 15 moves whose
        // times advance 20 to 300 ms past the down.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Pulling up past the end leaves scrollY beyond the normal range.
        assertTrue(scroll.getScrollY() > scroll.getScrollRange());

        top.performClick();
        settle(activity);
        // The top button brings the scroll back to 0 and hides itself again.
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, top.getVisibility());
    }

    /**
     * Package-private so other tests in this package can collect texts the same way.
     */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // A view must have the id, be a TextView and have non-empty text; a matching view with
        // empty text, such as a page not yet loaded, adds nothing.
        if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
