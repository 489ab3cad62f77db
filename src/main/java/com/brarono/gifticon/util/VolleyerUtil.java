/*
 * Lazily builds one set of network objects: a started Volley RequestQueue, an ImageLoader over it
 * with a 10MB LRU memory cache, and a Volleyer default bound to the same queue. setContext must be
 * called before the first getInstance, because the constructor reads the static context.
 * getImageLoader returns null until that first call.
 */
package com.brarono.gifticon.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.navercorp.volleyextensions.cache.universalimageloader.memory.impl.UniversalLruMemoryCache;
import com.navercorp.volleyextensions.volleyer.Volleyer;
import com.navercorp.volleyextensions.volleyer.factory.DefaultRequestQueueFactory;

public class VolleyerUtil {

	private static Context context;

	private static final int DEFAULT_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

	private static VolleyerUtil instance;

	private static ImageLoader imageLoader;

	private RequestQueue rq;

	public static synchronized VolleyerUtil getInstance() {
		if (instance == null) {
			synchronized (VolleyerUtil.class) {
				if (instance == null)
					instance = new VolleyerUtil(context);
			}
		}
		return instance;
	}

	public static void setContext(Context c) {
		context = c;
	}

	private VolleyerUtil(Context context) {
		// initVolley runs first because the image loader and the Volleyer setup both use rq.
		initVolley(context);
		initImageLoader();
		initVolleyer();
	}

	private void initImageLoader() {
		imageLoader = new ImageLoader(rq, new UniversalLruMemoryCache(DEFAULT_CACHE_SIZE));
	}

	private void initVolley(Context context) {
		rq = DefaultRequestQueueFactory.create(context);
		rq.start();
	}

	private void initVolleyer() {
		Volleyer.volleyer(rq).settings().setAsDefault().done();
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public Volleyer getVolleyer() {
		return Volleyer.volleyer(rq);
	}

	public RequestQueue getRequestQueue() {
		return rq;
	}
}
