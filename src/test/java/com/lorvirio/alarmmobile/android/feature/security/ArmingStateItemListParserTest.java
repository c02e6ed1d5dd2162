/*
 * Feeds a two-partition XML document to ArmingStateItemListParser. It checks that the alarm items
 * nested in the first partition do not swallow the second partition, and that a parcel-based deep
 * copy of the first partition equals the original.
 */
package com.lorvirio.alarmmobile.android.feature.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.Xml;

import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * The plain Application replaces the app's own application class, so this parser-only test does
 * not set it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArmingStateItemListParserTest {

    @Test
    public void aPartitionInAlarmListsItsAlarmsAndTheNextPartitionStillFollows() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<asil><asi id=\"1\" n=\"House\" as=\"1\" vao=\"3:0;2\"><ail><ai ad=\"Police panic\"/></ail></asi>"
                + "<asi id=\"2\" n=\"Garage\" as=\"3\"/></asil>"));
        // next() moves from the document start to the root start tag, so parsing begins on the
        // list element.
        parser.next();

        List<ArmingStateItem> partitions = new ArmingStateItemListParser().parse(parser);

        assertEquals(2, partitions.size());
        assertEquals("Police panic", partitions.get(0).getAlarmItems().get(0).getAlarmDescription());
        // The first partition's first valid state must carry exactly two arming options, read from
        // its attribute.
        assertEquals(2, partitions.get(0).getArmingStatesWithValidOptions().get(0).getArmingOptions().size());
        assertEquals("Garage", partitions.get(1).getPartitionName());
        // A partition with no alarm children yields null alarm items, not an empty list.
        assertNull(partitions.get(1).getAlarmItems());
        // passed between screens, the partition is the same, its id, options and alarms with it
        ArmingStateItem passed = ParcelableExtensionsKt.immediateDeepCopy(partitions.get(0));
        assertEquals(partitions.get(0), passed);
        // The id 1 from the first partition's id attribute must survive the copy.
        assertEquals(1, passed.getItemId());
    }
}
