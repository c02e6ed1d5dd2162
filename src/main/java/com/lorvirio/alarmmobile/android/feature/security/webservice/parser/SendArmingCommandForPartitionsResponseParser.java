/*
 * Creates an empty command response and lets the base parseResponse fill it from the "sacfpr"
 * root; nothing beyond what the base class reads is taken from the reply.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "sacfpr" reply of an arming command; success and error message are base attributes.
 */
public class SendArmingCommandForPartitionsResponseParser extends BaseResponseParser<SendArmingCommandForPartitionsResponse> {

    @Override
    protected SendArmingCommandForPartitionsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SendArmingCommandForPartitionsResponse response = new SendArmingCommandForPartitionsResponse();
        parseResponse("sacfpr", response, parser);
        return response;
    }
}
