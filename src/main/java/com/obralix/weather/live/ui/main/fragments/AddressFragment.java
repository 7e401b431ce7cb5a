/*
 * Hosts one pager page. Each fragment keeps an address id and a position in its arguments, and
 * once its view exists it puts a WeatherDetailsView into its fr_weather_details container. Details
 * views are shared through MainActivity's map, keyed by the full id including any first_ or last_
 * prefix. An existing view is therefore moved out of its old parent and reused rather than
 * rebuilt. Resume and stop are passed on to the details view, and destroying the view empties the
 * container so the shared view is released.
 */
package com.obralix.weather.live.ui.main.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BaseFragment;
import com.obralix.weather.live.ui.main.MainActivity;
import com.utility.DebugLog;

public class AddressFragment extends BaseFragment {
    private View rootView;
    private FrameLayout container;
    private Handler handler;

    private WeatherDetailsView detailsView;

    private int position = 0;
    private String addressId = "";

    /**
     * Id and position go into the arguments, which Android restores when it recreates the
     * fragment. onCreate reads them back from there.
     */
    public static AddressFragment newInstance(String addressId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("address_id", addressId);
        bundle.putInt("position", position);
        AddressFragment fragment = new AddressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressId = getArguments().getString("address_id");
        position = getArguments().getInt("position");
        handler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    protected void initViews(View view) {
        DebugLog.logd("address_id: " + addressId);
        container = view.findViewById(R.id.fr_weather_details);

        if (getBaseActivity() instanceof MainActivity) {
            if (!addressId.isEmpty()) {
                if (((MainActivity) getContext()).getDetailsViews().containsKey(addressId)) {
                    detailsView = ((MainActivity) getContext()).getDetailsViews().get(addressId);
                    // Clear old parent for detailsView
                    if (detailsView.getParent() != null) {
                        DebugLog.logd("PARENT VIEW EXIST");
                        ((ViewGroup) detailsView.getParent()).removeView(detailsView);
                    }
                } else { // Create new detailsView if it's not existed
                    createDetailsView(position);
                }

                // Update UI:
                container.removeAllViews(); // remove all old views
                container.addView(detailsView);
            }
        }
        // Clone pages at the ends of the ViewPager
        if (addressId.contains("last_")) {
            // A last_ page is refreshed, marked as a clone and then loaded. A first_ page is only
            // loaded, without setClonePage. Both checks use contains, so they match the marker
            // anywhere in the id.
            detailsView.refreshWeather();
            detailsView.setClonePage(true);
            detailsView.onAddressLoaded();
        }
        if (addressId.contains("first_")) {
            detailsView.onAddressLoaded();
        }

    }

    /**
     * Loads the address under the id without its prefix but registers the view under the prefixed
     * id. A wrap page and the real page of the same address therefore get separate views.
     */
    private void createDetailsView(int position) {
        DebugLog.loge("position: " + position);
        WeatherDetailsView view = new WeatherDetailsView(getContext(), ((MainActivity) getContext()).getDetailsListener());
        view.loadAddress(position, stripPrefix(addressId));
        if (WeatherUtils.addressCount >= 4) {
            view.setLockLabelHidden(true);
        } else {
            view.setLockLabelHidden(false);
        }
        ((MainActivity) getContext()).registerDetailsView(addressId, view);
        detailsView = view;

    }

    // Strip "first_" or "last_" prefix from address id.
    private String stripPrefix(String id) {
        // replaceAll takes a regex, and the escaped underscore matches a plain one. Every
        // occurrence is removed, not only a leading one; for example, "last_abc" becomes "abc".
        id = id.replaceAll("first\\_", "");
        id = id.replaceAll("last\\_", "");

        return id;
    }

    @Override
    public void onResume() {
        // Paired with onStop below: a page that resumes after being stopped gets onAttached again.
        if (detailsView != null) {
            detailsView.onAttached();
        }
        super.onResume();
    }



    @Override
    public void onStop() {
        if (detailsView != null) {
            detailsView.onDetached();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removing the shared details view here lets another page's container adopt it without a
        // parent conflict.
        if (container != null)
            container.removeAllViews();
        super.onDestroyView();
    }

}
