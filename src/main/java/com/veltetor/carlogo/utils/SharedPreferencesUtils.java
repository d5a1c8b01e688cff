/*
 * Static getters and setters over the default SharedPreferences; each call looks the store up
 * again from the given context, so no instance or state is kept here. Writes go through apply, so
 * they show in memory at once and reach disk later.
 */
package com.veltetor.carlogo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default SharedPreferences, the store that the promo dialogs use too.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Long getLongPreference(String key, Long defValue, Context context) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setLongPreference(String key, long value, Context context) {
        // apply returns before the disk write and reports no failure; a read right after still
        // sees the new value.
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBooleanPreference(String key, boolean defValue, Context context) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanPreference(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
