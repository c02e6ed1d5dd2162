/*
 * Turns the current element into a VideoFirmwareException that holds its "fv" firmware version
 * attribute.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoFirmwareException;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoFirmwareExceptionParser extends BaseParser<VideoFirmwareException> {

    @Override
    protected VideoFirmwareException doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        VideoFirmwareException response = new VideoFirmwareException();
        // Reads attributes from the tag under the cursor and returns without advancing or checking
        // the tag name, so this method consumes no child elements.
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(VideoFirmwareException response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // A missing version becomes an empty string, not null.
        response.setFirmwareVersion(getString(parser, NodeInfo.FIRMWARE_VERSION_ATTRIBUTE_NAME, ""));
    }

    public static class NodeInfo {
        public static final String FIRMWARE_VERSION_ATTRIBUTE_NAME = "fv";
    }
}
