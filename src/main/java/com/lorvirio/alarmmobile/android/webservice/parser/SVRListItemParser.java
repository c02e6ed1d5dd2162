/*
 * Parses one recorder entry into an SVRListItem, combining the sli tag's attributes with up to six
 * nested lists. doParse walks tags from where the parser stands until the end tag at the starting
 * depth. Each recognised child start tag goes to a new parser for that child, and the result is
 * stored on the item. The attributes supply endpoints, credentials, capability flags, session
 * token details and playback URL formatting values.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SVRListItemParser extends BaseParser<SVRListItem>
{

    @Override
    protected SVRListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SVRListItem response = new SVRListItem();

        // Depth of the starting element. End tags of nested children are deeper, so only the
        // element's own closing tag matches and breaks the loop, leaving the parser on it.
        final int parentDepth = parser.getDepth();

        while (true)
        {
            int eventType = parser.getEventType();
            if((eventType == XmlPullParser.START_TAG))
            {
                String name = parser.getName();

                // The switch has no default, so an unrecognised start tag is passed over and
                // nextTag then moves into it. A tag name that appears twice runs its case again
                // and calls the setter a second time.
                switch (name)
                {
                    case "sli":
                        parseAttributes(response, parser);
                        break;
                    case "pt":
                        response.setProxyToken(new ProxyTokenListParser().parse(parser));
                        break;
                    case "ptp":
                        response.setPanTiltPresets(new PanTiltPresetsListParser().parse(parser));
                        break;
                    case "ptpi":
                        response.setPanTiltPresetItems(new PanTiltPresetListParser().parse(parser));
                        break;
                    case "sps":
                        response.setSupportedPlaybackSpeeds(new SupportedPlaybackSpeedListParser().parse(parser));
                        break;
                    case "ac":
                        response.setAssociatedCameras(new AssociatedCameraListItemListParser().parse(parser));
                        break;
                    case "puem":
                        response.setDynamicPlaybackUrlEnumToFormatStringMapping(new DynamicPlaybackUrlFormatStringMapListParser().parse(parser));
                        break;
                }
            }

            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == parentDepth)
            {
                break;
            }

            // Advances to the next start or end tag, skipping whitespace. Any non-whitespace text
            // between tags makes nextTag throw XmlPullParserException, which leaves doParse
            // unfinished.
            parser.nextTag();
        }

        return response;
    }


    /**
     * Reads only attributes of the current start tag, so it must run while the parser stands on
     * sli; called on a child tag, it would read that tag's attributes instead.
     */
    protected void parseAttributes(SVRListItem response, XmlPullParser parser)
    {
        response.setMacAddress(getString(parser, "ma", ""));
        response.setCameraDescription(getString(parser, "cd", ""));
        response.setSupportsPanTilt(getBoolean(parser, "spt", false));
        response.setLocalEndpoint(getString(parser, "le", ""));
        response.setPublicEndpoint(getString(parser, "pe", ""));
        response.setVpnEndpoint(getString(parser, "ve", ""));
        response.setLogin(getString(parser, "l", ""));
        response.setPassword(getString(parser, "p", ""));
        response.setLocalConnectionMayWork(getBoolean(parser, "lcmw", false));
        response.setSupportsRecordNow(getBoolean(parser, "srn", false));
        response.setSupportsCenterCamera(getBoolean(parser, "scc", false));
        response.setSvrId(getString(parser, "sid", ""));
        response.setCameraSessionToken(getString(parser, "sid", ""));
        response.setInstallDate(getString(parser, "ind", ""));
        response.setRtspEndpoint(getString(parser, "re", ""));
        response.setResponding(getBoolean(parser, "ir", false));
        response.setDeviceId(getInteger(parser, "did", -1));
        // The expiry times for the camera session token and the proxy token, and the pudtf and
        // putz values, are kept as the raw strings sent; no date or zone parsing happens here.
        response.setCameraSessionTokenExpirationTimeUtc(getString(parser, "cstet", ""));
        response.setPlaybackUrlDateTimeFormat(getString(parser, "pudtf", ""));
        response.setPlaybackUrlTimeZoneInfo(getString(parser, "putz", ""));
        response.setDirectConnectionMayWork(getBoolean(parser, "dcmw", false));
        response.setRtspDirectEndpoint(getString(parser, "dre", ""));
        response.setVpnRtspEndpoint(getString(parser, "re", ""));
        // vfdm is the only integer here whose third argument is neither -1 nor 0; it passes 3000.
        response.setVpnForcedDelayMs(getInteger(parser, "vfdm", 3000));
        response.setTruncateTimeline(getBoolean(parser, "tt", false));
        response.setProcessingTimeSeconds(getInteger(parser, "pts", 0));
        response.setSupportsOespSvrStreaming(getBoolean(parser, "soss", false));
        response.setProxyTokenExpirationTimeUtc(getString(parser, "ptetu", ""));
    }

}
