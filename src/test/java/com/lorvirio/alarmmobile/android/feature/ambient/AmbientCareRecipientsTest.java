/*
 * Logs in and opens the ambient recipients list from the drawer in both tests. The first walks the
 * add-recipient form, checking that a step is refused while the nickname is empty, then fills the
 * location fields, creates the login and returns to the dashboard to find the new recipient listed
 * beside an existing one. The second opens one recipient and checks that today's step summary and
 * location name are shown.
 */
package com.lorvirio.alarmmobile.android.feature.ambient;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The care giver's recipients from the drawer and the card: the service's two, one added (a nameless one refused) and
 * listed with them; a recipient's day, as their phone reported it today.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbientCareRecipientsTest {

    @Test
    public void aCareRecipientIsInvitedAndListed() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.ambient)));
        tap(await(() -> shown(activity, "Add care recipient")));

        EditText email = await(() -> activity.findViewById(R.id.care_receiver_email_field));
        email.setText("may@example.com");
        // Next is tapped with only the email filled, so the form must stay on its step and mark
        // the nickname field with the empty-field error.
        tap(shown(activity, "Next"));
        EditText nickname = activity.findViewById(R.id.care_receiver_nickname_field);
        // String.valueOf turns a null error into the text null, so a missing error fails the
        // comparison instead of throwing.
        assertEquals(activity.getString(R.string.ambient_empty_field_error), String.valueOf(nickname.getError()));

        nickname.setText("Aunt May");
        tap(shown(activity, "Next"));
        EditText location = await(() -> activity.findViewById(R.id.care_receiver_location_name_field));
        location.setText("Home");
        ((EditText) activity.findViewById(R.id.care_receiver_address_field)).setText("1 Main St");
        ((EditText) activity.findViewById(R.id.care_receiver_city_field)).setText("Springfield");
        ((EditText) activity.findViewById(R.id.care_receiver_zip_code_field)).setText("12345");
        // Create login is tapped once every location field is set; missing location fields are not
        // tried here.
        tap(shown(activity, "Create login"));
        tap(await(() -> shown(activity, "Back to dashboard")));
        // back on the dashboard, the care giver card's title opens the recipients again
        tap(await(() -> shown(activity, activity.getString(R.string.ambient))));
        assertNotNull("the invited recipient is not listed", await(() -> shown(activity, "Aunt May")));
        // The recipient already in the service's data must still be listed next to the new one, so
        // the add did not replace the list.
        assertNotNull(shown(activity, "Uncle Ben"));
    }

    @Test
    public void aRecipientsDayShowsTheirStepsAndWhereTheyWereToday() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.ambient)));
        tap(await(() -> shown(activity, "Grandma Rose")));

        assertNotNull("today's steps are not shown", await(() -> shown(activity, activity.getString(R.string.ambient_below_daily_average))));
        TextView place = (TextView) shown(activity.getWindow().getDecorView(), R.id.location_name);
        assertNotNull("today's location is not shown", place);
        // The place must read exactly Home, the location the day's report gives.
        assertEquals("Home", place.getText().toString());
    }
}
