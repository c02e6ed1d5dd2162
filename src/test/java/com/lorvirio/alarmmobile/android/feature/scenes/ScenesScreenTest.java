/*
 * Builds scenes on the scenes screen under the demo login and runs them from the dashboard's
 * scenes card. newScene logs in, opens the scenes screen, enters edit mode and adds a named scene.
 * addDevice walks the add flow for one device and waits for it in the scene's device list, and
 * addAction does the same and then saves. runFromTheCard waits for the editor to close, backs out
 * to the dashboard, checks that the scene's tile fits inside the card's pager, and runs it with
 * confirmation. The three tests then check a device's state on a card, the saved icon and colour,
 * or the saved scene on the scenes screen.
 */
package com.lorvirio.alarmmobile.android.feature.scenes;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.described;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardFragment;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.sectoralarm.sectoradc.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The scenes screen, opened from the scenes card's title: a scene made there (a light turned on, a partition armed) runs from the card. */
@RunWith(RobolectricTestRunner.class)
public class ScenesScreenTest {

    @Test
    public void aSceneMadeOnTheScenesScreenRunsFromTheCard() throws Exception {
        MainActivity activity = newScene("Night");
        // The action is the on button in the porch row, found once the lights step lists the
        // porch.
        addAction(activity, R.string.menu_lights, "Porch", () -> near(shown(activity, "Porch"), R.id.light_row_light_on_button));

        runFromTheCard(activity, "Night");
        assertNotNull("running the scene did not turn the porch light on", await(() -> {
            TextView porchLevel = near(shown(activity.findViewById(R.id.samsung_card_lights_parent), "Porch"), R.id.light_row_light_dimmer_label);
            // A dimmer label of 100% on the lights card shows the porch on at full level after the
            // scene ran.
            return porchLevel != null && "100%".contentEquals(porchLevel.getText()) ? porchLevel : null;
        }));
    }

    @Test
    public void aSceneArmsItsPartitionAsChosenWithTheIconAndColourChosen() throws Exception {
        MainActivity activity = newScene("Evening");
        tap(activity.findViewById(R.id.change_icon_linear_layout));
        RecyclerView icons = await(() -> activity.findViewById(R.id.action_set_icon));
        // Child 3 of the icon list is the fourth icon, which the assertions below expect to be
        // saved as adc-scenes-sleep.
        tap(icons.getChildAt(3));
        ViewGroup palette = activity.findViewById(R.id.palette_color_picker);
        tap(await(() -> palette.getChildAt(2))); // green, the third colour
        // Done in the toolbar closes the icon and colour choice before the action is added.
        tap(shown(activity.findViewById(R.id.toolbar), activity.getString(R.string.scenes_done)));
        // The action's button is the arm-stay button that the security step shows for the garage
        // partition.
        addAction(activity, R.string.menu_security, "Garage", () -> shown(activity, activity.getString(R.string.scenes_panel_arm_stay)));

        runFromTheCard(activity, "Evening");
        assertNotNull("running the scene did not arm the garage stay", await(() -> {
            TextView garage = shown(activity.findViewById(R.id.card_security_pager), "Garage");
            TextView state = garage == null ? null : near(garage, R.id.device_status);
            // The garage entry on the security card must read the arm-stay text.
            return state != null && activity.getString(R.string.arming_button_arm_stay).contentEquals(state.getText()) ? state : null;
        }));
        // The scene is the first action set named Evening in the cached dashboard response, and
        // the wait goes on while there is none.
        ActionSet evening = await(() -> activity.getAlarmApplication().getCachedResponse(GetDashboardResponse.class)
                .getActionSets().stream().filter(set -> "Evening".equals(set.getActionSetName())).findFirst().orElse(null));
        assertEquals("the scene's icon", "adc-scenes-sleep", evening.getActionSetImage());
        // The colour is lowercased so that it matches whatever case the hex digits come back in.
        assertEquals("the scene's colour", "#388e3c", evening.getActionSetImageColor().toLowerCase());
    }

    @Test
    public void aSceneTakesTwoNewDevicesAndTheScenesScreenListsItOnceSaved() throws Exception {
        MainActivity activity = newScene("Night");
        addDevice(activity, R.string.menu_lights, "Porch", () -> near(shown(activity, "Porch"), R.id.light_row_light_on_button));
        addDevice(activity, R.string.menu_locks, "Front door", () -> near(shown(activity, "Front door"), R.id.unlock_button));
        // The porch must still be listed after the second device, so adding one device keeps the
        // one before.
        assertNotNull("the scene no longer lists the porch", shown(activity.findViewById(R.id.action_set_devices_linear_layout_main), "Porch"));
        // The scene is saved once, after both devices, whereas addAction saves after each one.
        tap(described(activity.findViewById(R.id.toolbar), activity.getString(R.string.accessibility_save_button)));

        // Waits until the name field is gone and the scenes screen is active again, and then looks
        // for Night there.
        assertNotNull("the scenes screen does not list the saved scene", await(() -> activity.findViewById(R.id.edit_action_name) == null
                && activity.getActiveContentFragment() instanceof ActionSetsFragment ? shown(activity, "Night") : null));
    }

    /** Logs in and opens a new scene on the scenes screen, named. */
    private static MainActivity newScene(String name) throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        // The scenes card's title string is the one that opens ActionSetsFragment.
        openCard(activity, activity.getString(R.string.action_set_title), ActionSetsFragment.class);
        // Edit is tapped first, and Add is then waited for in the same toolbar.
        tap(await(() -> shown(activity.findViewById(R.id.toolbar), activity.getString(R.string.edit))));
        tap(await(() -> shown(activity.findViewById(R.id.toolbar), activity.getString(R.string.add))));
        EditText field = await(() -> activity.findViewById(R.id.edit_action_name));
        field.setText(name);
        return activity;
    }

    /**
     * Adds the scene's action on a device: its kind from the add button, the device, Next, the button that the action
     * presses, Done; the scene lists the device, and is saved.
     */
    private static void addAction(MainActivity activity, int kind, String device, Supplier<View> button) throws InterruptedException {
        addDevice(activity, kind, device, button);
        // The save button is found by its accessibility description rather than by visible text.
        tap(described(activity.findViewById(R.id.toolbar), activity.getString(R.string.accessibility_save_button)));
    }

    /** Adds the scene's action on a device, as addAction does, without saving the scene. */
    private static void addDevice(MainActivity activity, int kind, String device, Supplier<View> button) throws InterruptedException {
        tap(await(() -> activity.findViewById(R.id.fabButton)));
        // kind is a string resource, such as the lights or security menu title, naming the kind of
        // device to pick.
        tap(await(() -> shown(activity, activity.getString(kind))));
        tap(await(() -> shown(activity, device)));
        tap(shown(activity.findViewById(R.id.toolbar), activity.getString(R.string.scenes_next)));
        // The button is supplied lazily, so it is searched for only after Next, and await calls
        // the supplier until it returns a view.
        tap(await(button));
        tap(shown(activity.findViewById(R.id.toolbar), activity.getString(R.string.scenes_done)));
        // The device list may not exist yet right after Done, so a null list keeps the wait going.
        assertNotNull("the scene does not list " + device, await(() -> activity.findViewById(R.id.action_set_devices_linear_layout_main) != null
                ? shown(activity.findViewById(R.id.action_set_devices_linear_layout_main), device) : null));
    }

    /** Back on the dashboard, which asks for the scenes again, runs the scene from the card and confirms it. */
    private static void runFromTheCard(MainActivity activity, String scene) throws InterruptedException {
        // The back key is sent only after the scene editor has closed and its name field is gone.
        await(() -> activity.findViewById(R.id.edit_action_name) == null ? "" : null);
        // the back key, as a device sends it, until the dashboard shows
        int[] waits = {0};
        TextView shown = await(() -> {
            if (!(activity.getActiveContentFragment() instanceof DashboardFragment)) {
                // The counter counts polls and sends one back press on polls 0, 20, 40 and so on.
                // Other polls only return null, which gives the app time to change screens between
                // presses. The counter is a one-element array because the lambda cannot reassign a
                // local variable.
                if (waits[0]++ % 20 != 0) {
                    return null;
                }
                // Down and then up is the pair of events a device sends for one press.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return null;
            }
            // Once the dashboard is active, the wait ends when the scene's tile text shows.
            return shown(activity, scene);
        });
        assertNotNull("the scenes card does not show the new scene", shown);
        ViewGroup pager = activity.findViewById(R.id.card_action_sets_pager);
        // The tile's own bounds, from 0,0 to its size, are converted into the pager's coordinates.
        // For example, a 40-pixel-high tile whose top sits 300 pixels down ends at 340, and 340
        // must not pass the pager's height.
        Rect tile = new Rect(0, 0, shown.getWidth(), shown.getHeight());
        pager.offsetDescendantRectToMyCoords(shown, tile);
        // A height of 0 means the tile was never laid out, so that case fails as hidden too.
        assertTrue("the scenes card's page hides the new scene below its pager", shown.getHeight() > 0 && tile.bottom <= pager.getHeight());

        tap(shown);
        Dialog confirmation = await(ShadowDialog::getLatestDialog);
        // Running the scene asks for confirmation, and the confirm text is looked for in the
        // newest dialog.
        tap(shown(confirmation.getWindow().getDecorView(), activity.getString(R.string.text_confirm)));
    }
}
