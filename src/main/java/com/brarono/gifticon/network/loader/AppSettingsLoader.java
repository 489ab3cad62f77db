package com.brarono.gifticon.network.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.brarono.gifticon.network.response.AppSettingsRes;

/**********************************************************************
 * Module name: AppSettingsLoader
 * Type : class
 * Purpose :
 * 1. 앱 설정 응답을 불러오는 로더.
 * 
 **********************************************************************/
public class AppSettingsLoader extends AsyncTaskLoader<AppSettingsRes> {

	private final String TAG = AppSettingsLoader.class.getSimpleName();

	private Context context;
	private Loader.OnLoadCompleteListener<AppSettingsRes> listener;
	
	/**
	 * Instantiates a new app settings loader.
	 * 
	 * @param context
	 *            the context
	 */
	public AppSettingsLoader(Context context) {
		super(context);
		this.context = context;
	}

	
	/**
	 * Always delivers null, so callers must accept a null settings response.
	 */
	@Override
	public AppSettingsRes loadInBackground() {
		return null;
	}

	@Override
	protected void onStartLoading() {
		// Every start triggers a fresh load; no earlier result is kept to deliver instead.
		forceLoad();
	}
}
