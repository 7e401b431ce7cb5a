/*
 * Binds the main screen's views to fields of a MainActivity and clears them again. The constructor
 * looks up each view in the source view by resource id, checks its type and stores it on the
 * target. unbind then sets those fields to null. The fields can be read only after the constructor
 * has run, and unbind works only once per binding.
 */
package com.obralix.weather.live.ui.main;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.CirclePageIndicator;
import com.obralix.weather.live.ui.custom.CustomViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Every lookup is required, so a layout that lacks one of these ids, or holds it as another view
   * class, makes the constructor throw instead of leaving a field null.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPagerAddresses = Utils.findRequiredViewAsType(source, R.id.view_pager_addresses, "field 'viewPagerAddresses'", CustomViewPager.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.circle_page_indicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.frSplash = Utils.findRequiredViewAsType(source, R.id.fr_splash, "field 'frSplash'", FrameLayout.class);
    target.frNavigationMenu = Utils.findRequiredViewAsType(source, R.id.fr_navigation_menu, "field 'frNavigationMenu'", FrameLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target before the fields are cleared means a second unbind call finds null and
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerAddresses = null;
    target.circlePageIndicator = null;
    target.adView = null;
    target.frSplash = null;
    target.frNavigationMenu = null;
    target.drawerLayout = null;
  }
}
