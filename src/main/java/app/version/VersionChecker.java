/*
 * Chooses an update path and reports it through the callback given at construction. Each call to
 * check or checkVersion invokes exactly one callback method.
 */
package app.version;

import com.brarono.gifticon.dto.VersionDto;
import com.brarono.gifticon.util.AppVersionUtils;

/**
 * 버전 체크 관련 로직을 분리
 */
public class VersionChecker {
    private VersionCheckCallback callback;

    public VersionChecker(VersionCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * The app version goes first and the server version second into
     * AppVersionUtils.isNewerVersion, whose result counts as a match.
     */
    private boolean isVersionMatched(String appVersion, String serverVersion) {
        return AppVersionUtils.isNewerVersion(appVersion, serverVersion);
    }

    public void check() {
        if (callback.isCompulsory()) {
            callback.showCompulsoryDialog();
            // 필수 업데이트인 경우 다른 작업을 수행하지 않음
        } else if (callback.hasSelectVersion()) {
            callback.showSelectDialog();
        } else {
            callback.proceedToMain();
        }
    }

    public void checkVersion(VersionDto versionDto, String appVersion) {
        if (versionDto == null || appVersion == null) {
            callback.onVersionError();
            return;
        }

        String compulsionVersion = versionDto.compulsionVersion;
        String selectVersion = versionDto.selectVersion;

        // 강제 업데이트 버전 체크
        if (compulsionVersion != null && isVersionMatched(appVersion, compulsionVersion)) {
            // Compulsory is tested first, so when both versions match only this callback fires.
            callback.onCompulsoryVersionMatched();
            return;
        }

        // 선택 업데이트 버전 체크
        if (selectVersion != null && isVersionMatched(appVersion, selectVersion)) {
            callback.onSelectVersionMatched();
            return;
        }

        // Missing server versions or no match end in the same error callback as null input.
        callback.onVersionError();
    }
}
