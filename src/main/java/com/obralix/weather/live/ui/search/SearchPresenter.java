/*
 * Runs the address search screen. Debounced text is looked up in the local address store first,
 * and it goes to the remote AddressSearch only when that lookup finds nothing. Remote results come
 * back through the SearchCallback methods and are written to the store. They are then read back
 * and shown through showSearchAddresses; local hits go to showAddresses. currentQuery links the
 * steps: each debounced emission sets it, and remote replies for any older query are dropped.
 * Every list shown is capped at 50 entries.
 */
package com.obralix.weather.live.ui.search;

import android.content.Context;
import android.os.Handler;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.geo.SearchCallback;
import com.obralix.weather.live.data.geo.remote.AddressSearch;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.location.SearchAddress;
import com.obralix.weather.live.data.models.location.SearchAddressEntity;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.base.BasePresenter;
import com.obralix.weather.live.ui.search.models.AddressComponent;
import com.obralix.weather.live.ui.search.models.ResultSearch;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchPresenter extends BasePresenter<SearchView> implements SearchCallback {

    private Context context;

    private PublishProcessor<String> queryProcessor;

    private AddressSearch searchRemote;
    /**
     * Latest debounced query, which may be empty. Remote replies are acted on only when their
     * query equals it, so clearing the box also makes in-flight replies stale.
     */
    private String currentQuery;

    public SearchPresenter(Context context) {
        this.context = context;
        initSearchRemote();
    }

    @Override
    public void detachView() {
        // Completing the processor ends the debounced subscription before the view is released.
        queryProcessor.onComplete();
        queryProcessor = null;
        super.detachView();
    }

    private void initSearchRemote() {
        // This presenter is the SearchCallback given to AddressSearch, so remote outcomes arrive
        // in onSearchResult and onSearchFailure.
        searchRemote = new AddressSearch(this);
        initQueryProcessor();
    }

    public void onQueryChanged(String query) {
        queryProcessor.onNext(query);
    }


    private void initQueryProcessor() {
        queryProcessor = PublishProcessor.create();
        // debounce emits only after 600 ms with no newer query. For example, "Par" followed 200 ms
        // later by "Pari" yields a single "Pari" 600 ms after the last change. observeOn runs the
        // consumer on the main thread, where the view calls happen.
        queryProcessor.debounce(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                setCurrentQuery(s);
            }

            // The query is stored before the checks, so an empty or null query still replaces
            // currentQuery even though no search starts. A search also needs an attached view.
            public void setCurrentQuery(String query) {
                currentQuery = query;
                if (currentQuery != null && !currentQuery.isEmpty() && getView() != null) {
                    searchAddress();
                }
            }
        });
    }

    public void searchAddress() {
        AddressRepository.searchAddressComponents(context, currentQuery, new AddressRepository.AddressSearchCallback() {
            @Override
            public void onResult(String query, List<AddressComponent> addressComponents) {
                ArrayList<AddressComponent> addresses = new ArrayList<>(addressComponents);
                DebugLog.loge("searchAddress: " + addresses.size());

                // Shows at most 50 entries: 73 matches become a new list holding indices 0 to 49,
                // while 50 or fewer pass through unchanged.
                if (addresses.size() > 50 && getView() != null) {
                    DebugLog.loge("subList: " + addresses.size());
                    getView().showAddresses(new ArrayList<>(addresses.subList(0, 50)));
                } else {
                    if (getView() != null) {
                        getView().showAddresses(addresses);
                    }
                }

                // Only an empty local result triggers the remote search, after the empty list has
                // already been shown.
                if (addresses.isEmpty()) searchAddressOnline(query);
            }
        });
    }

    public void searchAddressOnline(final String query) {
        // Without a network the view shows an error, and neither the progress indicator nor a
        // remote request starts.
        if (UtilsLib.isNetworkConnect(getView().getContext())) {
            getView().showSearchProgress();
            searchRemote.search(query);
        } else {
            getView().showNetworkError();
        }
    }

    public void selectAddress(final Address address) {
        // Addresses whose formatted address is already stored are skipped. Otherwise the write
        // runs 100 ms later on the Looper of the calling thread, since new Handler() binds to it.
        if (!AddressRepository.hasFormattedAddress(context, address.formattedAddress)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AddressRepository.addAddress(context, address);
                }
            }, 100);
        }
    }

    private void saveSearchResults(String query, ResultSearch resultSearch) {
        if (query == null || query.isEmpty() || resultSearch == null || resultSearch.results == null)
            return;
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.key = WeatherUtils.removeDiacritics(query);

        List<SearchAddressEntity> addressEntities = new ArrayList<>();
        for (int i = 0; i < resultSearch.results.size(); i++) {
            // Each result is converted in its own try block. A result with missing geometry or
            // location is logged and skipped, while the rest are still saved.
            try {
                double latitude = resultSearch.results.get(i).geometry.location.lat;
                double longitude = resultSearch.results.get(i).geometry.location.lng;
                AddressComponent addressComponent = resultSearch.results.get(i);

                SearchAddressEntity entity = new SearchAddressEntity();
                // The key joins the coordinates with "ll": latitude 48.85 and longitude 2.35 give
                // "48.85ll2.35".
                entity.key = (latitude + "ll" + longitude).trim();
                entity.address_name = addressComponent.formatted_address;
                entity.country_name = WeatherUtils.getCountryFromComponent(addressComponent);
                entity.latitude = addressComponent.geometry.location.lat;
                entity.longitude = addressComponent.geometry.location.lng;
                addressEntities.add(entity);
            } catch (Exception ex) {
                DebugLog.loge(ex);
            }
        }
        searchAddress.results = addressEntities;
        AddressRepository.saveSearchResults(context, searchAddress);
    }

    @Override
    public void onSearchResult(final String query, ResultSearch resultSearch) {
        if (query.equals(currentQuery)) {
            if (resultSearch.results != null && getView() != null) {
                // Results are saved first and then read back through searchAddressComponents. What
                // is shown therefore comes from the store, not straight from resultSearch.
                saveSearchResults(query, resultSearch);
                AddressRepository.searchAddressComponents(context, query, new AddressRepository.AddressSearchCallback() {
                    @Override
                    public void onResult(String query, List<AddressComponent> addressComponents) {
                        ArrayList<AddressComponent> addresses = new ArrayList<>(addressComponents);
                        DebugLog.loge("searchAddress: " + addresses.size());

                        if (addresses.size() > 50 && getView() != null) {
                            DebugLog.loge("subList: " + addresses.size());
                            getView().showSearchAddresses(new ArrayList<>(addresses.subList(0, 50)));
                        } else {
                            if (getView() != null) {
                                getView().showSearchAddresses(addresses);
                            }
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onSearchFailure(String query, String status) {
        // A failure for the current query shows an empty remote list; the status is not used.
        if (query.equals(currentQuery)) {
            if (getView() != null) {
                getView().showSearchAddresses(new ArrayList<AddressComponent>());
            }
        }
    }
}
