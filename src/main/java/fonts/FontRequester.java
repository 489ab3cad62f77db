package fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import androidx.core.util.Preconditions;

/**
 * Entry point for font requests, choosing between a blocking and an asynchronous load.
 */
public abstract class FontRequester {
	
	/**
	 * <p>Request a font from a provider, either blocking or asynchronously.
	 * @param context Context to use.
	 * @param request Font request to be made to the font provider.
	 * @param style Font style.
	 * @param isBlockingFetch True if the call is blocking to wait for the result.
	 * @param timeout If isBlockingFetch is true, a timeout can be given. A value of -1 loads
	 *                the font on the calling thread.
	 * @param handler Handler that will be used for callbacks.
	 * @param callback A callback to be called on load complete.
	 * @return Font, or null if it is not available yet.
	 */
	public static Typeface requestFont(Context context, FontRequest request, int style, boolean isBlockingFetch, int timeout, Handler handler, FontResultCallback callback) {
		CallbackWrapper wrapper = new CallbackWrapper(callback, handler);
        // The async path always uses the loader's default pool and returns non-null only on a
        // cache hit. The blocking path returns the typeface, or null on failure or timeout.
        return isBlockingFetch ? FontLoader.fetchTypefaceSync(context, request, wrapper, style, timeout) 
        		: FontLoader.fetchTypefaceAsync(context, request, style, null, wrapper);
	}

	/**
	 * Result of a font request.
	 */
	public static class FontFamilyResult {

		/**
		 * Fonts of the request. Can be null or empty.
		 */
		private final FontRequester.FontFileInfo[] fonts;

		/**
		 * Status of the request.
		 */
		private final int statusCode;

		/**
		 * Constructs a FontFamilyResult.
		 * @param statusCode Status code.
		 * @param fonts Array of font file info.
		 */
		public FontFamilyResult(int statusCode, FontRequester.FontFileInfo[] fonts) {
			// FontLoader reads status 0 as a provider answer and checks the fonts. It maps 1 to -2
			// and any other status to -3.
			this.statusCode = statusCode;
			this.fonts = fonts;
		}

		static FontRequester.FontFamilyResult of(int statusCode, FontRequester.FontFileInfo[] results) {
			return new FontRequester.FontFamilyResult(statusCode, results);
		}

		/**
		 * Returns the array of FontFileInfo.
		 * @return The array of FontFileInfo.
		 */
		public FontRequester.FontFileInfo[] getFonts() {
			// Returns the stored array itself, without copying, and it may be null.
			return fonts;
		}

		/**
		 * Returns the status code.
		 * 
		 * @return Status code.
		 */
		public int getStatusCode() {
			return statusCode;
		}
	}

	/**
	 * Information about a font file.
	 */
	public static class FontFileInfo {
		
		/**
		 * URI of the font file;
		 */
		private final Uri uri;
		
		/**
		 * The weight value.
		 */
		private final int weight;
		
		/**
		 * The italic value.
		 */
		private final boolean italic;
		
		/**
		 * The ttc font collection index.
		 */
		private final int ttcIndex;
		
		/**
		 * The result code of this font file.
		 */
		private final int resultCode;
		
		/**
		 * Constructs a FontFileInfo.
		 * @param uri Uri of the font file.
		 * @param weight Weight index.
		 * @param ttcIndex TTC index.
		 * @param italic True for italic.
		 * @param resultCode Result code.
		 */
		public FontFileInfo(Uri uri, int weight, int ttcIndex, boolean italic, int resultCode) {
			// uri must not be null, because checkNotNull throws NullPointerException for it.
			this.uri = Preconditions.checkNotNull(uri);
			this.weight = weight;
			this.ttcIndex = ttcIndex;
			this.italic = italic;
			// FontLoader treats 0 as loaded, reports any negative code as -3, and passes a
			// positive code through as the failure reason.
			this.resultCode = resultCode;
		}

		/**
		 * Same as the constructor, including the non-null uri rule.
		 */
		static FontRequester.FontFileInfo of(Uri uri, int weight, int ttcIndex, boolean italic, int resultCode) {
			return new FontRequester.FontFileInfo(uri, weight, ttcIndex, italic, resultCode);
		}

		/**
		 * Returns the result code represented by an int value.
		 * 
		 * @return Result code.
		 */
		public int getResultCode() {
			return resultCode;
		}

		/**
		 * Returns the weight value.
		 * 
		 * @return The weight value for this file.
		 */
		public int getWeight() {
			return weight;
		}

		/**
		 * Returns the italic value.
		 * 
		 * @return True for italic.
		 */
		public boolean isItalic() {
			return italic;
		}

		/**
		 * Returns the URI associated with this result.
		 * 
		 * @return Font URI.
		 */
		public Uri getUri() {
			return uri;
		}

		/**
		 * Returns the TTC index associated with this result.
		 * 
		 * @return TTC index.
		 */
		public int getTtcIndex() {
			return ttcIndex;
		}
	}

	/**
	 * A class to deliver font result asynchronously.
	 * <p>
	 * To request a font asynchronously, implement a subclass of
	 * {@link FontRequester.FontResultCallback} and pass it to
	 * {@link FontRequester#requestFont(Context context, FontRequest request, int style,
	 *   boolean isBlockingFetch, int timeout, Handler handler, FontRequester.FontResultCallback callback)}
	 * with your request parameters.
	 */
	public static abstract class FontResultCallback {
	    /**
	     * A callback that is called when a font has been loaded.
	     * @param typeface loaded Typeface.
	     */
		public abstract void onFontLoaded(Typeface typeface);
		
	    /**
	     * A callback that is called when a font has failed to load.
	     * @param reason failed result code.
	     */
		public abstract void onFailed(int reason);
	}
}
