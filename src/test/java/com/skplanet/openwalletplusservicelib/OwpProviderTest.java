/*
 * Reads the appinfo row through the application's content resolver and checks that its first
 * column is JSON whose APP_VERSION equals OWLink.APIVERSION.
 */
package com.skplanet.openwalletplusservicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OwpProviderTest {

    @Test
    public void appInfoGivesTheApiVersion() throws Exception {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.brarono.gifticon/appinfo"), null, null, null, null);

        // moveToFirst is false on an empty cursor, so an empty result fails here rather than at
        // getString.
        assertTrue(cursor.moveToFirst());
        // org.json throws JSONException if the text is not a JSON object or has no APP_VERSION
        // key.
        assertEquals(OWLink.APIVERSION, new JSONObject(cursor.getString(0)).getString("APP_VERSION"));
    }
}
