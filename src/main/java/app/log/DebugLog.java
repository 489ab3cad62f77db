/*
 * Four static logging methods, verbose through error, all with empty bodies, so every call does
 * nothing.
 */
package app.log;

public abstract class DebugLog {
    public static void logVerbose(String tagMessage) {
    }

    public static void logDebug(String tagMessage) {
    }

    public static void logInfo(String tagMessage) {
    }

    public static void logError(String tagMessage) {
    }
}
