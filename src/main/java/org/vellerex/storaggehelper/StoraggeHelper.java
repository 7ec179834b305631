/*
 * Reads ints and strings from the app's private preferences file named by PREFERENCES; a missing
 * key returns the caller's default.
 */
package org.vellerex.storaggehelper;

import android.content.Context;
import android.content.SharedPreferences;

public class StoraggeHelper {

    private static final String PREFERENCES = "vellerex";

    private final SharedPreferences preferences;

    public StoraggeHelper(Context context) {
        // The tests write directly into this same file before each screen is launched.
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
