package com.cysanix.pushplanet;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * One exchange of a request with the PushPlanet server, signed with the app key. On an answer it
 * signals COMPLETE to the app's service; when the server refuses, or the last try fails, ABORTED.
 * A failed try with tries left waits delay ms and goes back to PushTransactionManager, which runs
 * it again with a doubled delay.
 */
class PushTransaction implements Callable<PushIntent> {

	private static final String TAG = PushTransaction.class.getSimpleName();

	private final Context context;
	private final PushIntent request;
	private final int timeout;
	private final int retries;
	private final int delay;

	PushTransaction(Context context, PushIntent request, int timeout, int retries, int delay) {
		this.context = context;
		this.request = request;
		this.timeout = timeout;
		this.retries = retries;
		this.delay = delay;
	}

	@Override
	public PushIntent call() throws Exception {
		String action = request.getAction();
		String uri = "/v3/" + action.substring(action.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		String user = request.getStringExtra(PushEndpoint.EXTRA_DEVICE_ID);

		PushIntent response;
		try {
			String signature = PS_AuthenticationUtil.sign("POST", uri, date, user,
					request.getStringExtra(PushEndpoint.EXTRA_APP_KEY));
			PushUtils.debug(TAG, String.format("POST %s (%s)", uri, request.getTransactionId()));
			response = PushServer.exchange("POST", uri, date, user, signature, request, timeout);
		} catch (IOException e) {
			PushUtils.debug(TAG, String.format("%s failed, %d tries left", uri, retries), e);
			if (retries > 0) {
				Thread.sleep(delay);
				PushTransactionManager.getInstance(context).submitRequest(request, timeout, retries);
				return null;
			}
			response = new PushError(request, e.getMessage());
		}

		Intent signal = new Intent();
		signal.setComponent(request.getComponent());
		signal.putExtra(PushIntent.EXTRA_TRANSACTION_ID, request.getTransactionId());
		signal.setAction(response instanceof PushError ? PushSignal.ACTION_ABORTED : PushSignal.ACTION_COMPLETE);
		context.startService(new PushSignal(signal));
		return response;
	}
}
