package com.obralix.weather.live.data.models;

import java.util.List;

/**
 * A reverse geocode answer.
 */
public class CurrentLocation {
    public List<AddressLocation> results;
}
