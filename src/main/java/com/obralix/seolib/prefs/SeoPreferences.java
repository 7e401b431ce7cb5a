package com.obralix.seolib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate and exit dialog counters and flags, kept in seolib's own SharedPreferences file.
 */
public class SeoPreferences {
    private static final String PREFS_NAME = "seolib_prefs";
    private static final String SHOW_RATE_DIALOG_IN_FUTURE = "SHOW_RATE_DIALOG_IN_FUTURE";
    private static final String SHARING_COUNT_OPENED = "SHARING_COUNT_OPENED";
    private static final String NEVER_SHOW_EXIT_DIALOG = "NEVER_SHOW_EXIT_DIALOG";

    private final SharedPreferences preferences;

    private SeoPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The preferences of the context's application (Android keeps the file's one copy). */
    public static SeoPreferences getInstance(Context context) {
        return new SeoPreferences(context);
    }

    /** True until the user rates, dislikes or is otherwise done with the rate prompt. */
    public boolean isShowRateDialogInFuture() {
        return preferences.getBoolean(SHOW_RATE_DIALOG_IN_FUTURE, true);
    }

    public void setShowRateDialogInFuture(boolean show) {
        preferences.edit().putBoolean(SHOW_RATE_DIALOG_IN_FUTURE, show).apply();
    }

    /** How many times the app was left since the rate prompt was last answered. */
    public int getSharingCountOpened() {
        return preferences.getInt(SHARING_COUNT_OPENED, 0);
    }

    public void setSharingCountOpened(int count) {
        preferences.edit().putInt(SHARING_COUNT_OPENED, count).apply();
    }

    public boolean isNeverShowExitDialog() {
        return preferences.getBoolean(NEVER_SHOW_EXIT_DIALOG, false);
    }

    public void setNeverShowExitDialog(boolean neverShow) {
        preferences.edit().putBoolean(NEVER_SHOW_EXIT_DIALOG, neverShow).apply();
    }
}
