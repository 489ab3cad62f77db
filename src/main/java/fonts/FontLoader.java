/*
 * Loads font typefaces through a provider query, keeps loaded typefaces in a shared keyed store,
 * and merges concurrent asynchronous requests for the same key. Both entry points build a key from
 * the request identifier and style, and return at once when a typeface is already stored under it.
 * Otherwise fetchTypefaceAsync queues callers under lock in pendingCallbacks and runs one
 * fetchTypeface on a pool. fetchTypefaceSync instead runs fetchTypeface on the caller's thread, or
 * on the pool with a timeout. fetchTypeface turns the provider answer into a result code through
 * resolveStatus and stores any typeface it creates under the key, so later calls of either kind
 * find it.
 */
package fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

abstract class FontLoader {
	
	/**
	 * Guards every read and write of pendingCallbacks, so registering a waiter and taking the
	 * waiter list for delivery cannot interleave.
	 */
	final static Object lock = new Object();
	/**
	 * Maps a cache key to the consumers waiting on the one in-flight asynchronous fetch for that
	 * key; an entry exists only from the first request until that fetch's reply runs.
	 */
	final static androidx.collection.g_2 pendingCallbacks = new androidx.collection.g_2();
	/**
	 * Keyed by buildCacheKey values; all three fetch paths look here first, and fetchTypeface puts
	 * a typeface here only after one was actually created.
	 */
	final static androidx.collection.e_2 cache = new androidx.collection.e_2(16);

	/**
	 * Default pool for asynchronous fetches when no executor is given, and the only pool that
	 * fetchTypefaceSync uses.
	 */
	private final static ExecutorService executor = ThreadPools.createThreadPool("fonts-androidx", 10, 10000);

	/**
	 * Joins identifier and style, so identifier "x" with style 2 gives "x-2"; the same request in
	 * two styles is stored and merged separately.
	 */
	private static String buildCacheKey(FontRequest request, int style) {
		return request.getIdentifier() + "-" + style;
	}

	/**
	 * Holds either a typeface with code 0, or a non-zero failure code with a null typeface.
	 */
	static class TypefaceResult {
		final int resultCode;
		final Typeface typeface;
		
		TypefaceResult(int resultCode) {
			this.typeface = null;
			this.resultCode = resultCode;
		}
		
		TypefaceResult(Typeface typeface) {
			this.typeface = typeface;
			this.resultCode = 0;
		}
		
		/**
		 * Only code 0 counts as success, and the typeface constructor always sets 0.
		 */
		boolean isSuccess() {
			return resultCode == 0 ? true : false;
		}
	}

    /**
     * Folds the provider status and the per-file codes into one code, where 0 means usable. Status
     * 0 with a null or empty font array gives 1. Otherwise the first file with a non-zero code
     * decides: a negative code becomes -3 and a positive one is returned as is, so codes [0, 2,
     * -1] give 2. Status 1 gives -2, and any other status gives -3.
     */
    private static int resolveStatus(FontRequester.FontFamilyResult result) {
        final int status = result.getStatusCode();
        switch (status) {
            case 0: {
                FontRequester.FontFileInfo[] fonts = result.getFonts();
                if (fonts == null || fonts.length == 0) {
                    return 1;
                }
                for (FontRequester.FontFileInfo font : fonts) {
                    final int resultCode = font.getResultCode();
                    if (resultCode != 0) {
                        if (resultCode < 0) {
                            return -3;
                        } else {
                            return resultCode;
                        }
                    }
                }
                return 0;
            }
            case 1:
                return -2;
        }

        return -3;
    }

    /**
     * Blocking load that runs on whatever thread calls it. It fails with -1 when the provider
     * package is not found, with the resolveStatus code, or with -3 when TypefaceCompat builds no
     * typeface. Only a built typeface is stored under cacheKey.
     */
    static TypefaceResult fetchTypeface(String cacheKey, Context appContext, FontRequest request, int style) {
        //Check if were already loaded.
        Typeface typeface = (Typeface) cache.get(cacheKey);
        if (typeface != null) {
            return new TypefaceResult(typeface);
        }
        FontRequester.FontFamilyResult result;

        // Request a font provider and blocking load the font on this thread.
        try {
            result = FontsQuery.query(appContext, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(-1);
        }

        final int resultCode = resolveStatus(result);
        if (resultCode != 0) {
            return new TypefaceResult(resultCode);
        }

        final FontRequester.FontFileInfo[] fonts = result.getFonts();
        final Typeface loadedTypeface = TypefaceCompat.createFromFontInfo(appContext, null, fonts, style);
        if (loadedTypeface != null) {
            cache.put(cacheKey, loadedTypeface);
            return new TypefaceResult(loadedTypeface);
        }
        return new TypefaceResult(-3);
    }

	/**
	 * On a stored typeface it delivers it to the callback and also returns it; otherwise it
	 * returns null and the result arrives later through the callback.
	 */
	static Typeface fetchTypefaceAsync(Context appContext, FontRequest request, int style, Executor executor, CallbackWrapper callback) {
		final String cacheKey = FontLoader.buildCacheKey(request, style);
        Typeface typeface = (Typeface) cache.get(cacheKey);
        if (typeface != null) {
            callback.deliverResult(new TypefaceResult(typeface));
            return typeface;
        }

        // Now request the font data from the provider async.
        final Consumer<TypefaceResult> consumer = new Consumer<TypefaceResult>() {
            @Override
            public void accept(TypefaceResult typeface) {
            	// A null result becomes failure code -3, so the caller's callback is still
            	// invoked.
            	TypefaceResult result = typeface;
                if (result == null) {
                    // |typeface| is null if the font failed to load.
                    result = new TypefaceResult(-3);
                }
                callback.deliverResult(result);
            }
        };

        // Either we're creating a new entry, or we're updating the existing
        // entry with a new pending consumer attached to the existing request
        synchronized (lock) {
            // Only the first caller for a key creates the list and goes on to post a fetch. A
            // later caller with the same key, arriving while that fetch runs, just appends its
            // consumer, returns null and receives the same result.
            ArrayList<Consumer<TypefaceResult>> pendingReplies = (ArrayList<Consumer<TypefaceResult>>) pendingCallbacks.get(cacheKey);
            if (pendingReplies != null) {
                pendingReplies.add(consumer);
                return null;
            }
            pendingReplies = new ArrayList<Consumer<TypefaceResult>>();
            pendingReplies.add(consumer);
            pendingCallbacks.put(cacheKey, pendingReplies);
        }

        // Post the query job to the given executor, or to the default pool executor
        final Callable<TypefaceResult> priority = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                // Any throwable from the fetch is turned into code -3, so the waiters still get a
                // result.
                try {
                    return fetchTypeface(cacheKey, appContext, request, style);

                } catch (Throwable t) {
                    return new TypefaceResult(-3);
                }
            }
        };

        // Once we have the result, notify ALL pending replies
        Consumer<TypefaceResult> reply = new Consumer<TypefaceResult>() {
            @Override
            public void accept(final TypefaceResult result) {
                final ArrayList<Consumer<TypefaceResult>> replies;
                // The list is taken and its key removed in one locked step, so each waiter is
                // called once. A request for the same key arriving after this point starts a new
                // fetch instead of joining a finished one. Consumers are then called outside the
                // lock.
                synchronized (lock) {
                    replies = (ArrayList<Consumer<TypefaceResult>>) pendingCallbacks.get(cacheKey);
                    if (replies == null) { // already handled? 
                    	return;
                    }
                    pendingCallbacks.remove(cacheKey);
                }
                for (int i = 0; i < replies.size(); ++i) {
                    replies.get(i).accept(result);
                }
            }
        };

        // The reply is posted through the handler that executeWithCallback obtains, so waiters run
        // on that handler's thread, not on the pool thread.
        ThreadPools.executeWithCallback(executor == null ? FontLoader.executor:executor, priority, reply);
        return null;
	}

    /**
     * Delivers the result to the callback and also returns its typeface, which is null on failure.
     * This path never registers in pendingCallbacks, so it can fetch in parallel with an
     * asynchronous request for the same key.
     */
    static Typeface fetchTypefaceSync(Context appContext, FontRequest request, CallbackWrapper callback, int style, int handlerTimeoutMs) {
        final String cacheKey = FontLoader.buildCacheKey(request, style);
        Typeface typeface = (Typeface) cache.get(cacheKey);
        
        if (typeface != null) {
            callback.deliverResult(new TypefaceResult(typeface));
            return typeface;
        }

        // -1: load on the calling thread without a timeout
        if (handlerTimeoutMs == -1) {
            TypefaceResult result = fetchTypeface(cacheKey, appContext, request, style);
            callback.deliverResult(result);
            return result.typeface;
        }

        final Callable<TypefaceResult> fetcher = new Callable<TypefaceResult>() {
            @Override
            public TypefaceResult call() {
                return fetchTypeface(cacheKey, appContext, request, style);
            }
        };

        try {
            // Runs on the static pool. A timeout surfaces as InterruptedException and is reported
            // as -3; the submitted task is not cancelled here, so it may still finish later and
            // store its typeface under the key.
            TypefaceResult result = (TypefaceResult) ThreadPools.awaitWithTimeout(executor, fetcher, handlerTimeoutMs);
            callback.deliverResult(result);
            return result.typeface;
        } catch (InterruptedException e) {
            callback.deliverResult(new TypefaceResult(-3));
            return null;
        }
    }
}
