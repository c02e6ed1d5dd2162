/*
 * Logs in, opens the ambient settings card, chooses to use this device and confirms in the dialog,
 * skips the location step, then checks that the activity and feeling cards appear and that
 * choosing the good feeling shows it as picked less than a minute ago. The activity recognition
 * permission is granted before confirming, so the onboarding stops only at the location step.
 */
package com.lorvirio.alarmmobile.android.feature.ambient;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The care receiver's cards: this device made the sharing one from the settings card, then the activity and feeling cards show and take a feeling. */
@RunWith(RobolectricTestRunner.class)
public class AmbientCareReceiverCardsTest {

    @Test
    public void thisDeviceSharesAndReportsAFeeling() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        String useThisDevice = activity.getString(R.string.ambient_use_this_device);
        tap(await(() -> shown(activity, "Ambient settings")));
        tap(await(() -> shown(activity, useThisDevice)));
        // The confirm dialog is the latest one shown; its button carries the same text as the
        // settings option, so it is searched in the dialog's own window rather than in the
        // activity.
        Dialog confirm = await(ShadowDialog::getLatestDialog);
        // the phone shares its activity already, not its location: the onboarding asks for that
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        tap(shown(confirm.getWindow().getDecorView(), useThisDevice));
        View skip = await(() -> shown(activity, "Skip"));
        assertNotNull("the settings closed without the location permission", skip);
        tap(skip);

        assertNotNull("the activity card is not shown", await(() -> shown(activity, activity.getString(R.string.ambient_activity))));
        View feeling = await(() -> shown(activity, activity.getString(R.string.ambient_feeling_card_title)));
        assertNotNull("the feeling card is not shown", feeling);
        // The feeling is picked with performClick on the inner container of the good feeling
        // image, the view that takes the click.
        activity.findViewById(R.id.feeling_good_image).findViewById(R.id.feeling_image_container).performClick();
        // The expected text is built from the same template and strings the app formats, so the
        // check does not depend on the wording in any one language.
        assertNotNull(await(() -> shown(activity, activity.getString(R.string.ambient_feeling_selected_template,
                activity.getString(R.string.ambient_good), activity.getString(R.string.short_less_than_a_minute_ago)))));
    }
}
