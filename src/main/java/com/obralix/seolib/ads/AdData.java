package com.obralix.seolib.ads;

import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * seolib's settings: the ads its dialogs may show and the rate prompt's threshold. There is no ad
 * service here, so no ad is ever loaded and the dialogs show without one.
 */
public class AdData {
    /** The rate prompt is due once the app was left this many times. */
    private static final int COUNT_THRESHOLD = 20;

    private View nativeAd;
    private AdView adView;

    /** A loaded native ad's view, or null. */
    public View getNativeAd() {
        return nativeAd;
    }

    /** A loaded banner, or null. */
    public AdView getAdView() {
        return adView;
    }

    public int getCountThreshold() {
        return COUNT_THRESHOLD;
    }
}
