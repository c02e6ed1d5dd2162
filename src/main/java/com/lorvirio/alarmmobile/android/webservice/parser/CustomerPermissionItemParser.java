/*
 * Builds a CustomerPermissionItem for one customer entry, whose element name is given at
 * construction. doParse scans from the entry's start tag to its matching end tag and takes the
 * entry's own attributes through parseAttributes. It hands pl to PermissionItemListParser and cdl
 * to CustomDataListParser. The item being filled comes from the companion's empty object and is
 * fetched once per doParse call.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.webservice.CustomDataListParser;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerPermissionItemParser extends BaseParser<CustomerPermissionItem> {

    /**
     * Name of the entry element; its attributes fill the item, while any other tag is only checked
     * against pl and cdl.
     */
    private final String rootName;

    public CustomerPermissionItemParser(String rootName) {
        this.rootName = rootName;
    }

    @Override
    protected CustomerPermissionItem doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        CustomerPermissionItem customerPermissionItem = CustomerPermissionItem.Companion.getEmptyObject();

        // The element's start and end tags share this depth, so only the entry's own closing tag
        // returns the item.
        int depth = xmlPullParser.getDepth();
        while (true) {
            int eventType = xmlPullParser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                String name = xmlPullParser.getName();
                if (name.equals(rootName)) {
                    parseAttributes(customerPermissionItem, xmlPullParser);
                } else if (name.equals("pl")) {
                    customerPermissionItem.setPermissions(new PermissionItemListParser().parse(xmlPullParser));
                } else if (name.equals("cdl")) {
                    customerPermissionItem.setCustomData(new CustomDataListParser().parse(xmlPullParser));
                }
            } else if (eventType == XmlPullParser.END_TAG && xmlPullParser.getDepth() == depth) {
                return customerPermissionItem;
            }

            xmlPullParser.nextTag();
        }
    }

    /**
     * cid is required: it goes straight to Integer.parseInt, which throws NumberFormatException if
     * the attribute is missing or not numeric. ud and zitz come back as null when absent.
     */
    protected void parseAttributes(CustomerPermissionItem response, XmlPullParser xmlPullParser) {
        //Attributes
        response.setCustomerId(Integer.parseInt(xmlPullParser.getAttributeValue(null, "cid")));
        response.setUnitDescription(xmlPullParser.getAttributeValue(null, "ud"));
        response.setZoneInfoTimeZone(xmlPullParser.getAttributeValue(null, "zitz"));

        // ct falls back to null rather than to an empty string, so a missing token stays distinct
        // from an empty one.
        response.setCustomerToken(getString(xmlPullParser, "ct", null));
        response.setDistanceUnit(getInteger(xmlPullParser, "du", 0));
        response.setPermissionsLoaded(getBoolean(xmlPullParser, "plb", false));
    }
}
