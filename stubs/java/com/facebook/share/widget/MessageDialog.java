// Stand-in for the Facebook share SDK's MessageDialog (it needs Messenger and Facebook's servers): hands the link to
// Messenger (com.facebook.orca) as a plain text share; it can show once the SDK is initialised and Messenger is there.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        Context context = FacebookSdk.getApplicationContext();
        return contentType == ShareLinkContent.class && context != null
                && messengerShare().resolveActivity(context.getPackageManager()) != null;
    }

    public void show(ShareLinkContent content) {
        Intent intent = messengerShare();
        intent.putExtra(Intent.EXTRA_SUBJECT, content.contentTitle);
        intent.putExtra(Intent.EXTRA_TEXT, content.contentDescription + "\n" + content.contentUrl);
        activity.startActivity(intent);
    }

    private static Intent messengerShare() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.orca");
    }
}
