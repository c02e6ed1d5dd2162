/*
 * Base for parsers of responses that may carry updated notification subscriptions: it adds the nu
 * attribute and the nssl child element on top of what BaseResponseParser reads, and passes every
 * other node to it.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.BaseNotificationSubscriptionResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseNotificationSubscriptionResponseParser<T extends BaseNotificationSubscriptionResponse> extends
        BaseResponseParser<T>
{
    @Override
    protected void parseAttributes(final T response, final XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // The base attributes are parsed first; a missing nu attribute reads as false.
        response.setNotificationsUpdated(getBoolean(parser, "nu", false));
    }

    @Override
    protected void parseInnerNode(final String nodeName, final T response, final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            case "nssl":
                // The nssl element's content is read by NotificationSubscriptionListParser and
                // stored whole as the updated list.
                response.setUpdatedNotifications(new NotificationSubscriptionListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
