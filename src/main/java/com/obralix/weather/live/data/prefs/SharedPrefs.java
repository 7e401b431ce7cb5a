/*
 * Thin wrapper over the context's default SharedPreferences that reads and writes boolean and int
 * values by key; each getter returns defValue when the key is absent.
 */
package com.obralix.weather.live.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefs {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPrefs(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //region getter setter Default
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // Each put opens a fresh editor and saves with apply(), which updates memory at once and
        // writes to disk asynchronously, so a following get already sees the new value.
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    //endregion
}
