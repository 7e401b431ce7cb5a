package com.obralix.weather.live.data.models.wallpaper;

/**
 * One photo of a search answer; its parts make the image URL.
 */
public class Photo {
    public String id;
    public String secret;
    public String server;
    public int farm;
}
