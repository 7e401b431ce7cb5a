/*
 * Keeps a few app flags and an open counter in key-value storage through a SharedPrefs store,
 * reached either as one shared instance or built around a given store.
 */
package com.obralix.weather.live.data;

import android.content.Context;

import com.google.gson.Gson;
import com.obralix.weather.live.data.prefs.SharedPrefs;

public class AppPrefs {

    private SharedPrefs store;
    private static final String IS_REMOVE_AD_SUCCESS = "IS_REMOVE_AD_SUCCESS";
    private static final String COUNT_TIME_OPEN_MY_APP = "COUNT_TIME_OPEN_MY_APP";
    private static final String IS_NEED_ASK_UPGRATE_TO_PROVERSION = "IS_NEED_ASK_UPGRATE_TO_PROVERSION";

    private static AppPrefs instance;

    /**
     * Builds the shared instance on the first call from that context's application context; later
     * calls return it and ignore their context.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null)
            instance = new AppPrefs(new SharedPrefs(context.getApplicationContext()));

        return instance;
    }

    private Gson gson;

    public AppPrefs(SharedPrefs store) {
        this.store = store;
        gson = new Gson();
    }

    /**
     * Reads false until setRemoveAdSuccess has stored a value.
     */
    public boolean isRemoveAdSuccess() {
        return getBoolean(IS_REMOVE_AD_SUCCESS, false);
    }

    public void setRemoveAdSuccess(boolean isRemoveAdSuccess) {
        setBoolean(IS_REMOVE_AD_SUCCESS, isRemoveAdSuccess);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    /**
     * Reads and then writes, so a stored count of 5 becomes 6.
     */
    public void incrementOpenCount() {
        int count = getOpenCount();
        store.putInt(COUNT_TIME_OPEN_MY_APP, count+1);
    }

    /**
     * Reads 1 when nothing is stored yet, so the first incrementOpenCount writes 2, not 1.
     */
    public int getOpenCount(){
        return store.getInt(COUNT_TIME_OPEN_MY_APP, 1);
    }

    public void setNeedAskUpgrade(Boolean isNeedAskUpgrade) {
        store.putBoolean(IS_NEED_ASK_UPGRATE_TO_PROVERSION, isNeedAskUpgrade);
    }

    public boolean isNeedAskUpgrade(){
        return store.getBoolean(IS_NEED_ASK_UPGRATE_TO_PROVERSION, false);
    }
}
