/*
 * Creates an empty ValidateCameraNameResponse, lets the shared parseResponse of BaseResponseParser
 * fill it from the "vcnr" element, and returns it; no attributes beyond the common ones are read.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.ValidateCameraNameResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "vcnr" element, which carries only the common response attributes (success and error
 * message).
 */
public class ValidateCameraNameResponseParser extends BaseResponseParser<ValidateCameraNameResponse> {

    @Override
    protected ValidateCameraNameResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ValidateCameraNameResponse response = new ValidateCameraNameResponse();
        // The response object is created first so parseResponse can fill it in place, and that
        // same object is returned.
        parseResponse("vcnr", response, parser);
        return response;
    }
}
