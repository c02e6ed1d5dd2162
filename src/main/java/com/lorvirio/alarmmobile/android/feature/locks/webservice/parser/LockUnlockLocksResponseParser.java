/*
 * Turns the server's reply to a lock or unlock command into a response object for the request
 * layer.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "lulr" element answering the command; only the common response attributes are read.
 */
public class LockUnlockLocksResponseParser extends BaseResponseParser<LockUnlockLocksResponse> {
    @Override
    protected LockUnlockLocksResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        LockUnlockLocksResponse response = new LockUnlockLocksResponse();
        // The base parser's parseResponse fills the same object that is returned, using the "lulr"
        // element name passed to it.
        parseResponse("lulr", response, parser);
        return response;
    }
}
