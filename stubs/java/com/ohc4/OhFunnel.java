// Stand-in for OhFunnel (com.ohc4.OhFunnel, a marketing funnel tracker whose SDK and servers aren't to be had): a funnel
// step only goes to the log.
package com.ohc4;

import android.app.Activity;
import android.util.Log;

public class OhFunnel {

    public static void funnel(Activity activity, String campaign, String step) {
        Log.i("OhFunnel", campaign + " " + step);
    }
}
