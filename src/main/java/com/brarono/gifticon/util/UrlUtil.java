/*
 * Builds absolute server URLs from relative image and API paths, and holds app-wide request values
 * in one lazily made instance. The two static prefixes are set at class load from ServerUrls plus
 * "app45/". The add-prefix helpers choose between the bare server base and the app45 prefix by the
 * form of the path. isPrefetchedUrl checks a URL's host against the PrefetchManager's redirect
 * white list.
 */
package com.brarono.gifticon.util;

import app.config.ServerUrls;
import app.log.DebugLog;

import com.brarono.gifticon.BuildMode;

import java.util.List;
import java.util.regex.Pattern;

public class UrlUtil {
	public static String serverType = "3";
	private static UrlUtil instance;
    /**
     * Computed once when the class loads and not recomputed afterwards.
     */
    private static String gifticonUrlPrefix = ServerUrls.getApiBaseUrl() + "app45/";
    private static String gifticonUrlPrefixSsl = ServerUrls.getSecureApiBaseUrl() + "app45/";

	private String sessionKey;
	private String userKey = "";
	private String appKey = "YOUR_APP_KEY";
	private String sentinelToken = "YOUR_SENTINEL_TOKEN";
	private boolean initialized = false;
	private String phoneNumber = "";

    private UrlUtil() {
	}

	public static synchronized UrlUtil getInstance() {
		if (instance == null) {
			synchronized (UrlUtil.class) {
				instance = new UrlUtil();
			}
		}

		return instance;
	}

    /**
     * null gives the app45 prefix itself, and http URLs pass unchanged. Paths starting with
     * "/app45", or containing .png or .jpg in any case, go on the base with "/app45" removed; the
     * rest go on the app45 prefix. One leading slash is dropped first. With base <b>/,
     * "/app45/i/a.png" gives <b>/app45/i/a.png and "list" gives <b>/app45/list.
     */
    public static String addGifticonUrlPrefix(String imageUrl){
        String prefixGifticonUrl = gifticonUrlPrefix.replace("/app45", "");

        if(imageUrl==null){
            return gifticonUrlPrefix;
        }else if(imageUrl.startsWith("http")){
            // Do Nothing
        }else if(imageUrl.startsWith("/app45") || imageUrl.toLowerCase().contains(".png") || imageUrl.toLowerCase().contains(".jpg")){
            imageUrl = prefixGifticonUrl + (imageUrl.startsWith("/")?imageUrl.substring(1):imageUrl);
        }else{
            imageUrl = gifticonUrlPrefix + (imageUrl.startsWith("/")?imageUrl.substring(1):imageUrl);
        }

        DebugLog.logInfo("prefixGifticonUrl::" + imageUrl);

        return imageUrl;
    }

    /**
     * Same rules as addGifticonUrlPrefix, applied to the secure base.
     */
    public static String addGifticonUrlPrefixSsl(String imageUrl){
        String prefixGifticonUrl = gifticonUrlPrefixSsl.replace("/app45", "");

        if(imageUrl==null){
            return gifticonUrlPrefixSsl;
        }else if(imageUrl.startsWith("http")){
            // Do Nothing
        }else if(imageUrl.startsWith("/app45") || imageUrl.toLowerCase().contains(".png") || imageUrl.toLowerCase().contains(".jpg")){
            imageUrl = prefixGifticonUrl + (imageUrl.startsWith("/")?imageUrl.substring(1):imageUrl);
        }else{
            imageUrl = gifticonUrlPrefixSsl + (imageUrl.startsWith("/")?imageUrl.substring(1):imageUrl);
        }

        DebugLog.logInfo("prefixGifticonUrlSsl::" + imageUrl);

        return imageUrl;
    }

	public String getGifticonUrlPrefix() {
        return gifticonUrlPrefix;
    }

    public String getGifticonUrlPrefixSsl() {
        return gifticonUrlPrefixSsl;
    }

    /**
     * Cookies are kept on the http base URL; https requests to the same host read them there.
     */
    public String getBaseUrl() {
        return ServerUrls.getApiBaseUrl();
    }

    public String getAltBaseUrl() {
        return ServerUrls.getSecureApiBaseUrl();
    }

    public boolean isDevMode() {
        return ServerUrls.buildMode != BuildMode.REAL;
    }

    /**
     * A number that replaces the device's own line number; empty uses the device's.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The token the Sentinel logs are sent to Rake with.
     */
    public String getSentinelToken() {
        return sentinelToken;
    }

	public String getSessionKey() {
		return sessionKey;
	}

	public boolean hasCustomServerType() {
		// True for any value but "3", compared ignoring case.
		return !this.serverType.equalsIgnoreCase("3");
	}

	public boolean isNotHttpUrl(String url) {
		if (StringUtils.isEmpty(url) || url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
			return false;
		}
		return true;
	}

	public boolean isPrefetchedUrl(PrefetchManager prefetchManager, String url){
		try {
			if (StringUtils.isEmpty(url)) {
				return false;
			}
			List<String> whiteList = prefetchManager.getRedirectWhiteList();
			for (String wl : whiteList){
				String regex = String.format("(https?:\\/\\/)(\\w+\\.){0,2}(%s)(:\\d*)?([/?#].*)?", Pattern.quote(wl));
				if (url.matches(regex)){
					return true;
				}
			}
		} catch (Exception e){
			// Any exception, such as a null manager or list, is logged and the URL is treated as
			// not listed.
			DebugLog.logDebug(e.getMessage());
		}

		return false;
	}
}
