package com.lorvirio.alarmmobile.android.feature.video;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.DoorbellStreamActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment;
import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The doorbell from the start: its card opens the call screen, which plays the stream address GetLiveVideoStream gives, and
 * whose garage door dialog, made again after the phone turns, still lists the door with its state; its screen's Settings show the stand-in's settings, and a chime type saved there is what they show when opened again; its
 * recording rules list the stand-in's schedules, one switched off stays off; the LED page shows each of its rows, and the LED turned
 * off hides its options; the motion sensitivity tapped between two steps is saved at the nearer one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DoorbellTest {

    @Test
    public void theDoorbellCardOpensItsLiveStream() throws Exception {
        // the user allows the microphone, which a doorbell's call asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return null;
        });
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.video_card_camera_start_glyph)));

        Intent call = await(() -> shadowOf(activity).getNextStartedActivity());
        assertNotNull("the doorbell's call screen did not open", call);
        DoorbellStreamActivity doorbell = Robolectric.buildActivity(DoorbellStreamActivity.class, call).setup().get();

        assertNotNull("the call screen does not play the doorbell", await(() -> shown(doorbell, doorbell.getString(R.string.doorbell_stream_error))));
        assertTrue(opened.contains(DataSource.toDataSource(doorbell, Uri.parse("rtsp://127.0.0.1/cameras/53"))));
    }

    @Test
    public void theGarageDoorDialogOfTheCallScreenOutlivesARotation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the doorbell answers: its stream plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity activity = logIn("demo", "demo-pass");
        tap(await(() -> shown(activity.getWindow().getDecorView(), R.id.video_card_camera_start_glyph)));
        ActivityController<DoorbellStreamActivity> call = Robolectric.buildActivity(DoorbellStreamActivity.class, await(() -> shadowOf(activity).getNextStartedActivity())).setup();
        String closed = call.get().getString(R.string.closed);
        // the call screen's garage door button, once it shows the door's state
        tap(await(() -> {
            View garageDoors = shown(call.get().getWindow().getDecorView(), R.id.garage_door_layout_button);
            return garageDoors != null && shown(garageDoors, closed + " ") != null ? garageDoors : null;
        }));
        // a row holds the door's name and, under it, its state
        assertNotNull("the garage doors' dialog did not open", await(() -> shownInDialog("Garage door\n" + closed)));

        // the phone turns: the call screen is made again from the state it saved, and its dialog with it
        Bundle saved = new Bundle();
        call.pause().stop().saveInstanceState(saved).destroy();
        Robolectric.buildActivity(DoorbellStreamActivity.class, call.getIntent()).create(saved).start().restoreInstanceState(saved).postCreate(saved).resume();
        assertNotNull("the dialog made again does not show the door closed", await(() -> shownInDialog("Garage door\n" + closed)));
    }

    @Test
    public void aChimeTypeSavedInTheDoorbellSettingsIsKept() throws Exception {
        MainActivity activity = doorbellSettings();
        String chimeType = activity.getString(R.string.chime_type);
        tap(await(() -> shown(activity, chimeType)));
        Dialog chimes = await(ShadowDialog::getLatestDialog);
        tap(shown(chimes.getWindow().getDecorView(), "Digital"));
        leaveSettings(activity);

        openSettings(activity);
        assertNotNull("the chime type saved was not kept", await(() -> {
            TextView title = shown(activity, chimeType);
            TextView current = title == null ? null : near(title, R.id.settings_subtitle);
            return current != null && "Digital".contentEquals(current.getText()) ? current : null;
        }));
        leaveSettings(activity);
    }

    @Test
    public void aRecordingScheduleSwitchedOffStaysOff() throws Exception {
        MainActivity activity = doorbellSettings();
        String rules = activity.getString(R.string.video_settings_recording_rules);
        tap(await(() -> shown(activity, rules)));
        Switch visitors = await(() -> recordsVisitors(activity));
        assertNotNull("the recording rules do not list the doorbell's schedules", visitors);
        assertTrue(visitors.isChecked());
        tap(visitors);
        assertNotNull(await(() -> ((AlarmMobile) activity.getApplication()).getCachedResponse(EnableDisableRecordingScheduleResponse.class)));
        leaveSettings(activity);

        openSettings(activity);
        tap(await(() -> shown(activity, rules)));
        assertFalse("the schedule switched off was not kept", await(() -> recordsVisitors(activity)).isChecked());
        leaveSettings(activity);
    }

    @Test
    public void theLedTurnedOffHidesItsOptions() throws Exception {
        MainActivity activity = doorbellSettings();
        View screen = activity.getWindow().getDecorView();
        tap(await(() -> shown(activity, activity.getString(R.string.led))));
        assertNotNull("the LED's colour is not shown", await(() -> shown(screen, R.id.color_picker)));
        View infrared = screen.findViewById(R.id.ir_led_toggle);
        assertNotNull("the infrared LED's row is below the screen", await(() -> infrared.getGlobalVisibleRect(new Rect()) ? infrared : null));
        tap(screen.findViewById(R.id.device_led_toggle).findViewById(R.id.settings_switch));
        assertNull("the LED's colour shows while it is off", shown(screen, R.id.color_picker));
        assertNull("the LED's brightness shows while it is off", shown(screen, R.id.led_intensity_layout));
        leaveSettings(activity);
    }

    @Test
    public void theMotionSensitivityTakesTheStepNearestWhereTheSliderIsTapped() throws Exception {
        MainActivity activity = doorbellSettings();
        // three levels (25, 50, 75), the doorbell's 50 in the middle: the slider's steps are 0, 25 and 50
        SeekBar motion = await(() -> motionSlider(activity));
        assertNotNull("the settings show no motion sensitivity", motion);
        // tapped at 37, 12 past the middle step: the middle step is the nearest
        float x = motion.getPaddingLeft() + (motion.getWidth() - motion.getPaddingLeft() - motion.getPaddingRight()) * 37f / 50f;
        long down = SystemClock.uptimeMillis();
        motion.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, motion.getHeight() / 2f, 0));
        motion.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, motion.getHeight() / 2f, 0));
        leaveSettings(activity);

        openSettings(activity);
        assertEquals("the motion sensitivity saved is not the step nearest the tap", 25, await(() -> motionSlider(activity)).getProgress());
        leaveSettings(activity);
    }

    /** Logs in and opens the doorbell's screen, then its settings, as a user does. */
    private static MainActivity doorbellSettings() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        openCard(activity, activity.getString(R.string.doorbell), DoorbellTabsFragment.class);
        openSettings(activity);
        return activity;
    }

    /** Taps the doorbell screen's toolbar button Settings. */
    private static void openSettings(MainActivity activity) throws InterruptedException {
        tap(await(() -> described(activity.getWindow().getDecorView(), activity.getString(R.string.settings))));
    }

    /**
     * Taps Save (which leaves a page of the settings, then the settings) until the doorbell's screen shows again: the app
     * keeps the settings' presenter, with what it showed, until they close, and the next test's settings would open on it.
     */
    private static void leaveSettings(MainActivity activity) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        assertNotNull("the settings did not close", await(() -> {
            View save = described(screen, activity.getString(R.string.save));
            if (save != null) {
                tap(save);
            }
            return described(screen, activity.getString(R.string.settings));
        }));
    }

    /** The text shown in the dialog on top, or null. */
    private static TextView shownInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), text) : null;
    }

    /** The motion sensitivity's slider, once the settings show it. */
    private static SeekBar motionSlider(MainActivity activity) {
        TextView title = shown(activity, activity.getString(R.string.motion_sensitity_threshold));
        SeekBar slider = title == null ? null : near(title, R.id.settings_seekbar);
        return slider != null && slider.getWidth() > 0 ? slider : null;
    }

    /** The switch of the doorbell's schedule that records visitors, once the recording rules show it. */
    private static Switch recordsVisitors(MainActivity activity) {
        TextView schedule = shown(activity, "Record visitors");
        return schedule == null ? null : near(schedule, R.id.recordings_list_item_toggle_switch);
    }
}
