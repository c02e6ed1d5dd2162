/*
 * A Robolectric test that logs in, opens the digital locker from the drawer, and waits for the
 * "Laptop" item. It then reads the manufacturer and model shown in that item's row and checks that
 * the no-items text is absent once items are listed.
 */
package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: the drawer's digital locker lists the stand-in's items. */
@RunWith(RobolectricTestRunner.class)
public class DigitalLockerTest {

    @Test
    public void theLockerListsEachItemWithItsManufacturerAndModel() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.digital_locker)));
        TextView laptop = await(() -> shown(activity, "Laptop"));
        assertNotNull("the locker does not list the laptop", laptop);
        // near looks up each id close to the laptop's label, so the values come from the laptop's
        // row and not from another item's.
        TextView manufacturer = near(laptop, R.id.item_manufacturer), model = near(laptop, R.id.item_model);
        assertEquals("Northbook", manufacturer.getText().toString());
        assertEquals("NB 14", model.getText().toString());
        // The empty-list message must not show once any item has loaded.
        assertNull("the no-items text shows beside the items", shown(activity, activity.getString(R.string.no_digital_locker_items)));
    }
}
