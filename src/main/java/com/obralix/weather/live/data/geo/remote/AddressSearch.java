/*
 * Sends a free-text address query to a geocoding URL and hands a parsed ResultSearch or a failure
 * to the SearchCallback. Each search also posts a 10-second timer. Whichever comes first, the
 * network answer or the timer, decides the outcome, and the shared searching flag tells the timer
 * whether an answer already arrived.
 */
package com.obralix.weather.live.data.geo.remote;

import android.os.Handler;

import com.obralix.weather.live.BaseApplication;
import com.obralix.weather.live.data.geo.ObjectCallback;
import com.obralix.weather.live.data.geo.SearchCallback;
import com.obralix.weather.live.data.geo.UrlBuilder;
import com.obralix.weather.live.data.geo.VolleyClient;
import com.obralix.weather.live.helpers.JsonParser;
import com.obralix.weather.live.ui.search.models.ResultSearch;
import com.utility.DebugLog;

public class AddressSearch {
    /**
     * Set when a search starts and cleared when its answer arrives; volatile because the network
     * callback writes it and the timeout runnable reads it.
     */
    private volatile boolean searching = false;
    /**
     * The query the timeout reports, since the runnable cannot see the search call's own argument.
     */
    private String lastQuery = "";
    private final SearchCallback listener;
    private Handler timeoutHandler;

    public AddressSearch(SearchCallback listener) {
        this.listener = listener;
    }

    public void search(final String query) {
        lastQuery = query;
        searching = true;
        VolleyClient client = new VolleyClient();
        String url = UrlBuilder.buildGeocodeUrlByAddress(query);
        client.fetchUrl(url, "SEARCH_ADDRESS", true, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                searching = false;
                // Created lazily here as well, so the callback works even if it runs before the
                // timer below is posted; new Handler() binds to the calling thread's Looper.
                if(timeoutHandler == null) {
                    timeoutHandler = new Handler();
                }
                // Drops the pending timeout so a late timer does not report a second failure for
                // an answered search.
                timeoutHandler.removeCallbacks(searchTimeout);
                if(result instanceof Exception) {
                    if (listener != null) {
                        // Network errors and parse errors are both reported with an empty message.
                        listener.onSearchFailure(query, "");
                    }
                } else {
                    String resultString = String.valueOf(result);
                    DebugLog.logd("resultString:\n" + resultString);

                    try {
                        ResultSearch resultSearch = JsonParser.fromJson(resultString, ResultSearch.class);
                        if(listener != null) {
                            listener.onSearchResult(query, resultSearch);
                        }
                    } catch (Exception e) {
                        DebugLog.loge(e);
                        if (listener != null) {
                            listener.onSearchFailure(query, "");
                        }
                    }
                }
            }
        });
        if(timeoutHandler == null) {
            timeoutHandler = new Handler();
        }
        timeoutHandler.removeCallbacks(searchTimeout);
        // The old timer is removed first, so repeated searches keep only one 10000 ms timer, which
        // reports the newest query through lastQuery.
        timeoutHandler.postDelayed(searchTimeout, 10000);
    }

    Runnable searchTimeout = new Runnable() {
        public void run() {
            if (searching) {
                DebugLog.loge("Cancel search location");
                // Cancels every queued request tagged SEARCH_ADDRESS, not only the latest one.
                BaseApplication.getInstance().getRequestQueue().cancelAll("SEARCH_ADDRESS");
                if (listener != null) {
                    listener.onSearchFailure(lastQuery, "");
                }
            }
        }
    };

}
