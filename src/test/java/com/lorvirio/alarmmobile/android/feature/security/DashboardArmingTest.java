package com.lorvirio.alarmmobile.android.feature.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.sectoralarm.sectoradc.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HomeSecurityService;

/** The start's path: log in to the stand-in service, see the dashboard, arm a partition from its security card. */
@RunWith(RobolectricTestRunner.class)
public class DashboardArmingTest {

    /** Lets time pass as the host does, until the answer is there. */
    private static <T> T await(Supplier<T> answer) throws InterruptedException {
        T found = answer.get();
        for (int i = 0; i < 400 && found == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            found = answer.get();
        }
        return found;
    }

    /** The shown text view with that text. */
    private static TextView shown(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void armingAwayFromTheSecurityCardShowsThePartitionArmed() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        HomeSecurityService.main(new String[] {String.valueOf(port)});
        AlarmMobile app = (AlarmMobile) RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        app.setRequestProcessor(new RequestProcessor("http://127.0.0.1:" + port, app, new OffSiteRequestProcessorImpl(app)));
        ((EditText) login.findViewById(R.id.login_username)).setText("demo");
        ((EditText) login.findViewById(R.id.login_password)).setText("demo-pass");
        login.findViewById(R.id.login_button).performClick();

        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertNotNull("login did not open the dashboard", main);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View screen = activity.getWindow().getDecorView();

        TextView house = await(() -> shown(screen, "House"));
        assertNotNull("the security card does not show the partition", house);
        View page = (View) house.getParent();
        TextView status = page.findViewById(R.id.device_status);
        assertEquals(activity.getString(R.string.disarmed), status.getText().toString());

        tap(house);
        String armedAway = activity.getString(R.string.arming_button_arm_away);
        tap(await(() -> shown(screen, armedAway) == status ? null : shown(screen, armedAway)));

        assertNotNull("the partition was not armed", await(() -> armedAway.contentEquals(status.getText()) ? status : null));
    }
}
