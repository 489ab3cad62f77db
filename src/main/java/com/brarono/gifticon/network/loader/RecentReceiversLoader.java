package com.brarono.gifticon.network.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.brarono.gifticon.dto.ContactItemDto;

import java.util.List;

/**********************************************************************
 * Module name: RecentReceiversLoader
 * Type : class 
 * Purpose : 
 * 1. 최근 받은 사람 리스트를 불러오는 로더.
 * 
 **********************************************************************/
public class RecentReceiversLoader extends AsyncTaskLoader<List<ContactItemDto>> {
	
	private final String TAG = RecentReceiversLoader.class.getSimpleName();

	private Context context;

	/**
	 * Instantiates a new recent receivers loader.
	 * 
	 * @param context
	 *            the context
	 */
	public RecentReceiversLoader(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Always delivers null, so callers must accept a null receiver list.
	 */
	@Override
	public List<ContactItemDto> loadInBackground() {
		return null;
	}
	
	@Override
	protected void onStartLoading() {
		// Every start triggers a fresh load; no earlier result is kept to deliver instead.
		forceLoad();
	}
}
