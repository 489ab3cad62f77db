/*
 * Shows the splash layout for 2000 ms, then opens the walkthrough while mStartWalkthroughActvity
 * is true (it is not reassigned here), or the main activity otherwise, and finishes itself.
 */
package com.brarono.gifticon.widget.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brarono.gifticon.MainActivity;
import com.brarono.gifticon.R;
import com.brarono.gifticon.util.logger.LoggerUi;

public class GifticonSplashActivity extends Activity {

	private static final String TAG = "GifticonSplashActivity";
	private boolean mStartWalkthroughActvity = true;
	private final Handler mHandler = new Handler();
	private Runnable mStartRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifticon_splash);

		mStartRunnable = new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent();
				if(mStartWalkthroughActvity) {
					intent.setClass(GifticonSplashActivity.this, GifticonWalkthroughActivity.class);
				} else {
					intent.setClass(GifticonSplashActivity.this, MainActivity.class);
				} 				
				startActivity(intent);
				finish();
			}
		};
		mHandler.postDelayed(mStartRunnable, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending runnable stops a splash that is left early from still launching the
		// next screen.
		mHandler.removeCallbacks(mStartRunnable);
		LoggerUi.d(TAG + " onDestroy");
	}
}
