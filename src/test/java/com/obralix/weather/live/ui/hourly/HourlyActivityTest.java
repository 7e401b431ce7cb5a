/*
 * Tests the hourly screen in its two modes. Given an address_id, it lists the hours already stored
 * for that place. Given an hourly_data_id key with nothing stored yet, it fetches the data, stores
 * it under that key and fills the list once the fetch lands. The temperature unit is set to "F"
 * before each test, so rows show the stored temperatures rounded.
 */
package com.obralix.weather.live.ui.hourly;

import static com.obralix.weather.live.TestSupport.idleUntil;
import static com.obralix.weather.live.TestSupport.placeWithWeather;
import static com.obralix.weather.live.TestSupport.row;
import static com.obralix.weather.live.TestSupport.text;
import static com.obralix.weather.live.TestSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.DataHour;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HourlyActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        useServer();
        // Under "F" no conversion is applied, so the expected row text is just the rounded stored
        // value.
        AddressRepository.setTemperatureUnit(context, "F");
    }

    @Test
    public void listsOneRowPerStoredHourOfThePlace() throws Exception {
        Address tokyo = placeWithWeather(context, "Tokyo, Japan", 35.6762, 139.6503);
        List<DataHour> hours = AddressRepository.getWeatherData(context, tokyo.id).hourly.data;

        RecyclerView list = open(new Intent().putExtra("address_id", tokyo.id)).findViewById(R.id.rv_hourly);
        assertEquals(Math.round(hours.get(0).temperature) + " °", text(row(list, 0), R.id.tvTemperature));
        // The number of children equals the stored hours, so each hour gets exactly one row.
        assertEquals(hours.size(), list.getChildCount());
    }

    @Test
    public void fetchesAnHourThatIsNotStoredYetAndShowsIt() throws Exception {
        // The key is built from a fixed time and coordinates, and the assertion makes sure nothing
        // is stored under it yet. This way the screen has to fetch the data.
        String key = WeatherUtils.buildLocationKey(1700000000000L, 51.5074, -0.1278);
        assertNull(AddressRepository.getHourlyWeather(context, key));

        RecyclerView list = open(new Intent().putExtra("hourly_data_id", key)).findViewById(R.id.rv_hourly);
        // The list starts empty and only fills once the fetch completes on the main looper.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        WeatherEntity stored = AddressRepository.getHourlyWeather(context, key);
        // Both the row count and the first row are checked against what the fetch stored under the
        // key. This shows the screen displays the stored result.
        assertEquals(stored.hourly.data.size(), list.getAdapter().getItemCount());
        assertEquals(Math.round(stored.hourly.data.get(0).temperature) + " °", text(row(list, 0), R.id.tvTemperature));
    }

    private HourlyActivity open(Intent extras) {
        // Every open also passes an address_name, and the test's extras pick the mode.
        Intent intent = new Intent(context, HourlyActivity.class).putExtras(extras).putExtra("address_name", "Place");
        return Robolectric.buildActivity(HourlyActivity.class, intent).setup().get();
    }
}
