/*
 * Reads the device-list reply rooted at dlr into a GetDeviceListResponse. doParse hands the empty
 * response and the root name to parseResponse. parseAttributes adds panel and unit attributes
 * after the base ones. parseInnerNode sends the dl child to DeviceItemListParser and any other
 * child name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceListResponseParser extends BaseResponseParser<GetDeviceListResponse>
{
    @Override
    protected GetDeviceListResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final GetDeviceListResponse response = new GetDeviceListResponse();

        parseResponse("dlr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDeviceListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // pt is parsed with Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException. ud and zitz are stored raw and are null when absent.
        response.setPanelType(Integer.parseInt(parser.getAttributeValue(null, "pt")));
        response.setUnitDescription(parser.getAttributeValue(null, "ud"));
        response.setZoneInfoTimeZone(parser.getAttributeValue(null, "zitz"));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetDeviceListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "dl":
                response.setDeviceList(new DeviceItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
