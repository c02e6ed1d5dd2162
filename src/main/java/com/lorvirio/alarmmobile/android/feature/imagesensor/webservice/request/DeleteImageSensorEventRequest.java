/*
 * Token request that deletes an event's pictures: the constructor posts the event id under
 * EventId, getAction names the server action, and doParseXml reads an answer with root diser into
 * a DeleteImageSensorEventResponse through an anonymous BaseResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Deletes the pictures of one image sensor event, by its correlated event id.
 */
public class DeleteImageSensorEventRequest extends BaseTokenRequest<DeleteImageSensorEventResponse> {

    public DeleteImageSensorEventRequest(int customerId, long eventId) {
        super(customerId);
        // Long.toString keeps ids beyond the int range intact, so 4294967296 is posted as the text
        // 4294967296.
        setPostData("EventId", Long.toString(eventId));
    }

    @Override
    protected String getAction() {
        return "DeleteImageSensorEvent";
    }

    @Override
    protected DeleteImageSensorEventResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new BaseResponseParser<DeleteImageSensorEventResponse>() {
            @Override
            protected DeleteImageSensorEventResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
                DeleteImageSensorEventResponse response = new DeleteImageSensorEventResponse();
                // Unlike the peek and upload requests, no parseAttributes override is given here,
                // so no status field is read.
                parseResponse("diser", response, xpp);
                return response;
            }
        }.parse(parser);
    }
}
