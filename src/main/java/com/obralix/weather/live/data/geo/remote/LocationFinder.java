/*
 * Finds the device's approximate location from an IP lookup service, saves it as the current
 * address and reports the stored address id or a localized error through the StringCallback.
 * locate needs an API key from AppSettings. When none is stored, or when a lookup with the stored
 * key yields no usable coordinates, requestApiKey fetches a key, saves it and calls locate again.
 * The key request and the lookup each post their own 10-second timer, and the fetchingKey and
 * fetchingNetwork flags tell those timers whether the matching answer already came. keyRequested
 * is never reset, so one instance asks for a key at most once and fails on the next miss.
 */
package com.obralix.weather.live.data.geo.remote;

import android.content.Context;
import android.os.Handler;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.geo.ObjectCallback;
import com.obralix.weather.live.data.geo.StringCallback;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.geo.VolleyClient;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.JsonParser;
import com.utility.DebugLog;

public class LocationFinder {
    private Handler apiKeyHandler;
    private Handler networkHandler;
    /**
     * Set on the first key request and never cleared, which limits the key-then-retry loop to one
     * pass per instance.
     */
    private boolean keyRequested = false;
    /**
     * Kept so the timers, which get no context argument, can load the error string; if locate was
     * never called they report an empty message.
     */
    private Context appContext;
    /**
     * True from the start of a key request or a lookup until its answer or timer clears it.
     */
    public volatile boolean locating = false;
    public volatile boolean fetchingKey = false;
    public volatile boolean fetchingNetwork = false;

    Runnable networkTimeout = new Runnable() {
        public void run() {
            // Acts only if the lookup answer has not arrived, because the answer clears this flag
            // first.
            if (fetchingNetwork) {
                locating = false;
                DebugLog.loge("Cancel get location from network");
                BaseApplication.getInstance().getRequestQueue().cancelAll("GET_ADDRESS_FROM_NETWORK");
                if (listener != null) {
                    listener.onError(appContext != null ? appContext.getString(R.string.lbl_location_not_found) : "");
                }
            }
        }
    };

    Runnable keyTimeout = new Runnable() {
        public void run() {
            if (fetchingKey) {
                locating = false;
                DebugLog.loge("Cancel get API key");
                BaseApplication.getInstance().getRequestQueue().cancelAll("GET_API_KEY");
                if (listener != null) {
                    listener.onError(appContext != null ? appContext.getString(R.string.lbl_location_not_found) : "");
                }
            }
        }
    };
    private StringCallback listener;

    public LocationFinder(StringCallback listener) {
        this.listener = listener;
    }

    public void locate(final Context context) {
        appContext = context;
        String apiKey = AppSettings.getApiKey(context);
        // An empty stored key goes through the key request, which calls back into locate once it
        // has saved a key.
        if(apiKey.isEmpty()) {
            requestApiKey(context);
        } else {
            locating = true;
            fetchingNetwork = true;
            VolleyClient client = new VolleyClient();
            String url = UrlBuilder.buildIpFindUrl(apiKey);
            client.fetchUrlQuietly(url, "GET_ADDRESS_FROM_NETWORK", false, new ObjectCallback() {
                @Override
                public void onResult(Object result) {
                    fetchingNetwork = false;
                    locating = false;
                    if(result instanceof Exception) {
                        if (listener != null) {
                            listener.onError(context.getString(R.string.lbl_location_not_found));
                        }
                    } else {
                        String resultString = String.valueOf(result);
                        Address address = null;
                        boolean success = false;

                        if (!resultString.isEmpty()) {
                            try {
                                address = JsonParser.fromJson(resultString, Address.class);
                                // A zero latitude or longitude counts as a miss, so even a point
                                // exactly on the equator or the prime meridian is rejected.
                                if (address != null && address.latitude != 0 && address.longitude != 0) {
                                    address.formattedAddress = formatAddress(address);
                                    success = true;
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        if (success) {
                            // The place is saved first and then read back to add the country code,
                            // because this update call passes no country code.
                            AddressRepository.updateCurrentLocation(context, address.formattedAddress,
                                    address.country, address.latitude, address.longitude, true);
                            // The country code picks the units on first run (FirstMenuSettingPresenter).
                            Address current = AddressRepository.getCurrentAddress(context);
                            current.country_code = address.country_code;
                            AddressRepository.saveCurrentAddress(context, current);
                            if (listener != null) {
                                // The reported id is read back from the repository, so the caller
                                // gets the id of the stored current address rather than anything
                                // from the response.
                                Address address2 = AddressRepository.getCurrentAddress(context);
                                if (address2 != null) {
                                    listener.onSuccess(address2.id);
                                } else {
                                    listener.onError(context.getString(R.string.lbl_location_not_found));
                                }
                            }
                        } else {
                            // A lookup that returned nothing usable leads to one fresh key request
                            // before giving up.
                            if (!keyRequested) {
                                requestApiKey(context);
                            } else {
                                if (listener != null) {
                                    listener.onError(context.getString(R.string.lbl_location_not_found));
                                }
                            }
                        }
                    }
                }
            });
            if(networkHandler == null) {
                networkHandler = new Handler();
            }
            networkHandler.removeCallbacks(networkTimeout);
            // Replaces any earlier lookup timer with a new 10000 ms one.
            networkHandler.postDelayed(networkTimeout, 10000);
        }
    }

    private void requestApiKey(final Context context) {
        // A second call within the same instance fails at once instead of looping between key
        // requests and lookups.
        if(keyRequested) {
            if (listener != null) {
                listener.onError(context.getString(R.string.lbl_location_not_found));
            }
            return;
        }
        keyRequested = true;
        locating = true;
        fetchingKey = true;
        VolleyClient client = new VolleyClient();
        String url = UrlBuilder.buildIpFindDefaultUrl();
        client.fetchUrl(url, "GET_API_KEY", true, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                locating = false;
                fetchingKey = false;
                if(result instanceof Exception) {
                    if(listener != null) {
                        listener.onError(context.getString(R.string.lbl_location_not_found));
                    }
                } else {
                    String resultString;
                    try {
                        resultString = String.valueOf(result);
                        if(!resultString.isEmpty()) {
                            // The whole response body is stored as the key; the recursive locate
                            // then finds it non-empty and goes straight to the lookup.
                            AppSettings.setApiKey(context, resultString);
                            locate(context);
                        } else {
                            if(listener != null) {
                                listener.onError(context.getString(R.string.lbl_location_not_found));
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.loge(e);
                        if(listener != null) {
                            listener.onError(context.getString(R.string.lbl_location_not_found));
                        }
                    }

                }
            }
        });
        if (apiKeyHandler == null) {
            apiKeyHandler = new Handler();
        }
        apiKeyHandler.removeCallbacks(keyTimeout);
        // The key request has its own handler and 10000 ms timer, separate from the lookup timer.
        apiKeyHandler.postDelayed(keyTimeout, 10000);
    }

    /**
     * Joins city and country with ", ", so city "Lyon" and country "France" give "Lyon, France";
     * trim only strips outer whitespace.
     */
    private String formatAddress(Address address) {
        return (address.city + ", " + address.country).trim();
    }
}
