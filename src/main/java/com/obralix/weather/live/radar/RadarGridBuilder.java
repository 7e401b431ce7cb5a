/*
 * Builds twenty RadarModel ranges, each five units wide, covering -50 to 50: (-50,-45), (-45,-40)
 * and so on up to (45,50).
 */
package com.obralix.weather.live.radar;

import com.obralix.weather.live.data.models.radar.RadarModel;

import java.util.ArrayList;
import java.util.List;

public class RadarGridBuilder {

    public static List<RadarModel> buildRadarGrid() {
        List<RadarModel> ret = new ArrayList<>();

        for (int i = -50; i < 50; i += 5) {
            RadarModel model = new RadarModel(i, i + 5);
            ret.add(model);
        }

        return ret;
    }
}
