/*
 * Connects NavigationMenu to its inflated layout for ButterKnife. The constructor looks up each
 * menu row in the source view, stores the eight LinearLayout rows into the menu's fields, and
 * attaches a click listener that forwards to the matching handler method. ButterKnife.bind in
 * NavigationMenu.initView creates this object. unbind reverses the work by clearing the fields and
 * removing all ten listeners.
 */
package com.obralix.weather.live.ui.menu;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oortcloud.weather.forecast.live.R;

public class NavigationMenu_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind is detected.
   */
  private NavigationMenu target;

  /**
   * Each view field keeps its row so unbind can remove the listener, including the two rows that
   * have no field on NavigationMenu.
   */
  private View viewGiftSettingMenu;

  private View viewEditLocationMenu;

  private View viewHomeSettingMenu;

  private View viewFeedbackSettingMenu;

  private View viewGetFullVersion;

  private View viewSettingMenu;

  private View viewRateSettingMenu;

  private View viewShareApp;

  private View viewMoreSettingMenu;

  private View viewWeatherWidgetsGuide;

  public NavigationMenu_ViewBinding(NavigationMenu target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description when the id is absent
    // from the source view, so every id listed here must exist in the inflated menu layout.
    view = Utils.findRequiredView(source, R.id.ll_home_setting_menu, "field 'llHomeSettingMenu' and method 'onHome'");
    // castView checks that the found view is a LinearLayout and reports the field name if it is
    // not.
    target.llHomeSettingMenu = Utils.castView(view, R.id.ll_home_setting_menu, "field 'llHomeSettingMenu'", LinearLayout.class);
    viewHomeSettingMenu = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edit_location_menu, "field 'llEditLocationSettingMenu' and method 'onEditLocation'");
    target.llEditLocationSettingMenu = Utils.castView(view, R.id.ll_edit_location_menu, "field 'llEditLocationSettingMenu'", LinearLayout.class);
    viewEditLocationMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_get_full_version, "field 'llGetFullVersion' and method 'onGetProVersion'");
    target.llGetFullVersion = Utils.castView(view, R.id.ll_get_full_version, "field 'llGetFullVersion'", LinearLayout.class);
    viewGetFullVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_menu, "field 'llSettingMenu' and method 'onSettings'");
    target.llSettingMenu = Utils.castView(view, R.id.ll_setting_menu, "field 'llSettingMenu'", LinearLayout.class);
    viewSettingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback_setting_menu, "field 'llFeedbackSettingMenu' and method 'onFeedback'");
    target.llFeedbackSettingMenu = Utils.castView(view, R.id.ll_feedback_setting_menu, "field 'llFeedbackSettingMenu'", LinearLayout.class);
    viewFeedbackSettingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rate_setting_menu, "field 'llRateSettingMenu' and method 'onRateApp'");
    target.llRateSettingMenu = Utils.castView(view, R.id.ll_rate_setting_menu, "field 'llRateSettingMenu'", LinearLayout.class);
    viewRateSettingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more_setting_menu, "field 'llMoreSettingMenu' and method 'onMoreApps'");
    target.llMoreSettingMenu = Utils.castView(view, R.id.ll_more_setting_menu, "field 'llMoreSettingMenu'", LinearLayout.class);
    viewMoreSettingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gift_setting_menu, "field 'llGiftSettingMenu' and method 'onAdsGift'");
    target.llGiftSettingMenu = Utils.castView(view, R.id.ll_gift_setting_menu, "field 'llGiftSettingMenu'", LinearLayout.class);
    viewGiftSettingMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdsGift();
      }
    });
    // The widgets guide and share rows only get click handlers; NavigationMenu has no field for
    // them, so nothing is cast or assigned.
    view = Utils.findRequiredView(source, R.id.ll_weather_widgets_guide, "method 'onWeatherWidgetsGuide'");
    viewWeatherWidgetsGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeatherWidgetsGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_app, "method 'onShareMyApp'");
    viewShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareMyApp();
      }
    });
  }

  @Override
  public void unbind() {
    NavigationMenu target = this.target;
    // A second unbind fails fast instead of touching rows that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, setVisibleFullVersionUI and setGiftMenuVisible would hit null fields, so they
    // must not be called once the menu is unbound.
    target.llHomeSettingMenu = null;
    target.llEditLocationSettingMenu = null;
    target.llGetFullVersion = null;
    target.llSettingMenu = null;
    target.llFeedbackSettingMenu = null;
    target.llRateSettingMenu = null;
    target.llMoreSettingMenu = null;
    target.llGiftSettingMenu = null;

    // Removing each listener drops the anonymous listener that holds the menu, then the row itself
    // is released.
    viewHomeSettingMenu.setOnClickListener(null);
    viewHomeSettingMenu = null;
    viewEditLocationMenu.setOnClickListener(null);
    viewEditLocationMenu = null;
    viewGetFullVersion.setOnClickListener(null);
    viewGetFullVersion = null;
    viewSettingMenu.setOnClickListener(null);
    viewSettingMenu = null;
    viewFeedbackSettingMenu.setOnClickListener(null);
    viewFeedbackSettingMenu = null;
    viewRateSettingMenu.setOnClickListener(null);
    viewRateSettingMenu = null;
    viewMoreSettingMenu.setOnClickListener(null);
    viewMoreSettingMenu = null;
    viewGiftSettingMenu.setOnClickListener(null);
    viewGiftSettingMenu = null;
    viewWeatherWidgetsGuide.setOnClickListener(null);
    viewWeatherWidgetsGuide = null;
    viewShareApp.setOnClickListener(null);
    viewShareApp = null;
  }
}
