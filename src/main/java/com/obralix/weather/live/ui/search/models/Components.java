package com.obralix.weather.live.ui.search.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a geocoded address.
 */
public class Components {
    public String long_name;
    public List<String> types = new ArrayList<>();
}
