/*
 * Gives the generic array list parser the element name to collect and a per-element parse; its
 * parse returns the resulting ArrayList.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "ns" element becomes one NotificationSubscription.
 */
public class NotificationSubscriptionListParser extends ArrayListParser<NotificationSubscription> {

    @Override
    protected String getListElementName() {
        return "ns";
    }

    @Override
    protected NotificationSubscription doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser is made for each element, so no parser state carries over from one
        // subscription to the next.
        return new NotificationSubscriptionItemParser().parse(parser);
    }
}
