/*
 * Posts the migration choices for a customer to the MigrateAppSettings action and reads the reply
 * into a MigrateAppSettingsResponse. The constructor turns each flag into "true" or "false" text
 * and each null string into an empty one, so all seven fields are posted every time. Parsing hands
 * the "masr" element to an anonymous BaseResponseParser, whose parseInnerNode fills in the push
 * and location parts.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Moves the push notification and/or location settings of an old phone (targetDeviceToken) to
 * this one, optionally removing them from the old phone, or records that this phone starts fresh.
 * The reply ("masr") holds "mpnr" (s: push migrated) and "mgdr" (s: location migrated, pw: geo
 * device password).
 */
public class MigrateAppSettingsRequest extends BaseTokenRequest<MigrateAppSettingsResponse> {

    public MigrateAppSettingsRequest(int customerId, boolean pushPermissionRequested, boolean geoPermissionRequested, String deviceName,
                                     String targetDeviceToken, boolean optedToRemoveAllOldSettings, boolean optedToOptOutFromMigration,
                                     String deviceToken) {
        super(customerId);
        setPostData("MigratePushNotifications", Boolean.toString(pushPermissionRequested));
        setPostData("MigrateGeoDevice", Boolean.toString(geoPermissionRequested));
        // A null string is posted as an empty value, not left out; for example, a null
        // targetDeviceToken still sends TargetDeviceToken with empty text.
        setPostData("DeviceName", deviceName == null ? "" : deviceName);
        setPostData("TargetDeviceToken", targetDeviceToken == null ? "" : targetDeviceToken);
        setPostData("RemoveOldSettings", Boolean.toString(optedToRemoveAllOldSettings));
        setPostData("OptOutFromMigration", Boolean.toString(optedToOptOutFromMigration));
        setPostData("DeviceToken", deviceToken == null ? "" : deviceToken);
    }

    @Override
    protected String getAction() {
        return "MigrateAppSettings";
    }

    @Override
    protected MigrateAppSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<MigrateAppSettingsResponse>() {
            @Override
            protected MigrateAppSettingsResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
                MigrateAppSettingsResponse response = new MigrateAppSettingsResponse();
                // A part whose node never comes in the reply is never set, so it stays null in the
                // response.
                parseResponse("masr", response, xmlPullParser);
                return response;
            }

            @Override
            protected void parseInnerNode(String name, MigrateAppSettingsResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
                if ("mpnr".equals(name)) {
                    MigrateAppSettingsResponse.MigratePushNotificationResponse push = new MigrateAppSettingsResponse.MigratePushNotificationResponse();
                    // The success flag is read as "s" with false as the default, so a missing
                    // value counts as a migration that did not succeed.
                    push.setMigrationSucceeded(getBoolean(xmlPullParser, "s", false));
                    response.setMigratePushNotificationResponse(push);
                    // Skips the rest of this node once its values are read, so parsing goes on
                    // from the node that follows.
                    skipNode(xmlPullParser);
                } else if ("mgdr".equals(name)) {
                    MigrateAppSettingsResponse.MigrateGeoDeviceResponse geo = new MigrateAppSettingsResponse.MigrateGeoDeviceResponse();
                    geo.setMigrationSucceeded(getBoolean(xmlPullParser, "s", false));
                    // The password defaults to an empty string, not null.
                    geo.setPassword(getString(xmlPullParser, "pw", ""));
                    response.setMigrateGeoDeviceResponse(geo);
                    skipNode(xmlPullParser);
                } else {
                    // Any other node name is left to the base parser's own handling.
                    super.parseInnerNode(name, response, xmlPullParser);
                }
            }
        }.parse(parser);
    }
}
