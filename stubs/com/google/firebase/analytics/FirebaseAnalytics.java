package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (a client of the Google Play services app, which no machine here has):
 * a plain object that records nothing.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
