/*
 * Checks that AppVersionUtils reads the manifest's version name, 4.6.0, and that isNewerVersion
 * compares version parts as numbers, not as text.
 */
package com.brarono.gifticon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppVersionUtilsTest {
    @Test
    public void readsTheManifestVersionAndComparesByItsFirstThreeNumbers() {
        String installed = AppVersionUtils.getAppVersion(RuntimeEnvironment.getApplication());
        assertEquals("4.6.0", installed);
        // 10 > 6 as numbers, so 4.10.0 is newer even though the string "4.10.0" sorts before
        // "4.6.0".
        assertTrue(AppVersionUtils.isNewerVersion(installed, "4.10.0"));
        // A suffix after the third number does not make the same 4.6.0 newer.
        assertFalse(AppVersionUtils.isNewerVersion(installed, "4.6.0-beta"));
        assertFalse(AppVersionUtils.isNewerVersion(installed, "3.99.99"));
        // "5.0" has only two parts and is not reported as newer than 4.6.0.
        assertFalse(AppVersionUtils.isNewerVersion(installed, "5.0"));
    }
}
