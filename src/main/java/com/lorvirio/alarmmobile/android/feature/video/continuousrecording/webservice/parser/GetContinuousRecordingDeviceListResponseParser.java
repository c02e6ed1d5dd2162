/*
 * Parses the response to the continuous recording device list call. doParse passes the root
 * element name "gcrdlr" to the base class's parseResponse, which drives the callbacks below:
 * parseAttributes for the root's attributes and parseInnerNode for each named child. Only "crdl"
 * is handled here, by a new ContinuousRecordingDeviceListParser. Every other child name goes back
 * to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseResponseParser that parses a GetContinuousRecordingDeviceListResponse.
 */
public class GetContinuousRecordingDeviceListResponseParser extends BaseResponseParser<GetContinuousRecordingDeviceListResponse> {

    @Override
    protected GetContinuousRecordingDeviceListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetContinuousRecordingDeviceListResponse response = new GetContinuousRecordingDeviceListResponse();
        parseResponse("gcrdlr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetContinuousRecordingDeviceListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "crdl":
                response.setContinuousRecordingDeviceList(new ContinuousRecordingDeviceListParser().parse(parser));
                break;
            default:
                // Names other than "crdl" are passed up so that the base class still handles the
                // children shared by all responses.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingDeviceListResponse response, XmlPullParser parser) {
        // The base class reads its attributes first. Then the error flag "he" is read with false
        // as the default, and the message "e" with an empty string as the default.
        super.parseAttributes(response, parser);
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
