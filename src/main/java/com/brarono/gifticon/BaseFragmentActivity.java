/*
 * Base activity for the app's screens. Static fields shared by every instance hold the prefetch
 * manager (which holds the profile), the receivers status, its visibility flag and the app
 * settings. That state is shown in two optional frames, found by id in whatever layout the
 * subclass sets: an auth-request frame and a receivers-status frame. Login and logout callbacks
 * change the profile and toggle these frames. A profile request (code 3005) goes out through
 * SendRequestUtil and its reply returns to PrivateHandler, which hides the indicator and then
 * either logs the user out or stores the profile. The prefetch manager is saved into the
 * instance-state bundle and restored only when the static copy is gone.
 */
package com.brarono.gifticon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ohc4.OhFunnel;
import com.brarono.gifticon.dto.AppSettingsDto;
import com.brarono.gifticon.dto.LoginInfoDto;
import com.brarono.gifticon.dto.ProfileDto;
import com.brarono.gifticon.dto.ReceiversStatusDto;
import com.brarono.gifticon.network.response.ProfileRes;
import com.brarono.gifticon.push.GroupId;
import com.brarono.gifticon.util.AlertUtil;
import com.brarono.gifticon.util.NetworkFailUtil;
import com.brarono.gifticon.util.UrlUtil;
import com.brarono.gifticon.util.ImageUtils;
import com.brarono.gifticon.util.PreferencesManager;
import com.brarono.gifticon.util.PrefetchManager;
import com.brarono.gifticon.util.SendRequestUtil;
import com.brarono.gifticon.util.SentinelShuttleHelper;
import com.brarono.gifticon.util.StringUtil;
import com.brarono.gifticon.util.logger.LoggerUi;
import com.brarono.gifticon.widget.Indicator;
import com.brarono.gifticon.widget.ReceiversStatusFragment;
import com.brarono.gifticon.widget.RoundImageView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseFragmentActivity extends FragmentActivity {
    
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();
    
    /**
     * Static, so all instances share one manager; a new process starts with it null, which is why
     * onCreate restores it from the saved bundle.
     */
    protected static PrefetchManager prefetchMgr;
    /**
     * Shared status drawn in the receivers-status frame; showAuthRequestToast sets it to null, and
     * a null status keeps the frame hidden or stale.
     */
    protected static ReceiversStatusDto receiversStatus;
    protected static AppSettingsDto appSettings;
    /**
     * Read with receiversStatus in showOrRemoveReceiversStatusToast: the frame is shown only when
     * this is true and the status is non-null.
     */
    protected static boolean isReceiversStatusVisible = false;
    
    private Indicator indicator;
    /**
     * The handler holds this activity only weakly, so a reply that arrives after the activity is
     * collected is dropped.
     */
    private PrivateHandler handler = new PrivateHandler(this);
    
    protected Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoggerUi.d(TAG+" onCreate():"+savedInstanceState);
        super.onCreate(savedInstanceState);
        
        // Created before any request, because requestProfile shows it and PrivateHandler hides it
        // on every reply.
        indicator = new Indicator(this);
        // Only a recreated activity has a bundle; a fresh start keeps whatever static manager
        // already exists.
        if ( savedInstanceState != null ) {
            restorePrefetchMgr(savedInstanceState);
        }
    }
    
    /**
     * Fills the static field only when it is null, so a live manager is never replaced by the
     * saved copy; the restored object is then bound to this activity through attachContext.
     */
    private void restorePrefetchMgr(Bundle savedInstanceState) {
        if ( prefetchMgr == null ) {
            prefetchMgr = (PrefetchManager)savedInstanceState.getSerializable("prefetchMgr");
            if ( prefetchMgr != null ) {
                prefetchMgr.attachContext(this);
            }
        }        
    }
    
    @Override
    protected void onDestroy() {
        // Flushed before the superclass tears the activity down.
        SentinelShuttleHelper.getInstance(this).flush();
        super.onDestroy();
    }
    
    @Override 
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sync starts here and stops in onPause; any exception from getInstance is logged and
        // swallowed, so resuming never fails on it.
        try{
            CookieSyncManager.getInstance().startSync();
        }catch(Exception e){e.printStackTrace(); LoggerUi.e("CookieSyncManager is not created");}       
    }
    
    @Override
    protected void onPause() {
        try{
            CookieSyncManager.getInstance().stopSync();
        }catch(Exception e){e.printStackTrace(); LoggerUi.e("CookieSyncManager is not created");}
        super.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LoggerUi.d(TAG+" onSaveInstanceState():"+outState);
        // Saved under the key "prefetchMgr", which restorePrefetchMgr reads back; nothing is
        // written when the manager is null.
        if ( prefetchMgr != null ) {
            outState.putSerializable("prefetchMgr", prefetchMgr);
        }
        super.onSaveInstanceState(outState);
    }
    
    /**
     * 사용자 로그인 후 처리
     */
    public void onUserLoggedIn(LoginInfoDto loginInfo) {
        // Stores the login cookie on the application, clears the pass-set-on-login flag, hides the
        // auth-request frame and subscribes to the birthday/gender push group; a funnel event is
        // sent only when newYn is true.
        LoggerUi.d(TAG+" onUserLoggedIn");
        ((SharedApplication)getApplication()).setGifticonCk(loginInfo.gifticonck);
        PreferencesManager.getInstance().setPassSetOnLoginFlag(false);
        removeAuthRequestToast();
        
        sendEndpointId(loginInfo);
        
        LoggerUi.d(TAG+" loginInfo.newYn:"+loginInfo.newYn);
        if ( StringUtil.isTrue(loginInfo.newYn) ) {
            LoggerUi.d(TAG+" OhFunnel.funnel() run with giftcpe & JoinEnd");
            OhFunnel.funnel(activity, "giftcpe", "JoinEnd");
        }
    }
    
    protected void doUserLogoutProc() {
        LoggerUi.d(TAG+" onUserLoggedOut()");
        // setProfile(null) also resets the tracking header to an empty string;
        // showAuthRequestToast then clears receiversStatus and hides its frame.
        setProfile(null);
        showAuthRequestToast();
    }
    
    /**
     * 사용자 로그아웃 후 처리
     * @param loginStatus 로그아웃 종류 (logout:1, mdnOut:2, appStallChange:3)
     */
    public void onUserLoggedOut(int loginStatus) {
        LoggerUi.d(TAG+" onUserLoggedOut():"+loginStatus);
        // Status 1 logs out at once; 2 and 3 show an alert first and log out only in its callback;
        // any other value does nothing.
        if ( loginStatus == 1 ) {
            doUserLogoutProc();
            
        }else if ( loginStatus == 2 ) {
            AlertUtil.showAlert(activity, R.string.logoutOnMdnChange, new AlertUtil.AlertCallback() {
                @Override
                public void onAction() {
                    doUserLogoutProc();

                }
            });
        }else if ( loginStatus == 3 ) {
            AlertUtil.showAlert(activity, R.string.logoutOnDeviceChange, new AlertUtil.AlertCallback() {
                @Override
                public void onAction() {
                    doUserLogoutProc();
                }
            });
        }
    }
    
    public void onAuthRequestToastShow() {
        showAuthRequestToast();
    }
    
    public void onAuthRequestToastRemove() {
        removeAuthRequestToast();
    }
    
    public PrefetchManager getPrefetchMgr() {
        return prefetchMgr;
    }

    public void pushAgreeUpdate() {
    	LoggerUi.e(TAG+"pushAgreeUpdate is called");
    	// Requires prefetchMgr to be non-null, since it is used without a check.
    	prefetchMgr.updatePushAgree(activity);
    }
    
    public void setPrefetchMgr(PrefetchManager prefetchMgr) {
    	// Writes the static field through this, so every instance sees the new manager.
    	this.prefetchMgr = prefetchMgr;
    }
    
    public void requestProfile() {
        indicator.show();
        // The reply carries request code 3005 in arg1 and is parsed as a ProfileRes;
        // PrivateHandler hides the indicator again.
        SendRequestUtil.getInstance().requestData(this, 3005, handler, null, ProfileRes.class);
    }
    
    //Profile
    public ProfileDto getProfile() {
        // Gives null when no manager exists instead of failing.
        return prefetchMgr==null? null : prefetchMgr.profile;
    }
    
    public void setProfile(ProfileDto profile) {
        LoggerUi.d(TAG+" setProfile(): "+profile);
        // A null profile sets the header to an empty string; otherwise the header carries
        // userMngNo.
        if ( profile == null ) {
            SentinelShuttleHelper.getInstance(this).setHeader(this, "");
        }else {
            SentinelShuttleHelper.getInstance(this).setHeader(this, profile.userMngNo);
        }
        // With no manager the profile is not stored anywhere, so getProfile keeps returning null.
        if ( prefetchMgr != null ) {
            prefetchMgr.profile = profile;
        }
    }
    
    // ReceiversStatus
    public ReceiversStatusDto getReceiversStatus() {
        return receiversStatus;
    }
    
    public void setReceiversStatus(ReceiversStatusDto receiversStatus) {
    	// Writes the static field, then refreshes the fragment tagged "receiversStatus" if one is
    	// attached so it shows the new text.
    	this.receiversStatus = receiversStatus;
		ReceiversStatusFragment fragment = (ReceiversStatusFragment)getSupportFragmentManager().findFragmentByTag("receiversStatus");
		if (fragment != null) {
			fragment.showDispText();
		}
    }
    
    public boolean isReceiversStatusVisible() {
        return isReceiversStatusVisible;
    }

    public void setReceiversStatusVisible(boolean isReceiversStatusVisible) {
        LoggerUi.d(TAG+" setReceiversStatusVisible:"+isReceiversStatusVisible);
        this.isReceiversStatusVisible = isReceiversStatusVisible;
        // The frame is re-evaluated right away against the new flag.
        showOrRemoveReceiversStatusToast();
    }
    
    public void showAuthRequestToast() {
        LoggerUi.d(TAG+" showAuthRequestToast()");
        // 인증필요시 전달 필요중 제거
        receiversStatus = null;
        removeReceiversStatusToast();
        
        // 인증필요 표시
        ViewGroup authRequestFrame = findViewById(R.id.authRequestFrame);
        // A layout without this frame is tolerated; the call then does nothing.
        if ( authRequestFrame != null ) {
            authRequestFrame.setVisibility(View.VISIBLE);
        }
    }
    
    public void removeAuthRequestToast() {
        LoggerUi.d(TAG+" removeAuthRequestToast()");
        ViewGroup authRequestFrame = findViewById(R.id.authRequestFrame);
        if ( authRequestFrame != null ) {
            authRequestFrame.setVisibility(View.GONE);
        }
    }
    
    public void showReceiversStatusToast() {
        LoggerUi.d(TAG+" showReceiversStatusToast()");
        LoggerUi.d(TAG+" receiversStatus:"+receiversStatus);
        LoggerUi.d(TAG+" isReceiversStatusVisible:"+isReceiversStatusVisible);
        
        ViewGroup receiversStatusFrame = findViewById(R.id.receiversStatusFrame);
        if ( receiversStatusFrame != null ) {
        	// The cast requires the frame's parent to be a FrameLayout. The margin is reset to 15
        	// dp on every show, which undoes locateReceiversStatusToast; call that afterwards to
        	// keep a different position.
        	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)receiversStatusFrame.getLayoutParams();
        	layoutParams.bottomMargin = ImageUtils.dpToPx(activity, 15.0F);
        	receiversStatusFrame.setLayoutParams(layoutParams);
            
            updateReceiversStatus(receiversStatusFrame);
            receiversStatusFrame.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The margin is given in dp and turned into pixels with ImageUtils.dpToPx before being
     * applied.
     */
    protected void locateReceiversStatusToast(int marginBottomInDp) {
        LoggerUi.d(TAG+" locateReceiversStatusToast()");
        ViewGroup receiversStatusFrame = findViewById(R.id.receiversStatusFrame);
        if ( receiversStatusFrame != null ) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)receiversStatusFrame.getLayoutParams();
            layoutParams.bottomMargin = ImageUtils.dpToPx(activity, marginBottomInDp);
            receiversStatusFrame.setLayoutParams(layoutParams);
        }
    }
    
    public void updateReceiversStatus(ViewGroup receiversStatusFrame) {
        // With a null status nothing changes, so the frame keeps its previous text and image.
        if ( receiversStatus != null && receiversStatusFrame != null ) {
            TextView receiversStatusTxt = receiversStatusFrame.findViewById(R.id.receiversStatusTxt);
            // The text is dispText followed by a fixed suffix.
            receiversStatusTxt.setText(receiversStatus.dispText + " 선물 고르는 중");
            RoundImageView receiverImg = receiversStatusFrame.findViewById(R.id.receiverImg);
            if ( receiverImg != null ) {
            	// An empty image URL falls back to the default profile drawable; otherwise the
            	// image is loaded from the URL.
            	if (StringUtil.isEmpty(receiversStatus.dispPrfImgUrl)) {
            		receiverImg.setImageResource(R.drawable.img_sidemenu_profile_man);
            	}else {
            		ImageUtils.loadInto(receiversStatus.dispPrfImgUrl, receiverImg);
            	}
            }
        }
    }
    
    public void removeReceiversStatusToast() {
        LoggerUi.d(TAG+" removeReceiversStatusToast()");
        ViewGroup receiversStatusFrame = findViewById(R.id.receiversStatusFrame);
        if ( receiversStatusFrame != null ) {
            receiversStatusFrame.setVisibility(View.GONE);
        }
    }
    
    public void showOrRemoveReceiversStatusToast() {
        LoggerUi.d(TAG+" receiversStatus:"+receiversStatus);
        LoggerUi.d(TAG+" isReceiversStatusVisible:"+isReceiversStatusVisible);
        // Example: status non-null but flag false hides the frame; both must hold to show it.
        if ( receiversStatus != null && isReceiversStatusVisible ) {
            showReceiversStatusToast();
        }else {
            removeReceiversStatusToast();
        }
    }
    
    public void showReceiversStatusToastBasedOnExistence() {
        LoggerUi.d(TAG+" receiversStatus:"+receiversStatus);
        LoggerUi.d(TAG+" isReceiversStatusVisible:"+isReceiversStatusVisible);
        // Unlike showOrRemoveReceiversStatusToast, the visibility flag is ignored here: any
        // non-null status shows the frame.
        if ( receiversStatus != null ) {
        	showReceiversStatusToast();
        }
    }
    
    public void removeReceiversStatusToastBasedOnExistence() {
        LoggerUi.d(TAG+" receiversStatus:"+receiversStatus);
        LoggerUi.d(TAG+" isReceiversStatusVisible:"+isReceiversStatusVisible);
        // Hides only when there is no status; a present status leaves the frame as it is.
        if ( receiversStatus == null ) {
        	removeReceiversStatusToast();
        }
    }
    
    /**
     * Static, so settings can be read without an activity instance.
     */
    public static AppSettingsDto getAppSettings() {
        return appSettings;
    }

    public static void setAppSettings(AppSettingsDto appSettings) {
        BaseFragmentActivity.appSettings = appSettings;
    }
    
    /**
     * Static nested class, so it holds no implicit reference to the activity.
     */
    private static class PrivateHandler extends Handler {
        private final WeakReference<BaseFragmentActivity> weakRef;
        public PrivateHandler(BaseFragmentActivity ref) {
            weakRef = new WeakReference<BaseFragmentActivity>(ref);
        }
        @Override
        public void handleMessage(Message msg) {
            LoggerUi.d(TAG+" handleMessage():"+msg);
            BaseFragmentActivity ref = weakRef.get();
            if ( ref != null ) {
                // The indicator is hidden for every reply, failures included, before the reply is
                // examined.
                ref.indicator.hide();
                if ( msg.what == 10001 ) {//네트워크 접속 실패 시
                    NetworkFailUtil.show(ref, null);
                
                }else {
                    // arg1 carries the request code that selects how the reply is handled.
                    switch ( msg.arg1 ) {
                    case 3005:
                        if(msg.obj != null) {
                            ProfileRes res = (ProfileRes)msg.obj;
                        	// Example: loginStatus 2 routes to onUserLoggedOut, which shows an
                        	// alert and then logs out; 0 means still logged in.
                        	if ( res.loginStatus != 0 ) {
                        		ref.onUserLoggedOut(res.loginStatus);
                        		
                        	}else {
                                ref.removeAuthRequestToast();
                                // The auth frame is hidden whenever loginStatus is 0, but the
                                // profile is replaced only when what is 0.
                                if ( msg.what == 0 ) {//성공
                                    ref.setProfile(res.item);
                                }
                        	}
                        }
                        break;
                    case 3008:
                        if ( msg.what == 0 ) {
                        }
                        break;
                    }
                }
            }
        }
    }
    

    public void sendEndpointId(LoginInfoDto loginInfo) {
        LoggerUi.d(TAG+" sendEndpointId():"+loginInfo);
        // Nothing is sent for a null login.
        if ( loginInfo == null ) return;
        String birthday = loginInfo.birthday;
        // Gender "1" maps to "M", any other non-null value to "F"; a null gender stays null and
        // skips subscription.
        String gender = loginInfo.gender==null? null : "1".equals(loginInfo.gender)? "M" : "F";
        // Example: birthday present and gender "2" gives "F", subscribes that group and writes the
        // cookie "groupId=<id>" on the base URL.
        if ( birthday != null && gender != null ) {
            String groupId = GroupId.getGroupId(birthday, gender);
            MessageCenterService.subscribe(getApplicationContext(), groupId);
            
            CookieManager.getInstance().setCookie(UrlUtil.getInstance().getBaseUrl(), "groupId="+groupId);
        }
    }
    
    public void showEventNotiAlertPopup(boolean isNootiToggleChecked) {
    	
		  Date date = new Date();
        // Today's date is formatted with a Korean year-month-day pattern and placed in the dialog
        // body.
        String currentDate = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA).format(date);
    	// The flag picks consent or refusal wording; both dialogs have one button whose callback
    	// does nothing, so it only closes the dialog.
    	if(isNootiToggleChecked){
        	AlertUtil.showCenteredSingleButtonDialog(activity, "이벤트 알림 서비스 안내", "Syrup 기프티콘\n" + currentDate + "\n수신 동의 처리\n되었습니다.", new AlertUtil.AlertCallback() {
                @Override
                public void onAction() {
                }
            });
    	}else{
        	AlertUtil.showCenteredSingleButtonDialog(activity, "이벤트 알림 서비스 안내" , "Syrup 기프티콘\n" + currentDate + "\n수신 거부 처리\n되었습니다.", new AlertUtil.AlertCallback() {
                @Override
                public void onAction() {
                }
            });
    	}
    } 

}
