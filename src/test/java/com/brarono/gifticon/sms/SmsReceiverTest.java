package com.brarono.gifticon.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Test
    public void authCodesInAnSmsAreBroadcastToTheAuthListener() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                codes.add(intent.getStringExtra("authNum"));
            }
        }, new IntentFilter("com.brarono.gifticon.action.authnumber"));

        receiveSms(context, "[Web발신]\n[기프티콘] 인증번호 [A1B2C3]를 입력해 주세요.");
        receiveSms(context, "기프티콘 인증번호 12 482913 입니다.");
        receiveSms(context, "광고 문자 123456");

        assertEquals(Arrays.asList("A1B2C3", "482913"), codes);
    }

    private static void receiveSms(Context context, String body) {
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(body)}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] deliverPdu(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x62, 0x21, 0x71, (byte) 0x80, 0x00, 0x00, 0x00};
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }
}
