/*
 * Robolectric tests that log in and open the history from the toolbar button, found by its content
 * description. The second test also applies the saved-clips filter and opens one clip. Every step
 * waits with await, since events load after replies.
 */
package com.lorvirio.alarmmobile.android.fragment;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: the toolbar's history shows the stand-in's events, of the type its filters pick. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void theHistoryShowsTheStandInsEvents() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> described(activity.findViewById(R.id.toolbar), activity.getString(R.string.action_bar_history_text))));
        assertNotNull("the history shows no event", await(() -> shown(activity.findViewById(R.id.history_item_list), "Disarmed")));
    }

    @Test
    public void theSavedClipsFilterLeavesOnlyTheClipsAndOneOpensItsClip() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // The history fragment's view is held once and searched throughout, so texts elsewhere on
        // screen do not count.
        View history = activity.findViewById(R.id.fragment_history);
        tap(await(() -> described(activity.findViewById(R.id.toolbar), activity.getString(R.string.action_bar_history_text))));
        assertNotNull("the history shows no event", await(() -> shown(history, "Disarmed")));

        tap(history.findViewById(R.id.history_filters_button));
        tap(await(() -> shown(history, "Saved video clips")));
        tap(history.findViewById(R.id.history_filters_apply_button));
        // Returns the "Delivery" row only once "Disarmed" has gone, so a list still showing every
        // event keeps await polling.
        TextView clip = await(() -> shown(history, "Disarmed") == null ? shown(history, "Delivery") : null);
        assertNotNull("the history does not show the saved clips alone", clip);

        tap(clip);
        // The clip's description view is checked for null first, since it exists only after the
        // clip screen opens.
        assertNotNull("the clip did not open", await(() -> activity.findViewById(R.id.saved_clip_desc) == null ? null
                : shown(activity.findViewById(R.id.saved_clip_desc), "Delivery")));
    }
}
