/*
 * Pulls a verification code out of incoming SMS and hands it to in-app listeners through a local
 * broadcast. onReceive reads the "pdus" extra, rebuilds each message, strips the "[Web발신]" tag,
 * then checks the body against two marker strings from resources in order. The first marker takes
 * the text between the first square brackets, and the second takes the first run of six or more
 * digits. The first message that matches a marker sends one broadcast carrying the code under
 * "authNum" and ends the call. Any exception inside is only logged.
 */
package com.brarono.gifticon.sms;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.log.DebugLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.brarono.gifticon.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SMS 수신 시 인증번호를 추출하여 로컬 브로드캐스트로 전달하는 수신 클래스.
 *
 * 처리하는 문자 패턴:
 * - str_replace_permission_send_msg_r 문구 포함: 대괄호 [ ] 안의 값을 인증번호로 전달
 * - str_replace_permission_send_msg_d 문구 포함: 6자리 이상 숫자를 인증번호로 전달
 *
 * 전달 방식: LocalBroadcastManager.getInstance(context).sendBroadcast(intent) 로컬 브로드캐스트
 */
public class SmsReceiver extends BroadcastReceiver {

  /** 로그 태그 */
  private static final String TAG = SmsReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle recievedBundle = intent.getExtras();

    if(recievedBundle != null) {
      try {
        SmsMessage[] smsMessages;                           // 수신 SMS 메시지 배열
        // The "pdus" extra holds one raw byte[] PDU per message part. Each part is parsed and
        // checked on its own, so parts are never joined.
        Object[] pduObjs = (Object[]) recievedBundle.get("pdus");   // Android SMS PDU ( protocol data unit ) 필드

        if (pduObjs != null) {
          int nMessage = pduObjs.length;
          smsMessages = new SmsMessage[nMessage];

          for (int i = 0; i < nMessage; ++i) {
            if (pduObjs[i] == null) {
              continue;
            }

            // A null result is skipped like a null PDU, leaving that array slot null.
            smsMessages[i] = SmsMessage.createFromPdu((byte[]) pduObjs[i]); // byte[] -> SmsMessage 변환
            if (smsMessages[i] == null) {
              continue ;
            }

            String msgBody = smsMessages[i].getDisplayMessageBody();
            if (msgBody != null) {
              // The tag itself contains square brackets, so removing it keeps indexOf("[") below
              // from landing on the tag. For example, "[Web발신]...[482913]" yields "482913".
              if (msgBody.contains("[Web발신]")) {
                msgBody = msgBody.replace("[Web발신]", "");
              }

              // 대괄호 안의 인증번호 추출
              String replaceMsgR = context.getResources().getString(R.string.str_replace_permission_send_msg_r);
              if (msgBody.contains(replaceMsgR)) {
                msgBody = msgBody.replace(replaceMsgR, "");
                // Takes the first "[" and the first "]". If either is missing or "]" comes first,
                // substring throws, the catch below logs it, and no broadcast is sent.
                String authNum = msgBody.substring(msgBody.indexOf("[") + 1, msgBody.indexOf("]"));

                Intent newSmsIntent = new Intent("com.brarono.gifticon.action.authnumber");
                newSmsIntent.putExtra("authNum", authNum);
                LocalBroadcastManager.getInstance(context).sendBroadcast(newSmsIntent);
                // Returning here stops the loop, so later PDUs are never examined once one code is
                // sent.
                return;
              }

              // 6자리 이상 숫자를 인증번호로 추출
              String replaceMsgD = context.getResources().getString(R.string.str_replace_permission_send_msg_d);
              if (msgBody.contains(replaceMsgD)) {
                msgBody = msgBody.replace(replaceMsgD, "");
                // Greedy match of six or more digits: "1234567" gives "1234567", while "12345"
                // gives no match.
                Pattern pattern = Pattern.compile("\\d{6,}");
                Matcher matcher = pattern.matcher(msgBody);

                // With no match the whole call ends, so remaining PDUs are not checked.
                if(!matcher.find()) {
                  return;
                }

                Intent newSmsIntent = new Intent("com.brarono.gifticon.action.authnumber");
                newSmsIntent.putExtra("authNum", matcher.group(0));
                LocalBroadcastManager.getInstance(context).sendBroadcast(newSmsIntent);
                return;
              }
            }
          }
        }


      } catch ( Exception e ) {
        DebugLog.logDebug(TAG + " : catch Exception = " + e.getMessage());
      }
    }

  }
}
