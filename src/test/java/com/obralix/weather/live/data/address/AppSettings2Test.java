package com.obralix.weather.live.data.address;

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
public class AppSettings2Test {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationLocationListsAreKeptApartAndRemovedFromBoth() {
        AppSettings2.setMorningNotificationLocations(context, new ArrayList<>(Arrays.asList("a", "b", "c")));
        AppSettings2.setAfternoonNotificationLocations(context, new ArrayList<>(Arrays.asList("b", "d")));
        assertEquals(Arrays.asList("a", "b", "c"), AppSettings2.getMorningNotificationLocations(context));
        assertEquals(Arrays.asList("b", "d"), AppSettings2.getAfternoonNotificationLocations(context));

        AppSettings2.removeNotificationLocation(context, "b");
        assertEquals(Arrays.asList("a", "c"), AppSettings2.getMorningNotificationLocations(context));
        assertEquals(Collections.singletonList("d"), AppSettings2.getAfternoonNotificationLocations(context));

        AppSettings2.removeNotificationLocations(context, Arrays.asList("a", "d"));
        assertEquals(Collections.singletonList("c"), AppSettings2.getMorningNotificationLocations(context));
        assertEquals(Collections.emptyList(), AppSettings2.getAfternoonNotificationLocations(context));
    }
}
