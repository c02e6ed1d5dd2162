/*
 * Checks the lights screen under the demo login with two tests. In one, a porch light turned on
 * shows on in the next light list. In the other, a recent colour picked for the living-room light
 * becomes its colour and heads its recent colours. Results are read from the app's cached
 * GetLightsListResponse rather than from the rows. light finds a light by name in such a response,
 * lastToast gives the latest toast as a String, and navigationButton finds the toolbar's back
 * arrow.
 */
package com.lorvirio.alarmmobile.android.feature.lights;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.near;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openCard;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.fragment.LightColorOptionsFragment;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lights screen, opened from the lights card's title: its lights, a light turned on, and a colour light's colour and recent colours. */
@RunWith(RobolectricTestRunner.class)
public class LightsScreenTest {

    @Test
    public void aLightTurnedOnIsOnInTheNextList() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        LightsFragment screen = openCard(activity, activity.getString(R.string.menu_lights), LightsFragment.class);
        TextView porch = await(() -> shown(screen.getView(), "Porch"));
        assertNotNull("the lights screen does not list the porch light", porch);
        assertNotNull(shown(screen.getView(), "Living room"));

        tap(near(porch, R.id.light_row_light_on_button));
        // The command-sent toast marks the answer, and the empty string is only a non-null result
        // that ends the wait.
        assertNotNull("the command was not answered", await(() -> activity.getString(R.string.command_was_sent).equals(lastToast()) ? "" : null));
        // The response cached before the refresh is kept so the wait below can tell a newer list
        // apart from it.
        GetLightsListResponse before = activity.getAlarmApplication().getCachedResponse(GetLightsListResponse.class);
        screen.doRefresh();
        assertNotNull("the next list does not show the porch light on", await(() -> {
            GetLightsListResponse list = activity.getAlarmApplication().getCachedResponse(GetLightsListResponse.class);
            // list != before compares references, so the porch's state is read only from a
            // response object that replaced the one held before the refresh.
            return list != before && light(list, "Porch").getLightOnState() ? list : null;
        }));
    }

    @Test
    public void aRecentColourPickedOnTheColourScreenIsTheLightsColourAndNewestRecentColour() throws Exception {
        MainActivity activity = logIn("demo", "demo-pass");
        LightsFragment screen = openCard(activity, activity.getString(R.string.menu_lights), LightsFragment.class);
        TextView livingRoom = await(() -> shown(screen.getView(), "Living room"));
        tap(near(livingRoom, R.id.light_row_light_glyph_frame));
        // The tap on the glyph makes the colour screen the active content fragment, and the wait
        // returns that fragment once it is.
        LightColorOptionsFragment colours = await(() -> activity.getActiveContentFragment() instanceof LightColorOptionsFragment
                ? (LightColorOptionsFragment) activity.getActiveContentFragment() : null);
        assertNotNull("the colour screen did not open", colours);

        // the third recent colour, yellow, then the toolbar's back arrow, which saves the recent colours
        LinearLayout recent = colours.getView().findViewById(R.id.light_color_top_five_recent);
        tap(recent.getChildAt(2));
        tap(navigationButton(activity));

        // The colour is read from the cached list, and the wait goes on until the living-room
        // light reports #FFFF00.
        LightItem light = await(() -> {
            GetLightsListResponse list = activity.getAlarmApplication().getCachedResponse(GetLightsListResponse.class);
            // No list is cached until the app has fetched one, so a null list keeps the wait going
            // instead of reaching light.
            LightItem found = list == null ? null : light(list, "Living room");
            return found != null && "#FFFF00".equals(found.getHexStringColorCode()) ? found : null;
        });
        assertNotNull("the next list does not show the light yellow", light);
        // The newest recent colour comes first in the history. 0xFFFFFF00 is that colour as an int
        // with full alpha, compared after unboxing.
        assertEquals(0xFFFFFF00, (int) light.getRgbPresetHistoryColors().get(0));
    }

    private static LightItem light(GetLightsListResponse list, String name) {
        // Returns the first light whose name matches exactly, or null when none does.
        for (LightItem light : list.getLightsList()) {
            if (name.equals(light.getLightName())) {
                return light;
            }
        }
        return null;
    }

    private static String lastToast() {
        CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        // A String is returned so that equals against getString compares text; a CharSequence of
        // another class would not equal a String.
        return toast == null ? null : toast.toString();
    }

    /** The toolbar's navigation button (the back arrow). */
    private static View navigationButton(MainActivity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The back arrow is taken to be the toolbar's first ImageButton child, and null comes back
        // when there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }
}
