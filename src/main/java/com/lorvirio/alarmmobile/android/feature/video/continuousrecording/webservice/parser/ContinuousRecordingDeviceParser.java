/*
 * Walks the device element's children with nextTag, tracking depth so only direct children are
 * matched by name. Each matched child goes to its own sub-parser, and the result is stored on the
 * device. Direct children with other names are passed over, and the loop ends on the end tag found
 * at the starting depth.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.webservice.parser.CameraListItemParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one "crd" device element: its camera ("ac") and the properties of each kind of recording
 * it has ("svrp", "crp", "sdcrp"). A kind that is missing stays null. Stops at the element's own
 * end tag.
 */
public class ContinuousRecordingDeviceParser extends BaseParser<ContinuousRecordingDevice> {
    private static final String CHILD_ASSOCIATED_CAMERA = "ac";
    private static final String CHILD_SVR_PROPERTIES = "svrp";
    private static final String CHILD_CLOUD_RECORDING_PROPERTIES = "crp";
    private static final String CHILD_SD_CARD_RECORDING_PROPERTIES = "sdcrp";

    @Override
    protected ContinuousRecordingDevice doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ContinuousRecordingDevice device = new ContinuousRecordingDevice();
        // This is the depth of the device element itself; direct children sit at depth + 1, for
        // example 3 for the device and 4 for "ac".
        int depth = parser.getDepth();

        while (true) {
            int eventType = parser.getEventType();
            // The depth check keeps a nested element that happens to share a child's name from
            // being read as a direct child.
            if (eventType == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
                switch (parser.getName()) {
                    case CHILD_ASSOCIATED_CAMERA:
                        device.setAssociatedCamera(new CameraListItemParser(CHILD_ASSOCIATED_CAMERA).parse(parser));
                        break;
                    case CHILD_SVR_PROPERTIES:
                        device.setSVRProperties(new SVRPropertiesParser().parse(parser));
                        break;
                    case CHILD_CLOUD_RECORDING_PROPERTIES:
                        device.setCloudRecordingProperties(new CloudRecordingPropertiesParser().parse(parser));
                        break;
                    case CHILD_SD_CARD_RECORDING_PROPERTIES:
                        device.setSDCardRecordingProperties(new SDCardRecordingPropertiesParser(CHILD_SD_CARD_RECORDING_PROPERTIES).parse(parser));
                        break;
                    // Unknown children are not read; nextTag steps into them, and the depth checks
                    // keep their inner tags from matching.
                    default:
                        break;
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            // nextTag skips whitespace between tags and throws XmlPullParserException if it meets
            // text or anything other than a start or end tag.
            parser.nextTag();
        }

        return device;
    }
}
