/*
 * Turns one XML element into a NotificationSubscription by starting from the empty object and
 * filling each field from an attribute at the current parser position; no child elements are read
 * here.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationStateEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NotificationSubscriptionItemParser extends BaseParser<NotificationSubscription>
{

    @Override
    protected NotificationSubscription doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Fields whose attributes are missing take the defaults given below rather than those of
        // the empty object, since every setter is called.
        final NotificationSubscription notificationSubscription = NotificationSubscription.Companion.getEmptyObject();
        parseAttributes(notificationSubscription, parser);
        return notificationSubscription;
    }

    protected void parseAttributes(@NonNull final NotificationSubscription notificationSubscription, final XmlPullParser parser)
    {
        notificationSubscription.setName(getString(parser, "n", ""));
        // A missing ni gives -1, which falls in the range that removeNotificationFromAdapter
        // handles by removing the first insight or suggested row.
        notificationSubscription.setNotificationId(getLong(parser, "ni", -1L));
        // A missing nt gives -1, which is nonzero and so can still match by type in the adapter's
        // update lookup.
        notificationSubscription.setNotificationType(getInteger(parser, "nt", -1));
        notificationSubscription.setDescription(getString(parser, "d", ""));
        notificationSubscription.setEditUrl(getString(parser, "eu", ""));
        // A missing nst is read as 0 before NotificationStateEnum.fromInt maps it.
        notificationSubscription.setNotificationState(NotificationStateEnum.fromInt(getInteger(parser, "nst", 0)));
        notificationSubscription.setSubscribed(getBoolean(parser, "s", false));
        notificationSubscription.setNumRecipients(getInteger(parser, "nr", 0));
        notificationSubscription.setReadOnly(getBoolean(parser, "ro", false));
        notificationSubscription.setCanBeDeleted(getBoolean(parser, "cbd", false));
        notificationSubscription.setCanBePaused(getBoolean(parser, "cbp", false));
    }
}
