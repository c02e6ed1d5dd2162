/*
 * Reads SVR properties from an element and its descendants. doParse walks tags until the end tag
 * at its starting depth and reads the "svrp" attributes into the result. Any "svr" element goes to
 * a CameraListItemParser built for that tag name, and its result becomes the SVR item. Tags with
 * other names are stepped over, but their children are still checked.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.SVRProperties;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseParser that parses SVR Properties.
 */
public class SVRPropertiesParser extends BaseParser<SVRProperties> {

    @Override
    protected SVRProperties doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SVRProperties response = new SVRProperties();
        // The depth is taken before the loop because the end tag of the starting element has this
        // same depth, and that end tag is the loop's only exit. If the document ends early,
        // nextTag throws instead of the method returning.
        final int outerDepth = parser.getDepth();
        while (true) {
            final int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (name.equals("svrp")) {
                    parseAttributes(response, parser);
                }
                else if (name.equals("svr")) {
                    response.setSVR(new CameraListItemParser("svr").parse(parser));
                }
            }
            else if (type == XmlPullParser.END_TAG && parser.getDepth() == outerDepth) {
                break;
            }
            parser.nextTag();
        }
        return response;
    }

    protected void parseAttributes(SVRProperties response, XmlPullParser parser) throws IOException, XmlPullParserException {
        response.setIsResponding(getBoolean(parser, "ir", false));
        response.setCameraChannel(getString(parser, "ch", ""));
        response.setInstallDateUtc(getString(parser, "id", ""));
        // 0 is passed as the default for "sct" before fromInt maps the value to a
        // StreamConnectionType.
        response.setStreamConnectionType(StreamConnectionType.fromInt(getInteger(parser, "sct", 0)));
    }
}
