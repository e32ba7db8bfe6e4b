/*
 * Reads and writes single booleans and strings in the app's default shared preferences. Writes use
 * apply, so they take effect in memory at once and reach disk asynchronously.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class QMSharedPreferenceUtility {

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getStringSharedPreferences(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    /**
     * Per SharedPreferences.Editor, storing null removes the key, so the next read returns the
     * caller's default.
     */
    public static void putStringSharedPreferences(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
