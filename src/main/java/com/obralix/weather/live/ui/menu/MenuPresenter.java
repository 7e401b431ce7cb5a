/*
 * Listens on the EventBus from construction until detachView. On each settings save, it reads the
 * stored settings fresh and pushes them to the attached menu.
 */
package com.obralix.weather.live.ui.menu;

import android.content.Context;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the navigation menu. It passes the saved settings on to the menu after each save.
 */
public class MenuPresenter extends BasePresenter<SettingsObserver> {
    private Context context;

    public MenuPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Unregistering before the base detach stops events from reaching this presenter; one that
        // is never detached stays registered.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingsChangedEvent event) {
        // Other setting event types are ignored, as are events that arrive while no view is
        // attached.
        if (event.type == SettingEventType.DATA_CHANGED && getView() != null) {
            getView().onSettingsChanged(AddressRepository.getAppSettings(context));
        }
    }
}
