package com.obralix.weather.live.ui.search.models;

import java.util.List;

/**
 * A geocode search answer.
 */
public class ResultSearch {
    public List<AddressComponent> results;
}
