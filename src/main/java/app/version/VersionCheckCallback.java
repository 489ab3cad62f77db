/*
 * Lets a VersionChecker query update state, show update dialogs, and report version-match
 * outcomes.
 */
package app.version;

public interface VersionCheckCallback {
    boolean isCompulsory();
    boolean hasSelectVersion();
    void showCompulsoryDialog();
    void showSelectDialog();
    void proceedToMain();

    void onCompulsoryVersionMatched();
    void onSelectVersionMatched();
    void onVersionError();
}
