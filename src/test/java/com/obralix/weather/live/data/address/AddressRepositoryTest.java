/*
 * Exercises AddressRepository on Robolectric's application: the address list and its events, the
 * settings setters, and the offline search over saved results and the bundled city list. The test
 * registers itself on the default EventBus around each test and records the type of each DataEvent
 * and SettingsChangedEvent, so the assertions check both what was stored and what was posted.
 */
package com.obralix.weather.live.data.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.data.events.DataChangeType;
import com.obralix.weather.live.data.events.DataEvent;
import com.obralix.weather.live.data.events.SettingEventType;
import com.obralix.weather.live.data.events.SettingsChangedEvent;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.location.SearchAddress;
import com.obralix.weather.live.data.models.location.SearchAddressEntity;
import com.obralix.weather.live.helpers.CityHelper;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.search.models.AddressComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds DataChangeType and SettingEventType values in posting order; tests clear it to ignore
     * events from their setup steps.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * With no thread mode, EventBus calls the handler on the posting thread, so an event is
     * recorded before the repository call returns.
     */
    @Subscribe
    public void onData(DataEvent event) {
        events.add(event.type);
    }

    @Subscribe
    public void onSettings(SettingsChangedEvent event) {
        events.add(event.type);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every place shares one coordinate pair; only the name tells them apart.
     */
    private static Address place(String name) {
        return WeatherUtils.createAddress(name, "France", 48.85, 2.35);
    }

    @Test
    public void listHasCurrentLocationFirstAndAddEntryLast() {
        AddressRepository.addAddress(context, place("Paris"));
        AddressRepository.addAddress(context, place("Lyon"));
        // Each add posts exactly one ADDRESS_LIST_CHANGED.
        assertEquals(Collections.nCopies(2, DataChangeType.ADDRESS_LIST_CHANGED), events);

        List<Address> list = AddressRepository.getAddressList(context);
        // Two saved places give four entries: the current location at 0, Paris and Lyon, then the
        // isAds entry at 3.
        assertEquals(4, list.size());
        assertTrue(list.get(0).isCurrentAddress);
        assertEquals("Paris", list.get(1).formattedAddress);
        assertTrue(list.get(3).isAds);
        // Both counts leave out the trailing isAds entry: the current location plus two places
        // gives 3.
        assertEquals(3, WeatherUtils.addressCount);
        assertEquals(3, AddressRepository.getUserAddressList(context).size());

        // With the current location off, everything shifts down one: Paris at 0 and the isAds
        // entry at 2.
        AppSettings.setCurrentLocationEnabled(context, false);
        list = AddressRepository.getAddressList(context);
        assertEquals("Paris", list.get(0).formattedAddress);
        assertTrue(list.get(2).isAds);
    }

    @Test
    public void updateKeepsCountSilentAndRemovePostsChange() {
        Address paris = place("Paris");
        AddressRepository.addAddress(context, paris);
        AddressRepository.addAddress(context, place("Lyon"));
        events.clear();

        paris.formattedAddress = "Paris, France";
        // An update posts no event here, unlike add and remove, and the changed name is read back
        // by id.
        AddressRepository.updateAddress(context, paris);
        assertTrue(events.isEmpty());
        assertEquals("Paris, France", AddressRepository.getAddressById(context, paris.id).formattedAddress);

        events.clear();
        AddressRepository.removeAddress(context, paris.id);
        assertEquals(Collections.singletonList(DataChangeType.ADDRESS_LIST_CHANGED), events);
        assertEquals(null, AddressRepository.getAddressById(context, paris.id));
        // The stored list holds only saved places, with no current-location entry, so after
        // removing Paris only Lyon is left.
        assertEquals(1, AddressRepository.getStoredAddressList(context).size());

        // Weather that arrives for the removed place is still stored, with no name.
        TestSupport.storeWeather(context, paris, 68, 1);
        assertEquals("", AddressRepository.getWeatherData(context, paris.id).addressFormatted);
    }

    @Test
    public void settingsSettersStoreAndPostTheirType() {
        // A fresh store starts with C for temperature and Kmh for wind speed.
        assertEquals("C", AddressRepository.getAppSettings(context).temperature);
        events.clear();
        AddressRepository.setTemperatureUnit(context, "F");
        AddressRepository.setDailyNotification(context, true);

        assertEquals("F", AddressRepository.getAppSettings(context).temperature);
        assertTrue(AddressRepository.getAppSettings(context).isDailyNotification);
        assertEquals("Kmh", AddressRepository.getAppSettings(context).windSpeed);
        // The recorded events include each called setter's own type and DATA_CHANGED, but not the
        // type of a setter that was not called.
        assertTrue(events.contains(SettingEventType.TEMPERATURE_UNIT_CHANGED));
        assertTrue(events.contains(SettingEventType.DAILY_NOTIFICATION_ENABLE));
        assertTrue(events.contains(SettingEventType.DATA_CHANGED));
        assertFalse(events.contains(SettingEventType.WIND_SPEED_UNIT_CHANGED));
    }

    @Test
    public void searchFindsSavedResultsAndCitiesAtWordStarts() throws Exception {
        SearchAddressEntity entity = new SearchAddressEntity();
        entity.address_name = "Parramatta NSW, Australia";
        entity.country_name = "Australia";
        entity.latitude = -33.8150;
        entity.longitude = 151.0011;
        SearchAddress searched = new SearchAddress();
        searched.key = "parra";
        searched.results = Collections.singletonList(entity);
        // Saved as the result of an earlier online search for "parra"; the shorter query "par"
        // below must still find it.
        AddressRepository.saveSearchResults(context, searched);
        CityHelper.parseFamousCities(context, WeatherUtils.readCityFile(context, "Famous_Cities"));
        CityHelper.updateCountry(context, "Vietnam");

        List<String> names = search("par");
        assertTrue(names.contains("Parramatta NSW, Australia|Australia"));
        assertTrue(names.contains("Paris, France|France"));
        // Matching is at word starts: "aris" lies inside Paris but starts no word, so nothing
        // matches.
        assertTrue(search("aris").isEmpty());
        // "da n" finds Đà Nẵng, so the match ignores the accents and can run across a space; here
        // it is the only result.
        assertEquals(Collections.singletonList("Đà Nẵng, Vietnam|Vietnam"), search("da n"));
        // "city" matches the last word of Ho Chi Minh City, not only the first word of a name.
        assertTrue(search("city").contains("Ho Chi Minh City, Vietnam|Vietnam"));
    }

    /** Runs the search and returns "address|country" of each result. */
    private List<String> search(String query) throws InterruptedException {
        final List<String> names = new ArrayList<>();
        final boolean[] done = {false};
        // The callback is not read at once: the helper idles the looper until done is set, and the
        // one-element array lets the lambda change it.
        AddressRepository.searchAddressComponents(context, query, (q, results) -> {
            for (AddressComponent c : results) {
                names.add(c.formatted_address + "|" + WeatherUtils.getCountryFromComponent(c));
            }
            done[0] = true;
        });
        TestSupport.idleUntil(() -> done[0]);
        return names;
    }
}
