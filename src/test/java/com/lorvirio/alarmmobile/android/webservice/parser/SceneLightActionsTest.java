/*
 * Parses a dashboard reply holding one scene with three light actions, then builds the confirm
 * dialog's device rows from them. The parser keeps all three actions, including the Living room
 * one that has no dos attribute. Only the two with an on or off state get a row. The rows come out
 * Hall (dos 2) before Porch (dos 3), the reverse of the reply's order.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;

import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.ActionsUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.sectoralarm.sectoradc.R;

import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * A scene's light actions as the dashboard sends them (alid, alidi): the confirm dialog's rows group them by the on or off
 * state their dos attribute gives; one without it (only a level) has no row.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneLightActionsTest {

    @Test
    public void lightActionsShowByTheirOnOrOffState() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<gdr ts=\"0\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"0\" emi=\"0\"><actns>"
                + "<actnset aid=\"63\" aname=\"Night\" atype=\"0\"><alid>"
                + "<alidi devid=\"12\" dt=\"4\" dn=\"Porch\" dos=\"3\" ll=\"60\"/>"
                + "<alidi devid=\"13\" dt=\"4\" dn=\"Hall\" dos=\"2\" ll=\"0\"/>"
                + "<alidi devid=\"11\" dt=\"4\" dn=\"Living room\" ll=\"0\"/></alid></actnset></actns></gdr>"));
        // Only the first action set is read; the reply holds just the Night scene.
        ActionSet night = new DashboardResponseParser().parse(parser).getActionSets().get(0);

        assertEquals(3, night.getActionLights().size());
        assertEquals(60, night.getActionLights().get(0).getLightLevel());
        // Rows are inflated as views with the application context; two come back because the
        // action without dos yields none.
        ArrayList<View> rows = ActionsUtils.getDeviceRows(night.getActionLights(), true, RuntimeEnvironment.getApplication());
        assertEquals(2, rows.size());
        assertEquals("Hall", ((TextView) rows.get(0).findViewById(R.id.action_device_name)).getText().toString());
        assertEquals("Porch", ((TextView) rows.get(1).findViewById(R.id.action_device_name)).getText().toString());
    }
}
