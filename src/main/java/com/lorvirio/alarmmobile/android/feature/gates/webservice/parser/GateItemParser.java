/*
 * Builds a GateItem from the attributes of the current XML element. doParse creates an empty item
 * and hands it to parseAttributes to be filled. Because parseAttributes is protected, a subclass
 * can override it to read more attributes.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one gate from the attributes of its element.
 */
public class GateItemParser extends BaseParser<GateItem> {
    @Override
    protected GateItem doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GateItem gateItem = new GateItem();
        parseAttributes(gateItem, xpp);
        return gateItem;
    }

    protected void parseAttributes(GateItem gateItem, XmlPullParser xpp) {
        // Missing attributes take the defaults given here: -1 for the id and the customer, an
        // empty name, status 0, and false for both remote-control flags.
        gateItem.setId(getInteger(xpp, "did", -1));
        gateItem.setCustomerId(getInteger(xpp, "cid", -1));
        gateItem.setGateName(getString(xpp, "dn", ""));
        gateItem.setGateStatus(getInteger(xpp, "gs", 0));
        gateItem.setSupportsRemoteControl(getBoolean(xpp, "src", false));
        gateItem.setSupportsRemoteClose(getBoolean(xpp, "srcl", false));
    }
}
