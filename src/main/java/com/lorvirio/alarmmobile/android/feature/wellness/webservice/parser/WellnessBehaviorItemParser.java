/*
 * Reads one wellness behavior entry from the attributes of the current element. Each missing
 * attribute gets a default: 0.0 for the numbers, empty text for the strings, and 0 for the sub
 * type before it is mapped through BehaviorSubTypeEnum.fromInt.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum;
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessBehaviorItemParser extends BaseParser<WellnessBehaviorItem> {

    @Override
    protected WellnessBehaviorItem doParse(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        final WellnessBehaviorItem response = new WellnessBehaviorItem();
        // The parser is not advanced, so it stays on this element for the caller.
        parseAttributes(response, xpp);
        return response;
    }

    protected void parseAttributes(WellnessBehaviorItem response, final XmlPullParser xpp) {
        response.setBehaviorAverage(getDouble(xpp, "ba", 0.0));
        response.setBehaviorStandardDeviation(getDouble(xpp, "bsd", 0.0));
        // A missing "bst" passes 0 to fromInt, and the enum decides what that maps to.
        response.setBehaviorSubType(BehaviorSubTypeEnum.fromInt(getInteger(xpp, "bst", 0)));
        response.setBehaviorName(getString(xpp, "bn", ""));
        response.setBehaviorDescription(getString(xpp, "bd", ""));
        response.setBehaviorValueString(getString(xpp,"wbv", ""));
    }
}
