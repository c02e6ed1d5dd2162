/*
 * Parses the reply to a push sound report into a new response. Nothing is read here beyond what
 * the base parser reads.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.UpdateRingtoneSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "urtsr" reply; success and error message are base attributes.
 */
public class UpdateRingtoneSettingsResponseParser extends BaseResponseParser<UpdateRingtoneSettingsResponse> {

    @Override
    protected UpdateRingtoneSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        UpdateRingtoneSettingsResponse response = new UpdateRingtoneSettingsResponse();
        // The expected element name is passed to the base parsing, which fills the response from
        // it.
        parseResponse("urtsr", response, parser);
        return response;
    }
}
