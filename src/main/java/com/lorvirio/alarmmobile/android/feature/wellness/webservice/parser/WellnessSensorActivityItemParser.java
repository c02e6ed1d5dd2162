/*
 * Reads one sensor event for the wellness activity lists from the current element's attributes and
 * leaves the parser where it is. The event date is kept as raw text, the event type as an integer,
 * and the priority is mapped through WellnessPriorityEnum.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessPriorityEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessSensorActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessSensorActivityItemParser extends BaseParser<WellnessSensorActivityItem> {

    @Override
    protected WellnessSensorActivityItem doParse(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        final WellnessSensorActivityItem response = new WellnessSensorActivityItem();
        parseAttributes(response, xpp);
        return response;
    }

    protected void parseAttributes(WellnessSensorActivityItem response, final XmlPullParser xpp) {
        response.setEventDate(getString(xpp, "ed", ""));
        // A missing "et" attribute gives -1.
        response.setEventType(getInteger(xpp, "et", -1));
        // A missing "p" attribute passes 0 to fromInt.
        response.setPriority(WellnessPriorityEnum.fromInt(getInteger(xpp, "p", 0)));
    }
}
