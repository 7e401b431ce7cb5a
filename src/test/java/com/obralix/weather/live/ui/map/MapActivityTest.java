/*
 * Starts the map screen with a place's coordinates and name as intent extras. It then checks that
 * the view of the fragment in the map container shows a marker line for that place and its
 * latitude.
 */
package com.obralix.weather.live.ui.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void startedWithAPlaceTheMapShowsItsMarker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("latitude", 41.9).putExtra("longitude", 12.5).putExtra("address_name", "Rome, Italy");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Runs the tasks still queued on the main thread, so the fragment's view holds its final
        // text before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView map = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map_view).getView();
        assertTrue(map.getText().toString().contains("Marker: Rome, Italy"));
        assertTrue(map.getText().toString().contains("41.9"));
    }
}
