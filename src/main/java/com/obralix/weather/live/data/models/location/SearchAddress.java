package com.obralix.weather.live.data.models.location;

import java.util.List;

/**
 * The results of one online search, under the plain query text.
 */
public class SearchAddress {
    public String key;
    public List<SearchAddressEntity> results;
}
