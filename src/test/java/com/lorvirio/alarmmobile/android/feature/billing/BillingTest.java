/*
 * One test walks billing from the drawer. It logs in, waits for the balance and the off state of
 * automatic payments, opens the history to find two payment dates and goes back. It then opens the
 * Visa payment method, touches the auto-pay switch, accepts the terms dialog, and checks that the
 * switch and the summary both show automatic payments on. The StandInSession helpers find views by
 * their text and poll until they appear.
 */
package com.lorvirio.alarmmobile.android.feature.billing;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Switch;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Billing from the drawer: the account's balance, its payments and bills, and automatic payments turned on (their terms accepted); no payment is made. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void theSummaryHistoryAndAutomaticPaymentsShowTheServicesBills() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.billing_title)));
        // Waiting for the balance shows that the service's billing data has loaded.
        assertNotNull("the balance is not shown", await(() -> shown(activity, "$39.99")));
        assertNotNull(shown(activity, activity.getString(R.string.billing_auto_payment_off)));

        tap(shown(activity, activity.getString(R.string.billing_transaction_history_title)));
        assertNotNull("the payments are not listed", await(() -> shown(activity, "11/10/2026")));
        assertNotNull(shown(activity, "10/12/2026"));
        // Back returns from the history to the summary, where the payment method is listed.
        activity.onBackPressed();

        tap(await(() -> shown(activity, "Visa")));
        Switch autoPay = await(() -> activity.findViewById(R.id.billing_auto_pay_toggle));
        // The switch gets a raw touch at (1, 1) rather than a set state, so the app's own touch
        // handling runs; here it opens the terms dialog instead of flipping the switch.
        autoPay.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog terms = await(ShadowDialog::getLatestDialog);
        // The button is looked up in the dialog's own decor view, since dialog views are not part
        // of the activity's view tree.
        tap(await(() -> shown(terms.getWindow().getDecorView(), activity.getString(R.string.billing_terms_dialog_positive))));
        // The switch turns on only after the terms are accepted, so polling its state shows that
        // the acceptance went through.
        assertNotNull("automatic payments were not turned on", await(() -> autoPay.isChecked() ? autoPay : null));
        activity.onBackPressed();
        // The summary must now show the on text, so the change reaches that screen too.
        assertNotNull(await(() -> shown(activity, activity.getString(R.string.billing_auto_payment_on))));
    }
}
