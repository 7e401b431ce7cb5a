/*
 * Feeds the address pager with one AddressFragment per page and a map of WeatherDetailsView
 * objects keyed by address id. With two or more addresses it adds one page at each end that
 * repeats the far address, so the pager can wrap: addresses A, B, C give pages C, A, B, C, A. All
 * fragments are built once in the constructor and cached by position. getItem only makes sure a
 * details view exists before it returns the cached fragment. reloadData detaches every details
 * view and then reattaches or creates the one for the chosen page.
 */
package com.obralix.weather.live.ui.main.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.main.fragments.AddressFragment;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsListener;
import com.obralix.weather.live.ui.main.fragments.WeatherDetailsView;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    /**
     * Keyed by unprefixed address id. createDetailsView adds entries and nothing in this class
     * removes them.
     */
    private Map<String, WeatherDetailsView> detailsViews;
    /**
     * Filled only by createFragments from the constructor; nothing in this class rebuilds it
     * afterwards.
     */
    private SparseArray<AddressFragment> fragmentCache = new SparseArray<>();
    private List<Address> addresses;
    private List<String> addressIds = new ArrayList<>(); // Address id list
    private WeatherDetailsListener listener;

    public AddressPagerAdapter(FragmentManager fm, Context context, List<Address> addresses, Map<String, WeatherDetailsView> detailsViews, WeatherDetailsListener listener) {
        super(fm);
        this.context = context;
        this.detailsViews = detailsViews;
        this.addresses = addresses;
        this.listener = listener;

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.addresses == null)
            this.addresses = new ArrayList<>();

        // buildAddressIds must run first because createFragments reads ids through getAddressId.
        buildAddressIds();
        createFragments();
    }

    public void setDetailsViews(Map<String, WeatherDetailsView> detailsViews) {
        this.detailsViews = detailsViews;
    }

    /**
     * Create fragments
     */
    private void createFragments() {
        // With three addresses, page 0 gets "first_" plus the third id and page 4 gets "last_"
        // plus the first id. A single address gets no prefix because getCount is then 1.
        fragmentCache.clear();
        for (int position = 0; position < getCount(); position++) {
            String id = getAddressId(position);
            if (getCount() > 1) {
                if (position == 0)
                    id = "first_" + id; // prefix "first_" for first fragment of ViewPager, for creating this view is duplicate from last address

                if (position == getCount() - 1)
                    id = "last_" + id; // prefix "last_" for last fragment of ViewPager, for creating this view is duplicate from first address
            }
            AddressFragment fragment = AddressFragment.newInstance(id, position);
            fragmentCache.put(position, fragment);
        }

    }

    /**
     * Fill address ids to index list
     */
    private void buildAddressIds() {
        addressIds.clear();
        for (int i = 0; i < addresses.size(); i++) {
            addressIds.add(addresses.get(i).id);
        }
    }

    /**
     * Create the details view (weather details view) for a position if its address has none yet
     *
     * @param position: page position
     */
    private void createDetailsView(int position) {
        // Skips empty ids and ids already in the map, so a wrap page and the real page of the same
        // address share one view here. The 4-address threshold matches updateLockLabels in
        // MainPresenter.
        if (!getAddressId(position).isEmpty() && !detailsViews.containsKey(getAddressId(position))) {
            DebugLog.logd("CreateWeatherDetails: " + position);
            WeatherDetailsView weatherDetails = new WeatherDetailsView(context, listener);
            weatherDetails.loadAddress(position, getAddressId(position));
            weatherDetails.setListener(listener);
            if (WeatherUtils.addressCount >= 4) {
                weatherDetails.setLockLabelHidden(true);
            } else {
                weatherDetails.setLockLabelHidden(false);
            }

            detailsViews.put(getAddressId(position), weatherDetails);
        }
    }


    @Override
    public Fragment getItem(int position) {
        try {
            // If creating the details view throws, the error is logged and the blank fragment
            // below is returned. Its empty id makes AddressFragment place no details view.
            createDetailsView(position);
            return fragmentCache.get(position);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return AddressFragment.newInstance("", 0); // Return blank fragment to avoid Exception
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Maps a page to an index in addressIds: page 0 gives the last index, page size+1 gives 0, and
     * any other page p gives p-1. With 3 ids, page 2 gives index 1. One address maps every
     * non-negative position to index 0. No addresses, a negative position or a page past the end
     * gives an empty string.
     */
    public String getAddressId(int position) {
        try {
            int tempPosition = 0;
            if (addressIds.size() > 1) {
                if (position == 0)
                    tempPosition = addressIds.size() - 1;
                else if (position == addressIds.size() + 1)
                    tempPosition = 0;
                else
                    tempPosition = position - 1;
            }
            return tempPosition < addressIds.size() && position >= 0 ? addressIds.get(tempPosition) : "";
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        return "";
    }

    @Override
    public int getCount() {
        // For example, 0 addresses give 0 pages, 1 gives 1 and 3 give 5.
        int count = addresses.size();
        if (count <= 1) {
            return count;
        }
        // Add two duplicate fragment at first and last position to enable rotating ViewPager
        return count + 2;
    }

    /**
     * Counts real addresses only, without the two wrap pages that getCount adds.
     */
    public int getAddressCount() {
        if (addresses == null) return 0;
        return addresses.size();
    }

    /**
     * Detaches every details view first. Then it refreshes and attaches the view for position, or
     * creates one.
     */
    public void reloadData(int position) {
        // The lookup uses the unprefixed id, so an end page refreshes the entry of the address it
        // repeats. With A, B, C, page 0 refreshes C's view and setPosition gives it page 0.
        DebugLog.logd("reloadData: " + position);
        detachAllViews();

        if (detailsViews.containsKey(getAddressId(position))) {
            detailsViews.get(getAddressId(position)).setPosition(position);
            detailsViews.get(getAddressId(position)).refreshWeather();
            detailsViews.get(getAddressId(position)).onAttached();
        } else
            createDetailsView(position);
    }

    private void detachAllViews() {
        // Skips null entries. An exception ends the loop and is not passed on to reloadData.
        try {
            for (Map.Entry<String, WeatherDetailsView> entry : detailsViews.entrySet()) {
                if (detailsViews.get(entry.getKey()) != null)
                    detailsViews.get(entry.getKey()).onDetached();
            }
        } catch (Exception e) {
        }
    }
}
