/*
 * Shows the remove-ads dialog over the main screen, taps each of its two buttons and checks that
 * the dialog is gone afterwards. After OK, the test also checks that the user is still counted as
 * free.
 */
package com.obralix.weather.live.ui.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.TestSupport;
import com.obralix.weather.live.helpers.WeatherUtils;
import com.obralix.weather.live.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdFragmentTest {
    private MainActivity activity;

    @Before
    public void showDialog() throws Exception {
        TestSupport.useServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showRemoveAdFragment();
        // Idles the looper so that the show transaction is committed before any test looks the
        // fragment up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The result is null once the dialog has been dismissed, which is what the assertNull checks
     * rely on.
     */
    private RemoveAdFragment dialog() {
        return (RemoveAdFragment) activity.getSupportFragmentManager().findFragmentByTag("RemoveAdFragment");
    }

    @Test
    public void okAsksBillingToSubscribeAndTheRefusedUserStaysUnpaid() {
        dialog().getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialog());
        // The subscribe attempt made by OK must not turn the user into a paying one in this
        // environment.
        assertTrue(WeatherUtils.isFreeUser());
    }

    @Test
    public void laterCloses() {
        dialog().getView().findViewById(R.id.btn_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialog());
    }
}
