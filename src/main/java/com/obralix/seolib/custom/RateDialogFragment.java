/*
 * Shows a rating prompt with three buttons. Each button updates SeoPreferences, dismisses the
 * dialog, and then calls the listener or, if there is none, may finish the host activity. Rate and
 * Dislike stop future prompts and push the stored count past the configured threshold; No thanks
 * keeps prompts on and sets the count below it. The finish-after-rate flag travels through the
 * fragment arguments, and onAttach captures the package name for the store link.
 */
package com.obralix.seolib.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obralix.seolib.R;
import com.obralix.seolib.SeoLib;
import com.obralix.seolib.prefs.SeoPreferences;
import com.obralix.seolib.ui.AppUtils;

public class RateDialogFragment extends BaseDialogFragment {
    public final String tag = getClass().getSimpleName();

    // UI references.
    private SeoButtonCustom dislikeButton;
    private SeoButtonCustom noThanksButton;
    private SeoButtonCustom rateButton;
    /**
     * Package name of the attached context, passed to AppUtils.openPlayStore.
     */
    private String packageName;

    /**
     * When true, any button pressed without a listener finishes the host activity.
     */
    private boolean finishActivityAfterRate;

    private RateListener listener;

    public interface RateListener {
        void onDislike();

        void onNoThanks();

        void onRate();
    }

    public RateDialogFragment() {
    }

    public static RateDialogFragment newInstance() {
        return newInstance(false);
    }

    public static RateDialogFragment newInstance(boolean finishActivityAfterRate) {
        RateDialogFragment fragment = new RateDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_FINISH_ACT_AFTER_RATE", finishActivityAfterRate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        packageName = context.getPackageName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            finishActivityAfterRate = getArguments().getBoolean("IS_FINISH_ACT_AFTER_RATE", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        final View view = inflater.inflate(R.layout.dialog_rate_high_score, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        dislikeButton = view.findViewById(R.id.btn_dislike);
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, Dislike dismisses before running its handler, so
                // the more-apps dialog is requested after this one is dismissed.
                RateDialogFragment.this.dismiss();
                onDislikeClicked();
                if (listener != null) {
                    listener.onDislike();
                } else {
                    finishActivityIfNeeded();
                }
            }
        });

        noThanksButton = view.findViewById(R.id.btn_nothank);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoThanksClicked();
                RateDialogFragment.this.dismiss();
                if (listener != null) {
                    listener.onNoThanks();
                } else {
                    finishActivityIfNeeded();
                }
            }
        });

        rateButton = view.findViewById(R.id.btn_rate_me);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRateClicked();
                RateDialogFragment.this.dismiss();
                if (listener != null) {
                    listener.onRate();
                } else {
                    finishActivityIfNeeded();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.listener = null;
    }

    private void finishActivityIfNeeded() {
        // Finishes the activity only when the flag is set and the context is an Activity;
        // otherwise it does nothing.
        if (finishActivityAfterRate && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Besides stopping prompts, this opens the more-apps dialog, so the host must be an
     * AppCompatActivity or the cast throws ClassCastException. With a threshold of 100, the stored
     * count becomes 101.
     */
    private void onDislikeClicked() {
        getRatePrefs().setShowRateDialogInFuture(false);//Stop displaying rate dialog
        getRatePrefs().setSharingCountOpened(getSeoConfig().getCountThreshold() + 1);

        //Show more app dialog
        SeoLib.getInstance(getContext()).showMoreAppsDialog((AppCompatActivity) getActivity());
    }

    private void onNoThanksClicked() {
        // Keeps prompts enabled but moves the count back below the threshold; with a threshold of
        // 100, the stored count becomes 85.
        getRatePrefs().setShowRateDialogInFuture(true);
        getRatePrefs().setSharingCountOpened(getSeoConfig().getCountThreshold() - 15);
    }

    /**
     * Request for Rating app
     */
    private void onRateClicked() {
        getRatePrefs().setShowRateDialogInFuture(false);//Stop displaying rate dialog
        // Same preference update as Dislike; only the follow-up action differs.
        getRatePrefs().setSharingCountOpened(getSeoConfig().getCountThreshold() + 1);

        AppUtils.openPlayStore(getContext(), packageName);
    }

    private SeoPreferences getRatePrefs() {
        // Looked up on every call, so the fragment must still have a context when a handler runs.
        return SeoPreferences.getInstance(getContext());
    }
}
