package com.cyrirel.photosuit.montage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store over the app's own shared preferences file, "photo_suit_prefs".
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "photo_suit_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply() writes in the background and returns before the value reaches disk.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Returns "" when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        // Returns 0 when nothing is stored, so a stored 0 cannot be told apart from a missing key.
        return prefs(context).getInt(key, 0);
    }
}
