/*
 * Builds one CameraListItem from an XML camera element using a pull parser. doParse walks the
 * events from the element's start tag to its matching end tag. It copies the element's own
 * attributes through parseAttributes. It hands the ptp, ptpi, duav and cci child elements to
 * separate parsers and stores each result on the same item. The element name to match comes from
 * the constructor, so one class can read camera entries whose tags differ. The pull parser is
 * shared with the child parsers, so this loop carries on from wherever a child parser leaves the
 * stream.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.CameraCalibrationInfoParser;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListItemParser extends BaseParser<CameraListItem> {
    /**
     * Tag whose attributes become the item's own fields; a start tag matching neither this nor one
     * of the listed child names gets no handling and the loop just moves on.
     */
    private String elementName;

    public CameraListItemParser(String elementName) {
        this.elementName = elementName;
    }

    @Override
    protected CameraListItem doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {

        CameraListItem cameraListItem = new CameraListItem();
        // XmlPullParser reports the same depth for an element's start and end tags, so the END_TAG
        // check below fires only at this element's own closing tag and never at a nested child's.
        int depth = xmlPullParser.getDepth();
        while (true) {
            // The event is read fresh on each pass because the child parsers move the shared
            // parser, and the branches act on whatever event is current when they return.
            int eventType = xmlPullParser.getEventType();
            if (eventType == XmlPullParser.START_TAG) {
                String name = xmlPullParser.getName();
                // Comparing against the configured name rather than a fixed tag lets the caller
                // pick the wrapper; for example, a parser built with "docli" reads attributes only
                // from docli elements.
                if (name.equals(elementName)) {
                    parseAttributes(cameraListItem, xmlPullParser);
                } else if (name.equals("ptp")) {
                    cameraListItem.setPanTiltPresets(new PanTiltPresetsListParser().parse(xmlPullParser));
                } else if (name.equals("ptpi")) {
                    cameraListItem
                            .setPanTiltPresetItems(new PanTiltPresetListParser().parse(xmlPullParser));
                } else if (name.equals("duav")) {
                    cameraListItem.setDefaultUpstreamAudioVolume(new CameraVolumeInformationParser().parse(xmlPullParser));
                } else if (name.equals("cci")) {
                    cameraListItem.setCameraCalibrationInfo(new CameraCalibrationInfoParser().parse(xmlPullParser));
                }
            } else if (eventType == XmlPullParser.END_TAG && xmlPullParser.getDepth() == depth) {
                return cameraListItem;
            }

            // nextTag skips whitespace to the next start or end tag; the return above is the only
            // exit, and a stream that ends before the closing tag surfaces as an
            // XmlPullParserException from nextTag.
            xmlPullParser.nextTag();
        }
    }

    /**
     * Some attributes are read straight through getAttributeValue and the library parsers, so a
     * missing one gives null for strings and false for booleans, since Boolean.parseBoolean(null)
     * is false. The others use the inherited helpers, which take an explicit fallback value.
     */
    protected void parseAttributes(CameraListItem response, XmlPullParser xmlPullParser) {
        response.setMacAddress(xmlPullParser.getAttributeValue(null, "ma"));
        response.setCameraDescription(xmlPullParser.getAttributeValue(null, "cd"));
        response.setSupportsPanTilt(Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "spt")));
        response.setLocalEndpoint(xmlPullParser.getAttributeValue(null, "le"));
        response.setPublicEndpoint(xmlPullParser.getAttributeValue(null, "pe"));
        response.setVpnEndpoint(xmlPullParser.getAttributeValue(null, "ve"));
        response.setLogin(xmlPullParser.getAttributeValue(null, "l"));
        response.setPassword(xmlPullParser.getAttributeValue(null, "p"));
        response.setLocalConnectionMayWork(Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "lcmw")));
        response.setSupportsRecordNow(Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "srn")));
        response.setSupportsCenterCamera(Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "scc")));
        // The did value goes through Integer.parseInt, so the helper's result, with -1 as its
        // fallback, has to be numeric text or a NumberFormatException escapes.
        response.setDeviceId(Integer.parseInt(getAttributeValue(xmlPullParser, null, "did", -1)));
        response.setUnitId(getInteger(xmlPullParser, "UnitId", -1));
        response.setCameraSessionToken(getString(xmlPullParser, "sid", ""));
        response.setLocalRtspEndpoint(getString(xmlPullParser, "lre", ""));
        response.setPublicRtspEndpoint(getString(xmlPullParser, "pre", ""));
        response.setVpnRtspEndpoint(getString(xmlPullParser, "re", ""));
        response.setLocalUpstreamAudioEndpoint(getString(xmlPullParser, "luae", ""));
        response.setPublicUpstreamAudioEndpoint(getString(xmlPullParser, "puae", ""));
        response.setVpnUpstreamAudioEndpoint(getString(xmlPullParser, "uae", ""));
        // srt, smj and sclvrfm fall back to true; every other boolean read through the helper in
        // this method falls back to false.
        response.setSupportsRtspStreaming(getBoolean(xmlPullParser, "srt", true));
        response.setSupportsMJpegStreaming(getBoolean(xmlPullParser, "smj", true));
        response.setCameraSessionTokenExpirationTimeUtc(getString(xmlPullParser, "cstet", ""));
        response.setSupportsDownStreamAudio(getBoolean(xmlPullParser, "sdsa", false));
        response.setSupportsUpstreamAudio(getBoolean(xmlPullParser, "susa", false));
        response.setStreamConnectionType(getInteger(xmlPullParser, "sct", 0));
        response.setSupportsMobileResolutionCommands(getBoolean(xmlPullParser, "sclvrfm", true));
        response.setDirectConnectionMayWork(getBoolean(xmlPullParser, "dcmw", false));
        response.setDirectEndpoint(getString(xmlPullParser, "de", ""));
        response.setRtspDirectEndpoint(getString(xmlPullParser, "dre", ""));
        response.setDirectUpstreamAudioEndpoint(getString(xmlPullParser, "duae", ""));
        response.setSupportsEnhancedMode(getBoolean(xmlPullParser, "sem", false));
        response.setEnhancedModeZoomThreshold(getDouble(xmlPullParser, "emzt", -1.0));
        response.setIsInEnhancedMode(getBoolean(xmlPullParser, "iiem", false));
        response.setVpnForcedDelayMs(getInteger(xmlPullParser, "vfdm", 3000));
        response.setBufferForMobileRtspVpnStreamingInMs(getInteger(xmlPullParser, "bfmrvs", 200));
        response.setBufferForMobileRtspDirectStreamingInMs(getInteger(xmlPullParser, "bfmrds", 200));
        response.setSupportsSeasonalOverlay(getBoolean(xmlPullParser, "ssob", false));
        response.setHasLiveVideoFrameThumbnailUrl(getBoolean(xmlPullParser, "hlft", false));
        response.setLiveVideoFrameThumbnailUrl(getString(xmlPullParser, "lftu", ""));
        response.setSupportsFullDuplex(getBoolean(xmlPullParser, "sfd", false));
        // Attribute names are matched exactly as written, so the long names such as
        // SupportsVolumeAdjustment and UnitId must match the server's casing just as the short
        // codes do.
        response.setSupportsVolumeAdjustment(getBoolean(xmlPullParser, "SupportsVolumeAdjustment", false));
        response.setIsNestCamera(getBoolean(xmlPullParser, "IsNestCamera", false));
        response.setThirdPartyDeviceID(getString(xmlPullParser, "ThirdPartyDeviceID", ""));
        response.setSupportsWebRTC(getBoolean(xmlPullParser, "SupportsWebRTC", false));
    }
}
