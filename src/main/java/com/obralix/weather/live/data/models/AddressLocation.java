package com.obralix.weather.live.data.models;

import com.obralix.weather.live.ui.search.models.Components;

import java.util.ArrayList;

/**
 * One result of a reverse geocode answer.
 */
public class AddressLocation {
    public String formatted_address;
    public ArrayList<Components> address_components;
}
