/*
 * One test logs the two-factor account in and answers the code dialog twice. System.out is
 * captured because the service prints the code it sends as "two-factor code sent: N". A wrong
 * code, 000000, must give the "incorrect" toast and start no screen; the printed code must then
 * start one. codeDialog finds the code dialog, submit fills it in and confirms it, and await polls
 * for both until a value appears.
 */
package com.lorvirio.alarmmobile.android.feature.auth.login;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sectoralarm.sectoradc.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The two-factor account: its login asks for the code the service sent, refuses a wrong one and lets the right one in. */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorLoginTest {

    @Test
    public void aWrongCodeIsRefusedAndTheCodeSentLetsTheUserIn() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush sends each printed line to the buffer at once, so the code is there as soon as
        // the service prints it.
        System.setOut(new PrintStream(sent, true));
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            startService();
            ((EditText) login.findViewById(R.id.login_username)).setText("demo-2fa");
            ((EditText) login.findViewById(R.id.login_password)).setText("demo-pass");
            login.findViewById(R.id.login_button).performClick();

            submit(await(TwoFactorLoginTest::codeDialog), "000000");
            // String.valueOf turns the toast's CharSequence into a String so equals compares text;
            // login is only a non-null marker for await.
            assertNotNull("a wrong code was not refused", await(() -> "The code is incorrect.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? login : null));
            assertEquals(null, shadowOf(login).getNextStartedActivity());

            // group(1) is the run of digits after the prefix.
            Matcher code = Pattern.compile("two-factor code sent: (\\d+)").matcher(sent.toString());
            assertNotNull(await(() -> code.find() ? code : null));
            submit(await(TwoFactorLoginTest::codeDialog), code.group(1));
            assertNotNull("the code sent did not let the user in", await(() -> shadowOf(login).getNextStartedActivity()));
        } finally {
            // The console is restored even when an assertion fails, so later tests print normally.
            System.setOut(console);
        }
    }

    private static MaterialDialog codeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null unless the latest dialog is a showing MaterialDialog with the code field, so
        // await keeps polling past any other dialog.
        return dialog instanceof MaterialDialog && dialog.isShowing() && dialog.findViewById(R.id.tfa_dialog_code) != null ? (MaterialDialog) dialog : null;
    }

    private static void submit(MaterialDialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.tfa_dialog_code)).setText(code);
        // The positive button sends the code.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }
}
