/*
 * Builds the reply to a subscription change. doParse prepares the response and hands the element
 * to the shared parsing in the base class, and parseAttributes is the hook where that parsing
 * reads the element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "stnr" reply: the updated subscriptions (see the base parser) and "ss", whether the
 * subscription change succeeded.
 */
public class SubscribeToNotificationsResponseParser extends BaseNotificationSubscriptionResponseParser<SubscribeToNotificationsResponse> {

    @Override
    protected SubscribeToNotificationsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SubscribeToNotificationsResponse response = new SubscribeToNotificationsResponse();
        // Starting with an empty list means the response still holds a list if the base parsing
        // sets none.
        response.setUpdatedNotifications(new java.util.ArrayList<com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription>());
        parseResponse("stnr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SubscribeToNotificationsResponse response, XmlPullParser parser) {
        // The base attributes are read first. When "ss" is absent it defaults to false, so the
        // change counts as failed.
        super.parseAttributes(response, parser);
        response.setSubscriptionSucceeded(getBoolean(parser, "ss", false));
    }
}
