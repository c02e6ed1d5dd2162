/*
 * Reads the doorbell-camera reply rooted at gdclr into a GetDoorbellCameraListResponse. doParse
 * passes the new response and the root name to parseResponse. parseAttributes adds four
 * push-notification attributes after the base ones. parseInnerNode routes the ll, dcl and dri
 * children to their own parsers and leaves every other child name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellCameraListResponseParser extends BaseResponseParser<GetDoorbellCameraListResponse> {
    @Override
    protected GetDoorbellCameraListResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetDoorbellCameraListResponse response = new GetDoorbellCameraListResponse();

        parseResponse("gdclr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDoorbellCameraListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        response.setSubscribedToPushNotifications(getBoolean(parser, "stpn", false));
        response.setPushNotificationsPaused(getBoolean(parser, "pnp", false));
        response.setHasDoorbellNotificationsSetupForThisMobileDevice(getBoolean(parser, "hdnsftmd", false));
        // The paused-notification bits default to 0 when npb is absent; the three flags above
        // default to false.
        response.setNotificationsPausedBits(getInteger(parser, "npb",  0));
    }

    @Override
    protected void parseInnerNode(final String nodeName, final GetDoorbellCameraListResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName) {
            case "ll":
                // Lock items inside ll are read from elements named lli, the name given to
                // LockItemListParser.
                response.setLockList(new LockItemListParser("lli").parse(parser));
                break;
            case "dcl":
                response.setCameraList(new CameraListItemListParser().parse(parser));
                break;
            case "dri":
                // Unlike the two list children, dri yields a single DoorbellRecoveryInfo built
                // from that element's attributes.
                response.setDoorbellRecoveryInfo(new DoorbellRecoveryInfoParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
