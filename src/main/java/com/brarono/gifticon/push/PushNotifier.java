/*
 * Turns an incoming push message into an Android notification in two network steps. onPushReceived
 * stores the message and drops it if the user has turned off the preference for its type group.
 * Otherwise it posts a request for the message's extra data, and the reply comes back through
 * handleMessage via messageHandler. handleMessage keeps that data, then either loads the product
 * image for a big-picture notification or shows a plain one, and sends an acknowledgement request.
 * pushMsg and pushMsgExtra are shared state, so both must be set before either show method runs.
 */
package com.brarono.gifticon.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import app.log.DebugLog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brarono.gifticon.SplashActivity;
import com.brarono.gifticon.dto.PushMsgDto;
import com.brarono.gifticon.dto.PushMsgExtraDto;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.PushMsgExtraRes;
import com.brarono.gifticon.popcorn.GifticonPopcornDismissedReceiver;
import com.brarono.gifticon.popcorn.GifticonPopcornService;
import com.brarono.gifticon.popcorn.GifticonTRPushDismissedReceiver;
import com.brarono.gifticon.popcorn.GifticonTRPushService;
import com.brarono.gifticon.util.AesCrypto;
import com.brarono.gifticon.util.SendGAEventHelper;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.PendingIntentFlags;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.PrefsManager;
import com.brarono.gifticon.util.StringUtils;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * PushNotifier > 푸시 메시지 노티를 생성하는 클래스
 * PushNotifier > Class for generating push message notification
 */

public class PushNotifier implements WeakHandler.WeakMessageCallback {

    /**
     * Shared by every instance. The first constructor call decodes it once from app resources, and
     * later instances reuse it.
     */
    private static final String TAG  = "g";
    private static Bitmap largeIconBitmap = null;
    /**
     * The banner canvas that product images are drawn onto in showBigPictureNotification; if this
     * stays null, the raw product image is used.
     */
    private static Bitmap backgroundBitmap = null;

    /**
     * Set by onPushReceived and read by every builder and intent method; most of them dereference
     * it without a null check.
     */
    private Context context;
    private PushMsgDto pushMsg;
    /**
     * Filled only by a successful 3020 reply in handleMessage; the title and text of every
     * notification come from it.
     */
    private PushMsgExtraDto pushMsgExtra;

    /**
     * Receives the replies to both requests this class sends, so they land in handleMessage with
     * arg1 set to the request type.
     */
    private final WeakHandler messageHandler = new WeakHandler(this);

    public PushNotifier(Context context) {
        this.context = context;

        // Decoded only while null, so the static bitmaps survive across instances.
        if(largeIconBitmap == null) {
            largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), 2131231036);
        }
        if(backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), 2131230850);
        }
    }

    /**
     * Draws background at full size onto a new bitmap with the same size and config, then draws
     * bitmap with its top-left corner at (195, 10). With the sizes overlayImages passes, a 330x330
     * image on a 720x350 banner covers x 195 to 525 and y 10 to 340, leaving a 10-pixel margin
     * below. On any exception the foreground bitmap is returned unchanged.
     */
    private static Bitmap composeImages(Bitmap background, Bitmap bitmap) {
        try {
            // setup bitmap source
            Bitmap mPushBackgroundBitmap;
            mPushBackgroundBitmap = background;

            // setup bitmap destination
            Bitmap imageWithBG = Bitmap.createBitmap(mPushBackgroundBitmap.getWidth(), mPushBackgroundBitmap.getHeight(), mPushBackgroundBitmap.getConfig());
            Canvas canvas = new Canvas(imageWithBG);
            // An identity Matrix draws the background at the origin without scaling, so it fills
            // the new bitmap exactly.
            canvas.drawBitmap(mPushBackgroundBitmap, new Matrix(), null);
            canvas.drawBitmap(bitmap, 195.0F, 10.0F, null);
            return imageWithBG;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(TAG + " assembleBackgroundImgAndProductImg " + e.toString() + " is catched in assembleBackgroundImgAndProductImg Method");
            return bitmap;
        }

    }

    /**
     * Chooses the broadcast sent when the user swipes the notification away. Type S, in any letter
     * case, goes to GifticonTRPushDismissedReceiver; every other type goes to
     * GifticonPopcornDismissedReceiver. pushMsg must be set, because isDismissType reads its
     * msgType.
     */
    private PendingIntent createDismissPendingIntent() {
        Intent deleteIntent;
        if (isDismissType(pushMsg)) {
            deleteIntent = new Intent(context, GifticonTRPushDismissedReceiver.class);
            deleteIntent.setAction("com.brarono.gifticon.popcorn.gifticontrpushdismiss");
        } else {
            deleteIntent = new Intent(context, GifticonPopcornDismissedReceiver.class);
            deleteIntent.setAction("com.brarono.gifticon.popcorn.gifticonpopcorndismiss");
        }

        return PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntentFlags.getImmutableFlag());
    }

    /**
     * Builds the SplashActivity intent for a tap. Type S with isDismissBtnClicked true gets target
     * 4 and mygifticon/main.do. Every other case gets target 99 and the redirection path with
     * msgSeq, plus cMsgType when msgType is non-null. For example, msgSeq 12 with type T gives
     * push/msgRedirection.do?nMsgSEQ=12&cMsgType=T.
     */
    private Intent createContentIntent(boolean isDismissBtnClicked) {
        Intent intent = new Intent(context, SplashActivity.class);

        if (isDismissType(pushMsg)) {
            intent.addFlags(603979776);
            if (isDismissBtnClicked) {
                intent.putExtra("target", "4");
                intent.putExtra("targetUrl", "mygifticon/main.do");
            } else {
                intent.putExtra("target", "99");

                if (pushMsg != null && pushMsg.msgType != null) {
                    intent.putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq + "&cMsgType=" + pushMsg.msgType);
                } else {
                    intent.putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq);
                }
            }
        } else {
            intent.addFlags(603979776);
            intent.putExtra("target", "99");

            if (pushMsg != null && pushMsg.msgType != null) {
                intent.putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq + "&cMsgType=" + pushMsg.msgType);
            } else {
                intent.putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq);
            }
        }

        // The time-based action makes each intent differ under Intent.filterEquals. Each
        // notification then gets its own PendingIntent, instead of updating the extras of one
        // already posted with request code 0.
        intent.setAction(Long.toString(System.currentTimeMillis()));

        return intent;
    }

    /**
     * F, G and H form the group gated by the anniversary preference in onPushReceived.
     */
    private boolean isTypeFGH(PushMsgDto push) {
        return "F".equals(push.msgType) || "G".equals(push.msgType) || "H".equals(push.msgType);
    }

    /**
     * T and U are gated by the event preference and are the only types whose notification id
     * alternates between 940515 and 940516.
     */
    private boolean isTypeTU(PushMsgDto push) {
        return "T".equals(push.msgType) || "U".equals(push.msgType);
    }

    /**
     * This group is gated by the gifticon preference in onPushReceived.
     */
    private boolean isTypeABCDEOQR(PushMsgDto push) {
        return "A".equals(push.msgType) ||
                "B".equals(push.msgType) ||
                "C".equals(push.msgType) ||
                "D".equals(push.msgType) ||
                "E".equals(push.msgType) ||
                "O".equals(push.msgType) ||
                "Q".equals(push.msgType) ||
                "R".equals(push.msgType);
    }

    /**
     * Only type A uses GifticonPopcornService, which both show methods restart.
     */
    private boolean isTypeA(PushMsgDto push) {
        return "A".equals(push.msgType);
    }

    /**
     * The only type check that ignores case, so both "s" and "S" match; every check dereferences
     * push, so push must be non-null.
     */
    private boolean isDismissType(PushMsgDto push) {
        return "S".equalsIgnoreCase(push.msgType);
    }

    /**
     * Called only from handleMessage, after it has checked that extra_json and ProdImgURL are
     * non-null. UrlUtil adds its prefix to the URL, and the result arrives in imageListener, which
     * picks the notification kind.
     */
    private void loadImageAndShowNotification() {
        DebugLog.logVerbose(TAG + "loadImageAndShowNotification:" + pushMsg + ", " + pushMsgExtra);
        String imageURL = UrlUtil.addGifticonUrlPrefix(pushMsgExtra.extra_json.ProdImgURL);
        ImageUtils.requestImage(imageURL, imageListener);
    }

    /**
     * Scales the background to 720x350 and the source to 330x330, then composes them. If anything
     * in between throws, the original unscaled source is returned.
     */
    public static Bitmap overlayImages(Bitmap background, Bitmap source) {
        try {
            return composeImages(scaleForBanner(background), scaleForIcon(source));
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(TAG + " overlay " + e.toString() + " is catched in overlay Method");
            return source;
        }
    }

    /**
     * The reply is a PushMsgExtraRes and reaches case 3020 of handleMessage; no notification
     * appears until it arrives.
     */
    private void requestPushExtra(PushMsgDto msg) {
        List<Pair<String, String>> getData = new ArrayList<>();
        getData.add(new Pair<>("sMsgSEQ", msg.msgSeq));
        getData.add(new Pair<>("cMsgType", msg.msgType));

        SendRequestUtil apiRequester = SendRequestUtil.getInstance();
        apiRequester.requestDataPost(context, 3020, 0, messageHandler, getData, PushMsgExtraRes.class);
    }

    /**
     * Stretches to exactly 720x350 with filtering and ignores the source's aspect ratio.
     */
    public static Bitmap scaleForBanner(Bitmap source) {
        return Bitmap.createScaledBitmap(source, 720, 350, true);
    }

    /**
     * Forces a 330x330 square, so non-square product images are distorted.
     */
    public static Bitmap scaleForIcon(Bitmap source) {
        return Bitmap.createScaledBitmap(source, 330, 330, true);
    }


    /**
     * Copies all extras of intent into a new GifticonPopcornService intent. It stops any running
     * instance first, so the service starts again with the latest message's extras. An
     * IllegalStateException, which startService can throw when the app may not start a background
     * service, is only printed.
     */
    private void restartPopcornService(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            Intent serviceIntent = new Intent(context, GifticonPopcornService.class);
            serviceIntent.putExtras(extras);
            context.stopService(new Intent(context, GifticonPopcornService.class));
            context.startService(serviceIntent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a notification with no picture. It is used when there is no product image URL or the
     * image failed to load.
     */
    private void showNotification() {
        DebugLog.logVerbose(TAG + " showNotification()");

        DebugLog.logVerbose(TAG + " target:99");
        if (pushMsg != null && pushMsg.msgType != null) {
            DebugLog.logVerbose(TAG + " targetUrl:push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq + "&cMsgType=" + pushMsg.msgType);
        } else {
            DebugLog.logVerbose(TAG + " targetUrl:push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq);
        }

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every type other than T and U shares this id, so a new one replaces the one before it.
        int id = 940514; // 일반 Notification type ID

        // Event messages use 940515 and 940516. If exactly one of the two is active, the other is
        // used; for example, only 940516 showing gives 940515. With none or both active, the id
        // stored in PrefsManager is used.
        if (isTypeTU(pushMsg)) {
            PrefsManager prefs = PrefsManager.getInstance();

            // getActiveNotifications exists only from API 23, so older devices rely on the stored
            // id alone.
            if (PhoneUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
                StatusBarNotification[] barNotifications = mNotifyMgr.getActiveNotifications();

                int matchCount = 0;
                int matchId = -1;

                for (StatusBarNotification barNotification : barNotifications) {
                    if (barNotification.getId() == 940515 || barNotification.getId() == 940516) {
                        matchCount++;
                        matchId = barNotification.getId();
                    }
                }

                if (matchCount == 1) {
                    if (matchId == 940516) {
                        id = 940515;
                    } else {
                        id = 940516;
                    }
                } else {
                    id = prefs.getGcmEventId();
                }
            } else {
                id = prefs.getGcmEventId();
            }

            // Stores the other id of the pair for the next event: after 940516 it stores 940515,
            // and after any other id it stores 940516.
            prefs.setGcmEventId(id == 940516 ? 940515 : 940516);
        }

        NotificationCompat.Builder mBuilder;
        // Android 8.0 and later need a channel. Calling createNotificationChannel again with an
        // existing id does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "gifticon";
            String channelName = "\uc54c\ub9bc";

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(context, mChannel.getId());
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }

        PendingIntent contentIntent = null;
        // Type A: a tap opens the redirection, a swipe goes to GifticonPopcornDismissedReceiver,
        // and GifticonPopcornService restarts with the same redirection extras.
        if (isTypeA(pushMsg)) {// 팝콘타입인 경우
            contentIntent = PendingIntent.getActivity(context, 0, createContentIntent(false), PendingIntentFlags.getUpdateCurrentFlag());

            Notification notification = mBuilder.setColor(16475265)
                    .setAutoCancel(true)
                    .setContentTitle(pushMsgExtra.title)
                    .setContentText(pushMsgExtra.sMsg)
                    .setSmallIcon(2131231037)
                    .setLargeIcon(largeIconBitmap)
                    .setTicker(pushMsgExtra.title)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(createDismissPendingIntent()).build();

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            restartPopcornService(createContentIntent(false));

            mNotifyMgr.notify(id, notification);
        } else if (isDismissType(pushMsg)) {
            contentIntent = PendingIntent.getActivity(context, 0, createContentIntent(true), PendingIntentFlags.getUpdateCurrentFlag());

            Notification notification = mBuilder.setColor(16475265)
                    .setAutoCancel(true)
                    .setContentTitle(pushMsgExtra.title)
                    .setContentText(pushMsgExtra.sMsg)
                    .setSmallIcon(2131231037)
                    .setLargeIcon(largeIconBitmap)
                    .setTicker(pushMsgExtra.title)
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(createDismissPendingIntent()).build();

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            restartTRPushService(createContentIntent(false));

            mNotifyMgr.notify(id, notification);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, createContentIntent(false), PendingIntentFlags.getUpdateCurrentFlag());

            Notification notification = mBuilder.setColor(16475265)
                    .setAutoCancel(true)
                    .setContentTitle(pushMsgExtra.title)
                    .setContentText(pushMsgExtra.sMsg)
                    .setSmallIcon(2131231037)
                    .setLargeIcon(largeIconBitmap)
                    .setTicker(pushMsgExtra.title)
                    .setContentIntent(contentIntent)
                    .build();

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            mNotifyMgr.notify(id, notification);
        }
    }

    /**
     * An ImageLoader listener can get onResponse twice: first with isImmediate true and a null
     * bitmap while the load is pending, then with the result. That first empty call is ignored. A
     * later null bitmap or any error falls back to showNotification, so every outcome leads to a
     * notification.
     */
    ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DebugLog.logVerbose(TAG + " onBitmapFailed()");
            showNotification();
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null) {
                DebugLog.logVerbose(TAG + " onBitmapLoaded()" + response.getBitmap().getWidth() + ", " + response.getBitmap().getHeight());
                showBigPictureNotification(response.getBitmap());
            } else {
                if (!isImmediate) {
                    DebugLog.logVerbose(TAG + " onBitmapLoadFailed()");
                    showNotification();
                }
            }
        }
    };


    /**
     * Picks the id exactly as showNotification does, but shows the product image on the background
     * banner in an expanded picture style. If composing fails, the product image alone is shown.
     */
    private void showBigPictureNotification(Bitmap bigPicture) {

        if (backgroundBitmap != null && bigPicture != null) {

            bigPicture = overlayImages(backgroundBitmap, bigPicture);
        }

        DebugLog.logVerbose(TAG + " : showNotification(Bitmap bigPicture)");

        DebugLog.logVerbose(TAG + " : target:99");
        if (pushMsg != null && pushMsg.msgType != null) {
            DebugLog.logVerbose(TAG + " : targetUrl:push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq + "&cMsgType=" + pushMsg.msgType);
        } else {
            DebugLog.logVerbose(TAG + " : targetUrl:push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq);
        }

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int id = 940514; // 일반 Notification type ID

        if (isTypeTU(pushMsg)) {
            PrefsManager prefs = PrefsManager.getInstance();

            if (PhoneUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
                StatusBarNotification[] barNotifications = mNotifyMgr.getActiveNotifications();

                int matchCount = 0;
                int matchId = -1;

                for (StatusBarNotification barNotification : barNotifications) {
                    if (barNotification.getId() == 940515 || barNotification.getId() == 940516) {
                        matchCount++;
                        matchId = barNotification.getId();
                    }
                }

                if (matchCount == 1) {
                    if (matchId == 940516) {
                        id = 940515;
                    } else {
                        id = 940516;
                    }
                } else {
                    id = prefs.getGcmEventId();
                }
            } else {
                id = prefs.getGcmEventId();
            }

            prefs.setGcmEventId(id == 940516 ? 940515 : 940516);
        }


        // Carries the same extras that createContentIntent(false) gives for non-S types. It is
        // used both for the tap and, for type A, to restart GifticonPopcornService.
        Intent targetIntent = new Intent(context, SplashActivity.class);
        targetIntent.addFlags(603979776);
        // 푸시 진입 시 별도의 분기가 필요 한 경우 interfaceID 추가 (default 99)
        targetIntent.putExtra("target", "99");

        if (pushMsg != null && pushMsg.msgType != null) {
            targetIntent.putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq + "&cMsgType=" + pushMsg.msgType);
        } else {
            targetIntent.putExtra("targetUrl", "push/msgRedirection.do?nMsgSEQ=" + pushMsg.msgSeq);
        }

        targetIntent.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntentFlags.getUpdateCurrentFlag());

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "gifticon";
            String channelName = "gifticon";

            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(context, mChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // The delete intent built here equals what createDismissPendingIntent returns for type A.
        if (isTypeA(pushMsg)) {// 팝콘타입인 경우

            Intent deleteIntent = new Intent(context, GifticonPopcornDismissedReceiver.class);
            deleteIntent.setAction("com.brarono.gifticon.popcorn.gifticonpopcorndismiss");
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntentFlags.getImmutableFlag());

            Notification notification = new NotificationCompat.BigPictureStyle(builder.setColor(16475265)
                    .setAutoCancel(true)
                    .setContentTitle(pushMsgExtra.title)
                    .setContentText(pushMsgExtra.sMsg)
                    .setSmallIcon(2131231037)
                    .setLargeIcon(largeIconBitmap)
                    .setTicker(pushMsgExtra.title)
                    .setDeleteIntent(deletePendingIntent)
                    .setContentIntent(contentIntent))
                    .bigPicture(bigPicture)
                    .setBigContentTitle(pushMsgExtra.title)
                    .setSummaryText(pushMsgExtra.sMsg)
                    .build();

            notification.defaults |= Notification.DEFAULT_VIBRATE;

            restartPopcornService(targetIntent);
            mNotifyMgr.notify(id, notification);
        } else {
            // Only type S swaps in its own tap intent and adds a delete intent; every other non-A
            // type keeps targetIntent and has no dismissal broadcast.
            if (isDismissType(pushMsg)) {
                // Type S taps open my gifticons, dismissal goes to the TR push receiver, and the TR
                // popup is restarted with the redirect, as in showNotification.
                builder.setDeleteIntent(createDismissPendingIntent());
                contentIntent = PendingIntent.getActivity(context, 0, createContentIntent(true), PendingIntentFlags.getUpdateCurrentFlag());
                restartTRPushService(createContentIntent(false));
            }
            // The builder chain runs after any setDeleteIntent above, so the type S delete intent
            // stays set. contentIntent is whichever tap intent the branch left.
            Notification notification = new NotificationCompat.BigPictureStyle(builder.setColor(16475265)
                    .setAutoCancel(true)
                    .setContentTitle(pushMsgExtra.title)
                    .setContentText(pushMsgExtra.sMsg)
                    .setSmallIcon(2131231037)
                    .setLargeIcon(largeIconBitmap)
                    .setTicker(pushMsgExtra.title)
                    .setContentIntent(contentIntent))
                    .bigPicture(bigPicture)
                    .setBigContentTitle(pushMsgExtra.title)
                    .setSummaryText(pushMsgExtra.sMsg)
                    .build();

            notification.defaults |= Notification.DEFAULT_VIBRATE;
            mNotifyMgr.notify(id, notification);
        }
    }

    /**
     * Works like restartPopcornService, but for GifticonTRPushService: it stops any running
     * instance, then starts it with the copied extras.
     */
    private void restartTRPushService(Intent intent) {

        try {

            Bundle extras = intent.getExtras();
            Intent serviceIntent = new Intent(context, GifticonTRPushService.class);
            serviceIntent.putExtras(extras);

            context.stopService(new Intent(context, GifticonTRPushService.class));
            context.startService(serviceIntent);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the replies to the two requests this class sends: 3020 for extra data and 3034 for
     * the acknowledgement. A what of 10001 is logged as a network exception and ends handling, so
     * no notification is shown.
     */
    @Override
    public void handleMessage(Message msg) {
        // arg1 carries the request type passed to SendRequestUtil, and what is 0 on success.
        DebugLog.logVerbose(TAG + " handleMessage " + msg);

        // Message 오류에 대한 처리
        if (msg.what == 10001) {
            DebugLog.logVerbose(TAG + " handleMessage : EXCEPTION_NETWORK");
            return;
        }

        DebugLog.logVerbose(TAG + " handleMessage arg1 : " + msg.arg1);
        DebugLog.logVerbose(TAG + " handleMessage what : " + msg.what);

        switch (msg.arg1) {
            // The acknowledgement reply changes no state; success and failure are only logged.
            case 3034:
                // 푸시 메세지 조회 통신 수신 후 ACK
                if (msg.what == 0) {
                    BaseRes res = (BaseRes) msg.obj;
                    if (res.resultCode == 0) {
                        DebugLog.logVerbose(TAG + " handleMessage NETWORK_GCM_PUSHRECEIVED - Ack success : " + res.toString());
                    } else {
                        DebugLog.logVerbose(TAG + " handleMessage NETWORK_GCM_PUSHRECEIVED - Ack failed : " + res.toString());
                    }
                } else {
                    DebugLog.logVerbose(TAG + " handleMessage NETWORK_GCM_PUSHRECEIVED - Result is fail : " + msg.toString());
                }

                break;

            // On success the item is stored in pushMsgExtra before showing, because both show
            // methods read it. A null item, or a what other than 0, ends here with no notification
            // and no acknowledgement.
            case 3020:
                // 푸시 메세지 조회 성공
                if (msg.what == 0) {
                    DebugLog.logVerbose(TAG + " handleMessage : RESULT_SUCCESS");
                    PushMsgExtraRes pushRes = (PushMsgExtraRes) msg.obj;
                    pushMsgExtra = pushRes.item;
                    if (pushMsgExtra == null) {
                        DebugLog.logVerbose(TAG + " handleMessage : no item");
                        break;
                    }

                    if (pushMsgExtra.extra_json != null && pushMsgExtra.extra_json.ProdImgURL != null) {
                        loadImageAndShowNotification();
                    } else {
                        showNotification();
                    }

                    // Runs after the notification path has started, even if the image is still
                    // loading. It sends the decoded stored token (empty when none is stored) with
                    // msgSeq and msgType as request 3034. Any exception skips the rest of the
                    // block, including the analytics event.
                    try {
                        PrefsManager prefs = PrefsManager.getInstance();
                        String ck = "";

                        String gifticonCk = prefs.getGifticonCk();

                        if (!StringUtils.isEmpty(gifticonCk)) {
                            ck = AesCrypto.transformWithMetaKey(context.getApplicationContext(), "DECODE", gifticonCk, "com.brarono.gifticon.cktoken");
                        }

                        DebugLog.logVerbose(TAG + " handleMessage NETWORK_PUSH_MSG_EXTRA : Push Received - " + pushMsg.msgSeq);

                        List<Pair<String, String>> getData = new ArrayList<>();
                        getData.add(new Pair<>("gifticonCk", ck));
                        getData.add(new Pair<>("nMsgSEQ", pushMsg.msgSeq));
                        getData.add(new Pair<>("cMsgType", pushMsg.msgType));

                        SendRequestUtil apiRequester = SendRequestUtil.getInstance();
                        apiRequester.requestData(context, 3034, 0, messageHandler, getData, BaseRes.class);
                        SendGAEventHelper.getInstance(context).sendGAWhenFcmOpen();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * 푸시 메시지 수신 시 실행되는 메소드
     * 수신한 푸시 메시지를 실행시킨다.
     *
     * @param pushMsg - PushMsgDto
     */

    public void onPushReceived(PushMsgDto pushMsg) {
        DebugLog.logVerbose(TAG + " notifyMessage " + pushMsg);
        if (pushMsg == null) {
            return;
        }

        // Stored before the preference checks, so a filtered message still replaces the earlier
        // pushMsg.
        this.pushMsg = pushMsg;
        // Each type group is dropped only when its own preference is off: gifticon for A to E, O,
        // Q and R; anniversary for F to H; event for T and U. Types outside these groups, such as
        // S, pass every check.
        if (!PrefsManager.getInstance().isNotiGifticon() && isTypeABCDEOQR(pushMsg)) {
            return;
        }
        if (!PrefsManager.getInstance().isNotiAnniversary() && isTypeFGH(pushMsg)) {
            return;
        }
        if (!PrefsManager.getInstance().isNotiEvent() && isTypeTU(pushMsg)) {
            return;
        }

        requestPushExtra(pushMsg);
    }
}
