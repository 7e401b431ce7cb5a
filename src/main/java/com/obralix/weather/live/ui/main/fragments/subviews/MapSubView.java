/*
 * Loads a radar map for one weather entity into a WebView on demand, and shows a default image
 * until a page finishes. loadRadarMap starts one load at a time, using radarLoading and
 * radarLoaded as guards, and arms a 30-second timeout on a Handler. The page-finished callback
 * cancels that timeout, hides the placeholder and marks the map loaded. stopRadarMap, reached from
 * the timeout or from onDetached, halts the WebView and clears both flags so that a later call can
 * load again. Tapping the zoom icon or the overlay button asks the listener to open the radar for
 * the stored address.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.radar.RadarRepository;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsListener;
import com.utility.DebugLog;

public class MapSubView extends BaseCustomView {
    private Context context;
    private View contentView;
    private Unbinder unbinder;

    @BindView(R.id.map_view_address)
    WebView mRadarMapView;
    @BindView(R.id.iv_default_radar_map)
    ImageView mIvDefaultRadarMap;
    @BindView(R.id.progress_bar_radar_address)
    ProgressBar mProgress;

    private WeatherDetailsListener listener;

    private WeatherEntity weatherEntity;

    /**
     * Taken from the entity only at construction. setWeatherEntity does not change it, so the
     * radar click keeps using the first entity's address.
     */
    private String addressId = "";
    private boolean radarLoaded = false;
    private boolean radarLoading = false;
    /**
     * Set by onDetached, so a page that finishes afterwards leaves the placeholder alone. It is
     * reset at the start of each load.
     */
    private boolean detached = false;
    /**
     * Created in the constructor, so it posts the timeout to the looper of the thread that built
     * this view.
     */
    private Handler handler;

    public MapSubView(Context context, WeatherDetailsListener listener, WeatherEntity weatherEntity) {
        super(context);

        this.context = context;
        this.listener = listener;
        this.weatherEntity = weatherEntity;
        handler = new Handler();

        initView();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.subview_map_address, null);
        addView(contentView);
        unbinder = ButterKnife.bind(this, contentView);

        onInitView();
    }

    @Override
    protected void onInitView() {
        if (weatherEntity != null) {
            addressId = weatherEntity.address_id;
        }
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        // Only the entity is replaced. Nothing reloads, and a map that is already loaded stays
        // until it is stopped.
        this.weatherEntity = weatherEntity;
    }

    public void loadRadarMap() {
        // A map that is already shown or still loading is not requested again.
        if (radarLoaded || radarLoading)
            return;

        detached = false;

        // With no entity, nothing loads and both flags stay false.
        if (weatherEntity != null) {
            DebugLog.loge("Start load radar map: " + weatherEntity.addressFormatted);
            radarLoading = true;
            radarLoaded = false;

            // The WebView is resumed because stopRadarMap pauses it.
            mRadarMapView.onResume();
            String radarMapUrl = RadarRepository.buildRadarImageUrl(AppSettings.getRadarType(getContext()), weatherEntity.latitude, weatherEntity.longitude, AddressRepository.getAppSettings(getContext()));

            mRadarMapView.getSettings().setJavaScriptEnabled(true);
            mRadarMapView.getSettings().setJavaScriptEnabled(true);
            mRadarMapView.loadUrl(radarMapUrl);
            mRadarMapView.setBackgroundColor(Color.TRANSPARENT);
            mRadarMapView.getSettings().setSupportZoom(true);

            mRadarMapView.getSettings().setAllowContentAccess(true);
            mRadarMapView.setWebChromeClient(new WebChromeClient());
            mRadarMapView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (mProgress != null)
                        mProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // A finished page cancels the pending timeout, so the timeout cannot stop a
                    // map that has loaded.
                    handler.removeCallbacks(timeoutRunnable);

                    if (!detached)
                        if (mIvDefaultRadarMap != null)
                            mIvDefaultRadarMap.setVisibility(GONE);

                    radarLoaded = true;
                    radarLoading = false;

                    if (mProgress != null)
                        mProgress.setVisibility(View.GONE);
                }
            });

            // If the page has not finished 30000 ms (30 s) later, timeoutRunnable stops the load
            // and restores the placeholder.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 30000);
        }
    }

    private void stopRadarMap() {
        try {
            if (mRadarMapView != null) {
                mRadarMapView.stopLoading();
                mRadarMapView.onPause();
                mRadarMapView.clearCache(true);

                // Clearing both flags lets the next loadRadarMap start over.
                radarLoading = false;
                radarLoaded = false;
                mIvDefaultRadarMap.setVisibility(VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick({R.id.iv_zoom_map_address, R.id.btn_overlay_radar_map})
    void showMapAddress() {
        // The address is looked up by id at click time. An empty or null id sends nothing.
        if (listener != null && addressId != null && !addressId.isEmpty()) {
            listener.onRadarClicked(AddressRepository.getAddressById(getContext(), addressId));
        }
    }

    // Stops a radar load that is still running when the timeout fires
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A load that has finished, or was already stopped, is left untouched.
            if (!radarLoaded && radarLoading)
                stopRadarMap();
        }
    };

    @Override
    public void onDetached() {
        detached = true;

        // The timeout is cancelled first, so it cannot fire on a view that is no longer attached.
        handler.removeCallbacks(timeoutRunnable);
        stopRadarMap();

        super.onDetached();
    }

    @Override
    public void dismissAllDialogs() {
        // The WebView is destroyed here and cannot be loaded again.
        if (mRadarMapView != null)
        {
            mRadarMapView.stopLoading();
            mRadarMapView.onPause();
            mRadarMapView.clearCache(true);
            mRadarMapView.destroy();
        }
        // Unbinding is wrapped so that a repeated call does not throw. After the first call the
        // bound fields are null, and the WebView block above is skipped.
        try {
            unbinder.unbind();
        } catch (Exception ex) {
        }
        super.dismissAllDialogs();
    }
}
