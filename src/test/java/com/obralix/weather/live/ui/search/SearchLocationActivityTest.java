/*
 * Robolectric tests for place search. Famous_Cities data is parsed before the screen starts, so a
 * known city is listed from local data while other names are looked up online. Results arrive
 * asynchronously, so the tests wait with idleUntil for the list or the message to change. Picking
 * a result adds a page and finishes the screen; other tests cover the offline message and a touch
 * that clears all focus.
 */
package com.obralix.weather.live.ui.search;

import static com.obralix.weather.live.TestSupport.idleUntil;
import static com.obralix.weather.live.TestSupport.row;
import static com.obralix.weather.live.TestSupport.text;
import static com.obralix.weather.live.TestSupport.useServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.helpers.CityHelper;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.mylocation.MyLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SearchLocationActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        useServer();
        // Loads the famous-city list that the local search reads.
        CityHelper.parseFamousCities(context, WeatherUtils.readCityFile(context, "Famous_Cities"));
        activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_search_address);
    }

    @Test
    public void aFamousCityIsListedFromLocalDataAndPickingItAddsAPageThatMyLocationsShows() throws Exception {
        // With current location off, row 0 of My Locations is the first stored place.
        AppSettings.setCurrentLocationEnabled(context, false);
        // My Locations is started before the pick, to check that an already open list shows the
        // place added later.
        MyLocationActivity myLocations = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        int pages = AddressRepository.getAddressList(context).size();
        type("Paris");
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        View first = row(list, 0);
        assertEquals("Paris, France", text(first, R.id.tv_address));

        first.performClick();
        assertTrue(activity.isFinishing());
        // The page is added after the screen starts finishing, so the test waits for the count to
        // grow by one.
        idleUntil(() -> AddressRepository.getAddressList(context).size() == pages + 1);
        assertTrue(AddressRepository.hasFormattedAddress(context, "Paris, France"));
        assertEquals("Paris, France", text(row(myLocations.findViewById(R.id.rv_my_location), 0), R.id.tv_address_location));
        myLocations.onBackPressed();
        assertTrue(myLocations.isFinishing());
    }

    @Test
    public void aNameOnlyTheServerKnowsIsFoundOnline() throws Exception {
        type("Suva");
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(text(row(list, 0), R.id.tv_address).startsWith("Suva"));
    }

    @Test
    public void offlineTheOnlineSearchShowsTheNetworkError() throws Exception {
        // A null active network makes the device look offline to the app.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type("Suva");
        TextView message = activity.findViewById(R.id.tv_search_message);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.lbl_alert_not_connect), message.getText().toString());
    }

    @Test
    public void aTapThatTakesAllFocusFromTheSearchFieldIsHandled() {
        EditText search = activity.findViewById(R.id.edt_search_address);
        shadowOf(activity).setCurrentFocus(search);
        // The tap leaves no view focused.
        activity.getWindow().getDecorView().setOnTouchListener((v, event) -> {
            // Clearing focus during the tap gives the case where no view holds focus when the
            // activity handles the event.
            shadowOf(activity).setCurrentFocus(null);
            return true;
        });
        long now = SystemClock.uptimeMillis();
        // The assertion needs only that the event is reported as handled, with no exception
        // thrown.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0)));
    }

    /**
     * Setting the text fires the field's listeners, which the tests rely on to start the search.
     */
    private void type(String query) {
        ((EditText) activity.findViewById(R.id.edt_search_address)).setText(query);
    }
}
