/*
 * Reads the image sensor camera list answer. doParse passes a new response, with the "gisclr" root
 * name, to parseResponse. parseAttributes copies the upload counters and quota flags from the root
 * element. parseInnerNode hands the "iscil" child to ImageSensorCameraItemListParser and sends
 * every other child to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorCameraItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gisclr" response: the upload counts and quota flags as attributes, and the image
 * sensor cameras in its "iscil" child, as on the dashboard.
 */
public class GetImageSensorCameraListResponseParser extends BaseResponseParser<GetImageSensorCameraListResponse>
{
    @Override
    protected GetImageSensorCameraListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetImageSensorCameraListResponse response = new GetImageSensorCameraListResponse();
        parseResponse("gisclr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetImageSensorCameraListResponse response, XmlPullParser parser)
    {
        // The base attributes are read first. Every counter here falls back to 0 and every flag to
        // false, so a missing counter reads the same as zero uploads.
        super.parseAttributes(response, parser);
        // The cellular counters are remaining, used and total; the broadband ones are only used
        // and total.
        response.setRemainingImageUploadsCell(getInteger(parser, "riuc", 0));
        response.setNumberOfImageUploadsCell(getInteger(parser, "niuc", 0));
        response.setTotalUploadsCell(getInteger(parser, "tuc", 0));
        response.setNumberOfImageUploadsBroadband(getInteger(parser, "niub", 0));
        response.setTotalUploadsBroadband(getInteger(parser, "tub", 0));
        response.setLastUploadsUsedCell(getBoolean(parser, "luuc", false));
        response.setPanelFirmwareEnforcesQuota(getBoolean(parser, "pfeq", false));
        response.setCustomerHasUpgradedPackage(getBoolean(parser, "chup", false));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetImageSensorCameraListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (nodeName)
        {
            case "iscil":
                // The list parser receives the parser positioned on the "iscil" element, and its
                // result replaces the camera items on the response.
                response.setImageSensorCameraItems(new ImageSensorCameraItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
