package com.obralix.weather.live.helpers;

/**
 * Interstitial ads between screens. There is no ad service here: the ad counts as closed at once.
 */
public class AdsManager {

    private static AdsManager instance;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /** Runs the callback when the ad is closed; screens open from it. */
    public void showInterstitialAd(AdsCallback callback) {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    public interface AdsCallback {
        void onAdClosed();
    }
}
