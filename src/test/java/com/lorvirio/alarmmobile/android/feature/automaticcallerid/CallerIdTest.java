/*
 * Tests query CallerIdProvider through the content resolver, the way the phone's contacts
 * directory does. The first logs in through StandInSession so the provider knows the alarm
 * center's numbers, then expects a known number to give one row holding its name and an unknown
 * one to give none. The second calls the provider without logging in and checks that a query
 * without a projection gives a cursor with no columns.
 */
package com.lorvirio.alarmmobile.android.feature.automaticcallerid;

import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.provider.CallerIdProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers the login names for caller ID, as the phone's contacts directory asks the app for them. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {

    /**
     * Both the registration and every query URI use this authority, so the resolver sends the
     * queries to this provider.
     */
    private static final String AUTHORITY = "com.sectoralarm.sectoradc.CallerIdProvider";

    @Test
    public void aCallFromTheAlarmCenterShowsItsNameAndAnUnknownNumberNone() throws Exception {
        // The login comes first because the numbers the provider answers for come from it.
        logIn("demo", "demo-pass");
        Robolectric.setupContentProvider(CallerIdProvider.class, AUTHORITY);
        String[] name = {PhoneLookup.DISPLAY_NAME};
        // Try-with-resources closes each cursor once its check is done.
        try (Cursor call = query("phone_lookup/+15550100", name)) {
            assertTrue(call.moveToFirst());
            assertEquals("Home security alarm center", call.getString(0));
        }
        try (Cursor call = query("phone_lookup/+15559999", name)) {
            assertEquals(0, call.getCount());
        }
    }

    @Test
    public void aQueryWithoutProjectionGivesAnEmptyCursor() {
        Robolectric.setupContentProvider(CallerIdProvider.class, AUTHORITY);
        try (Cursor directories = query("directories", null)) {
            // With no projection the cursor has no columns at all, not just no rows.
            assertEquals(0, directories.getColumnCount());
        }
    }

    private static Cursor query(String path, String[] projection) {
        return RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://" + AUTHORITY + "/" + path), projection, null, null, null);
    }
}
