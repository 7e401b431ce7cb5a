package com.obralix.weather.live.data.models.radar;

/**
 * One radar layer: its title, its RadarLayer name and its icons.
 */
public class RadarType {
    public String title;
    public String type;
    public int icon;
    public int iconActive;

    public RadarType(String title, String type, int icon, int iconActive) {
        this.title = title;
        this.type = type;
        this.icon = icon;
        this.iconActive = iconActive;
    }
}
