package app.config;

import com.brarono.gifticon.BuildMode;

/**
 * buildMode에 따라서 서버 URL이 설정됩니다.
 */
public abstract class ServerUrls {

    /**
     * 빌드모드변수
     * - 서버 URLs셋팅
     *   getApiBaseUrl 에서 http URL 을 반환합니다.
     *   getSecureApiBaseUrl 에서 https URL 을 반환합니다. (DEV 는 http)
     * - 시스템 속성 gifticon.server.url 이 있으면 그 주소를 http, https 모두에 사용합니다.
     */
    public final static BuildMode buildMode = BuildMode.REAL;

    public final static String SERVER_URL_PROPERTY = "gifticon.server.url";

    /**
     * buildMode is a compile-time constant, so only one branch is live in a build. Any mode other
     * than REAL or DEV falls to the default host.
     */
    public static String getApiBaseUrl() {
        if (System.getProperty(SERVER_URL_PROPERTY) != null) return System.getProperty(SERVER_URL_PROPERTY);
        switch (buildMode) {
            case REAL : return "http://api.shop.example/";
            case DEV : return "http://10.125.203.178:8080/";
            default : return "http://stg-api.shop.example/";
        }
    }

    /**
     * DEV returns the same plain http address as getApiBaseUrl.
     */
    public static String getSecureApiBaseUrl() {
        if (System.getProperty(SERVER_URL_PROPERTY) != null) return System.getProperty(SERVER_URL_PROPERTY);
        switch (buildMode) {
            case REAL : return "https://api.shop.example/";
            case DEV : return "http://10.125.203.178:8080/";
            default : return "https://stg-api.shop.example/";
        }
    }
}
