package com.brarono.gifticon.popcorn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.log.DebugLog;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.brarono.gifticon.R;
import com.brarono.gifticon.SplashActivity;
import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.network.response.PopcornImageRes;
import com.brarono.gifticon.util.SendGAEventHelper;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.PendingIntentFlags;
import com.brarono.gifticon.util.PhoneUtils;
import com.brarono.gifticon.util.UrlUtil;

/**
 * 기프티콘 팝콘 푸시 서비스
 * <p>
 * 팝콘 푸시 아이콘 및 삭제 버튼을 화면에 추가하거나 화면에서 제거하는 서비스.
 */
public class GifticonPopcornService extends Service {

    /**
     * Used as a prefix on every log line from this service.
     */
    private static final String logTag = GifticonPopcornService.class.getSimpleName();

    /* 팝콘아이콘 및 팝콘삭제아이콘이 보여질 윈도우 매니저 */
    private WindowManager windowManager;

    /* 팝콘삭제아이콘 관련 컴포넌트 */
    /* 팝콘삭제아이콘은 layout 으로 감싸고 해당 layout 만 화면에 보여주거나 숨기는 형태로 구현함*/
    private RelativeLayout deleteButtonLayout;
    private ImageView deleteIcon;

    /* 팝콘아이콘 */
    private ImageView iconView;

    /* 팝콘아이콘을 감싸고 있는 layout */
    private ViewGroup iconContainer;

    /* 팝콘아이콘이 삭제 영역 안에 있는지 여부 체크하는 플래그 */
    private boolean inOverlayArea = false;

    /**
     * Set in onStartCommand before any window is added: TYPE_APPLICATION_OVERLAY on O and later,
     * TYPE_PHONE below that. Every addView here relies on it.
     */
    int windowType;

    /* 팝콘 푸시에 보여지는 글자 이미지*/
    private ImageView imageView1;
    private ImageView imageView2;

    /* 팝콘 아이콘을 꾹 눌렀을 때 보여지는 오버레이 이미지 */

    private ImageView overlayImage;

    /* 팝콘 삭제모드에서 보여지는 glow 이미지 */

    private ImageView glowImage;

    /* 팝콘 삭제모드에서 보여지는 glow 이미지를 감싸는 layout */
    private ViewGroup glowContainer;

    /* 서비스 종료되었는지 초기 서비스 시작 여부 체크하는 플래그 */
    private boolean destroyed;

    /**
     * Set in addIconView and sent when the icon is clicked.
     */
    private Intent clickIntent;


    /******************************************************************************
     *  팝콘아이콘 드래깅 관련 변수선언
     ******************************************************************************/
    private int touchOffsetX;
    private int touchOffsetY;

    /******************************************************************************
     *  삭제 영역 애니메이션 관련 변수선언
     *******************************************************************************/
    private ValueAnimator fadeAnimator;
    private ValueAnimator slideAnimator;
    /**
     * Set to the service itself in onCreate, which runs before onStartCommand reads it.
     */
    private Context appContext;


    /**
     * 팝콘 푸시에 보여지는 이미지들 부착하는 메서드.
     */
    public void addImageViews(PopcornImageRes info)  {

        /* 팝콘 문구 이미지들을 FrameLayout에 추가해주기 */
        imageView1 = new ImageView(this);
        // The bundled drawables stay in place unless the server gives a path. The 0.8 scale
        // matches the resting text scale in animateScale (icon 1.0 minus 0.2).
        imageView1.setImageResource(R.drawable.pushimage01);
        imageView1.setScaleX(0.8f);
        imageView1.setScaleY(0.8f);

        imageView2 = new ImageView(this);
        imageView2.setImageResource(R.drawable.pushimage02);
        // Stays GONE until the first fade-in ends and imageFadeListener makes it visible.
        imageView2.setVisibility(View.GONE);
        imageView2.setScaleX(0.8f);
        imageView2.setScaleY(0.8f);

        // A null response or a null path keeps the bundled image.
        if (info != null) {
            if (info.getPushImg01() != null) {
                ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(info.getPushImg01()), imageView1);
            }
            if (info.getPushImg02() != null) {
                ImageUtils.loadInto(UrlUtil.addGifticonUrlPrefix(info.getPushImg02()), imageView2);
            }
        }

        // iconContainer must already exist, so this runs only after addIconView has created it.
        // Children added later draw above earlier ones.
        iconContainer.addView(imageView1);
        iconContainer.addView(imageView2);
    }


    /**
     * The window is 100dp square. With a display 1080px wide at density 3, width is 300 and x =
     * 907 - 150 = 757, so the icon's centre sits near 84% of the width. y is 100 raw pixels, not
     * dp.
     */
    public WindowManager.LayoutParams createIconParams() {
        final Display mDisplay = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                dpToPx(getApplicationContext(), 100), dpToPx(getApplicationContext(), 100),
                /* 윈도우 매니저 타입 */
                windowType,
                /* 포커스를 가져가지 않도록 flag 설정 - 사용자는 다른 앱을 실행하면서도 팝콘 아이콘을 조작할 수 있음 */
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                /* 팝콘 아이콘 배경이 투명하도록 설정 */
                PixelFormat.TRANSLUCENT

        );

        params.gravity = Gravity.TOP | Gravity.START;
        params.x = (int) (mDisplay.getWidth() * 0.84 - params.width / 2);
        params.y = 100;
        return params;
    }


    private Intent buildLaunchIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        /*
        예외처리
        전달받은 extras 가 없는 경우 기본 대상 화면으로 이동하도록 설정.
         */
        Intent bootIntent;

        /* 팝콘 푸시 클릭시 호출되어야 할 SplashActivity 호출하기 위한 Intent 생성 */
        bootIntent = new Intent(this, SplashActivity.class);
        // Any extras are copied unchanged. Without extras the activity gets a fixed default
        // target.
        if (extras != null) {
            bootIntent.putExtras(extras);
        } else {
            bootIntent.putExtra("target", "4");
            bootIntent.putExtra("targetUrl",
                    "mygifticon/main.do"
            );
        }

        // This logs the flags before they are added below.
        DebugLog.logDebug(logTag + Integer.toString(bootIntent.getFlags()));
        /* FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP */
        bootIntent.addFlags(0x24000000);

        return  bootIntent;
    }


    private void showPopcorn(final Intent intent, PopcornImageRes resPicture) {

        /* 전달받은 값들을 이용해 Intent 를 최종적으로 만들고 화면에 보여지게 하기 위해 팝콘 뷰들 추가*/

        if (intent != null && !destroyed) {

            // This check matters because the network callback can arrive after onDestroy has run
            // removeViews. Views added then would stay on screen with nothing left to remove them.
            Intent launchIntent = buildLaunchIntent(intent);

            // Windows from an earlier start are taken off before new ones replace the fields.
            removeViews();

            /* 팝콘 푸시 아이콘이 모두 화면에 보여지도록 모든 컴포넌트들 추가 */
            addOverlayView(); // 최후면

            addIconView(launchIntent, resPicture); // 전면

            addGlowView();  // 패널

        }
    }


    /**
     * 팝콘 푸시를 위한 이미지 파라미터 조회
     * 서버에서 팝콘 이미지 정보를 조회한 후, 해당 정보와 Intent 를 이용해 팝콘 푸시를 보여준다.
     *
     * @param intent - 팝콘 푸시를 위한 파라미터 정보가 전달되어진 Intent.
     */
    private void fetchPicture(final Intent intent) {

        /* 서버로 push img 주소 요청 */
        final String url = UrlUtil.addGifticonUrlPrefix("/app45/push/picture.do");
        SendRequestUtil.getInstance().requestData(appContext, url, null,
                PopcornImageRes.class, new SendRequestUtil.IResponseListener() {
                    @Override
                    public void onResponse(BaseRes result) {
                        // The result may be null; addImageViews then keeps the bundled images.
                        PopcornImageRes resPicture = (PopcornImageRes) result;

                        // A failure while adding windows is logged here instead of being thrown
                        // out of the network callback.
                        try {
                            showPopcorn(intent, resPicture);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugLog.logInfo(logTag + " : Can not addViews because of" + " " + e.toString());
                        }
                    }
                }
        );

    }



    /**
     * <pre>
     *     삭제모드에서 보여지는 최후면 오버레이 이미지 부착하는 메서드
     * <pre/>
     *
     **/

    public void addOverlayView() {

        // Stays GONE until setExpanded(true).
        overlayImage = new ImageView(this); // 최후면

        overlayImage.setBackgroundResource(R.drawable.bg_sliding_glow_cut);

        overlayImage.setVisibility(View.GONE);

        /* 팝콘아이콘 꾹 누를 때 보여지는 배경 */
        WindowManager.LayoutParams params = null;
        // Full width and 200dp high, pinned to the top-left corner.
        params =

                new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,  //  화면 가로폭 전체
                        dpToPx(getApplicationContext(), 200), //  200dp 높이

                        windowType,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 0;

        windowManager.addView(overlayImage, params);
    }


    /**
     * <pre>
     *     팝콘 이미지 부착하는 메서드
     * <pre/>
     *
     **/
    public void addIconView(Intent intent, PopcornImageRes resPicture) {

        clickIntent = intent;

        /* 팝콘 아이콘의 경우 추가적으로 2개의 이미지 뷰가 오버랩되어 추가됨. */
        iconView = new ImageView(this);
        iconView.setBackgroundResource(R.drawable.bg_popcorn);

        /* 팝콘 아이콘에 OnTouch 리스너 부착 */
        iconView.setOnTouchListener(iconTouchListener);
        /* 팝콘 아이콘에 OnClick 리스너 부착 */
        iconView.setOnClickListener(iconClickListener);
        /* 팝콘 아이콘에 OnLonglick 리스너 부착 */
        iconView.setOnLongClickListener(iconLongClickListener);

        iconContainer = new FrameLayout(getApplicationContext());
        WindowManager.LayoutParams params = createIconParams();

        // The container is attached first. iconView is its first child, so the text images and the
        // delete button draw above it.
        windowManager.addView(iconContainer, params); // 전면
        iconContainer.addView(iconView);

        /* 팝콘 아이콘에 등장 애니메이션 추가, 팝콘 문구에 페이드인 애니메이션 추가
         * 페이드인 후에는 두 문구 이미지가 무한 반복으로 번갈아 보여지도록 함 */

        addImageViews(resPicture);   // 팝콘 문구


        // When this ends, entryAnimationListener starts the vibration, and the delete button
        // appears only after the vibration finishes.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_and_rotate);
        animation.setAnimationListener(entryAnimationListener);
        iconView.startAnimation(animation);

        // This fades imageView1 in from alpha 0 to 1. It waits 400ms, then runs
        // for 300ms. When it ends, the repeating cross-fade starts.
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.setStartOffset(400);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(imageFadeListener);
        imageView1.startAnimation(fadeIn);

        /* 팝콘 아이콘 삭제버튼 추가 */
        addDeleteButton();


    }


    private Animation.AnimationListener entryAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            /* 진동 애니메이션 자원 설정 */
            AnimationDrawable singleFrameAnimation = null;

            // On Lollipop and later the theme-aware getDrawable overload is used.
            if(PhoneUtils.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP){
                singleFrameAnimation= (AnimationDrawable)
                        getResources().getDrawable(R.drawable.anim_vibrate, getApplicationContext().getTheme());
            }else{
                singleFrameAnimation= (AnimationDrawable)
                        getResources().getDrawable(R.drawable.anim_vibrate);
            }


            // If the drawable is missing, the delete button is not revealed here. Only
            // setExpanded(false) would show it.
            if (singleFrameAnimation != null) {
                /* 진동애니메이션 실행 */
                TimedAnimationDrawable timedAnimation = new TimedAnimationDrawable(singleFrameAnimation) {
                    @Override
                    void onAnimationFinished() {

                        /* 삭제버튼 보여지게 설정 */
                        deleteButtonLayout.setVisibility(View.VISIBLE);
                    }
                };

                /* 진동애니메이션 한번만 발생 설정 */
                timedAnimation.setOneShot(true);
                /* 진동애니메이션 백그라운드 */
                iconView.setBackgroundDrawable(timedAnimation);
                /* 진동애니메이션 실행 */
                timedAnimation.start();
            }
            /* 진동이 발생하면서 팝콘아이콘 스케일링 애니메이션이 동시에 발생 */
            animateScale(1000, 0.5f, 1.2f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };



    /**
     * <pre>
     *     OnTouch 이벤트 처리 메서드
     * </pre>
     *
     **/

    private View.OnTouchListener iconTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            /* 팝콘 아이콘/드래깅 되는 아이콘 */
            WindowManager.LayoutParams iconParams = (WindowManager.LayoutParams) iconContainer.getLayoutParams();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: //터치가 일어남

                    /* 터치 위치와 팝콘아이콘 위치의 차이 계산 */
                    touchOffsetX = (int) (event.getRawX() - iconParams.x);
                    touchOffsetY = (int) (event.getRawY() - iconParams.y);

                    /* 애니메이션 재실행 */
                    animateScale(1000, 0.5f, 1.2f);
                    break;
                case MotionEvent.ACTION_MOVE: //터치 점이 이동

                    /* 팝콘아이콘이 삭제 영역 안에 있는지 체크하기 위해 사각형 영역 계산 */
                    WindowManager.LayoutParams overlayParams = (WindowManager.LayoutParams) glowContainer.getLayoutParams();
                    int minX = overlayParams.x;
                    int maxX = minX + overlayParams.width;
                    int minY = overlayParams.y;
                    int maxY = minY + overlayParams.height;

                    // The icon's centre is used, and it comes from the position set by the
                    // previous move event. The bounds are strict, so a centre exactly on an edge
                    // counts as outside.
                    int iconX = iconParams.x + (iconParams.width / 2);
                    int iconY = iconParams.y + (iconParams.height / 2);

                    /* 팝콘아이콘 중심이 삭제 영역 안에 있는지 체크 */
                    if ((iconX > minX && iconX < (maxX)) && (iconY > minY && iconY < (maxY))) {

                        /* 기존에 삭제영역 안에 있지 않았고, 이제 막 들어온 경우 */
                        if (inOverlayArea == false) {
                            /* 삭제영역 애니메이션 (진입 직전의 상태 전달) */
                            animateGlow(inOverlayArea);
                            /* 삭제영역 안에 존재한다고 변수 체크 */
                            inOverlayArea = true;
                        } else { /* 이미 기존에 삭제 영역 안에 존재헀던 경우 */
                            /* 삭제영역 안에 존재한다고 변수 체크 */
                            inOverlayArea = true;
                        }
                    } else {
                        /* 삭제 영역 안에 있지 않은 경우 */
                        if (inOverlayArea == true) {
                            /* 바로 직전까지 삭제 영역 내부에 있던 경우  -> 다시 이벤트 발생시켜 줘야함*/
                            animateGlow(inOverlayArea);
                            inOverlayArea = false;
                        } else {
                            /* 이벤트 발생할 필요 없음 */
                            inOverlayArea = false;
                        }

                    }

                    /* 팝콘아이콘 이동 업데이트 */
                    iconParams.x = (int) (event.getRawX() - touchOffsetX);
                    iconParams.y = (int) (event.getRawY() - touchOffsetY);
                    windowManager.updateViewLayout(iconContainer, iconParams);

                    break;
                case MotionEvent.ACTION_UP: //입력의 끝.

                    /* 삭제 영역 숨김*/
                    setExpanded(false);
                    if (inOverlayArea == true) {
                        /* 팝콘을 삭제하는 UI 관련 프로토콜 전송 <DRAG> */
                        SendGAEventHelper.getInstance(appContext).sendGAPopcornWhenDragDelete();

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The same notification id is cancelled on every exit path; keep all three
                        // in step.
                        notificationManager.cancel(940514);

                        /* 팝콘아이콘 삭제 및 팝콘 서비스 종료를 위해 서비스 종료(<-onDestroy), */
                        stopSelf();
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still fire. Returning true would disable both.
            return false;

        }
    };

    /**
     * <pre>
     *     팝콘 이미지 전면 Container 클릭 이벤트 메서드
     * <pre/>
     *
     **/

    private View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            DebugLog.logVerbose( logTag+ " helloonClick!");

            /* 팝콘 아이콘을 클릭하는 UI 관련 프로토콜 전송 <CLICK> */
            SendGAEventHelper.getInstance(appContext).sendGAWhenPopcornClick();

            // A click while the icon centre is inside the delete area does not launch anything.
            if (inOverlayArea == false) {

                /* 팝콘 아이콘 클릭시 해당 팝콘 푸시와 관련한 SplashActivity(← Intent 이용) 실행 */
                PendingIntent pending = PendingIntent.getActivity(appContext, 0,
                        clickIntent,  (PendingIntentFlags.getUpdateCurrentFlag()));
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException e) {

                    DebugLog.logVerbose( logTag+ " Exception in pending.send() is catched, and Exception is " + e);
                    e.printStackTrace();
                    // If the send is cancelled, the method returns early, so the icon and the
                    // service stay up.
                    return;
                }

                /* 팝콘 클릭 SplashActivity(← Intent 이용) 실행 후 팝콘 아이콘 삭제 및 팝콘 서비스 종료를 위해 서비스 종료(<-onDestroy) */
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(940514);

                stopSelf();

            }

        }
    };


    /**
     * actual delete button for popcorn service.
     */
    private void addDeleteButton() {

        // The delete button is 31dp square, and the icon inside it has a 7dp margin on every side.
        int size = dpToPx(getApplicationContext(), 31);
        int margin = dpToPx(getApplicationContext(), 7);

        deleteButtonLayout = new RelativeLayout(this);
        deleteButtonLayout.setOnClickListener(new View.OnClickListener() {

            /**
             * 삭제버튼 클릭
             *
             * @param v
             */
            @Override
            public void onClick(View v) {

                DebugLog.logVerbose( logTag+ " mSmallDeleteButtonisClicked");

                /* 팝콘을 삭제하는 UI 관련 프로토콜 전송 <DELETE> */
                SendGAEventHelper.getInstance(appContext).sendGAPopcornDelete();
                /* 팝콘아이콘 삭제 및 팝콘 서비스 종료를 위해 서비스 종료(<-onDestroy), */
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(940514);
                stopSelf();

            }
        });


        deleteIcon = new ImageView(this);
        deleteIcon.setImageResource(R.drawable.bt_delete_off);

        /* 삭제 아이콘 위치 조정 */
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.setMargins(margin, margin, margin, margin);
        deleteIcon.setLayoutParams(imageParams);

        /* 팝콘 삭제버튼 위젯에 부착 */
        deleteButtonLayout.addView(deleteIcon);

        /* 팝콘 삭제버튼 위젯 위치 조정 */
        FrameLayout.LayoutParams deleteButtonParams = new FrameLayout.LayoutParams(size, size);
        // RIGHT with no vertical gravity places the button at the top-right of the 100dp icon
        // container.
        deleteButtonParams.gravity = Gravity.RIGHT;
        deleteButtonLayout.setLayoutParams(deleteButtonParams);
        // It is shown after the entry vibration, hidden while expanded, and shown again on
        // release.
        deleteButtonLayout.setVisibility(View.GONE);

        /* 최종적으로 팝콘 삭제버튼 위젯을 팝콘 아이콘 컨테이너에 추가 */
        iconContainer.addView(deleteButtonLayout);
    }


    /**
     * The result is truncated: 100dp at density 2.625 gives 262.5, which becomes 262.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }


    /**
     * <pre>
     *     Pop Icon 또는 Dragging 되는 Pop Icon 확대/축소  Animation 메서드
     * <pre/>
     *
     **/
    public void animateScale(int duration, final float endScale, final float startScale) {
        // A new spring runs on each call. The first argument is passed as the spring tension, not
        // a time. The value runs from 0 toward 0.4, so with 0.5 and 1.2 the icon scale goes from
        // 1.2 down to 1.0 and the text from 1.0 down to 0.8.
        SpringSystem springSystem = SpringSystem.create();
        Spring spring = springSystem.createSpring();
        spring.setSpringConfig(new SpringConfig(duration, 15));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                float tmpx = startScale - (val * endScale);
                iconView.setScaleX(tmpx);
                iconView.setScaleY(tmpx);

                imageView1.setScaleX(tmpx - 0.2f);
                imageView1.setScaleY(tmpx - 0.2f);
                imageView2.setScaleX(tmpx - 0.2f);
                imageView2.setScaleY(tmpx - 0.2f);
            }
        });

        // The spring starts at 0, so the icon jumps to startScale before it shrinks.
        spring.setEndValue(0.4f);
    }


    /**
     * Pop Icon 문구 Fade-In/Fade-Out Animation Listener 메서드
     */
    private Animation.AnimationListener imageFadeListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {

            /* 이 두 이미지의 페이드인 페이드아웃 애니메이션을 계속 반복시킬 것이기 때문에 여기서 imageView2 는 항상 보여지게 해줌. */
            imageView2.setVisibility(View.VISIBLE);

            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeOut.setStartOffset(1300);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);
            // ValueAnimator.INFINITE and Animation.INFINITE are both -1.
            fadeOut.setRepeatCount(ValueAnimator.INFINITE);
            fadeOut.setRepeatMode(Animation.REVERSE);
            // The two animations mirror each other (1 to 0 and 0 to 1, same timing, REVERSE mode),
            // so the two text images cross-fade back and forth for as long as the icon is shown.
            imageView1.startAnimation(fadeOut);


            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeIn.setStartOffset(1300);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            fadeIn.setRepeatCount(ValueAnimator.INFINITE);
            fadeIn.setRepeatMode(Animation.REVERSE);
            imageView2.startAnimation(fadeIn);


        }

    };


    /**
     * 삭제 영역의 glow 이미지를 담은 컨테이너를 화면 상단 중앙에 부착하는 메서드.
     */
    public void addGlowView() {

        final Display mDisplay = windowManager.getDefaultDisplay();

        glowImage = new ImageView(this); // 전면
        glowImage.setBackgroundResource(R.drawable.bg_sliding_glow);
        glowImage.setVisibility(View.GONE);


        /* 플로팅 윈도우 설정 */
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                dpToPx(getApplicationContext(), 100), dpToPx(getApplicationContext(), 100),
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        /* 좌측 상단 기준으로 화면 가로 중앙에 배치 */
        params.gravity = Gravity.TOP | Gravity.START;
        // This centres the 100dp box horizontally. For example, (1080 / 2) - 150 = 390.
        params.x = (mDisplay.getWidth() / 2) - (dpToPx(getApplicationContext(), 100) / 2);
        params.y = 0;
        /* 반투명 처리 */
        params.alpha = 0.8f;

        glowContainer = new FrameLayout(getApplicationContext());
        windowManager.addView((FrameLayout) glowContainer, params);
        // The container stays GONE until the slide animation in setExpanded(true) ends.
        glowContainer.setVisibility(View.GONE);
        glowContainer.addView(glowImage);

        // The spring in animateGlow takes over the scale from 0.6. Each run starts at 1.0, because
        // the spring value starts at 0.
        glowImage.setScaleX(0.6f);
        glowImage.setScaleY(0.6f);

    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // appContext is used by the network, analytics and permission calls.
        appContext = this;

    }

    /**
     * Service 의 onDestory 가 호출되면 모든 화면 플로팅 컴포넌트를 제거하는 것이 목적.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopSelf();
        }

        // This makes a late fetchPicture callback skip adding views.
        destroyed = true;

        DebugLog.logVerbose(logTag + " helloonDestroy!");

        // Clearing these stops a running animation from updating views that removeViews is about
        // to detach. Only the latest animator of each kind is held here.
        if (slideAnimator != null) {
            slideAnimator.removeAllUpdateListeners();
        }
        if (fadeAnimator != null) {
            fadeAnimator.removeAllUpdateListeners();
        }

        // Any view that failed to attach makes removeView throw. That is logged here rather than
        // thrown from onDestroy.
        try {
            removeViews();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logInfo(logTag + " : Can not removeViews because of" + " " + e.toString());
        }
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // This must be set before fetchPicture can lead to any addView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        DebugLog.logVerbose(logTag + " helloonStartCommand!");

        if (PhoneUtils.getSdkVersion() >= Build.VERSION_CODES.M) {
            // Without overlay permission, the settings screen opens and nothing is shown.
            // windowManager stays null, so removeViews finds all views null.
            if (!Settings.canDrawOverlays(appContext)) {
                requestOverlayPermission();

            } else {
                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

                /* 팝콘 서비스가 최초로 시작되었다. */
                destroyed = false;

                /* 팝콘 푸시 이미지 정보 받아오기 위해 요청 수행 후 result 처리 */
                if (intent != null) {
                    fetchPicture(intent);
                }
            }
        } else {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            /* 팝콘 서비스가 최초로 시작되었다. */
            destroyed = false;

            /* 팝콘 푸시 이미지 정보 받아오기 위해 요청 수행 후 result 처리 */
            if (intent != null) {
                fetchPicture(intent);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void removeViews() {
        // Each view is null until it is created, so only the views that were built are removed.
        if (overlayImage != null)
            windowManager.removeView(overlayImage);

        if (iconContainer != null)
            windowManager.removeView(iconContainer);

        if (glowContainer != null)
            windowManager.removeView(glowContainer);
    }


    /**
     * <pre>
     *     삭제 영역 glow 이미지 크기 애니메이션 메서드
     * <pre/>
     *
     **/
    public void animateGlow(boolean raise) {
        SpringSystem springSystem = SpringSystem.create();
        Spring spring = springSystem.createSpring();
        spring.setSpringConfig(new SpringConfig(1000, 15));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                // Each run starts at scale 1.0. An end value of 0.9 gives 0.55, and 0.3 gives
                // 0.85.
                float newScale = 1f - (val * 0.5f);
                glowImage.setScaleX(newScale);
                glowImage.setScaleY(newScale);
            }
        });
        if (raise) {
            spring.setEndValue(0.9f);
        } else {
            spring.setEndValue(0.3f);
        }
    }


    public void setExpanded(boolean expanded) {
        if (expanded) {
            // Expanding hides the delete button and shows the overlay and glow image. Collapsing
            // only reveals the delete button; the other views are hidden when their animations
            // finish.
            deleteButtonLayout.setVisibility(View.GONE);
            overlayImage.setVisibility(View.VISIBLE);
            glowImage.setVisibility(View.VISIBLE);

            fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The glow box slides down by 10dp while expanding and back to 0 while collapsing.
            slideAnimator = ValueAnimator.ofInt(0, dpToPx(getApplicationContext(), 10));
        } else {
            deleteButtonLayout.setVisibility(View.VISIBLE);

            fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
            slideAnimator = ValueAnimator.ofInt(dpToPx(getApplicationContext(), 10), 0);
        }

        /* 오버레이 이미지 알파 애니메이션 - fadeAnimator */
        fadeAnimator.setDuration(300);
        fadeAnimator.setInterpolator(new AccelerateInterpolator());
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                WindowManager.LayoutParams params;
                params = (WindowManager.LayoutParams) overlayImage.getLayoutParams();
                params.alpha = (float) animation.getAnimatedValue();

                // An update can arrive after removeViews; an unattached view is skipped instead of
                // updated.
                if(overlayImage.isAttachedToWindow()) {
                    windowManager.updateViewLayout(overlayImage, params);
                } else {
                    return;
                }

                // The overlay becomes GONE only once the collapse fade reaches alpha 0.
                if (!expanded && params.alpha <= 0) {
                    overlayImage.setVisibility(View.GONE);
                }
            }
        });
        fadeAnimator.start();

        /* Y축 포지션 조정 animation (glowContainer의 Y값 조정) -   슬라이딩 애니메이션 - slideAnimator */
        slideAnimator.setDuration(200);
        slideAnimator.setInterpolator(new AccelerateInterpolator());

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!expanded) {
                    // The container's visibility changes only when the slide ends, 200ms after the
                    // call.
                    glowContainer.setVisibility(View.GONE);
                } else {
                    glowContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                WindowManager.LayoutParams params;
                params = (WindowManager.LayoutParams) glowContainer.getLayoutParams();
                params.y = (int) animation.getAnimatedValue();
                // An update can arrive after removeViews; an unattached view is skipped.
                if (glowContainer.isAttachedToWindow()) {
                    windowManager.updateViewLayout(glowContainer, params);
                }
            }
        });
        slideAnimator.start();
    }


    /**
     * <pre>
     *     팝콘 이미지 꾹 눌렀을 때 - 삭제 영역을 펼쳐 보여주는 이벤트 메서드
     * <pre/>
     **/
    private View.OnLongClickListener iconLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            DebugLog.logVerbose( logTag+ " helloonLongClick!");


            /* 프로토콜 전송 <DRAG> */
            SendGAEventHelper.getInstance(appContext).sendGAWhenPopcornDrag();

            /* 삭제 영역 뷰들은 제거하지 않고 visiblity 만 조절 */
            setExpanded(true);

            // Returning true consumes the long press, so onClick does not also fire and launch the
            // activity.
            return true;
        }

    };




}
