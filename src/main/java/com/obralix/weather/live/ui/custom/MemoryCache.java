package com.obralix.weather.live.ui.custom;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's image memory cache, which Glide holds; it is trimmed when the system is short of memory.
 */
public class MemoryCache {
    private static MemoryCache instance;
    private final Context context;

    private MemoryCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MemoryCache getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryCache(context);
        }
        return instance;
    }

    public void trimMemory(int level) {
        Glide.get(context).trimMemory(level);
    }
}
