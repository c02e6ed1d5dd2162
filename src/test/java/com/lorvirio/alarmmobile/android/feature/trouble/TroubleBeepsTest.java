/*
 * Robolectric tests on a demo login. The first silences the trouble beeps from the issues card,
 * moves to the tasks card and back so the dashboard is read again, then checks that the beeps row
 * is gone while the card's count text is still shown. The second builds the panel tablet activity
 * in the same logged-in app, taps its badge number and waits for the back door's condition in the
 * dialog that opens.
 */
package com.lorvirio.alarmmobile.android.feature.trouble;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.paneltablet.PanelTabletMainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The issues card: the service's trouble conditions; silencing their beeps takes the row off once the dashboard is read again.
 * The panel tablet's toolbar badge lists them too.
 */
@RunWith(RobolectricTestRunner.class)
public class TroubleBeepsTest {

    @Test
    public void silencedTroubleBeepsLeaveTheIssuesCard() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        String silence = activity.getString(R.string.card_issues_trouble_beeps_row);
        // The card may not be attached yet, so a missing card gives null and the wait goes on.
        TextView issues = await(() -> activity.findViewById(R.id.card_issue_item_all) == null ? null
                : activity.findViewById(R.id.card_issue_item_all).findViewById(R.id.card_text));
        assertNotNull("the issues card is not shown", issues);
        // The count text is kept so it can be found again after the dashboard reloads.
        String count = issues.getText().toString();
        tap(shown(activity, silence));
        Dialog confirm = await(ShadowDialog::getLatestDialog);
        tap(shown(confirm.getWindow().getDecorView(), activity.getString(R.string.okay)));

        // Going to the tasks card and back makes the dashboard read its data again.
        tap(shown(activity, activity.getString(R.string.card_tasks_title)));
        activity.onBackPressed();
        // Waits until no view shows the beeps row, returning the activity only as a non-null
        // result.
        assertNotNull("the beeps row is still shown", await(() -> shown(activity, silence) == null ? activity : null));
        assertNotNull("the issues are no longer counted", shown(activity, count));
    }

    @Test
    public void thePanelTabletsTroubleBadgeListsTheTroubleConditions() throws Exception {
        logIn("demo", "demo-pass");
        PanelTabletMainActivity tablet = Robolectric.buildActivity(PanelTabletMainActivity.class).setup().get();
        // The badge's number view is what opens the list of conditions.
        tap(await(() -> tablet.findViewById(R.id.numberText)));
        Dialog conditions = await(ShadowDialog::getLatestDialog);
        assertNotNull("the badge opened no list", conditions);
        assertNotNull("the list lacks the back door's trouble",
                await(() -> shown(conditions.getWindow().getDecorView(), "Back door: low battery")));
    }
}
