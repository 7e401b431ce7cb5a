/*
 * Connects MyLocationActivity's fields and click handlers to the views of its layout. The
 * constructor looks up each view by id in source, casts it to the field's type and stores it on
 * the activity. The six clickable views also get a DebouncingOnClickListener that calls the
 * matching activity method, and they are kept in fields here so that unbind can remove those
 * listeners. unbind clears every field it set and may be called only once.
 */
package com.obralix.weather.live.ui.mylocation;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class MyLocationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private MyLocationActivity target;

  /**
   * These view references are held only so that unbind can detach their click listeners.
   */
  private View viewBackMyLocation;

  private View viewAddMyLocation;

  private View viewDeleteItemSelected;

  private View viewCurrentMyLocation;

  private View viewSelectToDelete;

  private View viewSelectAll;

  public MyLocationActivity_ViewBinding(final MyLocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source; the quoted text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_back_my_location, "field 'btnBackMyLocation' and method 'onBack'");
    target.btnBackMyLocation = Utils.castView(view, R.id.btn_back_my_location, "field 'btnBackMyLocation'", LinearLayout.class);
    viewBackMyLocation = view;
    // A debouncing listener drops a repeat click that arrives before the earlier one has been let
    // through on the main thread, so a fast double tap normally calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    // Same pattern as above: look up, cast, keep the view for unbind, and route clicks to
    // onAddLocation.
    view = Utils.findRequiredView(source, R.id.ll_add_my_location, "field 'llAddMyLocation' and method 'onAddLocation'");
    target.llAddMyLocation = Utils.castView(view, R.id.ll_add_my_location, "field 'llAddMyLocation'", LinearLayout.class);
    viewAddMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_current_my_location, "field 'tvCurrentMyLocation' and method 'onChangeStateCurrentLocation'");
    target.tvCurrentMyLocation = Utils.castView(view, R.id.tv_current_my_location, "field 'tvCurrentMyLocation'", TextView.class);
    viewCurrentMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeStateCurrentLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select_to_delete, "field 'ivSelectToDelete' and method 'onSelectToDelete'");
    target.ivSelectToDelete = Utils.castView(view, R.id.iv_select_to_delete, "field 'ivSelectToDelete'", AppCompatImageView.class);
    viewSelectToDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectToDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select_all, "field 'ivSelectAll' and method 'onSelectAllItem'");
    target.ivSelectAll = Utils.castView(view, R.id.iv_select_all, "field 'ivSelectAll'", AppCompatImageView.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectAllItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_item_selected, "field 'ivDeleteItemSelected' and method 'onConfirmDeleteItemSelected'");
    target.ivDeleteItemSelected = Utils.castView(view, R.id.iv_delete_item_selected, "field 'ivDeleteItemSelected'", AppCompatImageView.class);
    viewDeleteItemSelected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmDeleteItemSelected();
      }
    });
    // These two views have no click handler, so they are only looked up and cast and are not kept
    // here.
    target.rvMyLocation = Utils.findRequiredViewAsType(source, R.id.rv_my_location, "field 'rvMyLocation'", RecyclerView.class);
    target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'adsContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MyLocationActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are set to null so the activity no longer holds the views after
    // unbinding.
    target.btnBackMyLocation = null;
    target.llAddMyLocation = null;
    target.tvCurrentMyLocation = null;
    target.ivSelectToDelete = null;
    target.ivSelectAll = null;
    target.ivDeleteItemSelected = null;
    target.rvMyLocation = null;
    target.adsContainer = null;

    // Listeners are removed because each one refers back to the activity through target.
    viewBackMyLocation.setOnClickListener(null);
    viewBackMyLocation = null;
    viewAddMyLocation.setOnClickListener(null);
    viewAddMyLocation = null;
    viewCurrentMyLocation.setOnClickListener(null);
    viewCurrentMyLocation = null;
    viewSelectToDelete.setOnClickListener(null);
    viewSelectToDelete = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewDeleteItemSelected.setOnClickListener(null);
    viewDeleteItemSelected = null;
  }
}
