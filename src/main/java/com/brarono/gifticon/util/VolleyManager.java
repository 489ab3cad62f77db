/*
 * Lazily built, process-wide holder for one Volley request queue, an image loader with a 10 MB
 * in-memory LRU cache on that queue, and Volleyer defaults bound to the same queue. setAppContext
 * must run before the first getInstance, since the constructor reads appContext at that moment.
 */
package com.brarono.gifticon.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.navercorp.volleyextensions.cache.universalimageloader.memory.impl.UniversalLruMemoryCache;
import com.navercorp.volleyextensions.volleyer.Volleyer;
import com.navercorp.volleyextensions.volleyer.factory.DefaultRequestQueueFactory;

public class VolleyManager {
    private static VolleyManager instance;
    /**
     * Static but assigned only by the constructor, so it stays null until getInstance has run
     * once.
     */
    private static ImageLoader imageLoader;
    private RequestQueue requestQueue;

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            synchronized (VolleyManager.class) {
                if (instance == null) {
                    instance = new VolleyManager(appContext);
                }
            }
        }
        return instance;
    }

    private void initImageLoader() {
        imageLoader = new ImageLoader(requestQueue, new UniversalLruMemoryCache(10 * 1024 * 1024)); // 10mb
    }

    private void initRequestQueue(Context context) {
        requestQueue = DefaultRequestQueueFactory.create(context);
        requestQueue.start();
    }

    private void initVolleyer() {
        Volleyer.volleyer(requestQueue).settings().setAsDefault().done();
    }


    /**
     * The queue is created and started first because the image loader and Volleyer are both built
     * on it.
     */
    private VolleyManager(Context context) {
        initRequestQueue(context);
        initImageLoader();
        initVolleyer();
    }

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public Volleyer getVolleyer() {
        return Volleyer.volleyer(requestQueue);
    }
}
