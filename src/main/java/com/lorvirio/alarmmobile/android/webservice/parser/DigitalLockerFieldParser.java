/*
 * Fills one DigitalLockerFieldItem from the attributes of the current field element; doParse reads
 * nothing else and does not move the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerFieldItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerFieldParser extends BaseParser<DigitalLockerFieldItem> {
    @Override
    protected DigitalLockerFieldItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final DigitalLockerFieldItem response = new DigitalLockerFieldItem();

        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(DigitalLockerFieldItem response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setFieldName(getAttributeValue(parser, null, "name", ""));

        // fi and ft are converted with Integer.parseInt, which throws NumberFormatException if the
        // fetched text is not a whole number. name and val fall back to the empty string.
        response.setFieldId(Integer.parseInt(getAttributeValue(parser, null, "fi", -1)));
        response.setValue(getAttributeValue(parser, null, "val", ""));
        response.setFieldType(Integer.parseInt(getAttributeValue(parser, null, "ft", -1)));
    }
}
