package com.brarono.gifticon.popcorn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 기프티콘 팝콘 푸시 중지 Receiver
 * <p>
 * 호출되면 팝콘 푸시 서비스를 중지하는 역할.
 */
public class GifticonPopcornDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // stopService only asks the system to stop the service; the popcorn windows are removed in
        // the service's onDestroy, not here.
        Intent stopIntent = new Intent(context, GifticonPopcornService.class);
        context.stopService(stopIntent);
    }
}
