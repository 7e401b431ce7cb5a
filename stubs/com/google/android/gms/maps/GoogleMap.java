package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' map (a map renderer is not rebuilt): it keeps the markers, camera and map
 * type the app sets and shows them as text in the fragment's view.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    private int mapType = MAP_TYPE_NORMAL;
    TextView view;

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        render();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        render();
    }

    public void setMapType(int type) {
        mapType = type;
        render();
    }

    void render() {
        if (view == null) return;
        StringBuilder text = new StringBuilder("Map type: ").append(mapType == MAP_TYPE_HYBRID ? "hybrid" : "normal")
                .append("\nCamera: ").append(camera == null ? "default" : camera);
        for (MarkerOptions marker : markers) {
            text.append("\nMarker: ").append(marker);
        }
        view.setText(text);
    }
}
