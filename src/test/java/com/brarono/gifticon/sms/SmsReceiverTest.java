/*
 * Checks that an incoming SMS puts its auth code into the open WebContentActivity's WebView as a
 * javascript: URL. receiveSms wraps the body in a PDU from deliverPdu, broadcasts SMS_RECEIVED and
 * idles the main looper so the receiver has run before each assertion. The three messages show a
 * bracketed code being taken, the six-digit number chosen over the two-digit one, and a third
 * message that loads nothing new.
 */
package com.brarono.gifticon.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.brarono.gifticon.R;
import com.brarono.gifticon.WebContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @Test
    public void authCodesInAnSmsReachTheWebPage() {
        Context context = RuntimeEnvironment.getApplication();
        WebContentActivity page = Robolectric.buildActivity(WebContentActivity.class,
                new Intent(context, WebContentActivity.class).putExtra("url", "me/certify.do")).setup().get();
        // The shadow's last loaded URL is how each assertion sees what the receiver passed to the
        // page.
        ShadowWebView webView = shadowOf((WebView) page.findViewById(R.id.web_view));

        receiveSms(context, "[Web발신]\n[기프티콘] 인증번호 [A1B2C3]를 입력해 주세요.");
        assertEquals("javascript:app.web.setSmsAuthNum('A1B2C3')", webView.getLastLoadedUrl());

        receiveSms(context, "기프티콘 인증번호 12 482913 입니다.");
        // Of "12" and "482913" only the six-digit number is passed on.
        assertEquals("javascript:app.web.setSmsAuthNum('482913')", webView.getLastLoadedUrl());

        receiveSms(context, "광고 문자 654321");
        // The URL is still the previous message's, so this message made no new load.
        assertEquals("javascript:app.web.setSmsAuthNum('482913')", webView.getLastLoadedUrl());
    }

    private static void receiveSms(Context context, String body) {
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(body)}));
        // Broadcast receivers run on the main looper, so without idling the assertion would run
        // before the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] deliverPdu(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The same fixed header precedes every body; only the length byte and the text vary.
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x08, 0x62, 0x21, 0x71, (byte) 0x80, 0x00, 0x00, 0x00};
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so a body must stay
        // within 127 UTF-16 units; "광고 문자 654321" is 12 units and writes 24.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }
}
