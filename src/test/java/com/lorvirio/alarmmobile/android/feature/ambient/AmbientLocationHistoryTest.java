package com.lorvirio.alarmmobile.android.feature.ambient;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.item;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.openDrawer;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.host.HostMaps;
import com.lorvirio.alarmmobile.android.host.PlayServices;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A care recipient's location history, in a class of its own: the app keeps its presenters for the run, so a recipient's
 * page opened by an earlier test of the same run would cache her day in that test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class AmbientLocationHistoryTest {

    @Test
    public void aRecipientsLocationHistoryDrawsTheDaysPlacesOnTheMap() throws Exception {
        PlayServices.install(RuntimeEnvironment.getApplication());
        MainActivity activity = logIn("demo", "demo-pass");
        tap(item(openDrawer(activity), activity.getString(R.string.ambient)));
        tap(await(() -> shown(activity, "Grandma Rose")));
        View tile = await(() -> shown(activity.getWindow().getDecorView(), R.id.location_tile));
        tap(shown(tile, activity.getString(R.string.ambient_location)));

        // today's place, where her phone last reported it, is a marker on the map and an entry on the timeline
        View map = await(() -> activity.findViewById(R.id.map_view));
        Marker marker = await(() -> HostMaps.markers(map).stream().filter(Marker::isVisible).findFirst().orElse(null));
        assertNotNull("the map shows no place", marker);
        assertEquals(new LatLng(59.33, 18.06), marker.getPosition());
        IDataSet<?> timeline = ((LineChart) activity.findViewById(R.id.line_chart)).getData().getDataSetByIndex(0);
        assertEquals(1, timeline.getEntryCount());
        assertEquals((float) (long) marker.getTag(), timeline.getEntryForIndex(0).getX(), 0);

        // the day before, she reported no place
        tap(activity.findViewById(R.id.days_switch));
        assertNotNull("the day before shows places", await(() -> HostMaps.markers(map).isEmpty()
                && ((LineChart) activity.findViewById(R.id.line_chart)).getData().getDataSetByIndex(0).getEntryCount() == 0 ? map : null));

        // the screen holds the map, the times along the timeline and the no-location message
        assertNotNull("the no-location message is off the screen", await(() -> {
            View message = shown(activity.getWindow().getDecorView(), R.id.no_location_info_message);
            return message != null && message.getGlobalVisibleRect(new Rect()) ? message : null;
        }));
        assertTrue("the map is gone", map.getHeight() > 0);
        assertEquals(activity.findViewById(R.id.start_time).getTop(), activity.findViewById(R.id.end_time).getTop());
        View chart = activity.findViewById(R.id.line_chart);
        assertTrue("the timeline's arrows are not at its sides", activity.findViewById(R.id.timeline_left_arrow).getRight()
                <= chart.getLeft() && chart.getRight() <= activity.findViewById(R.id.timeline_right_arrow).getLeft());
    }
}
