/*
 * Shows a weather radar page in a WebView for one of the user's saved addresses and forwards user
 * actions to a RadarPresenter. The presenter calls back through the RadarView methods here to fill
 * in the address, the layer label, the temperature overlay and the page URL. Controls step through
 * addresses, reload the page, open a drop menu of radar layers and open a navigation drawer, and a
 * NAVIGATE_PAGE broadcast selects an address by its text. Leaving by back or the forecast button
 * returns the shown address text to the caller as a result.
 */
package com.obralix.weather.live.ui.radar;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.radar.RadarType;
import com.obralix.weather.live.helpers.DisplayUtils;
import com.obralix.weather.live.ads.BannerAds;
import com.obralix.weather.live.radar.RadarUtils;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.menu.NavigationMenu;
import com.obralix.weather.live.ui.mylocation.MyLocationActivity;
import com.obralix.weather.live.ui.radar.widgets.DropMenuView;
import com.obralix.weather.live.ui.radar.widgets.RadarMapView;
import com.utility.UtilsLib;

import jp.wasabeef.blurry.Blurry;

public class RadarActivity extends BaseActivity implements View.OnClickListener, RadarView
{
    private RelativeLayout contentLayout;
    private RelativeLayout addLocationLayout;
    private RelativeLayout progressLayout;

    private LinearLayout addressLayout;
    private ImageView reloadButton;
    private ImageView forecastButton;
    private ImageView closeButton;

    private ImageView dropMenuButton;
    private WebView webView;
    private TextView progressText;
    private TextView addressText;
    private TextView typeText;

    private ImageView nextButton;
    private ImageView previousButton;
    private ViewGroup dropMenuContainer;
    private ViewGroup menuButton;

    private NavigationMenu navigationMenu;
    private FrameLayout navigationMenuContainer;
    private FrameLayout dropMenuFrame;
    private FrameLayout temperatureFrame;

    private RelativeLayout changePageLayout;
    private DrawerLayout drawerLayout;

    private RadarPresenter presenter;
    private DropMenuView dropMenuView;
    private RadarMapView mapView;
    /**
     * Tracks whether the drop menu is showing. toggleDropMenu flips it, and hideDropMenu and
     * onRadarTypeChanged reset it.
     */
    private boolean dropMenuOpened = false;
    /**
     * Formatted text of the address last shown by showAddress. It stays empty until one is shown
     * and is returned to the caller as address_name.
     */
    private String address = "";
    /**
     * Address id from the launching intent, empty when none was passed; the presenter uses it to
     * choose which address to show first.
     */
    private String addressId = "";

    private Context context;
    @BindView(R.id.view_ads)
    FrameLayout viewAdBottom;

    /**
     * Registered in onCreate with the RECEIVER_APPLICATION filter and unregistered in onDestroy.
     * Only broadcasts whose action extra is NAVIGATE_PAGE are handled; any others are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getExtras() != null && "NAVIGATE_PAGE".equals(intent.getExtras().getString("action")))
            {
                String addressName = intent.getExtras().getString("address_name");
                // The menu is closed and the address chosen after a 150 ms delay on a new Handler,
                // which posts to the main thread because a receiver registered this way gets
                // onReceive there.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideDropMenu();
                        presenter.selectAddressByText(addressName);
                    }
                }, 150);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_map);
        ButterKnife.bind(this);

        context = getContext();
        readIntentExtras();

        // readIntentExtras must run first because the presenter takes the address id in its
        // constructor. The view is attached and initViews runs before loadAddresses because
        // loading calls back into showTemperature and the other view methods, which need the views
        // found in initViews.
        presenter = new RadarPresenter(context, addressId);
        presenter.attachView(this);
        initViews();
        presenter.loadAddresses();

        registerReceiver(receiver, new IntentFilter("RECEIVER_APPLICATION"));

        // The banner is requested only when a network is available at creation; nothing here
        // requests it again later.
        if (isNetworkAvailable()) {
            BannerAds.showBanner(viewAdBottom);
        }

    }

    private void readIntentExtras()
    {
        Bundle b = getIntent().getExtras();
        // Without extras or without the ADDRESS_ID key, addressId stays empty, and the presenter
        // then shows the first saved address.
        if (b != null && b.containsKey("ADDRESS_ID"))
        {
            addressId = getIntent().getStringExtra("ADDRESS_ID");
        }
    }

    private void initViews()
    {
        contentLayout = findViewById(R.id.rl_content_radar);
        addLocationLayout = findViewById(R.id.rl_add_location);
        progressLayout = findViewById(R.id.rl_progress);

        addressLayout = findViewById(R.id.ll_click_location_address);
        forecastButton = findViewById(R.id.iv_weather_forecast);
        reloadButton = findViewById(R.id.btn_radar_reload);
        closeButton = findViewById(R.id.iv_close_radar);
        dropMenuButton = findViewById(R.id.iv_drop_menu);

        nextButton = findViewById(R.id.iv_next_radar);
        previousButton = findViewById(R.id.iv_previous_radar);

        webView = findViewById(R.id.web_view_radar);
        progressText = findViewById(R.id.tv_progress);
        addressText = findViewById(R.id.tv_address_radar);
        typeText = findViewById(R.id.tv_type_radar);
        dropMenuContainer = findViewById(R.id.btn_drop_menu_radar);
        menuButton = findViewById(R.id.btn_menu_radar);

        drawerLayout = findViewById(R.id.drawer_layout_radar);
        navigationMenuContainer = findViewById(R.id.fr_navigation_menu_radar);

        changePageLayout = findViewById(R.id.fr_change_page);
        dropMenuFrame = findViewById(R.id.fr_drop_menu_radar);
        temperatureFrame = findViewById(R.id.fr_temperature_radar);
        // The radar content and the add-location panel both start hidden until the presenter picks
        // one through setAddLocationState. The forecast button hidden here is made visible again
        // by resetLayout a few steps later.
        contentLayout.setVisibility(View.GONE);
        addLocationLayout.setVisibility(View.GONE);
        forecastButton.setVisibility(View.GONE);

        navigationMenu = new NavigationMenu(context);
        navigationMenu.setNavigationMenuListener(this);
        navigationMenuContainer.addView(navigationMenu);

        menuButton.setOnClickListener(this);
        dropMenuContainer.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        forecastButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        addressText.setOnClickListener(this);

        updateDimensions();
        resetLayout();
        typeText.setText(RadarUtils.getLayerLabel(context, AppSettings.getRadarType(context)));
    }

    private void updateDimensions()
    {
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Usable map height is the screen height minus 56 dp and the status bar. For example, on a
        // 1920 px screen where 56 dp converts to 168 px and the status bar is 72 px, 1680 px
        // remain.
        int screenHeight = DisplayUtils.getScreenHeight(context) - (UtilsLib.convertDPtoPixel(context, 56) + DisplayUtils.getStatusBarHeight(context));

        // Both sizes are stored as dp in static RadarUtils fields, and they are set here, before
        // presenter.loadAddresses builds the first radar URL.
        RadarUtils.mapWidth = (int) UtilsLib.convertPixelsToDp(context, screenWidth);
        RadarUtils.mapHeight = (int) UtilsLib.convertPixelsToDp(context, screenHeight);
    }

    private void resetLayout()
    {
        // Hides the temperature frame until showTemperature adds a map view and makes it visible,
        // and vertically centres the page-change buttons.
        temperatureFrame.setVisibility(View.GONE);
        forecastButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) changePageLayout.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        changePageLayout.setLayoutParams(params);
    }

    @Override
    public void showAddress(Address address)
    {
        // The formatted text is kept so returnCurrentAddress can send it back, and the layer label
        // is refreshed from the stored radar type at the same time.
        this.address = address.formattedAddress;
        addressText.setText(this.address);
        typeText.setText(RadarUtils.getLayerLabel(context, AppSettings.getRadarType(context)));
    }

    @Override
    public void setAddLocationState(boolean isShow)
    {
        // true shows the add-location panel in place of the radar and hides the layer controls;
        // false restores them. Only the true case replaces the address text with a prompt, and the
        // next showAddress fills it in again.
        if (isShow)
        {
            contentLayout.setVisibility(View.GONE);
            addLocationLayout.setVisibility(View.VISIBLE);

            addressText.setText(R.string.lbl_add_location);
            dropMenuContainer.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);
        }
        else
        {
            contentLayout.setVisibility(View.VISIBLE);
            addLocationLayout.setVisibility(View.GONE);

            dropMenuContainer.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void loadUrl(String url)
    {
        // These settings are applied on every call. The WebView is also resumed in case it was
        // paused, and any exception from that is only printed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAllowContentAccess(true);

        try
        {
            webView.onResume();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // New clients are installed on each call. Progress appears in the progress text as a
        // percentage such as 42%, and the WebView stays hidden behind the progress layout from
        // page start until page finish.
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                progressText.setText(newProgress + "%");
            }
        });

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                webView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRadarTypeChanged(RadarType type)
    {
        // loadRadarUrl builds the URL from the radar type stored in AppSettings, not from the type
        // argument, which here only sets the label.
        dropMenuOpened = false;
        typeText.setText(type.title);
        presenter.loadRadarUrl();

        hideDropMenu();
    }

    @Override
    public void showTemperature(AppSettings appSettings)
    {
        if (temperatureFrame != null)
        {
            // Any earlier RadarMapView is removed before a new one is built from the given
            // settings, so repeated settings changes keep a single overlay.
            temperatureFrame.removeAllViews();

            mapView = new RadarMapView(getContext(), this, appSettings);
            temperatureFrame.addView(mapView);
            temperatureFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNavigationButtonsVisible(boolean isVisible)
    {
        if (isVisible)
        {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }
        else
        {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from the views registered in initViews arrive here. Both the address text and its
        // surrounding layout open MyLocationActivity.
        switch (v.getId())
        {
            case R.id.tv_address_radar:
                startActivity(new Intent(context, MyLocationActivity.class));
                break;

            case R.id.ll_click_location_address:
                startActivity(new Intent(context, MyLocationActivity.class));
                break;

            case R.id.btn_menu_radar:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.btn_radar_reload:
                presenter.loadRadarUrl();

                hideDropMenu();
                break;

            case R.id.btn_drop_menu_radar:
                toggleDropMenu();
                break;

            // Previous, next and forecast each check for a connection at tap time and only show a
            // toast when offline.
            case R.id.iv_previous_radar:
                if (!UtilsLib.isNetworkConnect(context))
                {
                    UtilsLib.showToast(context, context.getString(R.string.lbl_alert_not_connect));
                }
                else
                {
                    presenter.previousAddress();
                    // Going back also reloads the radar page and closes the drop menu
                    presenter.loadRadarUrl();

                    hideDropMenu();
                }
                break;

            case R.id.iv_next_radar:
                if (!UtilsLib.isNetworkConnect(context))
                {
                    UtilsLib.showToast(context, context.getString(R.string.lbl_alert_not_connect));
                }
                else
                {
                    // nextAddress reloads the radar URL itself through selectAddress; the drop
                    // menu state is left unchanged here.
                    presenter.nextAddress();
                }
                break;

            case R.id.iv_weather_forecast:
                if (!UtilsLib.isNetworkConnect(context))
                {
                    UtilsLib.showToast(context, context.getString(R.string.lbl_alert_not_connect));
                }
                else
                {
                    returnCurrentAddress();
                }
                break;
        }
    }

    /**
     * Returns the last shown formatted address under address_name with RESULT_OK and closes the
     * screen. If no address was ever shown, the extra is an empty string.
     */
    public void returnCurrentAddress()
    {
        Intent intent = new Intent();
        intent.putExtra("address_name", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the first saved address rather than the shown one. getFirstAddressText reads index
     * 0, so the presenter's list must hold at least one address.
     */
    public void returnToHome()
    {
        String name = presenter.getFirstAddressText();
        Intent intent = new Intent();
        intent.putExtra("address_name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onNetworkUnavailable()
    {
    }

    @Override
    public void onHomeSelected()
    {
    }

    @Override
    public void onMenuActionDone()
    {
        closeDrawer();
    }

    /**
     * Opening needs a connection but closing does not. With the menu closed and no network, the
     * toast shows and the flag stays false; with the menu open, a tap closes it regardless of
     * connectivity.
     */
    private void toggleDropMenu()
    {
        if (!dropMenuOpened && !UtilsLib.isNetworkConnect(context))
        {
            UtilsLib.showToast(context, context.getString(R.string.lbl_alert_not_connect));
        }
        else
        {
            dropMenuOpened = !dropMenuOpened;
            if (dropMenuOpened)
            {
                showDropMenu();
            }
            else
            {
                hideDropMenu();
            }
        }
    }

    /**
     * A new DropMenuView with this activity as its listener is added on each open, and
     * hideDropMenu removes all children so menus don't stack. The temperature overlay is hidden
     * while the menu shows.
     */
    private void showDropMenu()
    {
        dropMenuFrame.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        dropMenuButton.setVisibility(View.GONE);
        temperatureFrame.setVisibility(View.GONE);

        if (dropMenuFrame != null)
        {
            dropMenuView = new DropMenuView(getContext(), this);
            dropMenuFrame.addView(dropMenuView);
        }
    }

    private void hideDropMenu()
    {
        // Clears the open flag so the next toggle opens the menu again. Removes any Blurry
        // overlay laid over the web view, then empties and hides the menu frame.
        dropMenuOpened = false;
        Blurry.delete(webView);
        dropMenuFrame.removeAllViews();
        dropMenuFrame.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        dropMenuButton.setVisibility(View.VISIBLE);
        temperatureFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeDrawer()
    {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Back always finishes with a result carrying the current address, and the default back
     * handling is not called.
     */
    @Override
    public void onBackPressed()
    {
        returnCurrentAddress();
    }

    /**
     * detachView also unregisters the presenter from EventBus, so no events reach it after the
     * activity is gone. The receiver is unregistered to match registerReceiver in onCreate.
     */
    @Override
    protected void onDestroy()
    {
        presenter.detachView();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
