/*
 * Binds the radar WebView, the placeholder image and the progress bar into a MapSubView, and
 * routes clicks on the zoom icon and the overlay button to its showMapAddress method. Both
 * clickable views are kept only in this class, because the subview has no fields for them, so that
 * unbind can detach their listeners.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class MapSubView_ViewBinding implements Unbinder {
  private MapSubView target;

  private View viewZoomMapAddress;

  private View viewOverlayRadarMap;

  public MapSubView_ViewBinding(final MapSubView target, View source) {
    this.target = target;

    View view;
    target.mRadarMapView = Utils.findRequiredViewAsType(source, R.id.map_view_address, "field 'mRadarMapView'", WebView.class);
    target.mIvDefaultRadarMap = Utils.findRequiredViewAsType(source, R.id.iv_default_radar_map, "field 'mIvDefaultRadarMap'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar_radar_address, "field 'mProgress'", ProgressBar.class);
    // Found without a type cast, because only its click matters.
    view = Utils.findRequiredView(source, R.id.iv_zoom_map_address, "method 'showMapAddress'");
    viewZoomMapAddress = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling into the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMapAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_overlay_radar_map, "method 'showMapAddress'");
    viewOverlayRadarMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMapAddress();
      }
    });
  }

  @Override
  public void unbind() {
    MapSubView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target first makes a second unbind throw IllegalStateException.
    this.target = null;

    target.mRadarMapView = null;
    target.mIvDefaultRadarMap = null;
    target.mProgress = null;

    // Once unbound, the zoom icon and the overlay button no longer respond.
    viewZoomMapAddress.setOnClickListener(null);
    viewZoomMapAddress = null;
    viewOverlayRadarMap.setOnClickListener(null);
    viewOverlayRadarMap = null;
  }
}
