// Stand-in for the legacy Facebook Android SDK's session (com.facebook.android.Facebook of facebook-android-sdk 3.x, as
// the app carries it in its own package), which signs in through Facebook's app or servers. No Facebook sign-in is to
// be had here: authorizing ends in the listener's onError, so there is never an access token, and a Graph request
// gets the Graph API's answer to a request without one (an OAuthException error body).
package com.brarono.gifticon.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private final String appId;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return null;
    }

    public void authorize2(Activity activity, String[] permissions, DialogListener listener) {
        listener.onError(new DialogError("Facebook sign-in is not available"));
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String logout(Context context) throws IOException {
        return "true";
    }

    public String request(String graphPath, Bundle parameters) throws IOException {
        return request(graphPath, parameters, "GET");
    }

    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        // Without an access token the Graph API answers with an OAuth error body.
        return "{\"error\":{\"message\":\"An active access token must be used to query information about "
                + graphPath + ".\",\"type\":\"OAuthException\",\"code\":2500}}";
    }
}
