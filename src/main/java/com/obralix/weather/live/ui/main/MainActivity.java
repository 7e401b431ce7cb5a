/*
 * Hosts the main weather screen: a looping pager with one details view per saved address, a
 * navigation drawer, banner ads, billing state and the flow that detects the current location. The
 * presenter pushes addresses through setAddresses, which prunes the shared detailsViews map,
 * rebuilds the pager and starts a delayed chain that builds details views one step every 500 ms.
 * Clone views for the edge pages are stored under "first_"/"last_" keys. Location detection runs
 * from detectCurrentLocation through checkLocationPermission, dialogs, system settings screens and
 * onActivityResult, with locationBusy blocking re-entry. Address updates that arrive while the
 * activity is stopped are deferred through resumePending until onResume asks the presenter to
 * reload.
 */
package com.obralix.weather.live.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.iap.billing.BillingHelper;
import com.obralix.iap.billing.PurchaseDetails;
import com.obralix.weather.live.ads.AdViewHolder;
import com.obralix.weather.live.ads.BannerAds;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.AdsManager;
import com.obralix.weather.live.helpers.DisplayUtils;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.radar.RadarUtils;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.services.LocationService;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.custom.CirclePageIndicator;
import com.obralix.weather.live.ui.custom.CustomViewPager;
import com.obralix.weather.live.ui.custom.MemoryCache;
import com.obralix.weather.live.ui.daily.DailyActivity;
import com.obralix.weather.live.ui.hourly.HourlyActivity;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsListener;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsView;
import com.obralix.weather.live.ui.main.pager.AddressPagerAdapter;
import com.obralix.weather.live.ui.menu.NavigationMenu;
import com.obralix.weather.live.ui.mylocation.MyLocationActivity;
import com.obralix.weather.live.ui.radar.RadarActivity;
import com.obralix.weather.live.ui.widget.RemoveAdFragment;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainView {
    /**
     * Request code for the system location-settings resolution dialog; onActivityResult matches it
     * to resume location checking once the user answers.
     */
    final int locationResolutionRequestCode = 242;
    @BindView(R.id.fr_splash)
    FrameLayout frSplash;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.circle_page_indicator)
    CirclePageIndicator circlePageIndicator;
    @BindView(R.id.fr_navigation_menu)
    FrameLayout frNavigationMenu;
    @BindView(R.id.view_pager_addresses)
    CustomViewPager viewPagerAddresses;
    @BindView(R.id.adView)
    AdView adView;
    GoogleApiClient googleApiClient;
    private Context context;
    private MainPresenter presenter;
    private AddressPagerAdapter pagerAdapter;
    /**
     * Shared with the pager adapter through its constructor and setDetailsViews. Real pages are
     * keyed by address id; the looping edge clones use "first_" or "last_" plus the id, so a clone
     * never replaces the real page's view for the same address.
     */
    private Map<String, WeatherDetailsView> detailsViews = new HashMap<>();
    private FirebaseAnalytics analytics;
    private BillingHelper billingHelper;
    /**
     * Created lazily by schedulePageUpdate and paired with pageUpdateRunnable so only the most
     * recent page selection's reload stays queued.
     */
    private Handler handler;
    private Runnable pageUpdateRunnable;
    /**
     * Cleared and refilled in place by setAddresses rather than reassigned, so every holder of
     * this instance sees the new contents.
     */
    private List<Address> addresses = new ArrayList<>();
    private MaterialDialog networkDialog;
    private MaterialDialog locationDialog;
    private NavigationMenu navigationMenu;
    /**
     * Set in onStop and in releaseResources, cleared in onRestart; delayed runnables check it so
     * they do no view work while the activity is stopped.
     */
    private volatile boolean stopped = false;
    /**
     * Once set by releaseResources, preloadPages schedules no further steps.
     */
    private volatile boolean destroyed = false;
    /**
     * True from launching the radar screen until the next onResume; addressReceiver ignores
     * page-navigation broadcasts while it is set.
     */
    private boolean radarOpen = false;
    /**
     * Re-entry guard for location detection: detectCurrentLocation returns at once while it is
     * true. It is cleared by setLoading and by the cancel and failure branches of the dialogs and
     * activity results.
     */
    private boolean locationBusy = false;
    /**
     * Set when setAddresses arrives while stopped; onResume then reloads addresses, and navigation
     * requests received meanwhile are parked in pendingAddressName instead of run.
     */
    private boolean resumePending = false;
    /**
     * Stays -1 until the first onPageSelected callback; refreshCurrentDetails, trimDetailsMemory
     * and schedulePageUpdate all resolve the visible address through it.
     */
    private int currentPage = -1;
    /**
     * Address name to jump to once a deferred reload finishes; consumed and reset to empty by
     * navigatePendingAddress or by a successful navigateToAddress.
     */
    private String pendingAddressName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.context = this;
        // Views must be bound before setupNavigationMenu, which reads frSplash and
        // frNavigationMenu.
        ButterKnife.bind(this);
        presenter = new MainPresenter(context);
        // The presenter is attached before checkLocationState, because that method calls
        // presenter.loadData.
        presenter.attachView(this);
        WeatherUtils.randomizeBackground();
        setupNavigationMenu();
        // Posts a delayed jump to the address named in the launch intent, if the intent has
        // extras.
        navigateToLaunchAddress();
        checkLocationState();

        // Both receivers are registered inside one try, so a failure on the first skips the
        // second; onDestroy unregisters them in its own try and only logs a failure.
        try {
            registerReceiver(
                    addressReceiver,
                    new IntentFilter("RECEIVER_APPLICATION")
            );
            registerReceiver(connectivityReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception ignored) {
        }

        // The location service is started on every creation, separate from the conditional start
        // in checkLocationState.
        startService(new Intent(context, LocationService.class));
        AppSettings.setScreenHeight(context, DisplayUtils.getScreenHeight(context));
        presenter.checkPendingLocationRequest();

        initBilling();
        analytics = FirebaseAnalytics.getInstance(this);
        // The counter is incremented before the check, so the upgrade prompt flag is set on the
        // 10th, 20th, 30th open and so on, and never on the first.
        getAppDataManager().incrementOpenCount();
        if (getAppDataManager().getOpenCount() % 10 == 0) {
            getAppDataManager().setNeedAskUpgrade(true);
        }
        setupBannerAd();
    }

    /**
     * Only free users request a banner; the view becomes visible on load and is hidden on failure,
     * and paying users get it hidden without any request.
     */
    void setupBannerAd() {

        if (WeatherUtils.isFreeUser()) {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    adView.setVisibility(View.GONE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

    }


    /**
     * Every success callback funnels into refreshPurchaseState, so the stored ad-removal flag and
     * the menu follow the billing library's current ownership view; billing errors are ignored and
     * leave the previous state in place.
     */
    private void initBilling() {
        String key = "YOUR_PLAY_LICENSE_KEY";
        billingHelper = new BillingHelper(this, key, new BillingHelper.BillingListener() {
            @Override
            public void onProductPurchased(String productId, PurchaseDetails transactionDetails) {
                refreshPurchaseState();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onPurchaseHistoryRestored() {
                refreshPurchaseState();
            }

            @Override
            public void onBillingInitialized() {
                // Owned products and subscriptions are only logged; the decision uses the two ids
                // checked in refreshPurchaseState.
                for (String productId : billingHelper.getOwnedProducts()) {
                    Log.d(tag, "Owned Managed Product: " + productId);
                }

                for (String productId : billingHelper.getOwnedSubscriptions()) {
                    Log.d(tag, "Owned Subscription: " + productId);
                }

                refreshPurchaseState();
            }
        });
    }

    private void refreshPurchaseState() {
        // Ads count as removed when either the one-time "remove_ad_item" product or the
        // "sub_per_month" subscription is owned. The flag is written before the menu check, so it
        // is stored even after the menu has been released.
        getAppDataManager().setRemoveAdSuccess(billingHelper.isPurchased("remove_ad_item")
                || billingHelper.isSubscribed("sub_per_month"));
        // navigationMenu is null after releaseResources, so late billing callbacks skip the UI
        // updates.
        if (navigationMenu == null) return;

        navigationMenu.setVisibleFullVersionUI(WeatherUtils.isFreeUser());
        navigationMenu.setGiftMenuVisible(WeatherUtils.isFreeUser());
        setAllProButtonsAnimating(WeatherUtils.isFreeUser());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Radar map sizes are recomputed on every start, so they follow the current screen
        // dimensions.
        updateDimensions();
    }

    public void navigateToLaunchAddress() {
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // A missing "address_name" extra yields null, which matches no address in
            // navigateToAddress, so nothing happens. If the address list is still empty after the
            // 150 ms delay, the loop also finds nothing.
            final String addressName = intent.getExtras().getString("address_name");
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    navigateToAddress(addressName);
                }

            }, 150);
        }
    }

    public void checkLocationState() {
        // Data loading starts regardless of connectivity; the service starts and the ad refresh
        // below only happen with a network.
        presenter.loadData();

        if (isNetworkConnected()) {
            refreshAds();
            // The location service is started only when the GPS setting is on and it is not
            // already running, which avoids a second start.
            if (AddressRepository.getAppSettings(context).isUsingGPS) {
                if (!OverlayPermissionHelper.getInstance().isLocationServiceRunning(context)) {
                    OverlayPermissionHelper.getInstance().startLocationService(context);
                }
            }

            if (presenter.isLockScreen()) {
                if (!OverlayPermissionHelper.getInstance().isLockScreenServiceRunning(context)) {
                    OverlayPermissionHelper.getInstance().startLockScreenService(context);
                }
            }
        }
    }

    public void showRemoveAdFragment() {
        try {
            // Any exception while showing the dialog fragment is swallowed, so the back press that
            // called this simply does nothing further.
            showDialogFragment(RemoveAdFragment.newInstance());
        } catch (Exception ignored) {
        }
    }

    public void setupNavigationMenu() {
        // The splash overlay stays visible until onDataLoaded hides it.
        frSplash.setVisibility(View.VISIBLE);
        navigationMenu = new NavigationMenu(context);
        navigationMenu.setNavigationMenuListener(this);
        frNavigationMenu.addView(navigationMenu);
    }

    /**
     * Does nothing for paying users; for free users it shows the gift menu, requests a new primary
     * banner and refreshes the visible details page.
     */
    public void refreshAds() {

        if (WeatherUtils.isFreeUser()) {
            updateMenuState();

            loadPageAd();

            refreshDetails();
        }

    }

    private void updateMenuState() {
        if (context != null && navigationMenu != null) {
            navigationMenu.setGiftMenuVisible(true);
        }
    }

    public void loadPageAd() {
        // Each call replaces the static primary banner. Both outcomes refresh the visible details
        // view so it can lay out with or without the banner, and only a successful load goes on to
        // request the secondary banner.
        AdViewHolder.primaryBanner = BannerAds.createBanner(getContext(), new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdViewHolder.primaryBanner.setVisibility(View.GONE);
                refreshCurrentDetails();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdViewHolder.primaryBanner.setVisibility(View.VISIBLE);
                refreshCurrentDetails();
                loadSecondaryAd();
            }
        });
    }

    /**
     * The secondary banner is created only once, while the static holder is null, and only when a
     * network is available; later calls keep the existing banner.
     */
    private synchronized void loadSecondaryAd() {
        if (isNetworkAvailable()) {
            if (AdViewHolder.secondaryBanner == null) {
                AdViewHolder.secondaryBanner = BannerAds.createBanner(getContext(), new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        AdViewHolder.secondaryBanner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        AdViewHolder.secondaryBanner.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    public void purchaseSubscription() {
        billingHelper.subscribe(this, "sub_per_month");
    }

    private void refreshDetails() {
        refreshCurrentDetails();
    }

    public void refreshCurrentDetails() {
        try {
            // The visible page's address id is looked up through currentPage; any exception from
            // the lookup or the callback is logged and ignored.
            if (pagerAdapter != null && detailsViews.get(pagerAdapter.getAddressId(currentPage)) != null) {
                detailsViews.get(pagerAdapter.getAddressId(currentPage)).onAddressLoaded();

            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void setAllProButtonsAnimating(boolean animate) {
        try {
            for (Map.Entry<String, WeatherDetailsView> entry : detailsViews.entrySet()) {
                // Entries whose value is null are skipped; any other exception ends the loop
                // silently.
                if (detailsViews.get(entry.getKey()) != null) {
                    detailsViews.get(entry.getKey()).setProButtonAnimating(animate);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isNetworkConnected() {
        if (UtilsLib.isNetworkConnect(context)) {
            return true;
        }
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
        // The presenter drives locationBusy through this, which is how a finished detection
        // releases the guard.
        locationBusy = loading;
    }

    @Override
    public void showError(String message) {
        // Only one material dialog is shown at a time; an error arriving while one is open is
        // dropped.
        if (!isMaterialDialogShowing())
            showMessageDialog(message);
    }

    @Override
    public void onDataLoaded() {
        frSplash.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void setAddresses(ArrayList<Address> addresses) {
        // While stopped, the new list is discarded rather than stored, and onResume later asks the
        // presenter to reload it.
        if (stopped) {
            resumePending = true;
            return;
        }
        this.addresses.clear();
        this.addresses.addAll(addresses);
        // The map is pruned before setupPager, so the new adapter receives only views for
        // addresses still present.
        rebuildDetailsMap();
        setupPager();
        hideLoading();
    }

    @Override
    public void setLockLabelsHidden(boolean hidden) {
        setAllLockLabelsHidden(hidden);
    }

    @Override
    public void showNotification() {
        startService(new Intent(context, OngoingNotificationService.class));
    }

    @Override
    public void onLocationFound() {
        if (pagerAdapter != null) {
            // Reloads only the visible page; before the first page selection that page is -1.
            pagerAdapter.reloadData(currentPage);
        }
    }

    public void showDetectingLocation() {
        showLoadingWithMessage(context.getString(R.string.lbl_detecting_location));
    }

    public void showLocationRequiredDialog() {
        // Reuses the open dialog instead of stacking another copy.
        if (locationDialog != null && locationDialog.isShowing()) {
            return;
        }

        locationDialog = new MaterialDialog.Builder(context)
                .content(context.getString(R.string.lbl_require_location_service))
                .canceledOnTouchOutside(true)
                .cancelable(false)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // With one address or none, cancelling still falls back to network-based
                        // location and shows the detecting message; with more addresses it only
                        // releases the guard.
                        if (addresses.size() <= 1) {
                            showDetectingLocation();
                            presenter.requestNetworkLocation();
                        }
                        locationBusy = false;
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Accepting hands off to the Play services settings check, whose answer
                        // returns through onActivityResult.
                        requestLocationSettings();
                    }
                }).build();
        locationDialog.show();

    }

    /**
     * Used when location permission is granted and a provider is on but the mode is not high
     * accuracy; the settings screen returns with request code 1005, where onActivityResult checks
     * GPS again.
     */
    private void showLocationSettingsDialog() {
        new MaterialDialog.Builder(context)
                .content(R.string.lbl_alert_gps_low_accuracy_mode)
                .cancelable(false)
                .negativeText(R.string.lbl_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        locationBusy = false;
                    }
                })
                .positiveText(R.string.lbl_settings)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1005);
                    }
                }).build().show();
    }

    void requestLocationSettings() {
        // The client is built once and reused; connect is called on every request.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(MainActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // A suspended connection is reconnected straight away.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
        }

        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy with a 30 s interval and 5 s fastest interval defines the request whose
        // settings are checked; no location updates are requested here.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Asks Play services to always offer the enable dialog rather than letting the user
        // suppress it.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                final Status status = ((LocationSettingsResult) result).getStatus();
                // Only RESOLUTION_REQUIRED triggers the system dialog; other status codes take no
                // action in this callback.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling
                        // startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(MainActivity.this, locationResolutionRequestCode);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    @Override
    public void showNetworkRequiredDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }
        String message = context.getString(R.string.lbl_require_network_connect);
        // First use shows the "network required" message; later launches show the plain "not
        // connected" alert.
        if (!presenter.isFirstTimeUseApp()) {
            message = context.getString(R.string.lbl_alert_not_connect);
        }
        networkDialog = new MaterialDialog.Builder(context)
                .content(message)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        locationBusy = false;
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            // Request code 800 has no branch in onActivityResult; the dialog is
                            // dismissed by connectivityReceiver once a connection appears.
                            startActivityForResult(intent, 800);
                        } catch (Exception ignored) {
                        }
                    }
                }).build();
        // A failure to show the dialog is logged.
        try {
            networkDialog.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    @Override
    public void onHomeSelected() {
        if (viewPagerAddresses != null && addresses.size() > 1) {
            // With several addresses, index 0 is a clone, so page 1 is the first real address;
            // with a single address there are no clones and the pager is left alone.
            selectPage(1, false);
        }
        onMenuActionDone();
    }

    @Override
    public void onNavigationMenuClicked() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void disallowPagerIntercept() {
        viewPagerAddresses.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onMenuActionDone() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onNetworkUnavailable() {
        showNetworkRequiredDialog();
    }

    @Override
    public void onMyLocationsClicked() {
        if (UtilsLib.isNetworkConnect(context)) {
            startActivity(new Intent(context, MyLocationActivity.class));
        } else {
            showNetworkRequiredDialog();
        }
    }

    @Override
    public void requestOverlayPermission() {
        OverlayPermissionHelper.getInstance().requestOverlayPermission(context);
    }

    @Override
    public void onHourlyClicked(String addressId, String addressName, String timeZoneId) {
        // The detail screen opens only from the interstitial's onAdClosed callback, so it starts
        // after the ad flow finishes.
        AdsManager.getInstance().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(context, HourlyActivity.class);
                intent.putExtra("address_id", addressId);
                intent.putExtra("address_name", addressName);
                intent.putExtra("time_zone", timeZoneId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onHourClicked(String hourlyDataId, String addressName, String timeZoneId) {
        // Opens the hourly screen for a single hour record, identified by "hourly_data_id" instead
        // of "address_id".
        AdsManager.getInstance().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(context, HourlyActivity.class);
                intent.putExtra("hourly_data_id", hourlyDataId);
                intent.putExtra("address_name", addressName);
                intent.putExtra("time_zone", timeZoneId);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onDailyClicked(String addressId, String addressName, String timeZoneId) {
        AdsManager.getInstance().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(context, DailyActivity.class);
                intent.putExtra("address_id", addressId);
                intent.putExtra("address_name", addressName);
                intent.putExtra("time_zone", timeZoneId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRadarClicked(final Address address) {
        // The radar screen is started for result 808, and radarOpen is set so navigation
        // broadcasts are ignored until onResume clears it.
        AdsManager.getInstance().showInterstitialAd(new AdsManager.AdsCallback() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(context, RadarActivity.class);
                intent.putExtra("ADDRESS_ID", address.id);
                startActivityForResult(intent, 808);
                radarOpen = true;
            }
        });
    }

    @Override
    public void detectCurrentLocation() {
        // The guard is taken before any check, so every exit path below must release it through
        // setLoading, a dialog button or an activity result.
        if (locationBusy) return;
        locationBusy = true;
        // Jumps to the first real page, or to a parked address name, before detection starts.
        navigatePendingAddress();
        if (!UtilsLib.isNetworkConnect(context)) {
            showNetworkRequiredDialog();
        } else {
            checkLocationPermission();
        }
    }

    public boolean isLocationEnabled() {
        // On KitKat and later only high-accuracy mode counts as enabled, so battery-saving and
        // device-only modes return false; a missing setting also returns false. Older versions
        // accept any non-empty list of allowed providers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            String locationProviders = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then free users flagged for an upgrade
        // prompt see the remove-ad screen, and the activity finishes only when neither the rate
        // dialog nor the exit dialog was shown.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (getAppDataManager().isNeedAskUpgrade() && WeatherUtils.isFreeUser()) {
            showRemoveAdFragment();
        } else if (!getSeoHelper().showRateDialogIfNeeded(this) && !getSeoHelper().showExitDialogIfNeeded(this)) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stopped = false;
    }


    private void refreshLanguageIfChanged() {
        // An empty value means no language has been recorded yet, so there is nothing to compare
        // against.
        if (WeatherUtils.displayLanguage.isEmpty()) {
            return;
        }
        // When the system display language changed while away, the pager is rebuilt so its pages
        // are recreated; the new language is then stored.
        if (!Locale.getDefault().getDisplayLanguage().equals(WeatherUtils.displayLanguage)) {
            setupPager();
            WeatherUtils.displayLanguage = Locale.getDefault().getDisplayLanguage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from any screen, including the radar, re-enables broadcast navigation.
        radarOpen = false;
        if (resumePending) {
            resumePending = false;
            // The 100 ms delay lets the resume finish before the presenter reloads the addresses
            // that setAddresses discarded while stopped.
            showLoadingWithMessage(context.getString(R.string.lbl_please_wait));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.reloadAddresses();
                }
            }, 100);

        }
        refreshLanguageIfChanged();
        // Stored unconditionally, so the first resume records a language without rebuilding the
        // pager.
        WeatherUtils.displayLanguage = Locale.getDefault().getDisplayLanguage();
    }

    private void checkLocationPermission() {

        // Detection is skipped, and the guard released, when the current-location feature is off
        // or there is no network.
        if (!presenter.isCurrentLocationEnabled() || !UtilsLib.isNetworkConnect(context)) {
            locationBusy = false;
            return;
        }

        if (RuntimePermissions.checkAccessLocationPermission(context)) {
            // With permission and GPS on, a mode other than high accuracy leads to the settings
            // dialog; otherwise detection starts through the location service.
            if (WeatherUtils.isGpsEnabled(context)) {
                if (!isLocationEnabled()) {
                    showLocationSettingsDialog();
                } else {
                    showDetectingLocation();
                    WeatherUtils.startLocationService(context);
                }
            } else if (locationBusy) {
                showLocationRequiredDialog();
            }
        } else {
            // Without location permission, network-based location is requested when a detection is
            // running, when there is at most one address, or when the first address is the
            // current-location entry still at 0,0. Since && binds tighter than ||, with 3
            // addresses, no detection running and a first current entry at 0,0, the request is
            // made.
            if (locationBusy || addresses.size() <= 1
                    || addresses.get(0).isCurrentAddress && addresses.get(0).latitude == 0 && addresses.get(0).longitude == 0) {
                showDetectingLocation();
                presenter.requestNetworkLocation();
            }
        }
    }

    /**
     * Requires setupPager to have run, since the adapter is updated immediately with the shared
     * map.
     */
    public void registerDetailsView(String key, WeatherDetailsView detailsView) {
        detailsViews.put(key, detailsView);
        pagerAdapter.setDetailsViews(detailsViews);
    }


    public Map<String, WeatherDetailsView> getDetailsViews() {
        return detailsViews;
    }

    private void navigatePendingAddress() {
        if (viewPagerAddresses == null) {
            return;
        }
        // Needs more than one address because page 1 is the first real page only when clones
        // exist; a parked name stays parked otherwise.
        if (addresses.size() > 1) {
            try {
                selectPage(1, false);
                if (!pendingAddressName.isEmpty()) {
                    DebugLog.loge("address_navigate: " + pendingAddressName);
                    navigateToAddress(pendingAddressName);
                    refreshCurrentDetails();
                    // Cleared after use so the same name is not navigated to again.
                    pendingAddressName = "";
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }
    }

    private void navigateToAddress(String addressName) {
        for (int i = 0; i < addresses.size(); i++) {
            try {
                // The first address whose formatted name matches wins. With several addresses the
                // pager index is shifted by one for the leading clone: a match at list index 2
                // selects page 3. A single address has no clones and selects page 0.
                if (addresses.get(i).formattedAddress.equals(addressName)) {
                    if (addresses.size() > 1) {
                        selectPage(i + 1, false);
                    } else {
                        selectPage(i, false);
                    }
                    pendingAddressName = "";
                    break;
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }

        }
    }

    private void rebuildDetailsMap() {
        // Views for addresses still in the new list are moved into a fresh map; whatever remains,
        // including every "first_"/"last_" clone, has its dialogs dismissed and is dropped.
        // createEdgePages later recreates the clones.
        Map<String, WeatherDetailsView> temp = new HashMap<>();
        for (int i = 0; i < addresses.size(); i++) {
            if (detailsViews.containsKey(addresses.get(i).id)) {
                temp.put(addresses.get(i).id, detailsViews.get(addresses.get(i).id));
                detailsViews.remove(addresses.get(i).id);
            }
        }
        clearDetailsViews();
        detailsViews = temp;
    }

    private void clearDetailsViews() {
        for (Map.Entry<String, WeatherDetailsView> entry : detailsViews.entrySet()) {
            detailsViews.get(entry.getKey()).dismissAllDialogs();
            DebugLog.logd("Key: " + entry.getKey());
        }
        detailsViews.clear();
    }

    private void setupPageListener() {
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Recorded immediately so the delayed reload below can tell whether this page is
                // still the visible one.
                currentPage = position;

                // With lastIndex 4, landing on page 0 jumps to page 3 and landing on page 4 jumps
                // to page 1; a single address never jumps.
                final int lastIndex = viewPagerAddresses.getAdapter().getCount() - 1;
                // The first and last pages are clones; jump to the matching real page so the pager loops.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if ((position == 0) && addresses.size() > 1) {
                            selectPage(lastIndex - 1, false);
                        } else if (position == lastIndex && addresses.size() > 1) {
                            selectPage(1, false);
                        }

                    }
                }, 300);
                // Scheduled for every selection, including clone pages, but the reload itself
                // skips clone pages.
                schedulePageUpdate(position, lastIndex);
            }

            @Override
            public void onPageScrolled(int position, float percentage, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void selectPage(int position, boolean smoothScroll) {
        // Out-of-range positions are ignored silently; the adapter must already exist.
        if (position < 0 || position > pagerAdapter.getCount() - 1) {
            return;
        }
        try {
            // Exceptions from the pager are swallowed, so a failed jump leaves the current page
            // unchanged.
            viewPagerAddresses.setCurrentItem(position, smoothScroll);
        } catch (Exception ignored) {
        }
    }

    private void schedulePageUpdate(final int page, final int lastIndex) {
        if (handler == null) {
            handler = new Handler();
        }
        // Debounces page updates: swiping 1 to 2 to 3 within a second cancels the first two
        // runnables, so only page 3 reloads.
        if (pageUpdateRunnable != null) {
            handler.removeCallbacks(pageUpdateRunnable);
        }
        pageUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (pagerAdapter == null) return;
                try {
                    // Reloads only a real page, only when no location detection is running, and
                    // only if the user is still on it after the one-second wait.
                    if (page != 0 && page != lastIndex && !locationBusy && page == currentPage) {
                        pagerAdapter.reloadData(page);
                    }
                } catch (Exception e) {
                    DebugLog.loge(e);
                }

                // The visible details view is refreshed even when the reload was skipped.
                refreshCurrentDetails();
            }
        };
        handler.postDelayed(pageUpdateRunnable, 1000);
    }

    private void setupPager() {
        try {
            // A new adapter is built on every call and shares the live address list and details
            // map.
            pagerAdapter = new AddressPagerAdapter(getSupportFragmentManager(), context, addresses, detailsViews, this);
            viewPagerAddresses.setAdapter(pagerAdapter);
            circlePageIndicator.setViewPager(viewPagerAddresses);
            // The indicator radius is 3 dp converted to pixels with the display density, e.g. 9 px
            // at density 3.
            circlePageIndicator.setRadius(3 * getResources().getDisplayMetrics().density);
            circlePageIndicator.setClickable(false);
            setupPageListener();
            navigatePendingAddress();
            // Starts the staggered preload at list index 1; any exception during setup is
            // swallowed, leaving the previous pager state.
            preloadPages(1);
        } catch (Exception ignored) {
        }
    }


    private void setAllLockLabelsHidden(boolean hidden) {
        for (Map.Entry<String, WeatherDetailsView> entry : detailsViews.entrySet()) {
            // Null values are skipped; only views already created receive the new label state.
            if (detailsViews.get(entry.getKey()) != null) {
                detailsViews.get(entry.getKey()).setLockLabelHidden(hidden);
            }
        }
    }

    /**
     * Builds details views one index per 500 ms by rescheduling itself. With 3 addresses the steps
     * run for indices 1, 2 and 3; the last step only ensures the edge clones and schedules nothing
     * more. A step that finds the activity stopped ends the chain for good.
     */
    private void preloadPages(final int index) {
        if (addresses.size() < 1 || destroyed) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (stopped) {
                    return;
                }
                // Called on every step but only creates clones whose keys are missing, so repeat
                // calls do nothing.
                createEdgePages();
                if (index <= addresses.size() - 1) {
                    createDetailsView(index);
                }

                if (index <= addresses.size() - 1) {
                    preloadPages(index + 1);
                }

            }
        }, 500);
    }

    private void createDetailsView(int index) {
        try {
            if (stopped || index >= addresses.size()) {
                return;
            }
            // Existing views are kept, so a view moved over by rebuildDetailsMap is reused instead
            // of reloaded.
            if (!detailsViews.containsKey(addresses.get(index).id)) {
                DebugLog.logd("AddressID: " + addresses.get(index).id);
                WeatherDetailsView detailsView = new WeatherDetailsView(context, this);

                detailsView.loadAddress(index, addresses.get(index).id);

                // The lock label is hidden when WeatherUtils.addressCount is 4 or more and shown
                // otherwise; the same rule is applied to both edge clones.
                if (WeatherUtils.addressCount >= 4) {
                    detailsView.setLockLabelHidden(true);
                } else {
                    detailsView.setLockLabelHidden(false);
                }
                detailsViews.put(addresses.get(index).id, detailsView);
                pagerAdapter.setDetailsViews(detailsViews);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void createEdgePages() {
        if (stopped) {
            return;
        }
        // Clones exist only when the adapter has more than one page; they load the addresses at
        // adapter positions 0 and count-1.
        if (pagerAdapter.getCount() > 1) {
            if (!detailsViews.containsKey("first_" + pagerAdapter.getAddressId(0))) {
                WeatherDetailsView detailsView = new WeatherDetailsView(context, this);
                detailsView.loadAddress(0, pagerAdapter.getAddressId(0));

                if (WeatherUtils.addressCount >= 4) {
                    detailsView.setLockLabelHidden(true);
                } else {
                    detailsView.setLockLabelHidden(false);
                }

                detailsViews.put("first_" + pagerAdapter.getAddressId(0), detailsView);
                DebugLog.loge("first_" + pagerAdapter.getAddressId(0));
            }
            if (!detailsViews.containsKey("last_" + pagerAdapter.getAddressId(pagerAdapter.getCount() - 1))) {
                WeatherDetailsView detailsView = new WeatherDetailsView(context, this);
                detailsView.loadAddress(pagerAdapter.getCount() - 1, pagerAdapter.getAddressId(pagerAdapter.getCount() - 1));

                // Only the trailing clone is marked as a clone page.
                detailsView.setClonePage(true);
                if (WeatherUtils.addressCount >= 4) {
                    detailsView.setLockLabelHidden(true);
                } else {
                    detailsView.setLockLabelHidden(false);
                }


                detailsViews.put("last_" + pagerAdapter.getAddressId(pagerAdapter.getCount() - 1), detailsView);
                DebugLog.loge("last_" + pagerAdapter.getAddressId(pagerAdapter.getCount() - 1));
            }
        }
    }

    BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                // An extras bundle without an "action" string throws here.
                if (intent.getExtras().getString("action").equals("NAVIGATE_PAGE")) {
                    // Navigation requests are dropped while the radar screen is open.
                    if (radarOpen) {
                        return;
                    }
                    final String addressName = intent.getExtras().getString("address_name");
                    DebugLog.loge("address_navigate: " + pendingAddressName);
                    // During a deferred reload the name is parked and navigatePendingAddress uses
                    // it after the pager is rebuilt.
                    if (resumePending) {
                        pendingAddressName = addressName;
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            navigateToAddress(addressName);
                        }
                    }, 150);
                } else {
                    // Any other action is handed to the presenter unchanged.
                    presenter.handleAction(intent);
                }
            }

        }
    };

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the connected transition does work: it dismisses the network dialog,
                // refreshes ads, rechecks location without forcing dialogs, and reloads the
                // visible page. Disconnects are ignored here.
                if (UtilsLib.isNetworkConnect(context)) {
                    if (networkDialog != null && networkDialog.isShowing()) {
                        networkDialog.dismiss();
                    }
                    refreshAds();
                    checkLocationPermission();

                    if (pagerAdapter != null) {
                        pagerAdapter.reloadData(currentPage);
                    }
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }

    };

    private void updateDimensions() {
        int width = DisplayUtils.getScreenWidth(context);
        int height = DisplayUtils.getScreenHeight(context);
        // The usable map height subtracts 56 dp and the status bar. For a 1920 px screen where 56
        // dp converts to 168 px and the status bar is 72 px, 1680 px remain before conversion to
        // dp.
        height -= UtilsLib.convertDPtoPixel(context, 56);
        height -= DisplayUtils.getStatusBarHeight(context);
        RadarUtils.mapWidth = (int) UtilsLib.convertPixelsToDp(context, width);
        RadarUtils.mapHeight = (int) UtilsLib.convertPixelsToDp(context, height);
        // The thumbnail is 10 dp wider than the map, and its height is fixed at 240 regardless of
        // the screen.
        RadarUtils.thumbWidth = (int) UtilsLib.convertPixelsToDp(context, width) + 10;
        RadarUtils.thumbHeight = 240;
    }

    @Override
    protected void onDestroy() {
        // Flags are set first, so any delayed runnable that fires during teardown sees stopped and
        // returns.
        releaseResources();
        try {
            unregisterReceiver(addressReceiver);
            unregisterReceiver(connectivityReceiver);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
        if (billingHelper != null) {
            // The billing helper and Play services client are released only if they were created.
            billingHelper.release();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    private void releaseResources() {
        // Both flags are set: destroyed ends the preload chain and stopped makes pending runnables
        // return.
        destroyed = true;
        stopped = true;

        if (detailsViews != null && !detailsViews.isEmpty()) {
            for (String key : detailsViews.keySet()) {
                // Each details view closes its dialogs before the map is emptied, since the
                // activity's window is going away.
                detailsViews.get(key).dismissAllDialogs();
            }
            detailsViews.clear();
        }

        if (presenter != null) {
            // The presenter is detached and dropped, so nothing after this point may call it.
            presenter.detachView();
            presenter = null;
        }

        if (navigationMenu != null) {
            navigationMenu.dismissAllDialogs();
            navigationMenu = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the first look, and a result it consumes skips all other request
        // codes.
        if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == 1005) {
            // Returning from the location settings screen: GPS on restarts the permission check,
            // otherwise the guard is released.
            if (WeatherUtils.isGpsEnabled(context)) {
                checkLocationPermission();
            } else {
                locationBusy = false;
            }
        }
        if (requestCode == 808) {
            // The radar screen returns an address name. During a deferred reload it is parked;
            // otherwise navigation runs after 150 ms and the page update is rescheduled for the
            // current page.
            if (data != null && data.getExtras() != null) {
                final String addressName = data.getExtras().getString("address_name");
                DebugLog.loge("address_navigate: " + pendingAddressName);
                if (resumePending) {
                    pendingAddressName = addressName;
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        navigateToAddress(addressName);
                    }
                }, 150);
                final int lastIndex = viewPagerAddresses.getAdapter().getCount() - 1;
                schedulePageUpdate(currentPage, lastIndex);
            }
        }
        if (requestCode == 1002) {
            // Overlay permission granted turns the lock screen on and starts its service if it is
            // not running; denial only shows a toast.
            if (OverlayPermissionHelper.getInstance().hasOverlayPermission(context)) {
                presenter.setLockScreen(true);
                LockScreenManager.startLockScreen(context);

                if (!OverlayPermissionHelper.getInstance().isLockScreenServiceRunning(context)) {
                    OverlayPermissionHelper.getInstance().startLockScreenService(context);
                }
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_overlay_permission_denied));
            }
        } else if (requestCode == locationResolutionRequestCode) {
            // Any result other than cancel, with GPS now on, reruns the resume logic and restarts
            // the permission check; a cancel or GPS still off releases the guard.
            if (resultCode != RESULT_CANCELED && WeatherUtils.isGpsEnabled(context)) {
                onResume();
                checkLocationPermission();
            } else {
                locationBusy = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DebugLog.loge("requestCode: " + requestCode);
        switch (requestCode) {
            case 1003: {
                // An empty result array, as from a cancelled request, counts as a denial; refusing
                // this permission closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocationState();
                } else {
                    WeatherUtils.showToast(context, getApplicationContext().getString(R.string.lbl_alert_storage_permission_denied));
                    finish();
                }
                break;
            }
            case 1010: {
                // Refusing phone state only shows a toast, and the app continues.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    WeatherUtils.showToast(context, getApplicationContext().getString(R.string.lbl_alert_phone_state_permission_denied));
                }
                break;
            }
            case 1004: {
                // A location grant restarts the check when GPS is on, or asks the user to turn
                // location on; a refusal only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (WeatherUtils.isGpsEnabled(context)) {
                        checkLocationPermission();
                    } else {
                        showLocationRequiredDialog();
                    }
                } else {
                    WeatherUtils.showToast(context, getApplicationContext().getString(R.string.lbl_alert_location_permission_denied));
                }
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        DebugLog.loge("\n **************** \nonTrimMemory level: " + level + "\n ****************");
        // The shared memory cache is trimmed before the details views.
        MemoryCache.getInstance(context).trimMemory(level);

        trimDetailsMemory(level);
        super.onTrimMemory(level);
    }

    public void trimDetailsMemory(int level) {
        if (pagerAdapter == null) return;
        // Clone keys carry a "first_" or "last_" prefix and never equal a plain id, so clone views
        // are always trimmed. Every non-visible view is detached and loses its sub views, while
        // the visible one only pauses its map at TRIM_MEMORY_RUNNING_CRITICAL.
        String id = pagerAdapter.getAddressId(currentPage);
        for (Map.Entry<String, WeatherDetailsView> entry : detailsViews.entrySet()) {
            if (!String.valueOf(entry.getKey()).equals(id)) {
                detailsViews.get(entry.getKey()).onDetached();
                detailsViews.get(entry.getKey()).clearSubViews();
            } else {
                if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
                    detailsViews.get(entry.getKey()).pauseMap();
                }
            }
        }
    }

    /**
     * Returns this activity as the listener, because it implements WeatherDetailsListener itself.
     */
    public WeatherDetailsListener getDetailsListener() {
        return this;
    }
}
