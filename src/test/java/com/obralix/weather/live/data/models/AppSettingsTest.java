/*
 * Checks under Robolectric that the morning and afternoon notification place lists are stored
 * apart in AppSettings, keep the order they were given in, and that the single and the bulk remove
 * calls take an id out of every list that holds it.
 */
package com.obralix.weather.live.data.models;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationLocationListsAreKeptApartAndRemovedFromBoth() {
        // "b" is put in both lists so that the single remove below can be checked against each
        // list.
        AppSettings.setMorningNotificationLocations(context, new ArrayList<>(Arrays.asList("a", "b", "c")));
        AppSettings.setAfternoonNotificationLocations(context, new ArrayList<>(Arrays.asList("b", "d")));
        assertEquals(Arrays.asList("a", "b", "c"), AppSettings.getMorningNotificationLocations(context));
        assertEquals(Arrays.asList("b", "d"), AppSettings.getAfternoonNotificationLocations(context));

        AppSettings.removeNotificationLocation(context, "b");
        assertEquals(Arrays.asList("a", "c"), AppSettings.getMorningNotificationLocations(context));
        assertEquals(Collections.singletonList("d"), AppSettings.getAfternoonNotificationLocations(context));

        // Each id here is in only one list: "a" leaves morning, and "d" leaves afternoon as an
        // empty list, not null.
        AppSettings.removeNotificationLocations(context, Arrays.asList("a", "d"));
        assertEquals(Collections.singletonList("c"), AppSettings.getMorningNotificationLocations(context));
        assertEquals(Collections.emptyList(), AppSettings.getAfternoonNotificationLocations(context));
    }
}
