package com.obralix.weather.live.data.models.radar;

/**
 * One band of the radar scale.
 */
public class RadarModel {
    public int from;
    public int to;

    public RadarModel(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
