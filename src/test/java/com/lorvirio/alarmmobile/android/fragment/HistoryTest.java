package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: the toolbar's history shows the stand-in's events. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void theHistoryShowsTheStandInsEvents() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> described(activity.findViewById(R.id.toolbar), activity.getString(R.string.action_bar_history_text))));
        assertNotNull("the history shows no event", await(() -> shown(activity.findViewById(R.id.history_item_list), "Disarmed")));
    }
}
