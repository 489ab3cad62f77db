// Stand-in for the Facebook share SDK's ShareDialog (it needs the Facebook apps and servers): link content can be
// shown once the SDK is initialised.
package com.facebook.share.widget;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class && FacebookSdk.isInitialized();
    }
}
