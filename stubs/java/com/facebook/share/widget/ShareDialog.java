// Stand-in for the Facebook share SDK's ShareDialog (it needs the Facebook apps and servers): the web fragment builds one
// and never shows it (its Facebook shares go through MessageDialog).
package com.facebook.share.widget;

import androidx.fragment.app.Fragment;

public class ShareDialog {
    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }
}
