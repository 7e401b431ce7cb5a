/*
 * Creates AdMob banner views and places them in layout containers, mostly for users for whom
 * WeatherUtils.isFreeUser is true. showBanner and loadBannerInto build a new banner with a
 * listener that shows the container once an ad loads and hides it again if loading fails.
 * createBanner instead returns a hidden banner that the caller places later with attachBanner, and
 * the caller controls when it becomes visible. Every banner loads with the same static AdRequest.
 */
package com.obralix.weather.live.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.utility.DebugLog;

public class BannerAds {
    /**
     * The request is built once with no options and reused for every banner load.
     */
    public static final AdRequest request = new AdRequest.Builder().build();
    private static boolean loaded = false;

    /**
     * Takes the banner unit id from string resources and uses the standard banner size.
     */
    public static void showBanner(final ViewGroup viewGroup) {
        String bannerUnitId = viewGroup.getContext().getString(R.string.banner_id_use);
        loadBannerInto(viewGroup, bannerUnitId, AdSize.BANNER);
    }

    public static void attachBanner(final ViewGroup adsContainer, final AdView adView) {
        try {
            // Does nothing when the banner is null or isFreeUser is false, so paid users never get
            // a banner attached.
            if (adView == null || !WeatherUtils.isFreeUser()) return;
            // A view can have only one parent, so the banner is detached from any other container
            // first. If it already sits in this container, nothing changes.
            if (adView.getParent() != null) {
                // If the banner is already in this container, returning here avoids removing it
                // and adding it again.
                if (adView.getParent() == adsContainer) return;
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            adsContainer.setVisibility(View.VISIBLE);
            // Clears the container so the banner is its only child.
            adsContainer.removeAllViews();
            adsContainer.addView(adView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Returns null when there is no context or isFreeUser is false, so callers must check the
     * result. Loading starts before the listener is set, and the view stays GONE, so the caller or
     * the listener must make it visible.
     */
    public static AdView createBanner(Context context, AdListener listener) {
        if (context == null || !WeatherUtils.isFreeUser()) return null;
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.banner_id_use));
        adView.loadAd(request);
        adView.setAdListener(listener);
        adView.setVisibility(View.GONE);
        return adView;
    }

    /**
     * Delegates to buildBanner, which takes the same arguments in a different order.
     */
    public static AdView createBannerWithSize(Context context, String bannerUnitId, AdSize bannerSize) {
        return buildBanner(context, bannerSize, bannerUnitId);
    }

    /**
     * Unlike createBanner, this skips the free-user and null-context checks and makes the banner
     * visible at once.
     */
    public static AdView buildBanner(Context context, AdSize bannerSize, String bannerUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(bannerSize);
        adView.setAdUnitId(bannerUnitId);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(request);
        return adView;
    }

    public static void loadBannerInto(final ViewGroup viewGroup, String bannerUnitId, AdSize bannerSize) {
        // The container is emptied and hidden first, so it becomes visible again only through the
        // listener below.
        viewGroup.removeAllViews();
        viewGroup.setVisibility(View.GONE);
        AdView adView = createBannerWithSize(viewGroup.getContext(), bannerUnitId, bannerSize);
        if (adView.getParent() != null) {
            ((ViewGroup)adView.getParent()).removeView(adView);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load leaves the container GONE, so no empty ad space is shown.
                WeatherUtils.setViewsVisibility(View.GONE, viewGroup);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is shown only once an ad has actually loaded.
                WeatherUtils.setViewsVisibility(View.VISIBLE, viewGroup);
            }
        });
        viewGroup.addView(adView);
    }
}
