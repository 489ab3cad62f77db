// Stand-in for the legacy Facebook Android SDK's DialogError (com.facebook.android.DialogError, as the app carries it in
// its own package): the sign-in dialog failed.
package com.brarono.gifticon.facebook;

public class DialogError extends Throwable {

    public DialogError(String message) {
        super(message);
    }
}
