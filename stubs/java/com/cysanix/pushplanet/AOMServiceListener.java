// Stand-in for the AOM client's listener (SK's Always-On Messaging service, a host app of the device that isn't to be
// had): the callbacks the AOM adaptor implements.
package com.cysanix.pushplanet;

import android.content.Context;

interface AOMServiceListener {
    void serviceAvailable2();

    void onRegistered(Context context, String token);

    void notAvailableTemporary2();

    void notInstalled2(Context context);

    void notAvailable2(Context context);
}
