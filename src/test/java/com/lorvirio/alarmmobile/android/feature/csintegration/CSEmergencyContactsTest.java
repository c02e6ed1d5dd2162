/*
 * Tests work on the central station settings opened from the drawer. The first lists contacts from
 * the service, adds one by hand while adding and removing phone rows, is refused without a first
 * name, and then reorders the list through the adapter. The other two install HostContacts and
 * save the station's caller ID numbers as a phone contact. The save button starts a screen for a
 * result, which saveRequestedContact answers with what HostContacts.save returns. The third saves
 * a second time after contacts permission is withdrawn and granted again, and expects the same
 * contact to be edited rather than made twice.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CSContactDraggableAdapter;
import com.lorvirio.alarmmobile.android.host.HostContacts;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The central station's emergency contacts: listed from the service, added by hand (a nameless one refused), put in a
 * new calling order; and its caller ID numbers saved as a phone contact.
 */
@RunWith(RobolectricTestRunner.class)
public class CSEmergencyContactsTest {

    @Test
    public void contactsAreListedAddedAndReordered() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.cs_settings)));
        tap(await(() -> shown(activity, "Emergency contacts")));
        // Waiting on one listed name shows that the service's contacts have loaded.
        assertNotNull("the contacts are not listed", await(() -> shown(activity, "Olle Lind")));
        assertNotNull(shown(activity, "Anna Berg"));

        tap(shown(activity, activity.getString(R.string.cs_add_emergency_contact_text)));
        Dialog addContact = await(ShadowDialog::getLatestDialog);
        // The add dialog's manual choice is found in the dialog's own view tree.
        tap(shown(addContact.getWindow().getDecorView(), activity.getString(R.string.cs_add_manually_text)));
        EditText lastName = await(() -> activity.findViewById(R.id.last_name));
        lastName.setText("Ek");
        // The add-phone button is tapped once before the number is typed and once after, leaving
        // an extra row at the end to delete.
        tap(shown(activity, activity.getString(R.string.cs_add_phone_number_text)));
        ((EditText) activity.findViewById(R.id.phone_number)).setText("5550103");
        tap(shown(activity, activity.getString(R.string.cs_add_phone_number_text)));
        ViewGroup phoneRows = activity.findViewById(R.id.phone_numbers_linear_layout);
        int rows = phoneRows.getChildCount();
        // The last row is deleted with its handle. For example, with 3 rows one remains fewer, and
        // the row now last shows order number 2, which shows that the numbering counts from 1.
        tap(phoneRows.getChildAt(rows - 1).findViewById(R.id.delete_handle));
        assertEquals("the deleted phone row stays", rows - 1, phoneRows.getChildCount());
        assertEquals(String.valueOf(rows - 1), String.valueOf(((TextView) phoneRows.getChildAt(rows - 2).findViewById(R.id.order_number)).getText()));
        tap(shown(activity, activity.getString(R.string.save)));
        TextInputLayout firstName = activity.findViewById(R.id.first_name_layout);
        // Saving without a first name leaves the screen open and sets the empty-field error on
        // that field's layout.
        assertEquals(activity.getString(R.string.cs_empty_field_error), String.valueOf(firstName.getError()));

        ((EditText) activity.findViewById(R.id.first_name)).setText("Eva");
        tap(shown(activity, activity.getString(R.string.save)));
        assertNotNull("the added contact is not listed", await(() -> shown(activity, "Eva Ek")));

        // Sort switches the list into reorder mode, where the adapter accepts moves.
        tap(shown(activity, activity.getString(R.string.sort)));
        RecyclerView list = activity.findViewById(R.id.cs_contacts_list_recycler_view);
        CSContactDraggableAdapter adapter = (CSContactDraggableAdapter) list.getAdapter();
        // onItemMove and then dropped are the calls a drag makes, moving the item at position 1 to
        // position 2 and ending the drag.
        adapter.onItemMove(1, 2);
        adapter.dropped(1, 2);
        tap(shown(activity, activity.getString(R.string.save)));
        TextView first = await(() -> {
            TextView row = shown(activity, "Anna Berg");
            // The order number is read from the name's parent row, and polling continues until
            // that row shows 2 after the save.
            return row != null && "2".contentEquals(((TextView) ((android.view.View) row.getParent()).findViewById(R.id.order_number)).getText()) ? row : null;
        });
        assertNotNull("the new calling order is not shown", first);
    }

    @Test
    public void saveContactSavesTheCallerIdNumbersAsAPhoneContact() throws Exception {
        // HostContacts is installed before login so the contacts provider can store and return the
        // saved contact.
        HostContacts.install();
        MainActivity activity = logIn("demo", "demo-pass");
        // READ_CONTACTS is granted up front so the first save does not stop to ask for it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(item(openDrawer(activity), activity.getString(R.string.cs_settings)));
        View row = await(() -> shown(activity.getWindow().getDecorView(), R.id.save_contact_row));
        assertNotNull("Central station has no Save contact row", row);
        tap(row);
        assertNotNull("the contact's name is not shown", await(() -> shown(activity, "Home security alarm center")));

        tap(activity.findViewById(R.id.save_contact_button));
        saveRequestedContact(activity);
        List<String> numbers = new ArrayList<>();
        // Every phone row must carry the center's name, and all of their numbers are collected in
        // the order returned.
        try (Cursor phones = activity.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null)) {
            while (phones.moveToNext()) {
                assertEquals("Home security alarm center", phones.getString(phones.getColumnIndexOrThrow(Phone.DISPLAY_NAME)));
                numbers.add(phones.getString(phones.getColumnIndexOrThrow(Phone.NUMBER)));
            }
        }
        assertEquals(List.of("+15550100", "+15550101"), numbers);
    }

    @Test
    public void savingAgainAfterAllowingContactsEditsTheSavedContact() throws Exception {
        HostContacts.install();
        MainActivity activity = logIn("demo", "demo-pass");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(item(openDrawer(activity), activity.getString(R.string.cs_settings)));
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.save_contact_row)));
        tap(await(() -> activity.findViewById(R.id.save_contact_button)));
        saveRequestedContact(activity);
        // With the permission withdrawn, the second save has to request it before it can find the
        // saved contact.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);

        // the second save asks for the contacts first, and the user allows it
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.save_contact_row)));
        tap(await(() -> activity.findViewById(R.id.save_contact_button)));
        // The request the app just made supplies both the permissions and the request code to
        // answer with.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Every requested permission is reported as granted under the same request code, as if the
        // user had allowed them all.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        saveRequestedContact(activity);

        List<String> numbers = new ArrayList<>();
        try (Cursor phones = activity.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null)) {
            while (phones.moveToNext()) {
                numbers.add(phones.getString(phones.getColumnIndexOrThrow(Phone.NUMBER)));
            }
        }
        // Still exactly the two numbers, so the second save did not add another contact.
        assertEquals("the saved contact was made again, not edited", List.of("+15550100", "+15550101"), numbers);
    }

    /** Saves, as the Contacts app's user does, the contact the app handed it, and waits for its screen to close. */
    private static void saveRequestedContact(MainActivity activity) throws Exception {
        ShadowActivity.IntentForResult request = await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // A negative request code marks a start without a result, so only the Contacts
            // screen's request is taken.
            return started != null && started.requestCode >= 0 ? started : null;
        });
        // The result handler gets RESULT_OK with the data that HostContacts.save returns for the
        // request's intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, HostContacts.save(request.intent));
        // The emergency-contacts text showing again means the app's save-contact screen has
        // closed.
        assertNotNull("the saved contact's screen did not close", await(() -> shown(activity, "Emergency contacts")));
    }
}
