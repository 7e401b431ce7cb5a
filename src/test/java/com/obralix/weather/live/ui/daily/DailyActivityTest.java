/*
 * Tests the daily forecast screen. It stores a place with weather, opens the screen through an
 * intent that carries the place's id, name and time zone, and checks each row against the stored
 * days. The test stores the temperature unit before each open, because rows show stored values as
 * they are under "F" and converted under "C". That matches the stored temperatures being
 * Fahrenheit.
 */
package com.obralix.weather.live.ui.daily;

import static com.obralix.weather.live.TestSupport.placeWithWeather;
import static com.obralix.weather.live.TestSupport.row;
import static com.obralix.weather.live.TestSupport.text;
import static com.obralix.weather.live.TestSupport.useServer;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.weather.DataDay;
import com.obralix.weather.live.data.models.weather.WeatherEntity;
import com.obralix.weather.live.helpers.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest {

    @Test
    public void listsEachStoredDayWithItsNameAndMaxMinInTheChosenUnit() throws Exception {
        // Runs before the place and its weather are stored, so they come from the set-up server.
        useServer();
        Context context = RuntimeEnvironment.getApplication();
        Address paris = placeWithWeather(context, "Paris, France", 48.8566, 2.3522);
        WeatherEntity weather = AddressRepository.getWeatherData(context, paris.id);
        List<DataDay> days = weather.daily.data;

        // Under "F" the rows are expected to show the stored numbers only rounded. For example, a
        // max of 71.6 shows as "72 °".
        AddressRepository.setTemperatureUnit(context, "F");
        DailyActivity activity = open(paris, weather.timezone);
        RecyclerView list = activity.findViewById(R.id.rv_daily);
        assertEquals("Paris, France", ((TextView) activity.findViewById(R.id.tv_title_daily)).getText().toString());
        // Each stored day must be at the same position in the list. The day name is formatted with
        // the place's time zone, so it matches the one passed to the activity.
        for (int i = 0; i < days.size(); i++) {
            View row = row(list, i);
            assertEquals(WeatherUtils.getDayName(days.get(i).time, weather.timezone, context), text(row, R.id.tvDay));
            assertEquals(Math.round(days.get(i).temperatureMax) + " °", text(row, R.id.tvMaxTemperature));
            assertEquals(Math.round(days.get(i).temperatureMin) + " °", text(row, R.id.tvMinTemperature));
        }
        // Checks that the list has exactly one child per stored day. Together with the loop, this
        // means every day was laid out and nothing extra was added.
        assertEquals(days.size(), list.getChildCount());

        // The unit is read when the screen opens, so a second activity is started after switching
        // to "C". The first row's max is then expected as the stored value converted and rounded,
        // with the Celsius label beside it.
        AddressRepository.setTemperatureUnit(context, "C");
        View first = row((RecyclerView) open(paris, weather.timezone).findViewById(R.id.rv_daily), 0);
        assertEquals(Math.round(WeatherUtils.fahrenheitToCelsius(days.get(0).temperatureMax)) + " °", text(first, R.id.tvMaxTemperature));
        assertEquals(context.getString(R.string.lbl_c), text(first, R.id.tvTypeTemperature));
    }

    /**
     * Starts the activity through its whole start-up lifecycle with the extras it reads. The
     * returned instance is ready for view lookups.
     */
    private DailyActivity open(Address address, String timeZone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class)
                .putExtra("address_id", address.id)
                .putExtra("address_name", address.formattedAddress)
                .putExtra("time_zone", timeZone);
        return Robolectric.buildActivity(DailyActivity.class, intent).setup().get();
    }
}
