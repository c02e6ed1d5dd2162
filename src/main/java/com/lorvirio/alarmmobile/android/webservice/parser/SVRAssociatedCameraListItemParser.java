/*
 * Parses one associated-camera element into an SVRAssociatedCameraListItem. doParse walks tags
 * from the current one until the end tag at the starting depth. The aci tag's attributes give
 * endpoints, credentials and capability flags, while ptp and ptpi children are each handed to
 * their own list parser. The same walk appears in RecordingsListItemParser and SVRListItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRAssociatedCameraListItemParser extends BaseParser<SVRAssociatedCameraListItem>
{

    @Override
    protected SVRAssociatedCameraListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SVRAssociatedCameraListItem response = new SVRAssociatedCameraListItem();

        // Captured on the opening tag. Only an end tag at this same depth, the element's own
        // closing tag, ends the loop, and the method returns with the parser left on it.
        final int parentDepth = parser.getDepth();

        while (true)
        {
            int eventType = parser.getEventType();
            if((eventType == XmlPullParser.START_TAG))
            {
                String name = parser.getName();

                if (name.equals("aci"))
                {
                    parseAttributes(response, parser);
                }
                else if (name.equals("ptp"))
                {
                    // ptp and ptpi are separate children read by two different parsers,
                    // PanTiltPresetsListParser and PanTiltPresetListParser. Their names differ by
                    // one letter, and swapping them would store each result in the other field.
                    response.setPanTiltPresets(new PanTiltPresetsListParser().parse(parser));
                }
                else if (name.equals("ptpi"))
                {
                    response.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
                }
            }

            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == parentDepth)
            {
                break;
            }

            // Start tags other than the three named are not skipped: nextTag descends into them,
            // and their end tags are deeper than parentDepth, so they do not stop the loop.
            parser.nextTag();
        }

        return response;
    }


    /**
     * Every field here is read through the BaseParser helpers; unlike RecordingsListItemParser, no
     * line calls Integer.parseInt or Boolean.parseBoolean on a raw attribute.
     */
    protected void parseAttributes(SVRAssociatedCameraListItem response, XmlPullParser parser)
    {
        response.setMacAddress(getString(parser, "ma", ""));
        response.setCameraDescription(getString(parser, "cd", ""));
        response.setSupportsPanTilt(getBoolean(parser, "spt", false));
        response.setLocalEndpoint(getString(parser, "le", ""));
        response.setPublicEndpoint(getString(parser, "pe", ""));
        response.setVpnEndpoint(getString(parser, "ve", ""));
        response.setRtspDirectEndpoint(getString(parser, "dre", ""));
        response.setDirectEndpoint(getString(parser, "de", ""));
        response.setDirectConnectionMayWork(getBoolean(parser, "dcmw", false));
        response.setVpnRtspEndpoint(getString(parser, "re", ""));
        response.setLogin(getString(parser, "l", ""));
        response.setPassword(getString(parser, "p", ""));
        response.setLocalConnectionMayWork(getBoolean(parser, "lcmw", false));
        response.setSupportsRecordNow(getBoolean(parser, "srn", false));
        response.setSupportsCenterCamera(getBoolean(parser, "scc", false));
        response.setChannel(getString(parser, "ch", ""));
        response.setDeviceId(getInteger(parser, "did", -1));
    }

}
