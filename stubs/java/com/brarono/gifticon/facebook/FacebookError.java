// Stand-in for the legacy Facebook Android SDK's FacebookError (com.facebook.android.FacebookError, as the app carries
// it in its own package): an error the Facebook server reports.
package com.brarono.gifticon.facebook;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
