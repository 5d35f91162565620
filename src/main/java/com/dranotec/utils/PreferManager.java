/*
 * Reads and writes typed values in a private SharedPreferences file through one shared instance.
 * Each call fetches the file from the given context, so any context of the app reaches the same
 * data. Setters write with commit, which finishes before returning, so a read right after sees the
 * new value.
 */
package com.dranotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access. The forms without a file name use the app's own preferences file.
 */
public class PreferManager {
    /**
     * Every method except setBooleanToPrefs uses this file name, including the "account" entry
     * that AccountTest writes and reads.
     */
    private static final String PREFS_FILE = "dranotec";

    private static PreferManager ourInstance = new PreferManager();

    public static PreferManager instance() {
        return ourInstance;
    }

    private PreferManager() {
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns def when the key is absent from the file.
     */
    public String getStringFromPrefs(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public void setStringToPrefs(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public int getIntFromPrefs(Context context, String key, int def) {
        return getPrefs(context).getInt(key, def);
    }

    public void setIntToPrefs(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public long getLongFromPrefs(Context context, String key, long def) {
        return getPrefs(context).getLong(key, def);
    }

    public void setLongToPrefs(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    /**
     * Writes to the named file instead of the default one, so the get methods here, which read
     * only the default file, do not see this value.
     */
    public void setBooleanToPrefs(Context context, String prefsFile, String key, boolean value) {
        context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
