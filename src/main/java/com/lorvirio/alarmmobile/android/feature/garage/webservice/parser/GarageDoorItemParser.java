/*
 * Builds one GarageDoorItem from the attributes of the current XML element only, without reading
 * any child nodes.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorItemParser extends BaseParser<GarageDoorItem> {
    @Override
    protected GarageDoorItem doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GarageDoorItem retValue = new GarageDoorItem();
        parseAttributes(retValue, xpp);
        return retValue;
    }

    protected void parseAttributes(GarageDoorItem garageDoorItem, XmlPullParser xpp) {
        // getAttributeValue returns null for a missing attribute, and Integer.parseInt then throws
        // NumberFormatException. So "did", "cid" and "gds" must each be present and numeric.
        garageDoorItem.setId(Integer.parseInt(xpp.getAttributeValue(null, "did")));
        garageDoorItem.setCustomerId(Integer.parseInt(xpp.getAttributeValue(null, "cid")));
        // The name is stored exactly as given and is null when "dn" is absent.
        garageDoorItem.setGarageDoorName(xpp.getAttributeValue(null, "dn"));
        garageDoorItem.setGarageDoorStatus(Integer.parseInt(xpp.getAttributeValue(null, "gds")));
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // different value gives false.
        garageDoorItem.setSupportsRemoteControl(Boolean.parseBoolean(xpp.getAttributeValue(null, "src")));
    }
}
