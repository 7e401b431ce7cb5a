package com.obralix.seolib.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

/**
 * Places a loaded ad into a dialog's ad container.
 */
public class NativeAdBinder {

    public static void bindNativeAd(FrameLayout container, View nativeAd) {
        // A view has one parent, so the ad leaves any earlier container first.
        if (nativeAd.getParent() != null) {
            ((ViewGroup) nativeAd.getParent()).removeView(nativeAd);
        }
        container.removeAllViews();
        container.addView(nativeAd);
    }

    public static void bindBannerAd(FrameLayout container, AdView adView) {
        bindNativeAd(container, adView);
    }
}
