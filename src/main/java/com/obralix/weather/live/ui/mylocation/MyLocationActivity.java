/*
 * Runs the saved-locations screen: it lists stored addresses, lets the user open one, delete one
 * or several, add more through search, and switch current-location tracking on or off. A
 * LocationPresenter attached in onCreate does the loading, deleting and current-location changes.
 * The screen is updated through the LocationView methods the activity implements. The activity and
 * MyLocationAdapter share one addresses list object, so that list must be refilled in place and
 * never replaced. Delete mode is kept in deleteMode and mirrored by the adapter's selection mode.
 * Each action that needs the network shows the Wi-Fi dialog when the device is offline.
 */
package com.obralix.weather.live.ui.mylocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ads.AdViewHolder;
import com.obralix.weather.live.ads.BannerAds;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.ui.base.BaseActivity;
import com.obralix.weather.live.ui.mylocation.adapter.MyLocationAdapter;
import com.obralix.weather.live.ui.search.SearchLocationActivity;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseActivity implements LocationView, MyLocationAdapter.OnAddressActionListener {
    @BindView(R.id.btn_back_my_location)
    LinearLayout btnBackMyLocation;
    @BindView(R.id.ll_add_my_location)
    LinearLayout llAddMyLocation;
    @BindView(R.id.tv_current_my_location)
    TextView tvCurrentMyLocation;
    @BindView(R.id.iv_select_to_delete)
    AppCompatImageView ivSelectToDelete;
    @BindView(R.id.iv_select_all)
    AppCompatImageView ivSelectAll;
    @BindView(R.id.iv_delete_item_selected)
    AppCompatImageView ivDeleteItemSelected;
    @BindView(R.id.rv_my_location)
    RecyclerView rvMyLocation;
    @BindView(R.id.ll_ads_container)
    ViewGroup adsContainer;

    private MyLocationAdapter adapter;
    /**
     * Same list object the adapter reads, so changing its contents here and then notifying the
     * adapter is enough to update the rows.
     */
    private List<Address> addresses = new ArrayList<>();
    private LocationPresenter presenter;
    private Context context;
    /**
     * True while rows are being picked for bulk deletion; only toggleDeleteMode changes it, which
     * keeps the adapter and toolbar icons in step.
     */
    private boolean deleteMode = false;
    /**
     * Last state passed to setCurrentLocationOn; onBackPressed uses it to decide whether the user
     * may leave with no saved addresses.
     */
    private boolean currentLocationOn = false;
    /**
     * Kept so that a second dialog of either kind is not stacked over one that is already showing.
     */
    private MaterialDialog wifiDialog, deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        // Binding must come before setupRecyclerView, which uses rvMyLocation and the delete-mode
        // icons.
        ButterKnife.bind(this);
        context = this;
        presenter = new LocationPresenter(context);
        presenter.attachView(this);
        // The adapter is created before loadAddresses so showAddresses has an adapter to notify
        // even if results arrive straight away.
        setupRecyclerView();
        presenter.loadAddresses();
    }

    private void setupRecyclerView() {
        // false starts the adapter outside selection mode, matching the initial deleteMode; the
        // adapter keeps this same addresses list.
        adapter = new MyLocationAdapter(context, addresses, false, this);
        rvMyLocation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvMyLocation.setItemAnimator(new DefaultItemAnimator());
        rvMyLocation.setAdapter(adapter);
        // Sets the icons for the non-delete state before any row is shown.
        updateDeleteModeViews();
    }

    private void loadAds(){
        // Called from onResume, so the banner is attached again every time the screen comes back
        // to the front.
        BannerAds.attachBanner(adsContainer, AdViewHolder.secondaryBanner);
    }

    public void showWifiDialog() {
        // Returns early so that repeated offline taps do not stack dialogs.
        if (wifiDialog != null && wifiDialog.isShowing())
            return;

        String message = context.getString(R.string.lbl_alert_not_connect);
        wifiDialog = new MaterialDialog.Builder(context)
                .content(message)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opens the system Wi-Fi settings so the user can reconnect and then retry
                        // the action.
                        Intent intentWifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intentWifi, 800);
                    }
                }).build();

        // If showing the dialog fails, the error is only logged and the caller carries on without
        // a dialog.
        try {
            wifiDialog.show();
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    public void confirmDeleteSelected() {
        // This is the adapter's own list object, not a copy; the callback below deletes whatever
        // it holds when Delete is pressed.
        List<String> selected = adapter.getSelectedIds();
        if (selected.isEmpty()) {
            UtilsLib.showToast(context, getString(R.string.lbl_address_selected_empty));
            return;
        }

        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }

        String message = getString(R.string.dialog_msg_delete_address);
        // One selected id keeps the single-address message; two or more, for example 3, switch to
        // the bulk wording.
        if (selected.size() > 1)
            message = getString(R.string.lbl_confirm_delete_address_selected);

        deleteDialog = new MaterialDialog.Builder(context)
                .content(message)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.dialog_button_delete))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteAddresses(selected);
                    }
                }).build();

        deleteDialog.show();
    }

    public void deleteAddresses(List<String> selected) {
        // A null list is ignored; an empty one would still be forwarded, though
        // confirmDeleteSelected never passes one.
        if (selected != null) {
            presenter.deleteAddresses(selected);
        }
    }

    public void selectAllItems() {
        // Everything already selected: clear the selection instead
        if (adapter.getSelectedIds().size() == addresses.size()) {
            adapter.setSelectedIds(new ArrayList<>());
        } else {
            // With 3 addresses and 1 or 2 of them selected, all 3 ids are collected and replace
            // the selection; with all 3 selected, the branch above clears it instead.
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < addresses.size(); i++) {
                ids.add(addresses.get(i).id);
            }
            adapter.setSelectedIds(ids);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while there is no saved address and current location is off; a
        // message is shown and the activity stays open.
        if (addresses.isEmpty() && !currentLocationOn) {
            showMessageDialog(context.getString(R.string.lbl_alert_add_least_one_location));
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached first, pairing the attachView call in onCreate.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void setCurrentLocationOn(boolean on) {
        // Both branches restyle the toggle and call WeatherUtils.updateWidgets, so the widgets are
        // refreshed whichever way the state goes.
        this.currentLocationOn = on;
        if (this.currentLocationOn) {
            tvCurrentMyLocation.setBackgroundResource(R.drawable.btn_on);
            tvCurrentMyLocation.setText(getString(R.string.lbl_on));
            WeatherUtils.updateWidgets(this);
        } else {
            tvCurrentMyLocation.setBackgroundResource(R.drawable.btn_off);
            tvCurrentMyLocation.setText(getString(R.string.lbl_off));
            WeatherUtils.updateWidgets(this);
        }
    }

    @Override
    public void setSelectVisible(boolean visible) {
        if (!visible) {
            // Hiding the select button while in delete mode first leaves delete mode, which also
            // clears the adapter's selection, so a hidden selection cannot be deleted later.
            if (deleteMode)
                toggleDeleteMode();
            ivSelectToDelete.setVisibility(View.GONE);
        } else {
            ivSelectToDelete.setVisibility(View.VISIBLE);
        }
    }

    public void updateDeleteModeViews() {
        // In delete mode the select button shows a close icon and the select-all and delete
        // buttons appear; otherwise those two buttons are hidden.
        if (deleteMode) {
            ivSelectToDelete.setImageResource(R.drawable.ic_close);
            ivSelectAll.setVisibility(View.VISIBLE);
            ivDeleteItemSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelectToDelete.setImageResource(R.drawable.ic_check_delete_white);
            ivSelectAll.setVisibility(View.GONE);
            ivDeleteItemSelected.setVisibility(View.GONE);
        }
    }

    private void toggleDeleteMode() {
        // Order matters: the flag flips first, then the adapter is told (leaving the mode clears
        // its selected ids), then the icons are redrawn from the new flag.
        deleteMode = !deleteMode;
        adapter.setSelectionMode(deleteMode);
        updateDeleteModeViews();
    }

    @Override
    public void showAddresses(ArrayList<Address> myLocationAddressList) {
        // Cleared and refilled in place because the adapter holds this exact list; assigning a new
        // list here would leave the adapter showing stale rows.
        addresses.clear();
        addresses.addAll(myLocationAddressList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressDeleted(Address address) {
        // The removal itself is left to the presenter; widgets are refreshed right away.
        presenter.deleteAddress(address);
        WeatherUtils.updateWidgets(this);
    }

    @Override
    public void onAddressClicked(String addressName) {
        if (!UtilsLib.isNetworkConnect(context)) {
            showWifiDialog();
        } else {
            // Ask the main screen to navigate to the chosen address
            Intent navigateIntent = new Intent("RECEIVER_APPLICATION");
            // The broadcast carries the displayed address text, not an id, and the screen closes
            // after sending it.
            navigateIntent.putExtra("action", "NAVIGATE_PAGE");
            navigateIntent.putExtra("address_name", addressName);
            sendBroadcast(navigateIntent);
            finish();
        }
    }

    @OnClick(R.id.ll_add_my_location)
    void onAddLocation() {
        if (UtilsLib.isNetworkConnect(context)) {
            context.startActivity(new Intent(this, SearchLocationActivity.class));
        } else {
            showWifiDialog();
        }
    }

    @OnClick(R.id.btn_back_my_location)
    void onBack() {
        onBackPressed();
    }

    @OnClick(R.id.iv_select_to_delete)
    void onSelectToDelete() {
        toggleDeleteMode();
    }

    @OnClick(R.id.iv_select_all)
    void onSelectAllItem() {
        selectAllItems();
    }

    @OnClick(R.id.iv_delete_item_selected)
    void onConfirmDeleteItemSelected() {
        confirmDeleteSelected();
    }

    @OnClick(R.id.tv_current_my_location)
    void onChangeStateCurrentLocation() {
        if (!UtilsLib.isNetworkConnect(context)) {
            showWifiDialog();
        } else {
            // Requests the opposite of the current state; the toggle's look changes only when
            // setCurrentLocationOn is called, not here.
            presenter.setCurrentLocation(!currentLocationOn);
        }
    }
}
