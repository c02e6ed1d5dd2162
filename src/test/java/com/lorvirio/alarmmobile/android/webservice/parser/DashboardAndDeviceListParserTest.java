/*
 * Feeds hand-written XML replies through the dashboard and device-list parsers, using Android's
 * pull parser, and checks the response objects they build. The dashboard test covers partitions,
 * lights and locks. It also covers an unrecognised element whose nested light must be skipped
 * along with it, and a lock that must keep its id through a parcel deep copy. The device-list test
 * covers the root element's attributes and each device entry in document order.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Xml;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // parsers need no app
public class DashboardAndDeviceListParserTest {

    /**
     * Wraps the XML string in a fresh pull parser positioned before the first tag, so each parse
     * reads its own reply from the start.
     */
    private static XmlPullParser parser(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    @Test
    public void dashboardReplyGivesItsPartitionsLightsAndLocks() throws Exception {
        // The short attribute names are the service's wire format; the asserts expect as=3 to
        // become ARM_AWAY and ll=80 a light level of 80.
        GetDashboardResponse dashboard = new DashboardResponseParser().parse(parser(
                "<gdr ts=\"0\" s=\"true\" pt=\"1\" rtan=\"0\" du=\"0\" uoi=\"0\" emi=\"0\">"
                        + "<asil><asi id=\"1\" cid=\"5\" n=\"House\" as=\"3\"/></asil>"
                        + "<unknown><lil><li lid=\"99\"/></lil></unknown>"
                        + "<lil><li lid=\"11\" ln=\"Porch\" ll=\"80\" los=\"true\"/></lil>"
                        + "<loil><loi did=\"21\" cid=\"5\" ln=\"Front door\" ls=\"2\"/></loil></gdr>"));

        assertTrue(dashboard.isSuccess());
        assertEquals(1, dashboard.getPanelType());
        assertEquals("House", dashboard.getArmingStateItems().get(0).getPartitionName());
        assertEquals(ArmingStateEnum.ARM_AWAY, dashboard.getArmingStateItems().get(0).getArmingState());
        // the light inside the unknown element is passed over with it
        assertEquals(1, dashboard.getLightItems().size());
        assertEquals(80, dashboard.getLightItems().get(0).getLightLevel());
        assertEquals("Front door", dashboard.getLockItems().get(0).getLockName());
        // passed between screens, the lock keeps its id
        assertEquals(21, ParcelableExtensionsKt.immediateDeepCopy(dashboard.getLockItems().get(0)).getItemId());
    }

    @Test
    public void deviceListReplyGivesEachDevice() throws Exception {
        // Two di entries sit inside dl; the second one is checked, which shows that entries keep
        // document order and none is dropped after the first.
        GetDeviceListResponse devices = new DeviceListResponseParser().parse(parser(
                "<dlr ts=\"0\" s=\"true\" pt=\"2\" ud=\"Home\"><dl>"
                        + "<di did=\"7\" dd=\"Kitchen window\" dp=\"1\" dt=\"1\"/>"
                        + "<di did=\"8\" dd=\"Hall motion\" dp=\"1\" dt=\"2\"/></dl></dlr>"));

        // pt and ud are read from the root dlr element's attributes, not from the device list.
        assertEquals(2, devices.getPanelType());
        assertEquals("Home", devices.getUnitDescription());
        assertEquals(2, devices.getDeviceList().size());
        assertEquals("Hall motion", devices.getDeviceList().get(1).getDeviceDescription());
        assertEquals(2, devices.getDeviceList().get(1).getDeviceType());
    }
}
