/*
 * Changes the video resolution of a camera, identified by its MAC address, through the
 * SetCameraResolution call. One constructor sends the address and the resolution. The other
 * delegates to it and then adds a stream type, so the StreamType field is present only when that
 * overload is used.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCameraResolutionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCameraResolutionRequest extends BaseTokenRequest<SetCameraResolutionResponse>{

        private final static String PARAM_NAME_FOR_CAMERA_MACADDRESS = "MacAddress";
        private final static String PARAM_NAME_FOR_RESOLUTION = "Resolution";
        private final static String PARAM_NAME_FOR_STREAMTYPE = "StreamType";

        /**
         * resolution is sent as its decimal text; for example, 3 becomes "3".
         */
        public SetCameraResolutionRequest(int customerId, String cameraMacAddress, int resolution) {
            super(customerId);
            setPostData(PARAM_NAME_FOR_CAMERA_MACADDRESS, cameraMacAddress);
            setPostData(PARAM_NAME_FOR_RESOLUTION, Integer.toString(resolution));
        }

        public SetCameraResolutionRequest(int customerId, String cameraMacAddress, int resolution, int videoStreamType) {
            // Calling this() first keeps the MAC address and resolution fields the same as in the
            // shorter constructor; this overload only adds StreamType.
            this(customerId, cameraMacAddress, resolution);
            setPostData(PARAM_NAME_FOR_STREAMTYPE, Integer.toString(videoStreamType));
        }

    @Override
    protected SetCameraResolutionResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        SetCameraResolutionResponseParser responseParser = new SetCameraResolutionResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetCameraResolution";
    }
}
