/*
 * Robolectric tests for the saved-places screen. Each test starts from two stored places, Paris
 * and Tokyo, and both are also set as morning notification locations. The screen is driven by
 * clicks, and the assertions read back the repository and settings as well as the list rows, so a
 * deletion has to update storage, the morning list and the adapter together. Tapping a row outside
 * select mode sends a navigation broadcast and closes the screen.
 */
package com.obralix.weather.live.ui.mylocation;

import static com.obralix.weather.live.TestSupport.row;
import static com.obralix.weather.live.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.data.address.AddressRepository;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.data.models.Address;
import com.obralix.weather.live.helpers.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {
    /**
     * The application context is shared by the repository and settings calls, so writes made here
     * are what the activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private Address paris;
    private Address tokyo;
    private MyLocationActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        paris = WeatherUtils.createAddress("Paris, France", "France", 48.8566, 2.3522);
        tokyo = WeatherUtils.createAddress("Tokyo, Japan", "Japan", 35.6762, 139.6503);
        AddressRepository.addAddress(context, paris);
        AddressRepository.addAddress(context, tokyo);
        // Both ids go into the morning list so the delete tests can check that removing a place
        // also drops its id there.
        AppSettings.setMorningNotificationLocations(context, new ArrayList<>(Arrays.asList(paris.id, tokyo.id)));
        // The activity is built only after the data is stored, so its list is filled with Paris
        // and then Tokyo.
        activity = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_my_location);
    }

    @Test
    public void listsTheSavedPlaces() {
        assertEquals("Paris, France", text(row(list, 0), R.id.tv_address_location));
        assertEquals("Tokyo, Japan", text(row(list, 1), R.id.tv_address_location));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void theRowButtonDeletesThatPlace() {
        row(list, 0).findViewById(R.id.iv_delete_my_location).performClick();
        // The row's delete icon asks for confirmation in a platform AlertDialog, and the test
        // confirms through its positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Tokyo, Japan"), names(AddressRepository.getStoredAddressList(context)));
        // Deleting Paris must also take its id out of the morning notification list, leaving only
        // Tokyo's.
        assertEquals(Arrays.asList(tokyo.id), AppSettings.getMorningNotificationLocations(context));
        assertEquals("Tokyo, Japan", text(row(list, 0), R.id.tv_address_location));
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void deletesASelectionAndSaysSoWhenItIsEmpty() {
        // Select mode is entered and delete is pressed with nothing chosen, which must show the
        // empty-selection toast.
        activity.findViewById(R.id.iv_select_to_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_delete_item_selected).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.lbl_address_selected_empty), ShadowToast.getTextOfLatestToast());

        // In select mode a row tap toggles that row's selection instead of navigating, and here
        // both places are picked.
        row(list, 0).findViewById(R.id.ll_my_location).performClick();
        row(list, 1).findViewById(R.id.ll_my_location).performClick();
        // The bulk delete is confirmed through a MaterialDialog, unlike the AlertDialog of the row
        // button.
        activity.findViewById(R.id.iv_delete_item_selected).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AddressRepository.getStoredAddressList(context).isEmpty());
        assertTrue(AppSettings.getMorningNotificationLocations(context).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void theCurrentLocationToggleTurnsThatPageOffAndOn() {
        // getAddressList counts pages, and one of them belongs to the current location while it is
        // on; turning it off must remove exactly one page.
        int pages = AddressRepository.getAddressList(context).size();
        activity.findViewById(R.id.tv_current_my_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.isCurrentLocationEnabled(context));
        assertEquals(pages - 1, AddressRepository.getAddressList(context).size());
        // The toggle's own text flips to the off label, and after the second click back to the on
        // label.
        assertEquals(context.getString(R.string.lbl_off), text(activity.getWindow().getDecorView(), R.id.tv_current_my_location));

        activity.findViewById(R.id.tv_current_my_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isCurrentLocationEnabled(context));
        assertEquals(pages, AddressRepository.getAddressList(context).size());
        assertEquals(context.getString(R.string.lbl_on), text(activity.getWindow().getDecorView(), R.id.tv_current_my_location));
    }

    @Test
    public void tappingAPlaceSendsTheNavigateBroadcastWithItsName() {
        // Outside select mode a tap on Tokyo's row sends an application broadcast naming that
        // place and then finishes this activity.
        row(list, 1).findViewById(R.id.ll_my_location).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, the one sent by this tap.
        Intent navigate = sent.get(sent.size() - 1);
        assertEquals("RECEIVER_APPLICATION", navigate.getAction());
        assertEquals("NAVIGATE_PAGE", navigate.getStringExtra("action"));
        assertEquals("Tokyo, Japan", navigate.getStringExtra("address_name"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Maps addresses to their formatted names so that stored lists compare as plain strings.
     */
    private static List<String> names(List<Address> addresses) {
        List<String> names = new ArrayList<>();
        for (Address address : addresses) names.add(address.formattedAddress);
        return names;
    }
}
