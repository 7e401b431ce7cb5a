/*
 * Shows an exit confirmation dialog whose ad slot and button callbacks are set up when its view is
 * built. The ad type code travels through the fragment arguments: newInstance stores it, onCreate
 * reads it back, and bindViews uses it to choose a native ad, a banner or no ad. The No and Yes
 * buttons dismiss the dialog and then notify the listener. The checkbox text toggles a stored
 * never-show preference and redraws its icon.
 */
package com.obralix.seolib.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obralix.seolib.R;
import com.obralix.seolib.prefs.SeoPreferences;
import com.obralix.seolib.ui.NativeAdBinder;

public class ExitDialogFragment extends BaseDialogFragment {
    public final String tag = getClass().getSimpleName();

    // UI references.
    private Button noButton;
    private Button yesButton;
    private TextView checkBoxText;
    private FrameLayout adContainer;
    /**
     * Ad type code from the arguments: 1 shows the native ad, 2 shows the banner, and any other
     * value leaves the ad slot hidden.
     */
    private int adType;

    private ExitListener listener;

    public interface ExitListener {
        void onNo();

        void onYes();
    }

    public ExitDialogFragment() {
    }

    public static ExitDialogFragment newInstance() {
        // Delegates with code 0, which matches no case in bindViews, so no ad is shown.
        return newInstance(0);
    }

    public static ExitDialogFragment newInstance(int adType) {
        ExitDialogFragment fragment = new ExitDialogFragment();
        Bundle args = new Bundle();
        args.putInt("LOAD_ADS", adType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, adType keeps its default of 0, the no-ad code.
        if (getArguments() != null) {
            this.adType = getArguments().getInt("LOAD_ADS", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, so this runs
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        final View view = inflater.inflate(R.layout.exit_toh_seo_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    protected void applyDialogWidth() {
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private void bindViews(View view) {
        adContainer = view.findViewById(R.id.view_ads);
        // Hidden first so the slot stays gone when the type matches no case or the chosen ad
        // object is null.
        adContainer.setVisibility(View.GONE);

        switch (adType) {
            case 1: // native ad
                if (getSeoConfig().getNativeAd() != null) {
                    NativeAdBinder.bindNativeAd(adContainer, getSeoConfig().getNativeAd());
                    adContainer.setVisibility(View.VISIBLE);
                }
                break;
            case 2: // banner ad
                if (getSeoConfig().getAdView() != null) {
                    NativeAdBinder.bindBannerAd(adContainer, getSeoConfig().getAdView());
                    adContainer.setVisibility(View.VISIBLE);
                }
                break;
        }

        noButton = view.findViewById(R.id.btn_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons request dismissal before calling the listener.
                ExitDialogFragment.this.dismiss();
                if (listener != null) {
                    listener.onNo();
                }
            }
        });

        yesButton = view.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialogFragment.this.dismiss();
                if (listener != null) {
                    listener.onYes();
                } else {
                    // With no listener, Yes finishes the host activity directly.
                    getActivity().finish();
                }
            }
        });

        checkBoxText = view.findViewById(R.id.ckTextView);
        // When the view is built, the icon shows the stored preference and is active if the dialog
        // is set never to show again.
        checkBoxText.setCompoundDrawablesWithIntrinsicBounds(SeoPreferences.getInstance(getContext()).isNeverShowExitDialog() ? R.drawable.ic_checkbox_active_toh_seo : R.drawable.ic_checkbox_call_toh_seo, 0, 0, 0);

        checkBoxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value instead of a field, so each tap flips whatever is
                // currently saved, and the same flag chooses the new icon.
                boolean isCheck = !SeoPreferences.getInstance(getContext()).isNeverShowExitDialog();
                SeoPreferences.getInstance(getContext()).setNeverShowExitDialog(isCheck);
                checkBoxText.setCompoundDrawablesWithIntrinsicBounds(isCheck ? R.drawable.ic_checkbox_active_toh_seo : R.drawable.ic_checkbox_call_toh_seo, 0, 0, 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the listener together with the view, so clicks on a recreated view take the
        // no-listener paths.
        this.listener = null;
    }
}
