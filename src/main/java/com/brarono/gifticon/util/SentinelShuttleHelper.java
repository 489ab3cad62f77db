/*
 * Sends screen-view and tap events from the app to the Rake analytics client. A lazily built
 * singleton creates one RakeAPI client and one GifticonLogSentinelShuttle. Each event method fills
 * that shuttle through one of its setBodyOf_ calls and passes the resulting JSON to rake.track.
 * The constructor builds a session ID from the creation time and a device ID, stores it as a
 * cookie for the base URL, and calls setHeader, which registers the device, session, poc, log
 * source and mbr_id fields with rake as super properties. So getInstance must run before any event
 * method, and setHeader can be called again later to put in a different mbr_id. The PageId
 * constants are the keys that the switch-based methods use to turn one kind of button into a
 * page-specific event, and flush forwards to rake.flush.
 */
package com.brarono.gifticon.util;

import android.content.Context;
import android.provider.Settings;
import android.webkit.CookieManager;

import com.rake.android.rkmetrics.RakeAPI;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.skplanet.pdp.sentinel.shuttle.GifticonLogSentinelShuttle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the process-wide Rake client and the shared shuttle. Instances come only from getInstance,
 * because the constructor is private, and the event methods rely on the state that constructor
 * sets up.
 */
public class SentinelShuttleHelper {

    /**
     * volatile so that the unlocked read in getInstance sees a fully constructed helper published
     * by another thread. It stays null until the first getInstance call finishes constructing.
     */
    private static volatile SentinelShuttleHelper instance = null;
    /**
     * Assigned once, in the constructor, before the first setHeader call. It is the only place
     * this class puts the PhoneUtil device ID, and no method here changes it afterwards, so every
     * header built by setHeader carries the same value.
     */
    private String sessionId;
    /**
     * Replaced by a new object each time setHeader runs. Event methods build their bodies on
     * whichever shuttle is current, so a new mbr_id reaches only the events tracked after
     * setHeader returns.
     */
    private GifticonLogSentinelShuttle shuttle;
    /**
     * Obtained once in the constructor. setHeader, flush and every recorded event go through it,
     * so it has to be assigned before the constructor's setHeader call.
     */
    private RakeAPI rake;

    /**
     * String constants used as case labels in trackBackBtn, trackHomeBtn, trackCompleteBtn,
     * trackCloseBtn, trackShareBtn and the product-detail nag and purchase methods. They must
     * remain compile-time constants for switch to accept them, and two constants with the same
     * value cannot both appear in one switch. MAIN, THEMESHOP and TRPUSH_POPUP match no case in
     * any switch here, so passing them records nothing.
     */
    public class PageId {
        /**
         * The switches compare whole strings with equals. Callers must pass these exact constants,
         * or identical text; a value that differs in any character silently records nothing.
         */
        public static final String MAIN = "/main";
        /**
         * From here through MAIN_EVENT, each main sub-page has both a back event and a home event,
         * except MAIN_APPLYING_CARD_APPLY, which has only a back event.
         */
        public static final String MAIN_OCCASION = "/main/occasion";
        public static final String MAIN_FREETICON = "/main/freecon";
        public static final String MAIN_APPLYING_CARD = "/main/applyingcard";
        public static final String MAIN_APPLYING_CARD_APPLY = "/main/applyingcard/apply";
        public static final String MAIN_CATEGORY_PRODUCT_LIST = "/main/categoryproductlist";
        public static final String MAIN_EVENT = "/main/event";
        /**
         * These finish pages, along with the freecon and reserve finish pages below, are matched
         * only by trackCloseBtn.
         */
        public static final String PURCHASE_FINISH_MMS = "/purchase/finish_mms";
        public static final String PURCHASE_FINISH_KAKAO = "/purchase/finish_kakao";
        public static final String PURCHASE_FINISH_LINE = "/purchase/finish_line";
        public static final String PURCHASE_FINISH_FACEBOOK = "/purchase/finish_fb";
        public static final String PURCHASE_FREETICON_FINISH_MMS = "/purchase_freecon/finish_mms";
        public static final String PURCHASE_FREETICON_FINISH_KAKAO = "/purchase_freecon/finish_kakao";
        public static final String PURCHASE_FREETICON_FINISH_LINE = "/purchase_freecon/finish_line";
        public static final String PURCHASE_FREETICON_FINISH_FACEBOOK = "/purchase_freecon/finish_fb";
        public static final String PURCHASE_RESERVE_FINISH_MMS = "/purchase_reserve/finish_mms";
        /**
         * PURCHASE, PURCHASE_DELIVERY and PURCHASE_FREETICON are the purchase pages with both back
         * and home events. Their finish pages above have only close events.
         */
        public static final String PURCHASE = "/purchase";
        public static final String PURCHASE_DELIVERY= "/purchase_delivery";
        public static final String PURCHASE_FREETICON  = "/purchase_freecon";
        /**
         * BUY_FORME has a back event and a close event but no home event.
         */
        public static final String BUY_FORME = "/buyforme";
        /**
         * The three change-card pages have back events and complete events. Only the complete
         * event passes card_id and cardtype_id on to the body.
         */
        public static final String CHANGE_CARD_DEFAULT = "/changecard/default";
        public static final String CHANGE_CARD_SHARED = "/changecard/shared";
        public static final String CHANGE_CARD_MY = "/changecard/my";
        /**
         * Matched in trackBackBtn and trackCompleteBtn. In both, it maps to the same bodies that
         * the dedicated trackChangeCard_my_newcard_editimage__ methods send.
         */
        public static final String CHNAGE_CARD_NEWCARD_EDIT_IMAGE = "/changecard/my/newcard/editimage";
        /**
         * THEMESHOP itself matches no switch, while THEMESHOP_THEME_DETAIL has both back and home
         * events.
         */
        public static final String THEMESHOP = "/themeshop";
        public static final String THEMESHOP_THEME_DETAIL = "/themeshop/themedetail";
        /**
         * Matches no switch. TR push events are recorded only through the trackTRPush_p__ methods.
         */
        public static final String TRPUSH_POPUP = "/trpush_p";
        /**
         * The two share-this popups appear in trackCloseBtn and in trackShareBtn. In trackShareBtn
         * they map to a bottom share body rather than the top one the gift-list pages use.
         */
        public static final String SHARE_THIS_GIFT_POPUP = "/sharethis_gift";
        public static final String SHARE_THIS_FREETICON_POPUP = "/sharethis_freecon";
        /**
         * From here through SEND_GIFT_FREETICON_EXPIRED, every id is matched by both trackBackBtn
         * and trackShareBtn, each with its own top-bar body. None of them is handled by
         * trackHomeBtn.
         */
        public static final String RECEIVED_STORE_GIFT = "/received/storegift";
        /**
         * The constant's name differs from its neighbours, but its value is the storegift used
         * path, and the switches below map it to the storegift_used bodies.
         */
        public static final String RECEIVED_STOGE_GIFT_USED = "/received/storegift/used";
        public static final String RECEIVED_STORE_GIFT_EXPIRED = "/received/storegift/expired";
        public static final String RECEIVED_STORE_GIFT_UNAVAILABLE = "/received/storegift/unavailable";
        public static final String RECEIVED_STORE_GIFT_TOKEN = "/received/storegift/token";
        public static final String RECEIVED_DELIVERY_GIFT = "/received/deliverygift";
        public static final String RECEIVED_DELIVERY_GIFT_USED = "/received/deliverygift/used";
        public static final String RECEIVED_DELIVERY_GIFT_EXPIRED = "/received/deliverygift/expired";
        public static final String RECEIVED_DELIVERY_GIFT_UNAVAILABLE = "/received/deliverygift/unavailable";
        public static final String RECEIVED_ONLINE_GIFT = "/received/onlinegift";
        public static final String RECEIVED_ONLINE_GIFT_USED = "/received/onlinegift/used";
        public static final String RECEIVED_ONLINE_GIFT_EXPIRED = "/received/onlinegift/expired";
        public static final String RECEIVED_ONLINE_GIFT_UNAVAILABLE = "/received/onlinegift/unavailable";
        public static final String RECEIVED_ONLINE_STORE_GIFT = "/received/online&storegift";
        public static final String RECEIVED_ONLINE_STORE_GIFT_USED = "/received/online&storegift/used";
        public static final String RECEIVED_ONLINE_STORE_GIFT_EXPIRED = "/received/online&storegift/expired";
        public static final String RECEIVED_ONLINE_STORE_GIFT_UNAVAILABLE = "/received/online&storegift/unavailable";
        public static final String RECEIVED_DONATION_GIFT = "/received/donationgift";
        public static final String SEND_GIFT = "/sendgift";
        public static final String SEND_GIFT_SNS = "/sendgift_sns";
        public static final String SEND_GIFT_PARTIAL_CANCELED = "/sendgift/partialcanceled";
        public static final String SEND_GIFT_CANCELED = "/sendgift/canceled";
        public static final String SEND_GIFT_EXPIRED = "/sendgift/expired";
        public static final String SEND_GIFT_SEND_FAIL = "/sendgift/sendfail";
        public static final String RESERVED_GIFT_ING_GIFT = "/reservedgift/inggift";
        public static final String RESERVED_GIFT_SEND_GIFT = "/reservedgift/sendgift";
        public static final String RESERVED_GIFT_CANCEL_GIFT = "/reservedgift/cancelgift";
        public static final String RESERVED_GIFT_FAIL_GIFT1 = "/reservedgift/failgift1";
        public static final String RESERVED_GIFT_FAIL_GIFT2 = "/reservedgift/failgift2";
        public static final String RECEIVED_FREETICON = "/received/freecon";
        public static final String RECEIVED_FREETICON_USED = "/received/freecon/used";
        public static final String RECEIVED_FREETICON_UNAVILABLE = "/received/freecon/unavailable";
        public static final String RECEIVED_FREETICON_EXPIRED = "/received/freecon/expired";
        public static final String SEND_GIFT_FREETICON = "/sendgift/freecon";
        public static final String SEND_GIFT_FREETICON_USED = "/sendgift/freecon/used";
        public static final String SEND_GIFT_FREETICON_CANCELED = "/sendgift/freecon/canceled";
        public static final String SEND_GIFT_FREETICON_EXPIRED = "/sendgift/freecon/expired";
        /**
         * The six product-detail ids are matched only by trackNagBtn, trackPurchaseBtn,
         * trackNagKakao, trackNagLine and trackNagFacebook, each of which also takes a product_id.
         */
        public static final String PRODUCT_DETAIL_STORE = "/productdetail/store";
        public static final String PRODUCT_DETAIL_DELIVERY = "/productdetail/delivery";
        public static final String PRODUCT_DETAIL_ONLINE = "/productdetail/online";
        public static final String PRODUCT_DETAIL_ONLINE_STORE = "/productdetail/onlinestore";
        public static final String PRODUCT_DETAIL_BUNDLE = "/productdetail/bundle";
        public static final String PRODUCT_DETAIL_CHARITY = "/productdetail/charity";
    }
    /**
     * SentinelShuttleHelper 의 인스턴스를 반환한다.
     * @param context 어플리케이션의 context
     * @return SentinelShuttleHelper 인스턴스
     */
    public static final SentinelShuttleHelper getInstance(Context context) {
        // First check without the lock, so calls after the helper exists neither block nor
        // synchronize.
        if(instance == null) {
            // Locks on the class object so that only one thread at a time can run the construction
            // below.
            synchronized (SentinelShuttleHelper.class) {
                // Second check inside the lock. A thread that waited here finds the helper another
                // thread already built and does not create a second RakeAPI setup and session ID.
                if(instance == null) {
                    // Only the context from the first successful call is used; later calls ignore
                    // their argument. If the constructor throws, instance stays null and the next
                    // call tries again.
                    instance = new SentinelShuttleHelper(context);
                }
            }
        }
        // Non-null on every normal return, because construction either completes and assigns
        // instance or throws out of this method.
        return instance;
    }

    /**
     * 수집된 데이터를 flush 한다.
     */
    public void flush() {
        // Delegates straight to rake.flush. rake is assigned during construction, so this works on
        // any helper returned by getInstance.
        rake.flush();
    }

    /**
     * The steps run in the order rake, session ID, cookie, header, because setHeader uses both
     * rake and sessionId. Calling setHeader earlier would dereference a null rake or build a
     * header before sessionId exists.
     */
    private SentinelShuttleHelper(Context context){
        if(rake == null) {
            // Everything below uses the application context, so the process-wide singleton does
            // not keep the caller's Activity reachable.
            Context appContext = context.getApplicationContext();

            // The debug switch and the third getInstance argument both come from
            // UrlUtil.isDevMode, so they always agree. The debug switch is applied before the
            // client is requested.
            RakeAPI.setDebug(UrlUtil.getInstance().isDevMode());
            // The token comes from UrlUtil.getSentinelToken and is passed as is, so which token is
            // used follows UrlUtil's configuration.
            rake = RakeAPI.getInstance(appContext,UrlUtil.getInstance().getSentinelToken(), UrlUtil.getInstance().isDevMode());

            // Initialized before the try so that imei is non-null even when the lookup below
            // throws.
            String imei = new String();
            // Any Exception from PhoneUtil.getDeviceID is caught here, so construction, and
            // therefore getInstance, still completes.
            try {
                imei = PhoneUtil.getDeviceID(appContext);
            } catch (Exception e) {
                // Only the stack trace is printed. imei keeps the value it had before the try, and
                // the session ID is built from that value.
                e.printStackTrace();
            }

            // set session_id
            String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
            // The stamp has 14 digits: four for the year, then two each for month, day, hour,
            // minute and second. The ID is that stamp, an underscore, then imei. The formatter has
            // no time zone set, so the stamp uses the device's default zone.
            sessionId = time + "_" + imei;
            // CookieManager.getInstance returns the app-wide cookie store that WebViews in this
            // process use.
            CookieManager cookieManager = CookieManager.getInstance();
            // Stores rakeext2=<sessionId> for the base URL, so web requests to that URL carry the
            // same session ID as the native events.
            cookieManager.setCookie(UrlUtil.getInstance().getBaseUrl(),"rakeext2=" + sessionId);
            // Builds an initial header with an empty mbr_id, so shuttle is non-null and the event
            // methods work as soon as getInstance returns. Callers can later call setHeader with
            // another value.
            setHeader(appContext, "");
        }
    }

    /**
     * Rebuilds the header from scratch. A fresh shuttle replaces the old one and its fields are
     * registered with rake as super properties. context is used only to reach the content
     * resolver, and mbr_id is forwarded without checks.
     */
    public void setHeader(Context context, String mbr_id) {
        // A new object rather than a reset of the old one. Event methods called after this point
        // see only the fields set below.
        shuttle = new GifticonLogSentinelShuttle();

        // ANDROID_ID from Settings.Secure. This identifier is separate from the PhoneUtil one
        // inside sessionId, so the device_id and session_id fields can be based on different
        // device identifiers.
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Logs the raw ANDROID_ID through LoggerUi, directly after the class-name text with no
        // separator.
        LoggerUi.i(" SentinelShuttleHelper"+deviceId);
        shuttle.device_id(deviceId);
        // poc and log_source are fixed strings, so every event from this class carries "app" and
        // "native". Only device_id, session_id and mbr_id vary between headers.
        shuttle.poc("app");
        // sessionId was assigned in the constructor before the first setHeader call, so it is set
        // by the time any header is built.
        shuttle.session_id(sessionId);
        shuttle.log_source("native");
        shuttle.mbr_id(mbr_id);
        // The header is converted to JSON once per setHeader call and handed to
        // registerSuperProperties. A later setHeader call registers the new set.
        rake.registerSuperProperties(shuttle.toJSONObject());
    }

    /**
     * 메인 화면으로 이동 했을 경우 호출
     */
    public void trackMain(){
        // Each event method follows this pattern: a setBodyOf_ call fills the current shuttle,
        // which is the object setHeader put the header fields on. toJSONObject converts it, and
        // rake.track records it.
        rake.track(shuttle
                .setBodyOf_main__()
                .toJSONObject());
    }

    /**
     * 테마샵으로 이동 했을 경우 호출
     */
    public void trackThemeshop(){
        // Same pattern as trackMain, using the themeshop page body and no arguments.
        rake.track(shuttle
                .setBodyOf_themeshop__()
                .toJSONObject());
    }

    /**
     * top tab 영역에 메뉴버튼 선택시 호출
     */
    public void track_tabTap_menubtn(int viewpagerIdx){
        // Maps a pager position to the page whose top menu button was tapped: 1 gives the main
        // body and 2 gives the themeshop body. Any other value records nothing.
        switch (viewpagerIdx) {
            case 1:
                rake.track(shuttle
                        .setBodyOf_main__top_tap_menubtn()
                        .toJSONObject());
                break;
            case 2:
                rake.track(shuttle
                        .setBodyOf_themeshop__top_tap_menubtn()
                        .toJSONObject());
                break;
            // Position 3 is listed but has no body in this method, so it records nothing, the same
            // as an unlisted position.
            case 3:
                break;
        }
    }

    /**
     * 테마샵 탭 선택시 호출
     */
    public void trackMain_tabTap_themeshop(){
        // Tab taps made from the main page. The themeshop, brandshop and giftbox pages have their
        // own tab-tap methods further down, each with page-specific bodies.
        rake.track(shuttle
                .setBodyOf_main__tab_tap_themeshop()
                .toJSONObject());
    }

    /**
     * 브랜드샵탭 선택시 호출
     */
    public void trackMain_tabTap_brandshop(){
        // Records the brandshop tab tap using the main-page body. The brandshop page's own tab
        // events use the separate brandshop bodies below.
        rake.track(shuttle
                .setBodyOf_main__tab_tap_brandshop()
                .toJSONObject());
    }

    /**
     * 기프트박스 탭 선택시 호출
     */
    public void trackMain_tabTap_giftbox(){
        // Giftbox tab tapped from main. It is distinct from the giftbox_receivedbox events, which
        // are recorded from the gift box page itself.
        rake.track(shuttle
                .setBodyOf_main__tab_tap_giftbox()
                .toJSONObject());
    }


    /**
     * top tab 영역에 돋보기 선택시 호출
     */
    public void trackMain_topTap_searchbtn(){
        // Search button on the main top bar. The themeshop, brandshop and giftbox pages each have
        // their own search-button method.
        rake.track(shuttle
                .setBodyOf_main__top_tap_searchbtn()
                .toJSONObject());
    }


    /**
     * 테마 선택(메인이미지) 선택시 호출 (테마 리스트 페이지로 이동)
     */
    public void trackMain_maintheme_tap_theme(String theme_id){
        // theme_id is forwarded unchanged to the body setter, with no check for null or empty
        // here. The other maintheme methods below take it the same way.
        rake.track(shuttle
                .setBodyOf_main__maintheme_tap_theme(theme_id)
                .toJSONObject());
    }

    /**
     * 테마 선택(메인이미지) 스와이프시 호출
     */
    public void trackMain_maintheme_swipe_theme(String theme_id){
        // Swipe on the main theme image. It carries the same single theme_id as the tap, previous,
        // next and more events.
        rake.track(shuttle
                .setBodyOf_main__maintheme_swipe_theme(theme_id)
                .toJSONObject());
    }

    /**
     * 테마 선택(메인이미지) 하단 이전 버튼 선택시 호출
     */
    public void trackMain_maintheme_tap_previousbtn(String theme_id){
        // Previous button under the main theme image; only theme_id is passed.
        rake.track(shuttle
                .setBodyOf_main__maintheme_tap_previousbtn(theme_id)
                .toJSONObject());
    }

    /**
     * 테마 선택(메인이미지) 하단 다음 버튼 선택시 호출
     */
    public void trackMain_maintheme_tap_nextbtn(String theme_id) {
        // Next button under the main theme image. It is recorded separately from the swipe event
        // even though both change the shown theme.
        rake.track(shuttle
                .setBodyOf_main__maintheme_tap_nextbtn(theme_id)
                .toJSONObject());
    }

    /**
     * 테마 선택(메인이미지) 더보기 버튼 선택시 호출
     */
    public void trackMain_maintheme_tap_morebtn(String theme_id) {
        // More button under the main theme image; theme_id is forwarded as is.
        rake.track(shuttle
                .setBodyOf_main__maintheme_tap_morebtn(theme_id)
                .toJSONObject());
    }


    /**
     * 테마 선택(메인이미지) NEW이미지 선택시 호출 (테마별 상품 페이지 이동)
     */
    public void trackMain_maintheme_tap_product(String theme_id, String product_id, long display_order) {
        // display_order is a primitive long here, so null cannot be passed. The emotional,
        // freecon, category and bottom-banner methods below take a boxed Long instead.
        rake.track(shuttle
                .setBodyOf_main__maintheme_tap_product(theme_id, product_id, display_order)
                .toJSONObject());
    }

    /**
     * 이벤트 배너 (상단 배너)선택시 호출
     */
    public void trackMain_eventbanner_tap_topbanner(String event_url) {
        // event_url goes into the body as given. The bottom-banner method below takes an event_id
        // and a display order instead of a URL.
        rake.track(shuttle
                .setBodyOf_main__eventbanner_tap_topbanner(event_url)
                .toJSONObject());
    }

    /**
     * 이모셔널상품 선택시 호출 (기프티콘 구매 또는 구매알림 팝업)
     */
    public void trackMain_emotionalproduct_tap_product(String product_id, String card_mng_seq, String card_id, Long display_order) {
        // Forwards product_id, card_mng_seq, card_id and display_order in that order.
        // display_order is boxed, so a null from the caller reaches the body setter unchanged.
        rake.track(shuttle
                .setBodyOf_main__emotionalproduct_tap_product(product_id, card_mng_seq, card_id, display_order)
                .toJSONObject());
    }


    /**
     * apply 카드 배너 선택시 호출
     */
    public void trackMain_applycard_tap_applycardbanner() {
        // No arguments; only the header fields and the fixed body identify this event.
        rake.track(shuttle
                .setBodyOf_main__applycard_tap_applycardbanner()
                .toJSONObject());
    }

    /**
     *경조사 카테고리 선택시 호출
     */
    public void trackMain_mainoccasioncategory_tap_occasion(String occasionId) {
        // occasionId is passed through to the occasion-category body unchanged.
        rake.track(shuttle
                .setBodyOf_main__mainoccasioncategory_tap_occasion(occasionId)
                .toJSONObject());
    }

    /**
     * 무료콘 카테고리 선택시 호출
     */
    public void trackMain_freecontab_tap_category(String freecon_category_id) {
        // freecon_category_id is forwarded as is; the freecon product tap below repeats it
        // alongside the product.
        rake.track(shuttle
                .setBodyOf_main__freecontab_tap_category(freecon_category_id)
                .toJSONObject());
    }


    /**
     * 무료콘 상품 선택시 호출
     */
    public void trackMain_freecon_tap_product(String freecon_category_id, String product_id, Long display_order) {
        // Passes category, product and boxed display order in that order, so the event ties the
        // product to the category it was tapped under.
        rake.track(shuttle
                .setBodyOf_main__freecon_tap_product(freecon_category_id,product_id,display_order)
                .toJSONObject());
    }

    /**
     * 무료콘 카테고리 더보기 선택시 호출
     */
    public void trackMain_freecontab_tap_morebtn() {
        // The freecon more button has no arguments, unlike the category-suggest more buttons
        // below, which carry a category and order.
        rake.track(shuttle
                .setBodyOf_main__freecontab_tap_morebtn()
                .toJSONObject());
    }


    /**
     * 카테고리별 추천주문 카테고리 더보기 선택시 호출
     */
    public void trackMain_maincategorysuggest_tap_morebtn(String category_id, Long display_order) {
        // category_id and display_order go to the main-category suggestion more body; the
        // subcategory variant below uses a separate body with the same arguments.
        rake.track(shuttle
                .setBodyOf_main__maincategorysuggest_tap_morebtn(category_id, display_order)
                .toJSONObject());
    }

    /**
     * 카테고리별 추천주문 상품 선택시 호출
     */
    public void trackMain_maincategorysuggest_tap_product(String category_id, String product_id, Long display_order) {
        // Product tap within a category suggestion, forwarding category_id, product_id and boxed
        // display_order.
        rake.track(shuttle
                .setBodyOf_main__maincategorysuggest_tap_product(category_id, product_id, display_order)
                .toJSONObject());
    }

    /**
     * 하위카테고리 별 추천주문 카테고리 더보기 선택시 호출
     */
    public void trackMain_subcategorysuggest_tap_morebtn(String category_id, Long display_order) {
        // Same argument shape as trackMain_maincategorysuggest_tap_morebtn, but recorded under the
        // subcategory suggestion body.
        rake.track(shuttle
                .setBodyOf_main__subcategorysuggest_tap_morebtn(category_id, display_order)
                .toJSONObject());
    }

    /**
     * 이벤트 배너 (하단 배너)선택시 호출
     */
    public void trackMain_eventbanner_tap_bottombanner(String event_id, Long display_order) {
        // The bottom banner is identified by event_id and boxed display_order, while the top
        // banner method uses event_url.
        rake.track(shuttle
                .setBodyOf_main__eventbanner_tap_bottombanner(event_id, display_order)
                .toJSONObject());
    }

    /**
     * 상품상세 – 기프티콘 nag버튼 선택시 호출
     */
    public void trackProductdetail_overlaybtnsTap_nagbtn(String product_id){
        // Always uses the bundle product-detail body, whatever page the user is on, so it records
        // the same event as trackNagBtn(PageId.PRODUCT_DETAIL_BUNDLE, product_id). trackNagBtn
        // chooses the body by page.
        rake.track(shuttle
                .setBodyOf_productdetail_bundle__overlaybtns_tap_nagbtn(product_id)
                .toJSONObject());
    }

    /**
     * 상품상세 – 기프티콘 구매버튼 선택시 호출
     */
    public void trackProductdetail_overlaybtnsTap_purchasebtn(String product_id){
        // Bundle purchase body only; trackPurchaseBtn chooses among the six product-detail bodies
        // by page_id.
        rake.track(shuttle
                .setBodyOf_productdetail_bundle__overlaybtns_tap_purchasebtn(product_id)
                .toJSONObject());
    }

    /**
     *  상품상세 – 기프티콘 nag 카카오 선택시 호출
     */
    public void trackProductdetail_overlaybtnsTap_nagcacao(String product_id){
        // Always the bundle nagcacao body; trackNagKakao is the page-aware variant.
        rake.track(shuttle
                .setBodyOf_productdetail_bundle__overlaybtns_tap_nagcacao(product_id)
                .toJSONObject());
    }

    /**
     * 상품상세 – 기프티콘 nag 라인 선택시 호출
     */
    public void trackProductdetail_overlaybtnsTap_nagline(String product_id){
        // Always the bundle nagline body; trackNagLine selects by page_id.
        rake.track(shuttle
                .setBodyOf_productdetail_bundle__overlaybtns_tap_nagline(product_id)
                .toJSONObject());
    }

    /**
     * 상품상세 – 기프티콘 nag 페이스북 선택시 호출
     */
    public void trackProductdetail_overlaybtnsTap_nagfacebook(String product_id){
        // Always the bundle nagfacebook body; trackNagFacebook selects by page_id.
        rake.track(shuttle
                .setBodyOf_productdetail_bundle__overlaybtns_tap_nagfacebook(product_id)
                .toJSONObject());
    }

    /**
     * 테마샵 메인 탭 선택시 호출
     */
    public void trackThemeshop_tabTap_main(){
        // Main tab tapped from the themeshop page, recorded under a themeshop body and distinct
        // from the main-page tab events above.
        rake.track(shuttle
                .setBodyOf_themeshop__tab_tap_main()
                .toJSONObject());
    }

    /**
     * 테마샵 브랜드샵 탭 선택시 호출
     */
    public void trackThemeshop_tabTap_brandshop(){
        // Brandshop tab tapped from the themeshop page; no arguments.
        rake.track(shuttle
                .setBodyOf_themeshop__tab_tap_brandshop()
                .toJSONObject());
    }

    /**
     * 테마샵 기프트박스 탭 선택시 호출
     */
    public void trackThemeshop_tabTap_giftbox(){
        // Giftbox tab tapped from the themeshop page; no arguments.
        rake.track(shuttle
                .setBodyOf_themeshop__tab_tap_giftbox()
                .toJSONObject());
    }

    /**
     * 테마샵 top tab 영역에 돋보기 버튼 선택시 호출
     */
    public void trackThemeshop_topTap_searchbtn(){
        // Search button on the themeshop top bar, which is separate from the main-page search
        // event.
        rake.track(shuttle
                .setBodyOf_themeshop__top_tap_searchbtn()
                .toJSONObject());
    }

    /**
     * 브랜드샵 메인 화면으로 이동 했을 경우 호출
     */
    public void trackBrandshop_tabTap_main(){
        // Main tab tapped from the brandshop page, recorded with a brandshop body.
        rake.track(shuttle
                .setBodyOf_brandshop__tab_tap_main()
                .toJSONObject());
    }

    /**
     * 브랜드샵 테마샵 화면으로 이동 했을 경우 호출
     */
    public void trackBrandshop_tabTap_themeshop(){
        // Themeshop tab tapped from the brandshop page.
        rake.track(shuttle
                .setBodyOf_brandshop__tab_tap_themeshop()
                .toJSONObject());
    }

    /**
     * 브랜드샵 기프트 박스 화면으로 이동 했을 경우 호출
     */
    public void trackBrandshop_tabTap_giftbox(){
        // Giftbox tab tapped from the brandshop page.
        rake.track(shuttle
                .setBodyOf_brandshop__tab_tap_giftbox()
                .toJSONObject());
    }

    /**
     * 브랜드샵 top tab 영역에 돋보기 버튼 선택시 호출
     */
    public void trackBrandshop_topTap_searchbtn(){
        // Search button on the brandshop top bar.
        rake.track(shuttle
                .setBodyOf_brandshop__top_tap_searchbtn()
                .toJSONObject());
    }

    /**
     * 기프트박스 메인 화면으로 이동 했을 경우 호출
     */
    public void trackGiftboxReceivedbox_tabTap_main(){
        // Main tab tapped from the gift box; its body is under giftbox_receivedbox rather than a
        // plain giftbox prefix.
        rake.track(shuttle
                .setBodyOf_giftbox_receivedbox__tab_tap_main()
                .toJSONObject());
    }

    /**
     * 기프트박스 테마샵 화면으로 이동 했을 경우 호출
     */
    public void trackGiftboxReceivedbox_tabTap_themeshop(){
        // Themeshop tab tapped from the gift box, using the giftbox_receivedbox body family.
        rake.track(shuttle
                .setBodyOf_giftbox_receivedbox__tab_tap_themeshop()
                .toJSONObject());
    }

    /**
     * 기프트박스 브랜드 샵 화면으로 이동 했을 경우 호출
     */
    public void trackGiftboxReceivedbox_tabTap_brandshop(){
        // Brandshop tab tapped from the gift box.
        rake.track(shuttle
                .setBodyOf_giftbox_receivedbox__tab_tap_brandshop()
                .toJSONObject());
    }

    /**
     * 기프트박스 top tab 영역에 돋보기 버튼 선택시 호출
     */
    public void trackGiftboxReceivedbox_topTap_searchbtn(){
        // Search button on the gift box top bar.
        rake.track(shuttle
                .setBodyOf_giftbox_receivedbox__top_tap_searchbtn()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 화면으로 이동 했을 경우 호출
     */
    public void trackMenu(){
        // Page view of the menu with no arguments. The menu_tap methods below record taps inside
        // it.
        rake.track(shuttle
                .setBodyOf_menu__()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 이용안내달력 버튼 선택시 호출
     */
    public void trackMenu_menuTap_schedule(){
        // Schedule entry tap inside the menu.
        rake.track(shuttle
                .setBodyOf_menu__menu_tap_schedule()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 최신업데이트 알림 버튼 선택시 호출
     */
    public void trackMenu_menuTap_noti(){
        // noti entry tap inside the menu.
        rake.track(shuttle
                .setBodyOf_menu__menu_tap_noti()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 기프티콘 공식 페이스북 버튼 선택시 호출
     */
    public void trackMenu_menuTap_facebooklink(){
        // facebooklink entry tap; only the event is recorded here, and no link is opened in this
        // method.
        rake.track(shuttle
                .setBodyOf_menu__menu_tap_facebooklink()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 기프티콘 리필하기 버튼 선택시 호출
     */
    public void trackMenu_menuTap_refillbtn(){
        // refillbtn tap inside the menu.
        rake.track(shuttle
                .setBodyOf_menu__menu_tap_refillbtn()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 쿠폰 버튼 선택시 호출
     */
    public void trackMenu_menuTap_coupon(){
        // coupon tap inside the menu.
        rake.track(shuttle
                .setBodyOf_menu__menu_tap_coupon()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 럭키샷 버튼 선택시 호출
     */
    public void trackMenu_menuTap_lucky(){
        // lucky tap inside the menu.
        rake.track(shuttle
                .setBodyOf_menu__menu_tap_lucky()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 이벤트 버튼 선택시 호출
     */
    public void trackMenu_menuTap_event(){
        // event tap inside the menu.
        rake.track(shuttle
                .setBodyOf_menu__menu_tap_event()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 서비스 인증 미완료 상태로 접속 했을 시 호출
     */
    public void trackMenuBeforecerti(){
        // Page view for the menu when certi is not complete, recorded under its own body rather
        // than the plain menu body.
        rake.track(shuttle
                .setBodyOf_menu_before_certi__()
                .toJSONObject());
    }

    /**
     * 나의 메뉴 서비스 인증 미완료 상태에서 인증하기 버튼 선택시 호출
     */
    public void trackMenuBeforecerti_certiTap_certibtn(){
        // certibtn tap on the before-certi menu.
        rake.track(shuttle
                .setBodyOf_menu_before_certi__certi_tap_certibtn()
                .toJSONObject());
    }

    /**
     * 설정(=나의 메뉴 top tab 영역에 톱니바퀴 버튼) 화면 으로 이동 했을 경우 호출
     */
    public void trackSettingsLogin(){
        // Page view of settings_login, with no arguments.
        rake.track(shuttle
                .setBodyOf_settings_login__()
                .toJSONObject());
    }

    /**
     * 알림설정 기프티콘알림 on/off 스위치 선택시 호출
     */
    public void trackSettingsLogin_notiTap_gifticonNoti(String gifticon_noti_yn){
        // gifticon_noti_yn is a String rather than a boolean, and whatever the caller passes is
        // forwarded unchanged.
        rake.track(shuttle
                .setBodyOf_settings_login__noti_tap_gifticon_noti(gifticon_noti_yn)
                .toJSONObject());
    }

    /**
     * 알림설정 업데이트알림 on/off 스위치 선택시 호출
     */
    public void trackSettingsLogin_notiTap_scheduleNoti(String schedule_noti_yn){
        // schedule_noti_yn is forwarded as given, in the same way as the other yn switches.
        rake.track(shuttle
                .setBodyOf_settings_login__noti_tap_schedule_noti(schedule_noti_yn)
                .toJSONObject());
    }

    /**
     * 알림설정 이벤트,혜택 알림 on/off 스위치 선택시 호출
     */
    public void trackSettingsLogin_notiTap_eventNoti(String event_noti_yn){
        // event_noti_yn is forwarded as given.
        rake.track(shuttle
                .setBodyOf_settings_login__noti_tap_event_noti(event_noti_yn)
                .toJSONObject());
    }

    /**
     * 개인정보설정 OCB서비스 on/off 스위치 선택시 호출
     */
    public void trackSettingsLogin_personalinfoTap_okcashbag(String ocb_register_yn){
        // ocb_register_yn is forwarded as given to the personalinfo body.
        rake.track(shuttle
                .setBodyOf_settings_login__personalinfo_tap_okcashbag(ocb_register_yn)
                .toJSONObject());
    }

    /**
     * 회원탈퇴 선택시
     */
    public void trackSettingsLogin_personalinfoTap_withdraw(){
        // withdraw tap under personalinfo; only the event is recorded here.
        rake.track(shuttle
                .setBodyOf_settings_login__personalinfo_tap_withdraw()
                .toJSONObject());
    }

    /**
     * 로그아웃 선택시 호출
     */
    public void trackSettingsLogin_personalinfoTap_quit(){
        // quit tap under personalinfo; this method records only the event and does not touch the
        // header or mbr_id.
        rake.track(shuttle
                .setBodyOf_settings_login__personalinfo_tap_quit()
                .toJSONObject());
    }

    /**
     * 기프티콘 알림 동의 팝업 화면 출력시 호출
     */
    public void trackPopupGifticonnoticonfirm(){
        // Page view for the gifticon_noti_confirm popup.
        rake.track(shuttle
                .setBodyOf_popup_gifticon_noti_confirm__()
                .toJSONObject());
    }

    /**
     * 기프티콘 알림 동의 팝업 동의하기 선택시 호출
     */
    public void trackPopupGifticonnoticonfirm_popupbtnsYesbtn(){
        // yesbtn on that popup. No event for a negative answer is sent from this class.
        rake.track(shuttle
                .setBodyOf_popup_gifticon_noti_confirm__popupbtns_yesbtn()
                .toJSONObject());
    }

    /**
     * 인증 비밀번호 화면 이동시 호출
     */
    public void trackCertiApppwd(){
        // Page view for certi_apppwd.
        rake.track(shuttle
                .setBodyOf_certi_apppwd__()
                .toJSONObject());
    }

    /**
     * 인증 비밀번호 화면 이동시 Back버튼 선택시 호출
     */
    public void trackCertiApppwd_Bkey(){
        // Sends the apppwd previousbtn body, so the back key and the on-screen previous button
        // produce the same event.
        rake.track(shuttle
                .setBodyOf_certi_apppwd__apppwd_tap_previousbtn()
                .toJSONObject());
    }

    /**
     * 앱 실행시 Splash 화면 이동시 호출
     */
    public void trackSplashMain(){
        // Splash page view.
        rake.track(shuttle
                .setBodyOf_splash__()
                .toJSONObject());
    }

    /**
     * 앱 최초 실행시 Walkthrough 1 화면 이동시 호출
     */
    public void trackWalkthrough1(){
        // Walkthrough page views come as three methods with a fixed body each, rather than one
        // method taking the page number.
        rake.track(shuttle
                .setBodyOf_walkthrough1__()
                .toJSONObject());
    }

    /**
     * 앱 최초 실행시 Walkthrough 2 화면 이동시 호출
     */
    public void trackWalkthrough2(){
        // Second walkthrough page view.
        rake.track(shuttle
                .setBodyOf_walkthrough2__()
                .toJSONObject());
    }

    /**
     * 앱 최초 실행시 Walkthrough 3 화면 이동시 호출
     */
    public void trackWalkthrough3(){
        // Third walkthrough page view.
        rake.track(shuttle
                .setBodyOf_walkthrough3__()
                .toJSONObject());
    }

    /**
     * 앱 최초 실행시 Walkthrough 1 화면 건너뛰기 버튼 선택시 호출
     */
    public void trackWalkthrough1_Skip(){
        // Skip from walkthrough 1, recorded under that page's own skip body.
        rake.track(shuttle
                .setBodyOf_walkthrough1__walkthrough_tap_skip()
                .toJSONObject());
    }

    /**
     * 앱 최초 실행시 Walkthrough 2 화면 건너뛰기 버튼 선택시 호출
     */
    public void trackWalkthrough2_Skip(){
        // Skip from walkthrough 2.
        rake.track(shuttle
                .setBodyOf_walkthrough2__walkthrough_tap_skip()
                .toJSONObject());
    }

    /**
     * 앱 최초 실행시 Walkthrough 3 화면 시작하기 버튼 선택시 호출
     */
    public void trackWalkthrough3_Start(){
        // The third page records a start tap, not a skip.
        rake.track(shuttle
                .setBodyOf_walkthrough3__walkthrough_tap_start()
                .toJSONObject());
    }

    /**
     * 팝콘 팝업 확인버튼 선택시 호출
     */
    public void trackPopcornConfirmBtn(){
        // Confirm button on the floating push popup; it is named popcorn here but uses the
        // floatingpushpop bodies.
        rake.track(shuttle
                .setBodyOf_floatingpushpop__pushpop_tap_confirmbtn()
                .toJSONObject());
    }

    /**
     * 팝콘 팝업 삭제버튼 선택시 호출
     */
    public void trackPopcornDeleteBtn(){
        // Delete button on the floating push popup.
        rake.track(shuttle
                .setBodyOf_floatingpushpop__pushpop_tap_deletebtn()
                .toJSONObject());
    }

    /**
     * 팝콘 팝업 삭제버튼 롱프레스 이벤트 호출
     */
    public void trackPopcornLongPress(){
        // Long press that activates delete on the floating push popup.
        rake.track(shuttle
                .setBodyOf_floatingpushpop__pushpop_longpress_activatedelete()
                .toJSONObject());
    }

    /**
     * 팝콘 팝업 삭제버튼 위치에서 릴리즈 이벤트 호출
     */
    public void trackPopcornDeleteAreaRelease(){
        // Release over the delete area of the floating push popup.
        rake.track(shuttle
                .setBodyOf_floatingpushpop__pushpopdeletearea_release_delete()
                .toJSONObject());
    }

    /**
     * a.svc push 팝업 출력시 호출
     */
    public void trackPopcorn(){
        // Page view of the floating push popup, always with the fixed argument "push".
        rake.track(shuttle
                .setBodyOf_floatingpushpop__("push")
                .toJSONObject());
    }
    /**
     * 선물하기 새카드 만들기 에서 이미지 편집 화면 이동 시 호출
     */
    public void trackChangeCard_my_newcard_editimage(){
        // Page view for the edit-image step when making a new card.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_editimage__()
                .toJSONObject());
    }

    /**
     * 선물하기 새카드 만들기 에서 이미지 편집 화면 -  상단 뒤로 버튼 클릭시 호출
     */
    public void trackChangeCard_my_newcard_editimage__top_tap_backbtn(){
        // Sends the same body as trackBackBtn(PageId.CHNAGE_CARD_NEWCARD_EDIT_IMAGE). Calling both
        // for one tap records the event twice.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_editimage__top_tap_backbtn()
                .toJSONObject());
    }

    /**
     * 선물하기 새카드 만들기 에서 이미지 편집 화면 -  이미지 편집 영역 이미지 선택시 호출
     */
    public void trackChangeCard_my_newcard_editimage__imagearea_tap_image(){
        // Image tap inside the edit-image area.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_editimage__imagearea_tap_image()
                .toJSONObject());
    }


    /**
     * 선물하기 새카드 만들기 에서 이미지 편집 화면 -  이미지 편집 영역 프레임 클릭시 호출
     */
    public void trackChangeCard_my_newcard_editimage__imagearea_tap_frametab(){
        // frametab tap inside the edit-image area.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_editimage__imagearea_tap_frametab()
                .toJSONObject());
    }

    /**
     * 선물하기 새카드 만들기 에서 이미지 편집 화면 -  하단 완료 버튼 클릭시 호출
     */
    public void trackChangeCard_my_newcard_editimage__bottom_tap_completebtn(){
        // Sends the same body as trackCompleteBtn(PageId.CHNAGE_CARD_NEWCARD_EDIT_IMAGE, ...),
        // which ignores its card arguments for that page.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_editimage__bottom_tap_completebtn()
                .toJSONObject());
    }


    /**
     * 카드 이미지 변경 팝업 호출시 호출
     */
    public void trackChangeCard_my_newcard_chageimage_p(){
        // Page view of the chageimage popup; the name is used as it stands in the body setter.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_chageimage_p__()
                .toJSONObject());
    }

    /**
     * 카드 이미지 변경 팝업 – 앨범 선택시 호출
     */
    public void trackChangeCard_my_newcard_chageimage_p__checkbox_tap_gallery(){
        // gallery choice in the chageimage popup.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_chageimage_p__checkbox_tap_gallery()
                .toJSONObject());
    }

    /**
     * 카드 이미지 변경 팝업 – 카메라 선택시 호출
     */
    public void trackChangeCard_my_newcard_chageimage_p__checkbox_tap_camera(){
        // camera choice in the chageimage popup.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_chageimage_p__checkbox_tap_camera()
                .toJSONObject());
    }

    /**
     * 카드 이미지 변경 팝업 – 하단 취소 버튼 클릭시 호출
     */
    public void trackChangeCard_my_newcard_chageimage_p__bottom_tap_cancelbtn(){
        // cancelbtn at the bottom of the chageimage popup.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_chageimage_p__bottom_tap_cancelbtn()
                .toJSONObject());
    }

    /**
     * 카드 이미지 변경 팝업 – 하단 확인 버튼 클릭시 호출
     */
    public void trackChangeCard_my_newcard_chageimage_p__bottom_tap_confirmbtn(){
        // confirmbtn at the bottom of the chageimage popup.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_chageimage_p__bottom_tap_confirmbtn()
                .toJSONObject());
    }

    /**
     * 만들기 취소 팝업 호출시 호출
     */
    public void trackChangeCard_my_newcard_cancelmaking_p(){
        // Page view of the cancelmaking popup.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_cancelmaking_p__()
                .toJSONObject());
    }

    /**
     * 만들기 취소 팝업 – 하단 아니오 버튼 선택시 호출
     */
    public void trackChangeCard_my_newcard_cancelmaking_p__bottom_tap_cancelbtn(){
        // Bottom cancelbtn of the cancelmaking popup.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_cancelmaking_p__bottom_tap_cancelbtn()
                .toJSONObject());
    }

    /**
     * 만들기 취소 팝업 – 하단 예 버튼 선택시 호출
     */
    public void trackChangeCard_my_newcard_cancelmaking_p__bottom_tap_confirmbtn(){
        // Bottom confirmbtn of the cancelmaking popup.
        rake.track(shuttle
                .setBodyOf_changecard_my_newcard_cancelmaking_p__bottom_tap_confirmbtn()
                .toJSONObject());
    }

    /**
     * TR 푸시 팝업 호출시 호출
     */
    public void trackTRPush_p__(String product_id){
        // product_id is the only argument among the TR push methods; the close and banner events
        // take none.
        rake.track(shuttle
                .setBodyOf_trpush_p__(product_id)
                .toJSONObject());
    }

    /**
     * TR 푸시 팝업 top tab 영역 닫기 버튼 선택 시 호출
     */
    public void trackTRPush_p__top_tap_closebtn(){
        // Close button of the TR push popup; no product is attached.
        rake.track(shuttle
                .setBodyOf_trpush_p__top_tap_closebtn()
                .toJSONObject());
    }

    /**
     * TR 푸시 팝업 배너 선택시 호출
     */
    public void trackTRPush_p__banner_tap_eventbanner(){
        // eventbanner tap inside the TR push popup, with no banner identifier passed.
        rake.track(shuttle
                .setBodyOf_trpush_p__banner_tap_eventbanner()
                .toJSONObject());
    }

    /**
     * Picks the top back-button body for page_id using a String switch, which compares with
     * equals. Unknown ids record nothing, and a null page_id throws NullPointerException, as a
     * Java switch on a String does. Example: PageId.MAIN_OCCASION records the main_occasion back
     * body, while PageId.MAIN or any product-detail id records nothing.
     */
    public void trackBackBtn(String page_id) {
        switch(page_id) {
            case PageId.MAIN_OCCASION:
                rake.track(shuttle
                        .setBodyOf_main_occasion__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_FREETICON:
                rake.track(shuttle
                        .setBodyOf_main_freecon__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_CATEGORY_PRODUCT_LIST:
                rake.track(shuttle
                        .setBodyOf_main_categoryproductlist__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_EVENT:
                rake.track(shuttle
                        .setBodyOf_main_event__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_APPLYING_CARD:
                rake.track(shuttle
                        .setBodyOf_main_applyingcard__top_tap_backbtn()
                        .toJSONObject());
                break;
            // The only main sub-page that appears here but not in trackHomeBtn.
            case PageId.MAIN_APPLYING_CARD_APPLY:
                rake.track(shuttle
                        .setBodyOf_main_applyingcard_apply__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE:
                rake.track(shuttle
                        .setBodyOf_purchase__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_DELIVERY:
                rake.track(shuttle
                        .setBodyOf_purchase_delivery__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FREETICON:
                rake.track(shuttle
                        .setBodyOf_purchase_freecon__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.CHANGE_CARD_DEFAULT:
                rake.track(shuttle
                        .setBodyOf_changecard_default__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.CHANGE_CARD_SHARED:
                rake.track(shuttle
                        .setBodyOf_changecard_shared__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.CHANGE_CARD_MY:
                rake.track(shuttle
                        .setBodyOf_changecard_my__top_tap_backbtn()
                        .toJSONObject());
                break;
            // Same body as trackChangeCard_my_newcard_editimage__top_tap_backbtn.
            case PageId.CHNAGE_CARD_NEWCARD_EDIT_IMAGE:
                rake.track(shuttle
                        .setBodyOf_changecard_my_newcard_editimage__top_tap_backbtn()
                        .toJSONObject());
                break;
            // BUY_FORME also has a close event in trackCloseBtn.
            case PageId.BUY_FORME:
                rake.track(shuttle
                        .setBodyOf_buyforme__top_tap_backbtn()
                        .toJSONObject());
                break;
            // Only the theme detail page is handled; the THEMESHOP id itself falls through.
            case PageId.THEMESHOP_THEME_DETAIL:
                rake.track(shuttle
                        .setBodyOf_themeshop_themedetail__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STORE_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_storegift__top_tap_backbtn()
                        .toJSONObject());
                break;
            // The constant name is used as it stands, and it maps to the storegift_used body.
            case PageId.RECEIVED_STOGE_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_storegift_used__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STORE_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_storegift_expired__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STORE_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_storegift_unavailable__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STORE_GIFT_TOKEN:
                rake.track(shuttle
                        .setBodyOf_received_storegift_token__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift_used__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift_expired__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift_unavailable__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift_used__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift_expired__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift_unavailable__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift_used__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift_expired__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift_unavailable__top_tap_backbtn()
                        .toJSONObject());
                break;
            // The donation page has back and share events but no used, expired or unavailable
            // variants.
            case PageId.RECEIVED_DONATION_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_donationgift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT:
                rake.track(shuttle
                        .setBodyOf_sendgift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_SNS:
                rake.track(shuttle
                        .setBodyOf_sendgift_sns__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_PARTIAL_CANCELED:
                rake.track(shuttle
                        .setBodyOf_sendgift_partialcanceled__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_CANCELED:
                rake.track(shuttle
                        .setBodyOf_sendgift_canceled__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_sendgift_expired__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_SEND_FAIL:
                rake.track(shuttle
                        .setBodyOf_sendgift_sendfail__top_tap_backbtn()
                        .toJSONObject());
                break;
            // The five reserved-gift pages each have their own back body, including two separate
            // fail pages.
            case PageId.RESERVED_GIFT_ING_GIFT:
                rake.track(shuttle
                        .setBodyOf_reservedgift_inggift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_SEND_GIFT:
                rake.track(shuttle
                        .setBodyOf_reservedgift_sendgift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_CANCEL_GIFT:
                rake.track(shuttle
                        .setBodyOf_reservedgift_cancelgift__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_FAIL_GIFT1:
                rake.track(shuttle
                        .setBodyOf_reservedgift_failgift1__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_FAIL_GIFT2:
                rake.track(shuttle
                        .setBodyOf_reservedgift_failgift2__top_tap_backbtn()
                        .toJSONObject());
                break;
            // The freecon gift-box pages use received_freecon and sendgift_freecon bodies,
            // separate from the paid gift bodies above.
            case PageId.RECEIVED_FREETICON:
                rake.track(shuttle
                        .setBodyOf_received_freecon__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_FREETICON_USED:
                rake.track(shuttle
                        .setBodyOf_received_freecon_used__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_FREETICON_UNAVILABLE:
                rake.track(shuttle
                        .setBodyOf_received_freecon_unavailable__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_FREETICON_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_freecon_expired__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON_USED:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon_used__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON_CANCELED:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon_canceled__top_tap_backbtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon_expired__top_tap_backbtn()
                        .toJSONObject());
                break;
        }
    }

    /**
     * Covers nine pages only: five main sub-pages, three purchase pages and the theme detail page.
     * Any other id, including the gift-box ids that trackBackBtn handles, records nothing, and a
     * null id throws as in trackBackBtn.
     */
    public void trackHomeBtn(String page_id) {
        switch(page_id) {
            case PageId.MAIN_OCCASION:
                rake.track(shuttle
                        .setBodyOf_main_occasion__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_FREETICON:
                rake.track(shuttle
                        .setBodyOf_main_freecon__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_CATEGORY_PRODUCT_LIST:
                rake.track(shuttle
                        .setBodyOf_main_categoryproductlist__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_EVENT:
                rake.track(shuttle
                        .setBodyOf_main_event__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.MAIN_APPLYING_CARD:
                rake.track(shuttle
                        .setBodyOf_main_applyingcard__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE:
                rake.track(shuttle
                        .setBodyOf_purchase__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_DELIVERY:
                rake.track(shuttle
                        .setBodyOf_purchase_delivery__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FREETICON:
                rake.track(shuttle
                        .setBodyOf_purchase_freecon__top_tap_homebtn()
                        .toJSONObject());
                break;
            case PageId.THEMESHOP_THEME_DETAIL:
                rake.track(shuttle
                        .setBodyOf_themeshop_themedetail__top_tap_homebtn()
                        .toJSONObject());
                break;
        }
    }

    /**
     * card_id and cardtype_id reach the body only for the three change-card pages. For
     * CHNAGE_CARD_NEWCARD_EDIT_IMAGE both are ignored and the bottom complete body is used. Any
     * other id records nothing.
     */
    public  void trackCompleteBtn(String page_id, String card_id, String cardtype_id) {
        switch (page_id) {
            case PageId.CHANGE_CARD_DEFAULT:
                rake.track(shuttle
                        .setBodyOf_changecard_default__top_tap_completebtn(card_id, cardtype_id)
                        .toJSONObject());
                break;
            case PageId.CHANGE_CARD_SHARED:
                rake.track(shuttle
                        .setBodyOf_changecard_shared__top_tap_completebtn(card_id, cardtype_id)
                        .toJSONObject());
                break;
            case PageId.CHANGE_CARD_MY:
                rake.track(shuttle
                        .setBodyOf_changecard_my__top_tap_completebtn(card_id, cardtype_id)
                        .toJSONObject());
                break;
            // Same body as trackChangeCard_my_newcard_editimage__bottom_tap_completebtn, and a
            // bottom button rather than a top one.
            case PageId.CHNAGE_CARD_NEWCARD_EDIT_IMAGE:
                rake.track(shuttle
                        .setBodyOf_changecard_my_newcard_editimage__bottom_tap_completebtn()
                        .toJSONObject());
                break;
        }
    }

    /**
     * Handles the nine finish pages, BUY_FORME and the two share-this popups, each with a top
     * close-button body. Example: PageId.PURCHASE_FINISH_MMS records purchase_finish_mms close,
     * while PageId.PURCHASE records nothing here.
     */
    public void trackCloseBtn(String page_id) {
        switch (page_id) {
            case PageId.PURCHASE_FINISH_MMS:
                rake.track(shuttle
                        .setBodyOf_purchase_finish_mms__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FINISH_KAKAO:
                rake.track(shuttle
                        .setBodyOf_purchase_finish_kakao__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FINISH_LINE:
                rake.track(shuttle
                        .setBodyOf_purchase_finish_line__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FINISH_FACEBOOK:
                rake.track(shuttle
                        .setBodyOf_purchase_finish_fb__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FREETICON_FINISH_MMS:
                rake.track(shuttle
                        .setBodyOf_purchase_freecon_finish_mms__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FREETICON_FINISH_KAKAO:
                rake.track(shuttle
                        .setBodyOf_purchase_freecon_finish_kakao__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FREETICON_FINISH_LINE:
                rake.track(shuttle
                        .setBodyOf_purchase_freecon_finish_line__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.PURCHASE_FREETICON_FINISH_FACEBOOK:
                rake.track(shuttle
                        .setBodyOf_purchase_freecon_finish_fb__top_tap_closebtn()
                        .toJSONObject());
                break;
            // The reserve flow has a finish page only for mms, so no other reserve finish ids
            // exist to match.
            case PageId.PURCHASE_RESERVE_FINISH_MMS:
                rake.track(shuttle
                        .setBodyOf_purchase_reserve_finish_mms__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.BUY_FORME:
                rake.track(shuttle
                        .setBodyOf_buyforme__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.SHARE_THIS_GIFT_POPUP:
                rake.track(shuttle
                        .setBodyOf_sharethis_gift__top_tap_closebtn()
                        .toJSONObject());
                break;
            case PageId.SHARE_THIS_FREETICON_POPUP:
                rake.track(shuttle
                        .setBodyOf_sharethis_freecon__top_tap_closebtn()
                        .toJSONObject());
                break;
        }
    }

    /**
     * Matches the same gift-box pages as trackBackBtn, each mapped to its top share body; the two
     * share-this popups instead map to bottom share bodies. Example: PageId.SEND_GIFT records
     * sendgift top share, while PageId.SHARE_THIS_GIFT_POPUP records sharethis_gift bottom share.
     */
    public void trackShareBtn(String page_id) {
        switch (page_id) {
            case PageId.RECEIVED_STORE_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_storegift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STOGE_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_storegift_used__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STORE_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_storegift_expired__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STORE_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_storegift_unavailable__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_STORE_GIFT_TOKEN:
                rake.track(shuttle
                        .setBodyOf_received_storegift_token__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift_used__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift_expired__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DELIVERY_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_deliverygift_unavailable__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift_used__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift_expired__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_onlinegift_unavailable__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT_USED:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift_used__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift_expired__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_ONLINE_STORE_GIFT_UNAVAILABLE:
                rake.track(shuttle
                        .setBodyOf_received_online_storegift_unavailable__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_DONATION_GIFT:
                rake.track(shuttle
                        .setBodyOf_received_donationgift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT:
                rake.track(shuttle
                        .setBodyOf_sendgift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_SNS:
                rake.track(shuttle
                        .setBodyOf_sendgift_sns__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_PARTIAL_CANCELED:
                rake.track(shuttle
                        .setBodyOf_sendgift_partialcanceled__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_CANCELED:
                rake.track(shuttle
                        .setBodyOf_sendgift_canceled__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_sendgift_expired__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_SEND_FAIL:
                rake.track(shuttle
                        .setBodyOf_sendgift_sendfail__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_ING_GIFT:
                rake.track(shuttle
                        .setBodyOf_reservedgift_inggift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_SEND_GIFT:
                rake.track(shuttle
                        .setBodyOf_reservedgift_sendgift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_CANCEL_GIFT:
                rake.track(shuttle
                        .setBodyOf_reservedgift_cancelgift__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_FAIL_GIFT1:
                rake.track(shuttle
                        .setBodyOf_reservedgift_failgift1__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RESERVED_GIFT_FAIL_GIFT2:
                rake.track(shuttle
                        .setBodyOf_reservedgift_failgift2__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_FREETICON:
                rake.track(shuttle
                        .setBodyOf_received_freecon__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_FREETICON_USED:
                rake.track(shuttle
                        .setBodyOf_received_freecon_used__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_FREETICON_UNAVILABLE:
                rake.track(shuttle
                        .setBodyOf_received_freecon_unavailable__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.RECEIVED_FREETICON_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_received_freecon_expired__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON_USED:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon_used__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON_CANCELED:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon_canceled__top_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SEND_GIFT_FREETICON_EXPIRED:
                rake.track(shuttle
                        .setBodyOf_sendgift_freecon_expired__top_tap_sharebtn()
                        .toJSONObject());
                break;
            // The two popup cases are the only ones here whose body uses a bottom button.
            case PageId.SHARE_THIS_GIFT_POPUP:
                rake.track(shuttle
                        .setBodyOf_sharethis_gift__bottom_tap_sharebtn()
                        .toJSONObject());
                break;
            case PageId.SHARE_THIS_FREETICON_POPUP:
                rake.track(shuttle
                        .setBodyOf_sharethis_freecon__bottom_tap_sharebtn()
                        .toJSONObject());
                break;
        }
    }

    /**
     * Selects one of six product-detail nag bodies by page_id and forwards product_id unchanged.
     * An unlisted id records nothing, and a null id throws.
     */
    public void trackNagBtn(String page_id, String product_id) {
        switch (page_id) {
            case PageId.PRODUCT_DETAIL_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_store__overlaybtns_tap_nagbtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_DELIVERY:
                rake.track(shuttle
                        .setBodyOf_productdetail_delivery__overlaybtns_tap_nagbtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE:
                rake.track(shuttle
                        .setBodyOf_productdetail_online__overlaybtns_tap_nagbtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagbtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_BUNDLE:
                rake.track(shuttle
                        .setBodyOf_productdetail_bundle__overlaybtns_tap_nagbtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_CHARITY:
                rake.track(shuttle
                        .setBodyOf_productdetail_charity__overlaybtns_tap_nagbtn(product_id)
                        .toJSONObject());
                break;
        }
    }

    /**
     * Same six page ids as trackNagBtn, mapped to purchasebtn bodies. The older
     * trackProductdetail_overlaybtnsTap_purchasebtn equals passing PRODUCT_DETAIL_BUNDLE here.
     */
    public void trackPurchaseBtn(String page_id, String product_id) {
        switch (page_id) {
            case PageId.PRODUCT_DETAIL_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_store__overlaybtns_tap_purchasebtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_DELIVERY:
                rake.track(shuttle
                        .setBodyOf_productdetail_delivery__overlaybtns_tap_purchasebtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE:
                rake.track(shuttle
                        .setBodyOf_productdetail_online__overlaybtns_tap_purchasebtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_onlinestore__overlaybtns_tap_purchasebtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_BUNDLE:
                rake.track(shuttle
                        .setBodyOf_productdetail_bundle__overlaybtns_tap_purchasebtn(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_CHARITY:
                rake.track(shuttle
                        .setBodyOf_productdetail_charity__overlaybtns_tap_purchasebtn(product_id)
                        .toJSONObject());
                break;
        }
    }

    /**
     * Same page mapping as trackNagBtn, using the nagcacao bodies; product_id is forwarded as is.
     */
    public void trackNagKakao(String page_id, String product_id) {
        switch(page_id) {
            case PageId.PRODUCT_DETAIL_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_store__overlaybtns_tap_nagcacao(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_DELIVERY:
                rake.track(shuttle
                        .setBodyOf_productdetail_delivery__overlaybtns_tap_nagcacao(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE:
                rake.track(shuttle
                        .setBodyOf_productdetail_online__overlaybtns_tap_nagcacao(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagcacao(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_BUNDLE:
                rake.track(shuttle
                        .setBodyOf_productdetail_bundle__overlaybtns_tap_nagcacao(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_CHARITY:
                rake.track(shuttle
                        .setBodyOf_productdetail_charity__overlaybtns_tap_nagcacao(product_id)
                        .toJSONObject());
                break;
        }
    }

    /**
     * Same page mapping, using the nagline bodies.
     */
    public void trackNagLine(String page_id, String product_id) {
        switch (page_id) {
            case PageId.PRODUCT_DETAIL_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_store__overlaybtns_tap_nagline(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_DELIVERY:
                rake.track(shuttle
                        .setBodyOf_productdetail_delivery__overlaybtns_tap_nagline(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE:
                rake.track(shuttle
                        .setBodyOf_productdetail_online__overlaybtns_tap_nagline(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagline(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_BUNDLE:
                rake.track(shuttle
                        .setBodyOf_productdetail_bundle__overlaybtns_tap_nagline(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_CHARITY:
                rake.track(shuttle
                        .setBodyOf_productdetail_charity__overlaybtns_tap_nagline(product_id)
                        .toJSONObject());
                break;
        }
    }

    /**
     * Same page mapping, using the nagfacebook bodies. An id outside the six product-detail
     * constants records nothing.
     */
    public void trackNagFacebook(String page_id, String product_id) {
        switch(page_id) {
            case PageId.PRODUCT_DETAIL_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_store__overlaybtns_tap_nagfacebook(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_DELIVERY:
                rake.track(shuttle
                        .setBodyOf_productdetail_delivery__overlaybtns_tap_nagfacebook(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE:
                rake.track(shuttle
                        .setBodyOf_productdetail_online__overlaybtns_tap_nagfacebook(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_ONLINE_STORE:
                rake.track(shuttle
                        .setBodyOf_productdetail_onlinestore__overlaybtns_tap_nagfacebook(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_BUNDLE:
                rake.track(shuttle
                        .setBodyOf_productdetail_bundle__overlaybtns_tap_nagfacebook(product_id)
                        .toJSONObject());
                break;
            case PageId.PRODUCT_DETAIL_CHARITY:
                rake.track(shuttle
                        .setBodyOf_productdetail_charity__overlaybtns_tap_nagfacebook(product_id)
                        .toJSONObject());
                break;
        }
    }
}
