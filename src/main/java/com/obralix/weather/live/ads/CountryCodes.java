package com.obralix.weather.live.ads;

/**
 * ISO 3166 alpha-2 codes of the countries that use degrees Fahrenheit and miles per hour.
 */
public class CountryCodes {
    public static final String[] fahrenheitCountryCodes = {
            "US", "PR", "GU", "VI", "AS", "MP", "BS", "BZ", "KY", "PW", "FM", "MH", "LR"};

    public static final String[] mphCountryCodes = {
            "US", "PR", "GU", "VI", "AS", "MP", "GB", "IM", "JE", "GG", "LR", "MM", "BS", "BZ", "KY",
            "AG", "DM", "GD", "KN", "LC", "VC", "TC", "VG", "AI", "MS", "FK", "WS"};
}
