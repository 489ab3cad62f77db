// Stand-in for Google Analytics v3's Tracker (the GA v3 Android SDK, shipped as a jar and never on Maven Central): the
// hit sender the app calls.
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {
    void send(Map<String, String> params);
}
