/*
 * Feeds GarageDoorItemListParser a small garage-door list and checks what comes back. The two
 * direct gdi elements become GarageDoorItems in order, and a gdi nested inside another element is
 * passed over. The parser is left on the list's own end tag. Robolectric supplies Android's
 * XmlPullParser, which the parser reads from.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Xml;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.util.ParcelableExtensionsKt;

import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a parser needs no app
public class GarageDoorItemListParserTest {

    @Test
    public void readsEachGarageDoorOfTheListAndPassesOverOtherElements() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<gdl><gdi did=\"7\" cid=\"42\" dn=\"Front door\" gds=\"1\" src=\"TRUE\"/>"
                + "<note x=\"1\"><gdi did=\"99\"/></note>"
                + "<gdi did=\"8\" cid=\"42\" dn=\"Side door\" gds=\"2\"/></gdl>"));
        // nextTag moves onto the opening gdl tag, which is where parse expects to start.
        parser.nextTag();

        ArrayList<GarageDoorItem> doors = new GarageDoorItemListParser().parse(parser);

        // The result is two doors, not three: the gdi with did 99 sits inside note, so the parser
        // skips the whole note element.
        assertEquals(2, doors.size());
        assertEquals(7, doors.get(0).getItemId());
        // passed between screens, the door keeps its id
        assertEquals(7, ParcelableExtensionsKt.immediateDeepCopy(doors.get(0)).getItemId());
        assertEquals("Front door", doors.get(0).getGarageDoorName());
        assertEquals(1, doors.get(0).getGarageDoorStatus());
        // src="TRUE" gives remote-control support, while the side door has no src attribute and
        // reads false.
        assertTrue(doors.get(0).getSupportsRemoteControl());
        assertEquals("Side door", doors.get(1).getGarageDoorName());
        assertFalse(doors.get(1).getSupportsRemoteControl());
        // parse stops on the gdl end tag rather than past it, so a caller can go on reading after
        // the list.
        assertEquals(XmlPullParser.END_TAG, parser.getEventType());
        assertEquals("gdl", parser.getName());
    }
}
