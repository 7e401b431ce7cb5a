package com.obralix.seolib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.obralix.seolib.ads.AdData;
import com.obralix.seolib.custom.ExitDialogFragment;
import com.obralix.seolib.custom.RateDialogFragment;
import com.obralix.seolib.prefs.SeoPreferences;
import com.obralix.seolib.ui.AppUtils;

/**
 * Entry point of seolib: the rate and exit dialogs shown on leaving the app, sharing the app and
 * showing the maker's other apps.
 */
public class SeoLib {
    private static SeoLib instance;

    private final AdData adData = new AdData();

    public static synchronized SeoLib getInstance(Context context) {
        if (instance == null) {
            instance = new SeoLib();
        }
        return instance;
    }

    public AdData getAdData() {
        return adData;
    }

    /**
     * Counts one more leaving of the app and shows the rate dialog once the count reaches the
     * threshold, unless the user is done with it. Returns true when the dialog is shown.
     */
    public boolean showRateDialogIfNeeded(Activity activity) {
        SeoPreferences prefs = SeoPreferences.getInstance(activity);
        int count = prefs.getSharingCountOpened() + 1;
        prefs.setSharingCountOpened(count);
        if (!prefs.isShowRateDialogInFuture() || count < adData.getCountThreshold()) {
            return false;
        }
        show(activity, RateDialogFragment.newInstance(), RateDialogFragment.class.getSimpleName());
        return true;
    }

    /** Shows the exit dialog unless the user asked never to see it. Returns true when it is shown. */
    public boolean showExitDialogIfNeeded(Activity activity) {
        if (SeoPreferences.getInstance(activity).isNeverShowExitDialog()) {
            return false;
        }
        show(activity, ExitDialogFragment.newInstance(), ExitDialogFragment.class.getSimpleName());
        return true;
    }

    /** Sends the app's name and store link through the share sheet. */
    public void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.seo_share_text) + " "
                        + AppUtils.getStoreLink(context.getPackageName()));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.seo_share_title)));
    }

    /** Opens the store page that lists the maker's apps. */
    public void showMoreAppsDialog(AppCompatActivity activity) {
        AppUtils.openLink(activity, activity.getString(R.string.seo_more_apps_link));
    }

    private void show(Activity activity, DialogFragment dialog, String tag) {
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
    }
}
