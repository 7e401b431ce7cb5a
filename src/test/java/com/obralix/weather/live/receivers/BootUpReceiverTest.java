/*
 * Sends the boot-completed broadcast with both the ongoing notification and the lock screen
 * switched on, then checks that exactly three services start, in this order: location, ongoing
 * notification, lock screen.
 */
package com.obralix.weather.live.receivers;

import android.app.Application;
import android.content.Intent;

import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.services.LocationService;
import com.obralix.weather.live.services.LockScreenService;
import com.obralix.weather.live.services.notifications.ongoing.OngoingNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

    @Test
    public void bootStartsLocationOngoingNotificationAndLockScreen() {
        Application context = RuntimeEnvironment.getApplication();
        AddressRepository.setOngoingNotification(context, true);
        AddressRepository.setLockScreenEnabled(context, true);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivery goes through the main looper, so nothing has started until the looper is idled.
        shadowOf(getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        // getNextStartedService takes each recorded start in order and returns null once none are
        // left, so every start appears exactly once in the list.
        for (Intent intent; (intent = shadowOf(context).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(LocationService.class.getName(), OngoingNotificationService.class.getName(),
                LockScreenService.class.getName()), started);
    }
}
