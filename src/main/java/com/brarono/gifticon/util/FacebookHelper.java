/*
 * Wraps one shared Facebook session object to log in and send the user's friend list to the app
 * server. login shows the overlay, then takes one of two branches. Without an access token it
 * opens the authorize dialog, whose LoginListener re-enters login on success. With a token it
 * fetches me/friends and posts the result through SendRequestUtil under request code 3017. Dialog
 * failure, error or cancel hides the overlay and sends the handler message 60001 with arg1 3017.
 */
package com.brarono.gifticon.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import app.log.DebugLog;

import com.facebook.appevents.AppEventsLogger;
import com.brarono.gifticon.facebook.DialogError;
import com.brarono.gifticon.facebook.Facebook;
import com.brarono.gifticon.facebook.FacebookError;
import com.brarono.gifticon.network.response.FacebookFriendsRes;

import gifticon.ui.LoadingOverlay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FacebookHelper {
	private static FacebookHelper instance;

    private Facebook facebook;

    /**
     * Single-use callback for one authorize dialog. After each callback it drops its activity,
     * handler and overlay, so it holds none of them once the dialog has ended.
     */
    private class LoginListener implements Facebook.DialogListener {
        private Activity activity;
        private Handler handler;
        private LoadingOverlay overlay;

        public LoginListener(Activity act, Handler h, LoadingOverlay overlay) {
            activity = act;
            handler = h;
            this.overlay = overlay;
        }

        private void notifyFailure() {
            if(overlay != null) {
                overlay.hide();
            }
            handler.sendMessage(Message.obtain(handler, 60001, 3017, 0));
            clearReferences();
        }

        private void clearReferences() {
            activity = null;
            handler = null;
            overlay = null;
        }

        @Override
        public void onComplete(Bundle r) {
            DebugLog.logError("FacebookHelper::: Facebook.onComplate :::");
            // Runs with the stored references before they are cleared. It takes login's
            // friend-fetch branch if the dialog left an access token.
            FacebookHelper.this.login(activity, handler, overlay);
            clearReferences();
        }

        @Override
        public void onFacebookError(FacebookError error) {
            DebugLog.logError("FacebookHelper::: Facebook.onFacebookError :::");
            notifyFailure();
        }

        @Override
        public void onError(DialogError error) {
            DebugLog.logError("FacebookHelper::: Facebook.onError :::");
            notifyFailure();
        }

        @Override
        public void onCancel() {
            DebugLog.logError("FacebookHelper::: Facebook.onCancel :::");
            notifyFailure();
        }
    }

    private FacebookHelper() {
        facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    }

    /**
     * Lazily creates the one instance under the class lock, so concurrent first calls share it.
     */
    public static synchronized FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    /**
     * Asks for id, name, birthday and large picture fields in the ko_KR locale and returns the raw
     * response text.
     */
    private String fetchFriends() throws IOException {
        Bundle parameters = new Bundle();
        parameters.putString("locale", "ko_KR");
        parameters.putString("fields", "id,name,birthday,picture.type(large)");
        String response = facebook.request("me/friends", parameters);
        DebugLog.logVerbose("FacebookHelper friends: " + response);
        return response;
    }

    /**
     * Only shows the given overlay; a null overlay is skipped.
     */
    private void notifyCallback(LoadingOverlay overlay) {
        if (overlay != null) {
            overlay.show();
        }
    }

    public void activateApp(Context context) {
        AppEventsLogger.activateApp(context, facebook.getAppId());
    }

    public void login(Activity activity, Handler handler, LoadingOverlay overlay) {
        if (StringUtils.isEmpty(facebook.getAccessToken())) {
            notifyCallback(overlay);
            facebook.authorize2(activity, new String[] { "publish_stream, user_friends, friends_birthday", "offline_access" }, new LoginListener(activity, handler, overlay));
        } else {
            notifyCallback(overlay);
            List<Pair<String, String>> params = new ArrayList<Pair<String,String>>();
            try {
                // If the fetch fails, the error is printed and the request is still posted, with
                // no friends entry.
                params.add(new Pair<String, String>("friends", fetchFriends()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SendRequestUtil.getInstance().requestDataPost(activity, 3017, 0, handler, params, FacebookFriendsRes.class);
        }
    }
}
