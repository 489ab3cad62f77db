package com.brarono.gifticon.facebook;

public class FacebookC
{
	// 디버그 모드
	public static boolean FacebookD = true;
	// 로그 tag
	public static final String LOG_TAG = "FacebookExample";
	// APP ID
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	// Request 코드값
	public static final int FACEBOOK_AUTH_CODE = 32665;
}
