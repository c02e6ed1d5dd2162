/*
 * Parses the reply to marking a task completed. doParse creates an empty response and hands it,
 * with the element name, to the base class's parseResponse. parseAttributes overrides the base
 * hook: it calls super first so the base attributes are kept, then sets the feature from attribute
 * f. A missing f is read as code 0 before FeatureEnum.fromInt maps it.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.SetTaskCompletedResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "stcr" reply: the base attributes plus "f", the feature of the task marked completed.
 */
public class SetTaskCompletedResponseParser extends BaseResponseParser<SetTaskCompletedResponse> {

    @Override
    protected SetTaskCompletedResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SetTaskCompletedResponse response = new SetTaskCompletedResponse();
        parseResponse("stcr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SetTaskCompletedResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        response.setFeature(FeatureEnum.fromInt(getInteger(parser, "f", 0)));
    }
}
