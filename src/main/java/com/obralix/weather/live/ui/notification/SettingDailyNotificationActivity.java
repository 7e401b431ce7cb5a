/*
 * Screen for the daily weather notification: an on/off switch, a morning and an afternoon time,
 * and a set of locations for each period. It builds a DailyNotificationPresenter on creation and
 * acts as that presenter's view, showing what it pushes and passing alarm requests to
 * DailyAlarmScheduler. The time picker and the location dialog each remember which period they
 * were opened for, so their callbacks save to the right one. Turning the switch on requires
 * notification access; without it, the user is sent to the system settings and the result is
 * handled in onActivityResult.
 */
package com.obralix.weather.live.ui.notification;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.models.DailyNotification;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ads.AdViewHolder;
import com.obralix.weather.live.ads.BannerAds;
import com.obralix.weather.live.ads.OverlayPermissionHelper;
import com.obralix.weather.live.helpers.lockscreen.DailyAlarmScheduler;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.notification.adapter.LocationSelectAdapter;
import com.obralix.weather.live.ui.notification.model.LocationItem;

import java.util.ArrayList;

public class SettingDailyNotificationActivity extends BaseActivity implements NotificationSettingView {

    @BindView(R.id.btn_daily_notification_enable)
    TextView btnDailyNotificationEnable;
    @BindView(R.id.tv_morning_time)
    TextView tvMorningTime;
    @BindView(R.id.view_morning_disable)
    TextView viewMorningDisable;
    @BindView(R.id.tv_afternoon_time)
    TextView tvAfternoonTime;
    @BindView(R.id.view_afternoon_disable)
    TextView viewAfternoonDisable;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;

    /**
     * Mirrors the stored switch state. It starts true, so a first setNotificationEnabled(true)
     * changes no view and the layout's initial look stays.
     */
    private boolean notificationEnabled = true;
    /**
     * Set by the click handlers just before opening a dialog. The dialogs copy it when they open,
     * because a later tap can change it while a dialog is still showing.
     */
    private boolean isMorning = true;
    private boolean isMorningLocation = true;
    private boolean is24HourFormat = false;
    /**
     * Kept so a second tap while a dialog is showing does not open another one.
     */
    private TimePickerDialog timePickerDialog;
    private MaterialDialog dialog;
    private Context context;

    private LocationSelectAdapter locationAdapter;
    /**
     * Hold the times last shown, and the picker opens at these values. They change only through
     * showMorningTime and showAfternoonTime.
     */
    private DailyNotification morningNotification = new DailyNotification();
    private DailyNotification afternoonNotification = new DailyNotification();
    /**
     * Filled in place by the presenter and handed to the location adapter. The positive callback
     * saves these same objects, so their selected flags are what gets stored.
     */
    private ArrayList<LocationItem> morningLocations = new ArrayList<>();
    private ArrayList<LocationItem> afternoonLocations = new ArrayList<>();

    private DailyNotificationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_daily_notification);
        ButterKnife.bind(this);
        context = this;

        // The presenter registers for settings events in its constructor. Attaching right after
        // and then loading fills every field before the user can interact.
        presenter = new DailyNotificationPresenter(context);
        presenter.attachView(this);

        presenter.loadSettings();
    }

    /**
     * Runs on each resume, so a banner that became available after creation is still attached.
     */
    private void adjustAdsLayout() {
        if (AdViewHolder.secondaryBanner != null && AdViewHolder.secondaryBanner.isEnabled()) {
            BannerAds.attachBanner(llAdsContainer, AdViewHolder.secondaryBanner);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            // Lifts the scroll view's bottom by the banner height, so the last settings are not
            // hidden behind the ad.
            params.bottomMargin = AdViewHolder.secondaryBanner.getHeight();
            scrollView.setLayoutParams(params);
        }
    }

    private void showTimePicker(DailyNotification notification) {
        // A second tap while the picker is open is ignored, but it has already changed isMorning,
        // so the callback reads the period kept here when the picker opened.
        if (timePickerDialog != null && timePickerDialog.isShowing())
            return;
        final boolean morning = isMorning;

        timePickerDialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hoursOfDay, int minute) {
                        if (morning) {
                            // Morning accepts only hours 0 to 11. Picking 12:30 shows an alert and
                            // saves nothing.
                            if (hoursOfDay >= 12) {
                                String message = context.getString(R.string.lbl_alert_setting_morning_time);

                                if (!is24HourFormat) {
                                    // In 12-hour mode, the 24-hour bounds in the alert text are
                                    // rewritten into the same AM form that showMorningTime uses.
                                    message = message.replaceAll("00\\:00", "00:00 AM");
                                    message = message.replaceAll("11\\:59", "11:59 AM");
                                }

                                showMessageDialog(message);
                            } else {
                                // The label updates first and the presenter then stores the time,
                                // and it reschedules the alarms if the feature is on.
                                showMorningTime(hoursOfDay, minute);
                                presenter.saveMorningTime(hoursOfDay, minute);
                            }
                        } else {
                            // Afternoon accepts only hours 12 to 23. The 12-hour text writes noon
                            // as 00:00 PM, matching how showAfternoonTime shows hour 12.
                            if (hoursOfDay < 12) {
                                String message = context.getString(R.string.lbl_alert_setting_afternoon_time);

                                if (!is24HourFormat) {
                                    message = message.replaceAll("12\\:00", "00:00 PM");
                                    message = message.replaceAll("23\\:59", "11:59 PM");
                                }

                                showMessageDialog(message);
                            } else {
                                showAfternoonTime(hoursOfDay, minute);
                                presenter.saveAfternoonTime(hoursOfDay, minute);
                            }
                        }
                    }
                }, notification.hours, notification.minutes, is24HourFormat);

        // Reads the field and not the copy; both hold the same value here, because a busy picker
        // already returned above.
        timePickerDialog.setTitle(isMorning ? context.getString(R.string.lbl_morning) : context.getString(R.string.lbl_afternoon));
        timePickerDialog.show();
    }

    private void showLocationDialog() {
        if (dialog != null && dialog.isShowing())
            return;
        final boolean morning = isMorningLocation;

        // The adapter gets the list object itself, not a copy, so changes made in the dialog land
        // in the list that the positive button saves.
        if (isMorningLocation)
            locationAdapter = new LocationSelectAdapter(context, morningLocations);
        else
            locationAdapter = new LocationSelectAdapter(context, afternoonLocations);

        View locationContentView = LayoutInflater.from(context).inflate(R.layout.subview_select_locations, null);
        RecyclerView rvSelectLocation = locationContentView.findViewById(R.id.rv_select_locations);
        rvSelectLocation.setLayoutManager(new LinearLayoutManager(context));
        rvSelectLocation.setItemAnimator(new DefaultItemAnimator());
        rvSelectLocation.setAdapter(locationAdapter);

        StringBuilder title = new StringBuilder(context.getString(R.string.lbl_set_locations))
                .append(" - ").append(isMorningLocation ? context.getString(R.string.lbl_morning) :
                        context.getString(R.string.lbl_afternoon));

        dialog = new MaterialDialog.Builder(context)
                .title(title.toString().trim())
                .customView(locationContentView, false)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_set))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Uses the period copied when the dialog opened. Cancel saves nothing.
                        if (morning)
                            presenter.saveMorningLocations(morningLocations);
                        else
                            presenter.saveAfternoonLocations(afternoonLocations);
                    }
                })
                .build();

        dialog.show();
    }

    /**
     * Explains that notification access is needed and, if the user agrees, opens the system
     * notification settings. onActivityResult checks the outcome.
     */
    private void showEnableNotificationDialog() {
        new MaterialDialog.Builder(context)
                .content(context.getString(R.string.lbl_require_notification_enable))
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_enable))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        OverlayPermissionHelper.getInstance().openNotificationSettings(context);
                    }
                })
                .build()
                .show();
    }

    // NotificationSettingView Methods

    @Override
    public void set24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
    }

    @Override
    public void scheduleAlarm(int requestCode, int hour, int minute) {
        // Delegates to DailyAlarmScheduler, passing the presenter's request code so each period
        // gets its own alarm.
        DailyAlarmScheduler.scheduleDailyNotification(context, requestCode, hour, minute);
    }

    @Override
    public void cancelDailyNotification() {
        // Called without a request code, so it covers whatever DailyAlarmScheduler cancels for
        // this context.
        DailyAlarmScheduler.cancelDailyNotification(context);
    }

    @Override
    public void setNotificationEnabled(boolean enabled) {
        // Only a real change touches the views. The disable views are shown over both time rows
        // while the feature is off and hidden while it is on.
        if (notificationEnabled != enabled) {
            notificationEnabled = enabled;

            if (notificationEnabled) {
                btnDailyNotificationEnable.setBackgroundResource(R.drawable.btn_on);
                btnDailyNotificationEnable.setText(context.getString(R.string.lbl_on));
                viewMorningDisable.setVisibility(View.GONE);
                viewAfternoonDisable.setVisibility(View.GONE);
            } else {
                btnDailyNotificationEnable.setBackgroundResource(R.drawable.btn_off);
                btnDailyNotificationEnable.setText(context.getString(R.string.lbl_off));
                viewMorningDisable.setVisibility(View.VISIBLE);
                viewAfternoonDisable.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setAfternoonLocations(ArrayList<LocationItem> locationItems) {
        // Clears and refills the same list object, so an adapter already given this list sees the
        // new items.
        this.afternoonLocations.clear();
        this.afternoonLocations.addAll(locationItems);
    }

    @Override
    public void setMorningLocations(ArrayList<LocationItem> locationItems) {
        this.morningLocations.clear();
        this.morningLocations.addAll(locationItems);
    }

    @Override
    public void showMorningTime(int hours, int minutes) {
        morningNotification.hours = hours;
        morningNotification.minutes = minutes;

        StringBuilder morningTime = new StringBuilder();
        // Morning hours are shown as they are: 9:05 becomes 09:05, with AM added in 12-hour mode.
        morningTime.append(WeatherUtils.padZero(hours))
                .append(":").append(WeatherUtils.padZero(minutes));

        if (!is24HourFormat)
            morningTime.append(" AM");

        tvMorningTime.setText(morningTime.toString().trim());
    }

    @Override
    public void showAfternoonTime(int hours, int minutes) {
        afternoonNotification.hours = hours;
        afternoonNotification.minutes = minutes;

        StringBuilder afternoonTime = new StringBuilder();
        // In 12-hour mode the afternoon hour drops by 12: 15:40 shows 3 before padding, and 12:30
        // shows 0, giving 00:30 PM.
        afternoonTime.append(WeatherUtils.padZero(is24HourFormat ? hours : hours - 12))
                .append(":").append(WeatherUtils.padZero(minutes));

        if (!is24HourFormat)
            afternoonTime.append(" PM");

        tvAfternoonTime.setText(afternoonTime.toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code of the enable-notification permission screen
        if (requestCode == 1009) {
            // Access is checked again on return instead of trusting the result code. Granting it
            // stores the enabled flag and schedules the alarms, as a direct tap would; refusing
            // only shows a toast.
            if (OverlayPermissionHelper.getInstance().isNotificationEnabled(context)) {
                presenter.saveNotificationEnabled(true);
                presenter.scheduleNotifications();
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_push_notification_disable));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The banner is placed after the base class has resumed.
        adjustAdsLayout();
    }

    @Override
    protected void onDestroy() {
        // Detaching first unregisters the presenter from the EventBus, so no event reaches this
        // screen while it is being destroyed.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The view ids for this and the other click handlers are wired up in the binding class.
     */
    @OnClick
    void onBack() {
        finish();
    }

    @OnClick
    void onDailyNotificationState() {
        // Turning on needs notification access first. Without it, nothing is saved here, and
        // the switch is turned on later from onActivityResult.
        if (!notificationEnabled) {
            if (!OverlayPermissionHelper.getInstance().isNotificationEnabled(getContext())) {
                showEnableNotificationDialog();
                return;
            }

            // Alarms are scheduled before the enabled flag is saved. When turning off, only the
            // save runs here, and the presenter cancels the alarms when the settings event
            // arrives.
            presenter.scheduleNotifications();
        }

        // Stores the opposite of the current state. The switch on screen changes only when the
        // presenter calls setNotificationEnabled.
        presenter.saveNotificationEnabled(!notificationEnabled);
    }

    @OnClick
    void onMorningTimeSetting() {
        // The period must be set before showTimePicker, which copies it for its callback.
        isMorning = true;
        showTimePicker(morningNotification);
    }

    @OnClick
    void onAfternoonTimeSetting() {
        // Same order as the morning handler, with the afternoon time as the picker's starting
        // value.
        isMorning = false;
        showTimePicker(afternoonNotification);
    }

    @OnClick
    void onMorningLocationSetting() {
        // Chooses which list the dialog edits and saves.
        isMorningLocation = true;
        showLocationDialog();
    }

    @OnClick
    void onAfternoonLocationSetting() {
        // The afternoon list is edited and saved in the same way.
        isMorningLocation = false;
        showLocationDialog();
    }
}
