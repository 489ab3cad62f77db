/*
 * Base Handler for server replies. Each message resets isReturn to false and stores msg.obj, cast
 * to BaseRes, in baseResBean. If the weakly held context still exists, each listed error code in
 * msg.what may show a toast and sets isReturn to true. Any other code leaves isReturn false.
 */
package com.brarono.gifticon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brarono.gifticon.network.response.BaseRes;
import com.brarono.gifticon.util.MessageService;
import com.brarono.gifticon.util.PhoneUtil;

import java.lang.ref.WeakReference;

public class BaseHandler extends Handler {
	protected final WeakReference<Context> mRefContext;
	protected BaseRes baseResBean;
	protected boolean isReturn;
	
	public BaseHandler(Context context) {
		mRefContext = new WeakReference<Context>(context) ;		
	}

	@Override
	public void handleMessage(Message msg) {
		isReturn = false;
		// The cast runs before the context check, so msg.obj must be a BaseRes or null for every
		// message or a ClassCastException is thrown.
		baseResBean = (BaseRes)msg.obj;
		Context context = mRefContext.get() ;
		if ( context != null ) {
			// Codes not listed below fall through with isReturn still false.
			switch (msg.what) {
				case 10001 :		// 네트워크 오류 발생				
					// Airplane Mode
					if (PhoneUtil.isAirplaneMode(context)) {
						if (!PhoneUtil.isNetworkAvailable(context)) {
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(context,MessageService.getInstance().getMessage(context,R.string.NETWORK_ERROR_AIRPLANE), 0).show();
						}
						isReturn = true;
					// Network Bad Connect
					} else if (!PhoneUtil.isNetworkAvailable(context) && !PhoneUtil.isWiFiNetwork(context)){
							// The toast is skipped while roaming, but isReturn is still set.
							if(!PhoneUtil.networkRoamingCheck(context)) {
								Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.NETWORK_ERROR), 0).show();
							}
						isReturn = true;
					} else if (!PhoneUtil.isNetworkAvailable(context)) {
						if(!PhoneUtil.isNetworkAvailable(context)) {
							Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.NETWORK_ERROR), 0).show();
						}
						isReturn = true;
					} else {
						if (!PhoneUtil.isNetworkAvailable(context)) {
							Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.EXCEPTION_NETWORK), 0).show();
						}
						isReturn = true;
					}
					break;
				case 90001:       // 시스템 Exception
					// For this and every later code the toast appears only when isNetworkAvailable
					// returns false. With a working network the error is flagged silently through
					// isReturn.
					if(!PhoneUtil.isNetworkAvailable(context)) {
						Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.EXCEPTION_SYSTEM), 0).show();
					}
					isReturn = true;
					break;
				case 1005:         // 인증 Exception
					if (!PhoneUtil.isNetworkAvailable(context)) {
						Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.EXCEPTION_AUTH), 0).show();
					}
					isReturn = true;
					break;
				case 20001:     // DB Exception
					if (!PhoneUtil.isNetworkAvailable(context)) {
						Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.EXCEPTION_DATABASE), 0).show();
					}
					isReturn = true;
					break;
				case 50001:  // 어플리케이션 Exception
					if (!PhoneUtil.isNetworkAvailable(context)) {
						Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.EXCEPTION_APPLICATION), 0).show();
					}
					isReturn = true;
					break;
				case 99999:      // Unknown Exception
					if (!PhoneUtil.isNetworkAvailable(context)) {
						Toast.makeText(context, MessageService.getInstance().getMessage(context,R.string.EXCEPTION_UNKNOWN), 0).show();
					}
					isReturn = true;
					break;
			}
		}
	}
}
