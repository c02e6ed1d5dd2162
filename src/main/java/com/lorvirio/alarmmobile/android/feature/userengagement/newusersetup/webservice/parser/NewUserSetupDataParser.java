/*
 * Builds a NewUserSetupData from an XML response with a pull parser. It starts from an empty
 * object and walks sibling and child tags until the end tag that closes the element it started on.
 * Attributes of the nusd tag fill the location, radius, account and address fields. An nssl
 * subtree is handed to NotificationSubscriptionListParser and stored as the subscription list.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser.NotificationSubscriptionListParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewUserSetupDataParser extends BaseParser<NewUserSetupData> {

    @Override
    protected NewUserSetupData doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Starting from the empty object means fields whose tags are missing keep their empty
        // values rather than being null.
        NewUserSetupData newUserSetupData = NewUserSetupData.Companion.getEmptyObject();

        // store the current depth so we only advance to the end tag that corresponds to the start tag
        int depth = parser.getDepth();

        // With XmlPullParser an end tag reports the same depth as its start tag. For example,
        // entering on a start tag at depth 2 stops only at its own closing tag at depth 2, never
        // at a deeper nested end tag.
        while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                if (tagName.equals("nusd")) {
                    // Attributes belong to the current start tag, so this must run while the
                    // parser is still positioned on nusd.
                    parseAttributes(newUserSetupData, parser);
                } else if (tagName.equals("nssl")) {
                    newUserSetupData
                            .setNotificationSubscriptions(new NotificationSubscriptionListParser().parse(parser));
                }
            }

            // nextTag skips whitespace-only text and throws XmlPullParserException on any other
            // text, so the response may hold only elements between tags.
            parser.nextTag();
        }

        return newUserSetupData;
    }

    protected void parseAttributes(NewUserSetupData newUserSetupData, XmlPullParser parser)
            throws IOException, XmlPullParserException {

        newUserSetupData
                .setGeoFenceLatitude(getDouble(
                        parser,
                        "gfla", 0D));

        newUserSetupData
                .setGeoFenceLongitude(getDouble(
                        parser,
                        "gflo", 0D));

        // Radii fall back to -1, while the coordinates above fall back to 0. So a missing radius
        // is told apart from one sent as 0.
        newUserSetupData.setMinRadius(getDouble(
                parser,
                "minr", -1));

        newUserSetupData
                .setDefaultRadius(getDouble(
                        parser,
                        "defr", -1));

        newUserSetupData
                .setMaxRadius(getDouble(
                        parser,
                        "maxr", -1));

        // Each flag falls back to false when its attribute is missing.
        newUserSetupData.setPrimaryLogin(getBoolean(
                parser,
                "ipl", false));

        newUserSetupData.setCommercial(getBoolean(
                parser,
                "ic", false));

        newUserSetupData
                .setStreetAddress(getString(
                        parser,
                        "sa", ""));

        newUserSetupData.setShouldShowAddDevice(getBoolean(
                parser,
                "ssad", false));
    }
}
