/*
 * Runs a started service that draws a full-screen weather lock screen as system overlay windows
 * and removes it on unlock. onCreate checks the stored lock screen flag and the network, inflates
 * the layout, wires the pager and the swipe-to-unlock gesture, asks LockScreenPresenter to load
 * data, then adds the overlays. The presenter pushes settings, address and weather back through
 * the LockScreenView methods, which feed the pager adapter, and broadcasts on
 * "RECEIVER_LOCK_SCREEN" forward actions to the presenter. Unlock, the home button and empty data
 * run release() and stopSelf(); onDestroy repeats release() and removes both windows.
 */
package com.obralix.weather.live.ui.lockscreen;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daimajia.swipe.SwipeLayout;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.DisplayUtils;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.helpers.lockscreen.DailyAlarmScheduler;
import com.obralix.weather.live.helpers.lockscreen.LockScreenManager;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;
import com.obralix.weather.live.ui.custom.CirclePageIndicatorLockScreen;
import com.obralix.weather.live.ui.custom.CustomViewPager;
import com.obralix.weather.live.ui.lockscreen.pager.LockScreenPagerAdapter;
import com.obralix.weather.live.ui.main.MainActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import jp.wasabeef.blurry.Blurry;

public class LockScreen extends Service implements LockScreenCallback, LockScreenView {
    /**
     * touchBlocker is a bare zero-sized view added as its own overlay window, and lockView holds
     * the inflated layout; onDestroy removes both.
     */
    private View lockView, touchBlocker;
    private ImageView bgImage, blurImage;
    private Context context;
    private CustomViewPager viewPager;
    private CirclePageIndicatorLockScreen indicator;
    private LockScreenPagerAdapter adapter;
    private AppSettings settings = new AppSettings();
    private LockScreenPresenter presenter;
    private String addressId = "";
    private WeatherEntity weather;
    /**
     * Read from AppSettings in onCreate before the views are bound; "slideUpward" and "slideRight"
     * enable a swipe unlock, and any other value leaves only the buttons.
     */
    private String unlockMode = "unlockButton";
    private SwipeLayout swipeLayout;
    private WindowManager windowManager;

    /**
     * On API 23+ the views are added only once overlay permission is granted; otherwise the
     * permission request is started and nothing is shown. If adding the views fails, the service
     * releases and stops, as when it has nothing to show.
     */
    public void showOverlay() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    OverlayPermissionHelper.getInstance().requestOverlayPermission(context);
                } else {
                    addOverlayViews();
                }
            } else {
                addOverlayViews();
            }
        } catch (Exception e) {
            showEmpty();
        }
    }

    public void addOverlayViews() {
        // Zero-sized, non-focusable system overlay window for the blocker view, added before the
        // lock view.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.addView(touchBlocker, params);
        // Full-screen system alert window; unlike the blocker it omits FLAG_NOT_FOCUSABLE, so it
        // can take focus and key input.
        WindowManager.LayoutParams lockViewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
        windowManager.addView(lockView, lockViewParams);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Read before the early returns and before bindViews, because setupSwipe branches on it.
        unlockMode = AppSettings.getUnlockType(context);
        // If the lock screen setting is off, the service stops through LockScreenManager without
        // creating views, so onDestroy finds nothing to remove.
        if (!AddressRepository.getAppSettings(context).isLockScreen) {
            LockScreenManager.stopLockScreen(context);
            return;
        }
        // Without a network connection the service stops before the receiver is registered;
        // release() then swallows the failing unregister.
        if (!UtilsLib.isNetworkConnect(context)) {
            showEmpty();
            return;
        }
        touchBlocker = new View(this);
        presenter = new LockScreenPresenter(context);
        presenter.attachView(this);
        registerReceiver(actionReceiver, new IntentFilter("RECEIVER_LOCK_SCREEN"));
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            lockView = LayoutInflater.from(context).inflate(R.layout.activity_lock_screen, null);
        } catch (Exception e) {
            stopSelf();
        }
        // bindViews runs before loadData, so the adapter already exists when the presenter calls
        // showSettings or showWeather, which can happen synchronously from cached data.
        bindViews();
        presenter.loadData();
        showOverlay();
        // Android 3.x only has STATUS_BAR_HIDDEN; 4.0 and later get immersive sticky full-screen
        // flags that also hide the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lockView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        logAdSkipped();
        AppSettings.setApiKey(context, DisplayUtils.getApiKey(context));
    }

    private void bindViews() {
        swipeLayout = lockView.findViewById(R.id.view_main_lock_screen);
        viewPager = lockView.findViewById(R.id.viewpager_lock_screen);
        bgImage = lockView.findViewById(R.id.iv_bg_lock_screen);
        blurImage = lockView.findViewById(R.id.iv_bg_lock_screen_blur);
        indicator = lockView.findViewById(R.id.indicator_lock);
        // The indicator dots get a 5 dp radius in pixels, e.g. density 2.0 gives 10 px.
        indicator.setRadius(DisplayUtils.getDensity(context) * 5);
        // Background
        if (WeatherUtils.backgroundRes == 0) {
            WeatherUtils.randomizeBackground();
        }
        bgImage.setImageResource(WeatherUtils.backgroundRes);
        // The blurred copy stays hidden until a swipe starts; if blurring fails it is only logged
        // and the image stays empty.
        blurImage.setVisibility(View.GONE);
        try {
            Blurry.with(context).from(BitmapFactory.decodeResource(context.getResources(), WeatherUtils.backgroundRes)).into(blurImage);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        setupPager();
        setupSwipe();
    }

    private void setupSwipe() {
        // slideUpward drags from the bottom edge and slideRight from the left edge, each pulling
        // out img_blur_lock_screen with every other edge disabled.
        if (unlockMode.equals("slideUpward")) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Bottom, swipeLayout.findViewById(R.id.img_blur_lock_screen));
            swipeLayout.setLeftSwipeEnabled(false);
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setTopSwipeEnabled(false);
        } else if (unlockMode.equals("slideRight")) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.img_blur_lock_screen));
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setTopSwipeEnabled(false);
            swipeLayout.setBottomSwipeEnabled(false);
        } else {
            // The unlockButton mode and any unknown value turn swiping off entirely.
            swipeLayout.setSwipeEnabled(false);
        }
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // Shows the blur behind the pager as it starts fading.
                blurImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                dismiss();
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                // The drag ended closed again, so full opacity is restored and the blur hidden.
                viewPager.setAlpha(1);
                blurImage.setVisibility(View.GONE);
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                // Opacity falls linearly over 250 px of drag: an upward offset of -100 gives
                // (-100+250)/250 = 0.6, and a rightward offset of 100 gives (250-100)/250 = 0.6.
                if (topOffset < 0) {
                    viewPager.setAlpha((float) (topOffset + 250) / 250);
                }
                if (leftOffset > 0) {
                    viewPager.setAlpha((float) (250 - leftOffset) / 250);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {
            }
        });
    }

    private void logAdSkipped() {
        Log.d("HAO_BK ", "not show add in lockscreen here");
    }

    private void setupPager() {
        try {
            // The adapter is built once with the current weather, which may still be null; later
            // calls only refresh it.
            if (adapter == null) {
                adapter = new LockScreenPagerAdapter(this, weather, this, settings);
                adapter.subtitle = addressId;
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // In a swipe mode the unlock gesture works only on page 0, so from page 1
                        // on horizontal drags scroll the pager instead; in button mode swiping
                        // stays off.
                        if (!"unlockButton".equals(unlockMode)) {
                            if (position == 0) {
                                swipeLayout.setSwipeEnabled(true);
                            } else {
                                swipeLayout.setSwipeEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    private void refreshContent() {
        // Nothing happens until weather exists; updateWeather then hands the adapter both the
        // latest settings and weather.
        if (weather != null) {
            setupPager();
            adapter.updateWeather(settings, weather);
        }
    }

    @Override
    public void showAddress(Address address) {
        // The address itself isn't stored; a non-null address only triggers an adapter refresh,
        // and the null sent for an emptied list is ignored.
        if (address != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showWeather(WeatherEntity weather) {
        if (weather != null) {
            this.weather = weather;
            refreshContent();
        }
    }

    @Override
    public void showSettings(AppSettings settings) {
        if (settings != null) {
            this.settings = settings;
            // Settings are stored even when no adapter exists yet, so setupPager passes them to
            // the adapter it builds later.
            if (adapter != null) {
                adapter.updateSettings(settings);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Repeating release() after dismiss() or showEmpty() does nothing further, as each part is
        // null-checked or its failure caught.
        release();
        // removeView throws for a view that was never added, e.g. when overlay permission was
        // missing, so failures are swallowed.
        try {
            if (lockView != null && windowManager != null)
                windowManager.removeView(lockView);
            if (touchBlocker != null && windowManager != null)
                windowManager.removeView(touchBlocker);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    private void release() {
        // Detaching also unregisters the presenter from EventBus; nulling it makes the receiver
        // and toggle methods ignore later calls.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        if (adapter != null) {
            adapter.releaseViews();
            adapter = null;
        }
        // unregisterReceiver throws if the receiver isn't registered, as on a second release() or
        // after an early return in onCreate.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents carrying an "action" extra are forwarded, and only while a presenter is
            // attached.
            if (intent.getExtras() != null &&
                    intent.getExtras().containsKey("action") &&
                    presenter != null) {
                String action = intent.getExtras().getString("action");
                presenter.handleAction(action);
            }
        }
    };

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            // NEW_TASK is required to start an activity from a service, and CLEAR_TASK replaces
            // any existing task of MainActivity.
            case R.id.iv_application_lock_home:
                release();
                stopSelf();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            case R.id.tv_done_lock:
                // Done closes the lock screen only once the settings show it disabled; while it is
                // still enabled, the tap does nothing here.
                if (!this.settings.isLockScreen) {
                    release();
                    stopSelf();
                    LockScreenManager.stopLockScreen(context);
                }
                break;
        }
    }

    @Override
    public void scheduleAlarm(int id, int hour, int min) {
        // context is set in onCreate, so calls arriving before it are ignored.
        if (context == null) {
            return;
        }
        DailyAlarmScheduler.scheduleDailyNotification(context, id, hour, min);
    }

    @Override
    public void showEmpty() {
        // Errors are swallowed because this also runs from exception handlers and presenter
        // callbacks.
        try {
            release();
            stopSelf();
        } catch (Exception ignored) {
        }
    }

    public void cancelDailyAlarms() {
        if (context == null) {
            return;
        }
        // Cancels the daily alarms; setDailyNotificationEnabled reschedules them afterwards when
        // enabling.
        DailyAlarmScheduler.cancelDailyNotification(context);
    }

    @Override
    public void disallowPagerIntercept() {
        // Stops the pager and its ancestors from intercepting the current touch gesture, so a
        // child view keeps handling it.
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void dismiss() {
        release();
        stopSelf();
    }

    @Override
    public void setLockScreenEnabled(boolean isEnable) {
        // Only persists the flag through the presenter; after release() the presenter is null and
        // the call is ignored.
        if (presenter != null) {
            presenter.setLockScreenEnabled(isEnable);
        }
    }

    @Override
    public void setDailyNotificationEnabled(boolean isEnable) {
        if (presenter != null) {
            presenter.setDailyNotificationEnabled(isEnable);
            // Existing alarms are cancelled either way. When enabling, the presenter then pushes
            // the stored morning and afternoon times back through scheduleAlarm.
            if (isEnable) {
                cancelDailyAlarms();
                presenter.pushReminderTimes();
            } else {
                cancelDailyAlarms();
            }
        }
    }

    @Override
    public void setOngoingNotificationEnabled(boolean isEnable) {
        if (presenter != null) {
            presenter.setOngoingNotificationEnabled(isEnable);
            // Enabling also starts OngoingNotificationService; disabling only saves the flag.
            if (isEnable) {
                startService(new Intent(context, OngoingNotificationService.class));
            }
        }
    }
}
