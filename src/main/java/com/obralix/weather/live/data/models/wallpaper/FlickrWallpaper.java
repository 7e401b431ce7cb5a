/*
 * Gson target for a photo search answer: photos.photo holds the Photo entries, one per found
 * image.
 */
package com.obralix.weather.live.data.models.wallpaper;

import java.util.ArrayList;

/**
 * A photo search answer.
 */
public class FlickrWallpaper {
    public Photos photos;

    public static class Photos {
        public ArrayList<Photo> photo;
    }
}
