package com.obralix.weather.live.ads;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.obralix.seolib.SeoLib;
import com.obralix.seolib.custom.FeedbackDialogFragment;
import com.obralix.seolib.ui.AppUtils;

/**
 * The menu's feedback, rate and more-apps actions, through seolib's dialogs and AppUtils. The
 * context is the hosting activity.
 */
public class AppActions {

    /** Shows the feedback form, which mails the problem to the app's feedback address. */
    public static void sendFeedback(Context context) {
        FeedbackDialogFragment.newInstance(context.getString(com.obralix.seolib.R.string.seo_feedback_email))
                .show(((FragmentActivity) context).getSupportFragmentManager(), FeedbackDialogFragment.class.getSimpleName());
    }

    /** Opens the app's store page. */
    public static void rateApp(Context context) {
        AppUtils.openPlayStore(context, context.getPackageName());
    }

    public static void showMoreApps(Context context) {
        SeoLib.getInstance(context).showMoreAppsDialog((AppCompatActivity) context);
    }
}
