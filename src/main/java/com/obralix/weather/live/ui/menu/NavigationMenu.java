/*
 * Builds the side navigation menu as a custom view: it inflates its own layout, binds the menu
 * rows through ButterKnife and sends each row's click to another screen, an app action or the
 * hosting activity. Several rows first show an interstitial ad and act only in its close callback.
 * Most actions then call NavigationMenuListener.onMenuActionDone to tell the host the action
 * finished, and a RadarActivity host is finished after a new screen is opened. A MenuPresenter is
 * attached at construction and detached in dismissAllDialogs.
 */
package com.obralix.weather.live.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.seolib.SeoLib;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.AdsManager;
import com.obralix.weather.live.ads.AppActions;
import com.obralix.weather.live.ui.base.BaseCustomView;
import com.obralix.weather.live.ui.main.MainActivity;
import com.obralix.weather.live.ui.mylocation.MyLocationActivity;
import com.obralix.weather.live.ui.radar.RadarActivity;
import com.obralix.weather.live.ui.settings.SettingsActivity;
import com.obralix.weather.live.ui.widget.AppWidgetsGuideActivity;
import com.utility.UtilsLib;

public class NavigationMenu extends BaseCustomView implements SettingsObserver {
    private View rootView;
    private MenuPresenter presenter;

    public void setNavigationMenuListener(NavigationMenuListener listener) {
        this.listener = listener;
    }

    /**
     * The click handlers dereference this without a null check, so setNavigationMenuListener must
     * be called before the menu can be tapped.
     */
    private NavigationMenuListener listener;
    /**
     * Kept from the constructor and used to start activities and run app actions.
     */
    private Context context;

    public NavigationMenu(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    /**
     * Package-private so NavigationMenu_ViewBinding can assign these fields when initView calls
     * ButterKnife.bind.
     */
    @BindView(R.id.ll_home_setting_menu) LinearLayout llHomeSettingMenu;
    @BindView(R.id.ll_edit_location_menu) LinearLayout llEditLocationSettingMenu;
    @BindView(R.id.ll_get_full_version) LinearLayout llGetFullVersion;
    @BindView(R.id.ll_setting_menu) LinearLayout llSettingMenu;
    @BindView(R.id.ll_feedback_setting_menu) LinearLayout llFeedbackSettingMenu;
    @BindView(R.id.ll_rate_setting_menu) LinearLayout llRateSettingMenu;
    @BindView(R.id.ll_more_setting_menu) LinearLayout llMoreSettingMenu;
    @BindView(R.id.ll_gift_setting_menu) LinearLayout llGiftSettingMenu;

    public void setVisibleFullVersionUI(boolean bisible) {
        llGetFullVersion.setVisibility(bisible ? VISIBLE : GONE);
    }

    @SuppressLint("InflateParams")
    public void initView() {
        // Inflated with a null parent and added by hand, so layout params on the layout's root
        // element are not applied; the SuppressLint annotation silences the lint warning about
        // that.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_navigation_menu, null);
        addView(rootView);
        // Binding has to follow inflation and addView because the bound rows live inside rootView;
        // after this the @BindView fields and @OnClick handlers are live.
        ButterKnife.bind(this, rootView);
        presenter = new MenuPresenter(getContext());
        presenter.attachView(this);
        // Runs last so llGiftSettingMenu is already bound when onInitView hides it.
        onInitView();
    }


    @Override
    protected void onInitView() {
        setGiftMenuVisible(false);
    }

    public void setGiftMenuVisible(boolean visible) {
        if (visible) {
            llGiftSettingMenu.setVisibility(VISIBLE);
        } else {
            llGiftSettingMenu.setVisibility(GONE);
        }
    }

    @OnClick(R.id.ll_home_setting_menu) void onHome() {
        listener.onHomeSelected();
        // When the menu sits in the radar screen, going home also asks that activity to
        // returnToHome.
        if (getBaseActivity() instanceof RadarActivity) {
            ((RadarActivity) getBaseActivity()).returnToHome();
        }
    }

    @OnClick(R.id.ll_edit_location_menu) void onEditLocation() {
        // Navigation waits for onAdClosed, so the location screen opens only after the
        // interstitial has been closed.
        getAdsManager().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override public void onAdClosed() {
                // Without a connection the location screen is not opened and the listener is told
                // instead; onMenuActionDone is sent in both cases.
                if (UtilsLib.isNetworkConnect(context)) {
                    context.startActivity(new Intent(context, MyLocationActivity.class));
                } else {
                    listener.onNetworkUnavailable();
                }
                listener.onMenuActionDone();
                // A radar host is finished once the next screen has been started, so back
                // navigation does not return to it.
                if (getBaseActivity() instanceof RadarActivity) {
                    getBaseActivity().finish();
                }
            }
        });

    }

    private AdsManager getAdsManager() {
        return AdsManager.getInstance();
    }

    @OnClick(R.id.ll_setting_menu) void onSettings() {

        getAdsManager().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override public void onAdClosed() {
                context.startActivity(new Intent(context, SettingsActivity.class));
                listener.onMenuActionDone();
                if (getBaseActivity() instanceof RadarActivity) {
                    getBaseActivity().finish();
                }
            }
        });
    }

    @OnClick(R.id.ll_weather_widgets_guide) void onWeatherWidgetsGuide() {
        getContext().startActivity(new Intent(getContext(), AppWidgetsGuideActivity.class));
    }

    @OnClick(R.id.ll_share_app) void onShareMyApp() {
        SeoLib.getInstance(getContext()).shareApp(getContext());
    }

    @OnClick(R.id.ll_get_full_version) void onGetProVersion() {
        // Purchase starts only when the host is MainActivity; from any other host the tap just
        // reports the action as done.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).purchaseSubscription();
        }
        listener.onMenuActionDone();
    }


    @OnClick(R.id.ll_feedback_setting_menu) void onFeedback() {
        AppActions.sendFeedback(context);
        listener.onMenuActionDone();
    }

    @OnClick(R.id.ll_rate_setting_menu) void onRateApp() {
        AppActions.rateApp(context);
        listener.onMenuActionDone();
    }

    @OnClick(R.id.ll_more_setting_menu) void onMoreApps() {
        AppActions.showMoreApps(context);
        listener.onMenuActionDone();
    }


    @OnClick(R.id.ll_gift_setting_menu) void onAdsGift() {

        // The gift row only shows an interstitial, then notifies the listener when it closes.
        getAdsManager().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override public void onAdClosed() {
                listener.onMenuActionDone();
            }
        });
    }

    @Override
    public void dismissAllDialogs() {
        // Releases the presenter's reference to this view.
        presenter.detachView();
    }


    @Override public void onSettingsChanged(AppSettings settings) {

    }
}
