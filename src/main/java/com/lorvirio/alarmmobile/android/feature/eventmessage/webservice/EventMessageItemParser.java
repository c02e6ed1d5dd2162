/*
 * Builds an EventMessageItem from the attributes of the current XML element, attaching image bytes
 * given at construction rather than read from the XML. doParse creates the item and
 * parseAttributes fills it, so a subclass can change the attribute mapping without changing
 * creation.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.EventMessageItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventMessageItemParser extends BaseParser<EventMessageItem> {
    private byte[] mImageBytes;

    public EventMessageItemParser(byte[] imageBytes) {
        mImageBytes = imageBytes;
    }

    @Override
    protected EventMessageItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        EventMessageItem response = new EventMessageItem();

        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(EventMessageItem response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes that are absent fall back to these defaults instead of failing the parse.
        response.setId(getInteger(parser, "emid", -1));
        response.setHeaderText(getString(parser, "emht", ""));
        response.setBodyText(getString(parser, "embt", ""));
        // The array handed to the constructor is stored on the item as is.
        response.setImageBytes(mImageBytes);
    }
}
