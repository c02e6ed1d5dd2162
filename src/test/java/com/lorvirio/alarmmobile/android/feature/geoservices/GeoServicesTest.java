/*
 * Exercises the geo-services section, opened from the navigation drawer under the demo login.
 * openGeoServices installs Play services, logs in and opens the section, and editFence then opens
 * the fence list and one fence's editor. listed tells a wait when a change to the list has landed.
 * The tests turn location tracking on, rename, add and delete fences, and check that the first
 * fence has no delete button and that a blank name is refused.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.host.HostMaps;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Geo-services from the drawer: tracking this phone and the fences the stand-in keeps. */
@RunWith(RobolectricTestRunner.class)
public class GeoServicesTest {

    private MainActivity openGeoServices() throws Exception {
        // the phone has Play services, whose maps show the fences
        PlayServices.install(RuntimeEnvironment.getApplication());
        // Play services is installed before logIn starts the activity, so it is already present
        // when the activity comes up.
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.menu_geo_services)));
        // The fences title showing is the sign that the section opened; editFence and
        // anAddedFenceIsListed tap this same title to reach the fence list.
        assertNotNull("Geo-services did not open", await(() -> shown(activity, activity.getString(R.string.manage_fences_title))));
        return activity;
    }

    /** Opens the fence list and the editor of the named fence. */
    private EditText editFence(MainActivity activity, String fence) throws Exception {
        tap(shown(activity, activity.getString(R.string.manage_fences_title)));
        tap(await(() -> {
            // findViewById gives null until the fence list is on screen, so the lambda returns
            // null and keeps waiting instead of searching a missing view.
            View list = activity.findViewById(R.id.manage_fences_fence_list);
            return list != null ? shown(list, fence) : null;
        }));
        // The editor counts as open once its name field exists, and callers type into or clear the
        // field this returns.
        return await(() -> activity.findViewById(R.id.edit_fence_fence_name));
    }

    /** The fence list once it shows the one fence and not the other, or null. */
    private static View listed(MainActivity activity, String fence, String notFence) {
        View list = activity.findViewById(R.id.manage_fences_fence_list);
        // Both conditions are needed, because after a rename or delete the new state may show
        // while the old row is still there. The list is returned only once the old name is gone
        // too.
        return list != null && shown(list, fence) != null && shown(list, notFence) == null ? list : null;
    }

    @Test
    public void turningLocationServicesOnTracksThisPhone() throws Exception {
        // The three location and activity permissions are granted before the section opens, and
        // the toggle must then start off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        MainActivity activity = openGeoServices();
        CompoundButton toggle = activity.findViewById(R.id.location_service_toggle_switch);
        assertFalse(toggle.isChecked());

        tap(toggle);
        Dialog confirmation = await(ShadowDialog::getLatestDialog);
        tap(await(() -> shown(confirmation.getWindow().getDecorView(), activity.getString(R.string.location_dialog_confirmation_button_positive_turn_on))));

        // isChecked is polled rather than read once right after the tap on the confirm button.
        assertNotNull("tracking did not start", await(() -> toggle.isChecked() ? toggle : null));
    }

    @Test
    public void aRenamedFenceIsListedUnderItsNewName() throws Exception {
        MainActivity activity = openGeoServices();
        editFence(activity, "Office").setText("Work");
        tap(activity.findViewById(R.id.edit_fence_save_button));

        // Waits until Work is listed and Office is not, which shows that the rename replaced the
        // row rather than adding a second one.
        assertNotNull("the fence list does not show the new name", await(() -> listed(activity, "Work", "Office")));
    }

    @Test
    public void anAddedFenceIsListed() throws Exception {
        MainActivity activity = openGeoServices();
        tap(shown(activity, activity.getString(R.string.manage_fences_title)));
        // The Add action is searched for only inside the toolbar, which keeps it apart from any
        // other text reading Add.
        tap(await(() -> shown(activity.findViewById(R.id.toolbar), activity.getString(R.string.add))));
        EditText name = await(() -> activity.findViewById(R.id.edit_fence_fence_name));
        name.setText("Gym");
        tap(activity.findViewById(R.id.edit_fence_save_button));

        assertNotNull("the fence list does not show the new fence", await(() -> {
            View list = activity.findViewById(R.id.manage_fences_fence_list);
            return list != null ? shown(list, "Gym") : null;
        }));
        assertNotNull("the map does not show each fence", await(() -> {
            View map = activity.findViewById(R.id.manage_fences_map);
            // The map view must exist and carry exactly three markers, one for each fence once Gym
            // is saved. HostMaps.markers reads the markers off the map view.
            return map != null && HostMaps.markers(map).size() == 3 ? map : null;
        }));
    }

    @Test
    public void aDeletedFenceLeavesTheList() throws Exception {
        MainActivity activity = openGeoServices();
        editFence(activity, "Office");
        tap(activity.findViewById(R.id.edit_fence_delete_button));
        // Delete first opens a confirmation dialog, and the confirm button inside it is tapped
        // next.
        Dialog confirmation = await(ShadowDialog::getLatestDialog);
        tap(await(() -> shown(confirmation.getWindow().getDecorView(), activity.getString(R.string.edit_fence_delete_dialog_confirm))));

        // Home must stay and Office must go, and the list counts only when both hold.
        assertNotNull("the deleted fence is still listed", await(() -> listed(activity, "Home", "Office")));
    }

    @Test
    public void theFirstFenceHasNoDeleteAndANamelessFenceIsNotSaved() throws Exception {
        MainActivity activity = openGeoServices();
        EditText name = editFence(activity, "Home");
        // Home, the first fence, opens with its delete button gone.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_fence_delete_button).getVisibility());

        name.setText("");
        tap(activity.findViewById(R.id.edit_fence_save_button));

        // The missing-name toast is the sign that the save was refused; name is returned only as a
        // non-null marker to end the wait.
        assertNotNull(await(() -> activity.getString(R.string.edit_fence_missing_name_toast).equals(ShadowToast.getTextOfLatestToast()) ? name : null));
        // The editor's Save text still showing means the editor stayed open after the refused
        // save.
        assertNotNull("the editor closed", shown(activity, activity.getString(R.string.save)));
    }
}
