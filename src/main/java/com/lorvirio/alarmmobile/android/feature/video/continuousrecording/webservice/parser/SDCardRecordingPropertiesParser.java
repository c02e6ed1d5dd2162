/*
 * Reads SD card playback properties that are spread over one element and its descendants. The
 * constructor fixes which element name carries the plain attributes, so the same class can read
 * these properties under different tags. doParse walks tags from the current position and reads
 * attributes from the named element. It hands "sps" to a playback speed list parser and "puem" to
 * a URL format map parser, and it stops at the end tag at its starting depth.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.SDCardRecordingProperties;
import com.lorvirio.alarmmobile.android.webservice.parser.DynamicPlaybackUrlFormatStringMapListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.SupportedPlaybackSpeedListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseParser that parses SD Card Recording Properties.
 */
public class SDCardRecordingPropertiesParser extends BaseParser<SDCardRecordingProperties> {

    /**
     * Name of the element whose attributes parseAttributes reads; it is set once in the
     * constructor.
     */
    private String mElementName;

    public SDCardRecordingPropertiesParser(String elementName) {
        mElementName = elementName;
    }

    @Override
    protected SDCardRecordingProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SDCardRecordingProperties response = new SDCardRecordingProperties();
        // XmlPullParser gives an end tag the same depth as its start tag, so this recorded depth
        // lets the loop stop at the close of the element it started on. For example, if it starts
        // at depth 2, a child at depth 3 is visited and the loop ends at the depth-2 end tag.
        final int outerDepth = parser.getDepth();
        while (true) {
            final int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (name.equals(mElementName)) {
                    parseAttributes(response, parser);
                }
                else if (name.equals("sps")) {
                    response.setSupportedPlaybackSpeeds(new SupportedPlaybackSpeedListParser().parse(parser));
                }
                else if (name.equals("puem")) {
                    response.setDynamicPlaybackUrlFormatStrings(new DynamicPlaybackUrlFormatStringMapListParser().parse(parser));
                }
            }
            else if (type == XmlPullParser.END_TAG && parser.getDepth() == outerDepth) {
                break;
            }
            // nextTag skips whitespace text and moves to the next start or end tag, and it throws
            // XmlPullParserException on any other content. Tags with names that don't match are
            // passed over, but their descendants are still checked by this loop.
            parser.nextTag();
        }
        return response;
    }

    protected void parseAttributes(SDCardRecordingProperties response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setDynamicDirectUrlForSDCardPlayback(getString(parser, "ddu", ""));
        response.setDynamicProxyUrlForSDCardPlayback(getString(parser, "dpu", ""));
        response.setSdCardDirectConnectionMayWork(getBoolean(parser, "scdcmw", false));
        response.setEarliestRecordingDateUtc(getString(parser, "erc", ""));
        response.setLatestRecordingDateUtc(getString(parser, "lrc", ""));
        // 3000 ms is passed as the default for "fdfscv", and 200 ms is passed for each of the two
        // buffer attributes.
        response.setForcedDelayForSdCardVpnInMs(getInteger(parser, "fdfscv", 3000));
        response.setBufferForSdCardRtspVpnStreamingInMs(getInteger(parser, "bfscrvs", 200));
        response.setBufferForSdCardRtspDirectStreamingInMs(getInteger(parser, "bfscrds", 200));
        response.setSessionTokenExpirationTimeUtc(getString(parser, "stetu", ""));
        response.setPlaybackUrlDateTimeFormat(getString(parser, "pudtf", ""));
        response.setPlaybackUrlTimeZone(getString(parser, "putz", ""));
    }
}
