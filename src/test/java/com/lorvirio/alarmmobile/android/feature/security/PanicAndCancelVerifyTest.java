/*
 * Drives the panic buttons with touch events built by hand. hold presses a view for a set time
 * with a down and up pair that share one down time, and policeButton opens the panic row and
 * returns the Police button's icon container. One test holds long enough to send a panic and then
 * holds the dashboard's cancel. The other two check that a short hold, or a press released after a
 * refresh has rebuilt the buttons, leaves no countdown title on screen.
 */
package com.lorvirio.alarmmobile.android.feature.security;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.pass;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start: a held panic button sends the panic (a press let go before the button fills sends none), and the alarm
 * it set off can be cancelled from the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class PanicAndCancelVerifyTest {

    @Test
    public void aHeldPanicButtonSendsThePanicAndItsAlarmCanBeCancelled() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = activity.getWindow().getDecorView();
        hold(policeButton(activity), 2500);
        assertNotNull("the panic was not sent", await(() -> shown(screen, activity.getString(R.string.panic_count_down_sent))));

        // Done closes the sent screen, after which the dashboard offers the cancel; the cancel is
        // held 2500 ms like the panic button before its own Done and the service's confirmation
        // text appear.
        tap(shown(screen, activity.getString(R.string.done)));
        View cancel = await(() -> shown(screen, "False alarm: cancel"));
        assertNotNull("the dashboard offers no cancel for the alarm", cancel);
        hold(cancel, 2500);
        tap(await(() -> shown(screen, activity.getString(R.string.done))));
        assertNotNull("the alarm was not cancelled", await(() -> shown(screen, "The alarm was cancelled as a false alarm.")));
    }

    @Test
    public void aPressShorterThanTheButtonsFillSendsNoPanic() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = activity.getWindow().getDecorView();
        // The press is released after 500 ms, then 2000 ms more pass so a delayed start would have
        // time to show; still no countdown title may exist, and the Police button stays.
        hold(policeButton(activity), 500);
        pass(2000);

        assertNull("a short press started the panic", shown(screen, R.id.panic_count_down_title));
        assertNotNull(shown(screen, "Police"));
    }

    @Test
    public void aPressLetGoAfterTheDashboardRefreshedSendsNoPanic() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        View screen = activity.getWindow().getDecorView();
        View police = policeButton(activity);
        long down = SystemClock.uptimeMillis();
        // Only the down event is sent here, so the press stays open across the refresh.
        police.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, police.getWidth() / 2f, police.getHeight() / 2f, 0));
        // the dashboard pulled to refresh meanwhile: its data builds the panic buttons again
        ((DashboardFragment) activity.getActiveContentFragment()).onRefresh();
        // Waits until the pressed view has left the window, which shows the refresh replaced the
        // buttons.
        await(() -> police.isAttachedToWindow() ? null : police);
        // The up event keeps the same down time and goes to the old, detached view that received
        // the down.
        police.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, police.getWidth() / 2f, police.getHeight() / 2f, 0));
        // 2500 ms is the same span the first test holds to send a panic.
        pass(2500);

        assertNull("a press let go started the panic", shown(screen, R.id.panic_count_down_title));
    }

    /** Opens the security card's panic buttons and returns the Police button. */
    private static View policeButton(MainActivity activity) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        tap(await(() -> shown(screen, activity.getString(R.string.panic_button_panic_alarm))));
        // The Police label's parent holds the whole button; its icon_container is the view the
        // touch events are dispatched to.
        return ((View) await(() -> shown(screen, "Police")).getParent()).findViewById(R.id.icon_container);
    }

    /** A finger that stays on the view that long (the press animations end the countdown while it is held). */
    private static void hold(View view, long millis) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        // Touches at the view's centre in its own coordinates, with no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // Waits on uptime, the clock the events' times use, until more than millis have passed
        // since the down.
        await(() -> SystemClock.uptimeMillis() - down > millis ? view : null);
        // The up event reuses the original down time, so the two events form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }
}
