/*
 * Keeps two banner ad views in static fields that any code in the app can share.
 */
package com.obralix.weather.live.ads;

import com.google.android.gms.ads.AdView;

public class AdViewHolder {
    public static AdView primaryBanner;
    public static AdView secondaryBanner;
}
