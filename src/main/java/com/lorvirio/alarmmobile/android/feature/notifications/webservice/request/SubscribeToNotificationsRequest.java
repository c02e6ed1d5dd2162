/*
 * Builds the SubscribeToNotifications token request for one customer, sending the subscriptions to
 * add and the ones to remove as two separate post fields. The constructor wraps each list in the
 * same `<nss><nssl>` … `</nssl></nss>` envelope, fills it with each item's command XML in list
 * order, and stores the text with setPostData. doParseXml then passes the server's XML reply to a
 * new SubscribeToNotificationsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.request;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.SubscribeToNotificationsResponseParser;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscribeToNotificationsRequest extends BaseTokenRequest<SubscribeToNotificationsResponse> {

    public SubscribeToNotificationsRequest(int customerId, List<NotificationSubscription> notificationSubscriptions, List<NotificationSubscription> notificationUnsubscriptions) {
        super(customerId);
        final StringBuilder subscriptions = new StringBuilder();
        generateNotificationSubscriptionsXml(subscriptions, notificationSubscriptions);
        // The additions go under "NotificationSubscriptionsList" and the removals under
        // "NotificationUnsubscriptionsList", each built in its own StringBuilder so the two
        // envelopes never mix.
        postData("NotificationSubscriptionsList", subscriptions);

        final StringBuilder unsubscriptions = new StringBuilder();
        generateNotificationSubscriptionsXml(unsubscriptions, notificationUnsubscriptions);
        postData("NotificationUnsubscriptionsList", unsubscriptions);
    }

    /**
     * An empty list still yields the bare envelope `<nss><nssl></nssl></nss>`, so both fields are
     * always posted. A null list throws a NullPointerException in the loop.
     */
    private void generateNotificationSubscriptionsXml(StringBuilder xmlStringBuilder, List<NotificationSubscription> notificationSubscriptions) {
        // The opening tags must go in before the items and the closing tags after them, in reverse
        // order, or the nesting would not close properly.
        startXml(xmlStringBuilder);
        for (NotificationSubscription notificationSubscription : notificationSubscriptions) {
            xmlStringBuilder.append(notificationSubscription.getCommandXml());
        }
        endXml(xmlStringBuilder);
    }

    private void startXml(StringBuilder xmlStringBuilder) {
        xmlStringBuilder.append("<nss>");
        xmlStringBuilder.append("<nssl>");
    }

    private void endXml(StringBuilder xmlStringBuilder) {
        xmlStringBuilder.append("</nssl>");
        xmlStringBuilder.append("</nss>");
    }

    private void postData(String key, StringBuilder data) {
        setPostData(key, data.toString());
    }

    @Override
    protected SubscribeToNotificationsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SubscribeToNotificationsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SubscribeToNotifications";
    }
}
