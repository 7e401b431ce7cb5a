/*
 * Base class for the library's dialogs. It gives subclasses the shared SeoLib instance and its ad
 * data. On every resume it sizes the dialog window to the narrower of a dimension resource and the
 * screen width, and lets the height wrap the content.
 */
package com.obralix.seolib.custom;

import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.obralix.seolib.SeoLib;
import com.obralix.seolib.ads.AdData;
import com.obralix.seolib.R;

public class BaseDialogFragment extends DialogFragment {

    protected SeoLib getSeoHelper() {
        return SeoLib.getInstance(getContext());
    }

    protected AdData getSeoConfig() {
        return getSeoHelper().getAdData();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyDialogWidth();
    }

    protected void applyDialogWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int maxWidth = getResources().getDimensionPixelSize(R.dimen.width_max_dialog_seo);
        // Example: a 400px maximum on a 1080px-wide screen gives 400, and on a 320px-wide screen
        // gives 320.
        int width = Math.min(maxWidth, metrics.widthPixels);

        Window window = getDialog().getWindow();
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
