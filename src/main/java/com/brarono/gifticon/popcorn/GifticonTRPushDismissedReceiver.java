package com.brarono.gifticon.popcorn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 기프티콘 TR 푸시 중지 Receiver
 * <p>
 * 호출되면 TR 푸시 서비스를 중지하는 역할.
 */
public class GifticonTRPushDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // stopService only asks the TR push service to stop; any cleanup happens in that service.
        Intent stopIntent = new Intent(context, GifticonTRPushService.class);
        context.stopService(stopIntent);
    }
}
