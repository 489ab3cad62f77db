/*
 * Caches start-up data fetched from the server and keeps it across process restarts. Each request
 * goes through SendRequestUtil with a numeric request id and this object's CallbackHandler.
 * Replies come back to handleMessage, which dispatches on msg.arg1, stores the response and sets
 * the matching done flag. startPrefetch asks for notices first; the notices reply may open a popup
 * and then continues with either requestAllData or refreshIfNecessary, depending on
 * pendingRefresh. Done flags stop repeat requests unless a renew argument forces them.
 * Externalizable saves the data, flags and timestamps in a fixed order; context, handler and the
 * bitmap holder are not saved.
 */
package com.brarono.gifticon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.NoticeActivity;
import com.brarono.gifticon.dto.NoticeDto;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.dto.PushAgreeDto;
import com.brarono.gifticon.dto.TopEventDto;
import com.brarono.gifticon.dto.VersionDto;
import com.brarono.gifticon.network.response.CategoryListCountRes;
import com.brarono.gifticon.network.response.FreeticonCategoryRes;
import com.brarono.gifticon.network.response.GifticonBestRes;
import com.brarono.gifticon.network.response.HotDealRes;
import com.brarono.gifticon.network.response.NoticesRes;
import com.brarono.gifticon.network.response.PresentGiftRes;
import com.brarono.gifticon.network.response.ProfileRes;
import com.brarono.gifticon.network.response.PushAgreeRes;
import com.brarono.gifticon.network.response.TopEventRes;
import com.brarono.gifticon.network.response.VersionRes;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.log.DebugLog;

public class PrefetchManager implements Externalizable, CallbackHandler.MessageCallback {

    /**
     * Routes network replies to handleMessage. It is created in the constructor and is not
     * serialized.
     */
    private transient final CallbackHandler handler;

    /**
     * Set by startPrefetch, attachContext and updatePushAgree. Request methods without a context
     * parameter use this field, so one of those three must run first.
     */
    private transient Context context;

    /**
     * Counted up by checkProcessKillCount and persisted, so the count survives serialization.
     */
    private int processKillCount = 0;

    /**
     * Stamped when requestAllData or refreshIfNecessary sends requests, not when replies arrive.
     * Its initial 0 makes the first isPrefetchNecessary return true.
     */
    private long lastPrefetchExecTime = 0L;

    /**
     * Stamped by recordRefreshPrefetchTime and compared with lastPrefetchExecTime in
     * isPrefetchUsableForRefresh.
     */
    private long lastPrefetchUsedForRefreshTime = 0L;

    /**
     * Stored by startPrefetch and read only when the notices reply arrives, to pick between a
     * timed refresh and a full load.
     */
    private boolean pendingRefresh;

    /**
     * Each done flag becomes true only when handleMessage gets a response of the expected class. A
     * failed reply leaves the flag false, so the next non-renewing request sends again.
     */
    public boolean versionDone = false;
    public boolean noticesDone = false;
    public boolean topEventDone = false;
    public boolean profileDone = false;
    public boolean pushAgreeDone = false;
    public boolean presentGiftDone;
    public boolean gifticonBestDone;
    private boolean hotDealDone = false;
    public boolean freeticonCategoryDone;

    /**
     * The public no-arg constructor is what Externalizable uses to rebuild an instance, so the
     * handler and field initializers run before readExternal.
     */
    public PrefetchManager() {
        super();
        this.handler = new CallbackHandler(this);
    }

    public VersionDto version;
    public ProfileDto profile;
    public List notices;
    public List topEvents;
    public List events;
    public List todayItems;
    public GifticonBestRes gifticonBest;
    public CategoryListCountRes categoryListCount;

    public HotDealRes hotDeal;
    public PushAgreeDto pushAgree;
    public PresentGiftRes presentGift;
    public FreeticonCategoryRes freeticonCategory;

    public static class BitmapHolder implements ImageLoader.ImageListener {

        /**
         * Holds -1 before any answer, 1 once a bitmap has loaded, and 2 after an error, an empty
         * response, or when fetchTopEvents has nothing to load.
         */
        public int loadingStatus = -1;
        public Bitmap bitmap;

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingStatus = 2;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null) {
                this.bitmap = response.getBitmap();
                loadingStatus = 1;
            } else {
                loadingStatus = 2;
            }
        }

        @Override
        public String toString() {
            return "BmpHolder [loadingStatus="
                    + loadingStatus
                    + ", bitmap="
                    + bitmap
                    + "]";
        }
    }

    public transient BitmapHolder themeBgBmpHolder = new BitmapHolder();

    /**
     * Stores the list and asks for the first event's theme background into themeBgBmpHolder. It
     * also preloads title images for at most three events: five events load indices 0 to 2, and
     * two events load 0 and 1.
     */
    private void fetchTopEvents(Context context, List topEvs) {
        DebugLog.logInfo("PrefetchManager fetchTopEvents():" + topEvs);
        this.topEvents = topEvs;
        if (context == null || topEvents == null || topEvents.size() == 0) {
            themeBgBmpHolder.loadingStatus = 2;
        } else {
            ImageUtils.requestImage(UrlUtil.addGifticonUrlPrefix(((TopEventDto)topEvents.get(0)).themeBgImgUrl), themeBgBmpHolder);
            for (int i = 0, n = Math.min(topEvents.size(), 3); i < n; i++) {
                TopEventDto evt = (TopEventDto)topEvents.get(i);
                ImageUtils.loadImage(UrlUtil.addGifticonUrlPrefix(evt.themeTitleImgUrl));
            }
        }
    }

    /**
     * Returns true for a notice whose sequence differs from the stored one. For the same notice it
     * returns false when repeat is off, true when no reshow date is stored (0), and otherwise true
     * once today has reached that date.
     */
    private boolean checkNoticeShown(NoticeDto currNoticeNew) {
        DebugLog.logVerbose("PrefetchManager checkNoticeShown():" + currNoticeNew);
        // 새로운 공지가 나왔을 때
        String noticeSeq = PrefsManager.getInstance().getNoticeSeq();
        if (!currNoticeNew.noticeSeq.equals(noticeSeq)) {
            return true;
        }
        if (!PrefsManager.getInstance().isNoticeRepeat()) {
            return false;
        }
        // 다시 보지 않기 가능일이 지났는지 체크
        int reshowDateInNum = PrefsManager.getInstance().getNoticeReshowDate();
        DebugLog.logVerbose("PrefetchManager reshowDateInNum:" + reshowDateInNum);
        if (reshowDateInNum == 0) return true;
        // 오늘 날짜를 구한
        SimpleDateFormat adf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        Date currDate = new Date();

        // The yyyyMMdd form makes larger numbers mean later days, so plain integer comparison
        // follows calendar order.
        int currDateInNum = Integer.parseInt(adf.format(currDate));
        return currDateInNum >= reshowDateInNum;
    }

    private void requestPresentGift(boolean renew) {
        if (renew || !presentGiftDone) {
            SendRequestUtil.getInstance().requestData(context,
                    3030,
                    handler,
                    null,
                    PresentGiftRes.class);
        }
    }

    /**
     * Has no renew argument: once a version reply is stored, it is never requested again in this
     * instance.
     */
    private void requestVersion(Context context) {
        if (!versionDone) {
            List forceUpdateParams = new ArrayList();
            Pair osTypeParam = new Pair("osType", "ANDROID");
            Pair exposureOnlyParam = new Pair("exposureOnly", "y");
            forceUpdateParams.add(osTypeParam);
            forceUpdateParams.add(exposureOnlyParam);

            SendRequestUtil.getInstance().requestData(context,
                    2004,
                    handler,
                    forceUpdateParams,
                    VersionRes.class);
        }
    }

    private void requestFreeticonCategory(boolean renew) {
        if (renew || !freeticonCategoryDone) {
            SendRequestUtil.getInstance().requestData(context,
                    3026,
                    handler,
                    null,
                    FreeticonCategoryRes.class);
        }
    }

    private void requestHotDeal(boolean renew) {
        if (renew || !hotDealDone) {
            DebugLog.logDebug("PrefetchManager : requestHotDeal is called");
            SendRequestUtil.getInstance().requestData(context,
                    1002,
                    handler,
                    null,
                    HotDealRes.class);
        }
    }

    /**
     * When notices are already stored and renewal is not forced, no request is sent and loading
     * moves straight on to requestAllData. Otherwise the notices reply in handleMessage continues
     * the chain.
     */
    private void requestNotices(Context context, boolean renew) {
        if (!renew && noticesDone) {
            requestAllData();
        } else {
            List osTypeParam = new ArrayList();
            Pair n = new Pair("osType", "ANDROID");
            osTypeParam.add(n);
            SendRequestUtil.getInstance().requestData(context,
                    1005,
                    handler,
                    osTypeParam,
                    NoticesRes.class);
        }
    }

    /**
     * Like requestVersion, this sends only while no profile has been stored.
     */
    private final void requestProfile(Context context) {
        if (profileDone) {
            return;
        }
        SendRequestUtil.getInstance().requestData(context,
                3005,
                handler,
                null,
                ProfileRes.class);
    }

    private void requestPushAgree(Context context, boolean renew) {
        if (renew || !pushAgreeDone) {
            SendRequestUtil.getInstance().requestData(context,
                    3021,
                    handler,
                    null,
                    PushAgreeRes.class);
        }
    }

    private void requestGifticonBest(boolean renew) {
        if (renew || !gifticonBestDone) {
            SendRequestUtil.getInstance().requestData(context,
                    3025,
                    handler,
                    null,
                    GifticonBestRes.class);
        }
    }

    private void requestTopEvents(Context context, boolean renew) {
        if (renew || !topEventDone) {
            SendRequestUtil.getInstance().requestData(context,
                    3015,
                    handler,
                    null,
                    TopEventRes.class);
        }
    }

    /**
     * context must be an Activity here because of the cast below. Request code 10 identifies the
     * notice screen's result.
     */
    private void showNoticeDialog(NoticeDto currNoticeNew) {
        DebugLog.logVerbose("PrefetchManager showNoticeDialog()");
        if (checkNoticeShown(currNoticeNew)) {
            Intent i = new Intent(context, NoticeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("notice", currNoticeNew);
            ((Activity)context).startActivityForResult(i, 10);
        }
    }

    /**
     * pendingRefresh is set after requestNotices because it is read only when the notices reply is
     * handled. Note that a stored notices list leads to requestAllData straight away, whatever
     * refresh is.
     */
    public void startPrefetch(Context context, boolean refresh) {
        this.context = context;
        requestNotices(context, refresh);
        pendingRefresh = refresh;
    }

    /**
     * version must already be set, either from a reply or from readExternal, before this is
     * called. When no list is present, a new empty list is returned.
     */
    public List getRedirectWhiteList() {
        if (version.redirectWhiteList != null)
            return version.redirectWhiteList;
        else
            return new ArrayList();
    }

    /**
     * Only these four flags count as base data. isFullyLoaded adds top events, and neither method
     * checks hot deal, present gift, best or category data.
     */
    public boolean isBaseDataReady() {
        return versionDone && noticesDone && profileDone && pushAgreeDone;
    }

    public boolean isFullyLoaded() {
        return topEventDone && versionDone && noticesDone && profileDone && pushAgreeDone;
    }

    public boolean isPrefetchNecessary() {
        long interval = System.currentTimeMillis() - lastPrefetchExecTime;

        // 600000 ms is ten minutes, so a prefetch at time t reports necessary only after t plus
        // ten minutes.
        boolean necessary = interval > 600000L;
        DebugLog.logInfo("PrefetchManager isPrfetchNecessary:" + necessary);
        DebugLog.logInfo("PrefetchManager prefetch interval:" + interval);
        DebugLog.logInfo("PrefetchManager lastPrefetchUsedForRefreshTime:"
                + lastPrefetchUsedForRefreshTime);
        DebugLog.logInfo("PrefetchManager lastPrefetchExecTime:" + lastPrefetchExecTime);

        return necessary;
    }

    /**
     * Counts up on every call and returns true on the eighteenth call, when the count passes 17,
     * then resets to 0. Calls one to seventeen return false.
     */
    public boolean checkProcessKillCount() {
        processKillCount = processKillCount + 1;
        DebugLog.logVerbose("PrefetchManager  PROCESS_KILL_COUNT is " +
                Integer.toString(processKillCount));
        if(processKillCount > 17) {
            processKillCount = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Message what 10001 is ignored entirely. Any other message is dispatched on arg1, which
     * carries the request id that was used when sending.
     */
    @Override
    public void handleMessage(Message msg) {
        DebugLog.logVerbose("PrefetchManager" + msg.toString());
        switch (msg.what) {
        case 10001:
            return;
        default:
            break;
        }
        switch (msg.arg1) {
        case 1002:
            DebugLog.logDebug("PrefetchManager : NETWORK_HOT_DEAL result");
            if (msg.obj instanceof HotDealRes) {
               DebugLog.logDebug("PrefetchManager : " + msg.obj.toString());
                hotDealDone = true;
                hotDeal = (HotDealRes) msg.obj;
            }
            break;
        case 2004:
            if (msg.obj instanceof VersionRes) {
                versionDone = true;
                version = ((VersionRes)msg.obj).item;
            }
            break;
        case 3030:
            if (msg.obj instanceof PresentGiftRes) {
                presentGiftDone = true;
                presentGift = (PresentGiftRes)msg.obj;
            }
            break;
        case 1005:
            if (msg.obj instanceof NoticesRes) {
                noticesDone = true;
                notices = ((NoticesRes)msg.obj).items;
                // 하나라도 팝업 공지가 있으면 새로 공지를 불러오도록 합니다.
                for (Iterator iterator = notices.iterator(); iterator.hasNext();) {
                    NoticeDto n = (NoticeDto)iterator.next();
                    if ("C".equalsIgnoreCase(n.viewType)) {
                        showNoticeDialog(n);
                        noticesDone = false;
                        notices = null;
                        break;
                    }
                }
                // This runs for every notices reply, popup or not, so the remaining requests still
                // go out.
                if (pendingRefresh)
                    refreshIfNecessary();
                else requestAllData();
            }
            break;
        case 3025:
            if (msg.obj instanceof GifticonBestRes) {

                gifticonBestDone = true;
                gifticonBest = (GifticonBestRes)msg.obj;
            }
            break;
        case 3026:
            if (msg.obj instanceof FreeticonCategoryRes) {
                freeticonCategoryDone = true;
                freeticonCategory = (FreeticonCategoryRes)msg.obj;
            }
            break;
        case 3005:
            if (msg.obj instanceof ProfileRes) {
                profileDone = true;
                profile = ((ProfileRes)msg.obj).item;
            }
            break;
        case 3021:
            if (msg.obj instanceof PushAgreeRes) {
                DebugLog.logInfo("PrefetchManager NETWORK_PUSH_AGREE acked.");
                pushAgreeDone = true;
                // pushAgreeDone is set even when the reply carries no agreement; the earlier value
                // is then kept.
                PushAgreeDto tt = ((PushAgreeRes)msg.obj).pushAgree;
                if (tt != null)
                    pushAgree = tt;
            }
            break;
        case 3015:
            if (msg.obj instanceof TopEventRes) {
                topEventDone = true;
                TopEventRes result = (TopEventRes)msg.obj;
                // Passes the stored context, which may be null, and fetchTopEvents then marks the
                // background as failed.
                fetchTopEvents(context, result.items);
            }
            break;
        }
    }

    /**
     * True when a prefetch has run since recordRefreshPrefetchTime was last called. For example,
     * exec 1000 and used 500 give true; recording at 2000 gives false until the next prefetch
     * stamps a later time.
     */
    public boolean isPrefetchUsableForRefresh() {
        boolean canUse = lastPrefetchUsedForRefreshTime < lastPrefetchExecTime;
        DebugLog.logInfo("PrefetchManager isUseOfPrefetchForRefreshNecessary:"
                + canUse);
        DebugLog.logInfo("PrefetchManager lastPrefetchUsedForRefreshTime:"
                + lastPrefetchUsedForRefreshTime);
        DebugLog.logInfo("PrefetchManager lastPrefetchExecTime:" + lastPrefetchExecTime);
        return canUse;
    }

    /**
     * Stores the application context but passes the given context on. Calling fetchTopEvents again
     * reloads images for a restored topEvents list, because the bitmap holder is never serialized.
     */
    public void attachContext(Context context) {
        if (context == null) return;
        this.context = context.getApplicationContext();
        fetchTopEvents(context, topEvents);
    }

    public void recordRefreshPrefetchTime() {
        lastPrefetchUsedForRefreshTime = System.currentTimeMillis();
        DebugLog.logInfo("PrefetchManager recordTimeOfPrefetchUsedForRefresh:" +
                lastPrefetchUsedForRefreshTime);
    }

    /**
     * With forceAll false, each of the four requests goes out only if its data has not been stored
     * yet.
     */
    public void requestRefreshItems(boolean forceAll) {
        requestHotDeal(forceAll);
        requestPresentGift(forceAll);
        requestGifticonBest(forceAll);
        requestFreeticonCategory(forceAll);
    }

    /**
     * Sends only what is still missing, then stamps the time even though the replies are still
     * pending.
     */
    public void requestAllData() {
        requestVersion(context);
        requestProfile(context);
        requestTopEvents(context, false);
        requestPushAgree(context, false);
        requestRefreshItems(false);

        lastPrefetchExecTime = System.currentTimeMillis();
    }

    /**
     * Reads must follow writeExternal's order exactly, one readObject per value. Flags, timestamps
     * and the count are stored boxed and unboxed by these casts. categoryListCount and
     * pendingRefresh are not saved, so they keep their defaults after a restore.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        DebugLog.logInfo("PrefetchManager readExternal");
        version = (VersionDto) in.readObject();
        notices = (List) in.readObject();
        topEvents = (List) in.readObject();
        todayItems = (List) in.readObject();
        events = (List) in.readObject();
        profile = (ProfileDto) in.readObject();
        pushAgree = (PushAgreeDto) in.readObject();
        gifticonBest = (GifticonBestRes) in.readObject();
        presentGift = (PresentGiftRes) in.readObject();
        freeticonCategory = (FreeticonCategoryRes) in.readObject();

        versionDone = (Boolean) in.readObject();
        noticesDone = (Boolean) in.readObject();
        topEventDone = (Boolean) in.readObject();
        profileDone = (Boolean) in.readObject();
        pushAgreeDone = (Boolean) in.readObject();
        presentGiftDone = (Boolean) in.readObject();
        gifticonBestDone = (Boolean) in.readObject();
        hotDealDone = (Boolean) in.readObject();
        freeticonCategoryDone = (Boolean) in.readObject();

        lastPrefetchExecTime = (Long) in.readObject();
        lastPrefetchUsedForRefreshTime = (Long) in.readObject();

        processKillCount = (Integer) in.readObject();
        hotDeal = (HotDealRes) in.readObject();

        if (themeBgBmpHolder == null) {
            themeBgBmpHolder = new BitmapHolder();
        }
    }

    /**
     * Does nothing within ten minutes of the last prefetch. Otherwise it forces top events, push
     * agreement and the four list requests, but leaves version, profile and notices as they are.
     */
    public void refreshIfNecessary() {
        if (!isPrefetchNecessary()) return;
        requestTopEvents(context, true);
        requestPushAgree(context, true);
        requestRefreshItems(true);

        lastPrefetchExecTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "PrefetchManager [version=" + version
                + ", notices=" + notices
                + ", topEvents=" + topEvents
                + ", todayItems=" + todayItems
                + ", events=" + events
                + ", profile=" + profile
                + ", isVersionDone=" + versionDone
                + ", isNoticesDone=" + noticesDone
                + ", isTopEventDone=" + topEventDone
                + ", isProfileDone=" + profileDone
                + ", isPushAgreeDone=" + pushAgreeDone
                + ", themeBgBmpHolder=" + themeBgBmpHolder
                + "]";
    }

    /**
     * Always sends the push agreement request, whether or not one is already stored.
     */
    public void updatePushAgree(Context context) {
        this.context = context;
        requestPushAgree(context, true);
    }

    /**
     * The order here is the stream format that readExternal relies on. A new field must be added
     * at the same position in both methods, and hotDeal must stay last.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        DebugLog.logInfo("PrefetchManager writeExternal");
        out.writeObject(version);
        out.writeObject(notices);
        out.writeObject(topEvents);
        out.writeObject(todayItems);
        out.writeObject(events);
        out.writeObject(profile);
        out.writeObject(pushAgree);
        out.writeObject(gifticonBest);
        out.writeObject(presentGift);
        out.writeObject(freeticonCategory);
        out.writeObject(versionDone);
        out.writeObject(noticesDone);
        out.writeObject(topEventDone);
        out.writeObject(profileDone);
        out.writeObject(pushAgreeDone);
        out.writeObject(presentGiftDone);
        out.writeObject(gifticonBestDone);
        out.writeObject(hotDealDone);
        out.writeObject(freeticonCategoryDone);
        out.writeObject(lastPrefetchExecTime);
        out.writeObject(lastPrefetchUsedForRefreshTime);
        out.writeObject(processKillCount);
        out.writeObject(hotDeal);
    }
}
