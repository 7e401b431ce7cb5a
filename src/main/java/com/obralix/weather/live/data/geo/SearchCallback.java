/*
 * Reports a search outcome; both the ResultSearch and the failure message arrive together with the
 * searchText that produced them.
 */
package com.obralix.weather.live.data.geo;

import com.obralix.weather.live.ui.search.models.ResultSearch;

public interface SearchCallback {

    void onSearchResult(String searchText, ResultSearch resultSearch);

    void onSearchFailure(String searchText, String errorMessage);
}
