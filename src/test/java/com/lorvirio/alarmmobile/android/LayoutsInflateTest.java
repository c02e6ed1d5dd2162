/*
 * Inflates a fixed set of app layouts with the application theme. For each one it checks that
 * every view id the using code looks up is there and has the type that code casts it to. LAYOUTS
 * holds one row per layout: the layout resource first, then alternating id and expected class,
 * which the single test walks in pairs. A failure names the layout and the id by their resource
 * entry names, so a missing view or changed type points straight at the XML.
 */
package com.lorvirio.alarmmobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.view.DashboardScrollView;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.view.TintableImageView;
import com.lorvirio.alarmmobile.android.view.wrapper.DynamicWidthSpinner;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the app's resources and real inflation, so the layout XML is parsed without
 * a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Each layout, then pairs of (id, type) that the class using it looks up and casts to. */
    private static final Object[][] LAYOUTS = {
            // DashboardFragment.onCreateView
            {R.layout.dashboard_fragment, R.id.dashboard_swipe_refresh_view, SwipeRefreshLayout.class,
                    R.id.cancel_verify_main_layout, CardView.class, R.id.dashboard_scroll_view, DashboardScrollView.class,
                    R.id.dashboard_linear_layout, LinearLayout.class, R.id.dashboard_footer_container, ViewStub.class},
            // AlarmCardFragment.inflate / onCreateView
            {R.layout.dashboard_card_root_default, R.id.card_progress_bar, IndeterminateProgressBarView.class,
                    R.id.card_extra_content, ViewStub.class, R.id.card_container, LinearLayout.class,
                    R.id.card_main_layer, RelativeLayout.class, R.id.card_header_icon, ImageView.class,
                    R.id.card_arrow, View.class, R.id.card_header_inner_button, ImageView.class,
                    R.id.card_text, TextView.class, R.id.card_frame_layout, android.widget.FrameLayout.class},
            {R.layout.dashboard_card_stub, R.id.card_fragment_container, View.class,
                    R.id.card_fragment_parent_container, View.class},
            {R.layout.card_thermostats_fragment, R.id.card_thermostats_pager, ViewPager.class,
                    R.id.card_thermostats_page_indicator_layout, LinearLayout.class},
            {R.layout.card_security_fragment, R.id.card_security_pager, ViewPager.class,
                    R.id.card_security_page_indicator_layout, LinearLayout.class},
            {R.layout.card_lights_fragment, R.id.card_lights_see_all, TextView.class},
            {R.layout.card_locks_fragment, R.id.card_locks_pager, ViewPager.class,
                    R.id.card_locks_page_indicator_layout, LinearLayout.class},
            {R.layout.card_garage_doors_fragment, R.id.card_garage_doors_pager, ViewPager.class,
                    R.id.card_garage_doors_page_indicator_layout, LinearLayout.class},
            // ThermostatsCardFooter
            {R.layout.card_thermostats_footer_content_layout, R.id.footer_content_list, LinearLayout.class},
            // ImageSensorFilterDialog.getCustomView: the time frames are radio buttons of the group
            {R.layout.base_filter_dialog, R.id.time_filters_group, RadioGroup.class, R.id.last_25_filter, RadioButton.class,
                    R.id.last_50_filter, RadioButton.class, R.id.today_filter, RadioButton.class,
                    R.id.yesterday_filter, RadioButton.class, R.id.last_seven_days_filter, RadioButton.class},
            // FullscreenContinuousRecordingFragment.onCreateView, on ContinuousRecordingFragment's layout
            {R.layout.continuous_streaming_fragment, R.id.svr_frame_layout, android.widget.FrameLayout.class,
                    R.id.video_close_fullscreen_button, TintableImageView.class, R.id.general_video_overlay, View.class,
                    R.id.video_camera_spinner, DynamicWidthSpinner.class, R.id.bottom_sheet_parent, View.class},
            // ScenesAddAudioActionsFragment.initRow: each row holds its glyph and text
            {R.layout.scenes_add_audio_actions_fragment, R.id.scenes_audio_turn_on_zones, LinearLayout.class,
                    R.id.glyph, ImageView.class, R.id.text, TextView.class},
            // ScenesEditAudioDeviceFragment.onCreateView: the source row sits in its container
            {R.layout.scenes_edit_audio_device_fragment, R.id.audio_select_source_container, LinearLayout.class,
                    R.id.audio_select_source_row, LinearLayout.class, R.id.audio_source_name, TextView.class,
                    R.id.audio_source_glyph, ImageView.class, R.id.audio_select_zone_prompt, TextView.class,
                    R.id.audio_select_zones_recycler_view, RecyclerView.class},
            // ActionsUtils.initZoneActionRow, a scene's audio row when it runs
            {R.layout.actions_audio_execute_view, R.id.audio_action_zone_state, TextView.class,
                    R.id.audio_zone_selected_zones, TextView.class, R.id.audio_source_or_favorite_name, TextView.class,
                    R.id.audio_action_image, ImageView.class},
    };

    @Test
    public void layoutsInflateWithTheAppThemeAndHoldTheIdsTheCodeLooksUp() {
        // A started activity gives a context with the app's resources and the application info
        // read from the manifest.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int appTheme = activity.getApplicationInfo().theme; // android:theme of the manifest's <application>
        // Checked first, so the inflation below cannot quietly use a different theme.
        assertEquals(R.style.AppTheme, appTheme);
        // Wrapping the activity in AppTheme makes theme attributes in the layouts resolve against
        // it; a layout that needs an attribute the theme lacks can fail to inflate here.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(activity, appTheme));

        for (Object[] layout : LAYOUTS) {
            // Entry names make failures readable, for example "card_lights_fragment lacks
            // @id/card_lights_see_all".
            String name = activity.getResources().getResourceEntryName((Integer) layout[0]);
            // Inflated with no parent, so the root's layout params are dropped; only the view tree
            // and its types matter here.
            View root = inflater.inflate((Integer) layout[0], null, false);
            // Steps by two from index 1, so layout[i] is an id and layout[i + 1] its class; each
            // row needs an even number of entries after the layout.
            for (int i = 1; i < layout.length; i += 2) {
                // findViewById searches the root and all its descendants; a ViewStub not yet
                // inflated is found as the stub itself, which is why the stub ids expect ViewStub.
                View v = root.findViewById((Integer) layout[i]);
                String id = activity.getResources().getResourceEntryName((Integer) layout[i]);
                assertNotNull(name + " lacks @id/" + id, v);
                // isInstance accepts subclasses, so any view passes where View.class is expected.
                assertTrue(name + " @id/" + id + " is a " + v.getClass().getName(), ((Class<?>) layout[i + 1]).isInstance(v));
            }
        }
    }
}
