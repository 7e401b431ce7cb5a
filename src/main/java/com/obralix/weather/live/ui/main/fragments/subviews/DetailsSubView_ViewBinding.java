/*
 * Connects the five views of the details layout to the matching fields of a DetailsSubView, and
 * clears them again on unbind. ButterKnife.bind builds this binding for the view. Each lookup
 * throws if the layout lacks the id or holds a view of another type, and the text string names the
 * field in that error.
 */
package com.obralix.weather.live.ui.main.fragments.subviews;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.TextViewLight;

public class DetailsSubView_ViewBinding implements Unbinder {
  private DetailsSubView target;

  public DetailsSubView_ViewBinding(DetailsSubView target, View source) {
    this.target = target;

    target.ivThumbnailDetails = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_details, "field 'ivThumbnailDetails'", ImageView.class);
    target.tvTemperatureDetails = Utils.findRequiredViewAsType(source, R.id.tv_temperature_details, "field 'tvTemperatureDetails'", TextViewLight.class);
    target.tvHumidityDetails = Utils.findRequiredViewAsType(source, R.id.tv_humidity_details, "field 'tvHumidityDetails'", TextViewLight.class);
    target.tvCloudCoverDetails = Utils.findRequiredViewAsType(source, R.id.tv_cloud_cover_details, "field 'tvCloudCoverDetails'", TextViewLight.class);
    target.tvOzoneDetails = Utils.findRequiredViewAsType(source, R.id.tv_ozone_details, "field 'tvOzoneDetails'", TextViewLight.class);
  }

  @Override
  public void unbind() {
    DetailsSubView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes any later unbind fail at once instead of nulling the fields
    // a second time.
    this.target = null;

    // The fields are null afterwards, so the view must not touch them.
    target.ivThumbnailDetails = null;
    target.tvTemperatureDetails = null;
    target.tvHumidityDetails = null;
    target.tvCloudCoverDetails = null;
    target.tvOzoneDetails = null;
  }
}
