/*
 * Builds a BaseTokenRequest for a day's highlight video URL. The constructor adds the day offset
 * as the DaysBack post field, getAction names the server action, and doParseXml turns the reply
 * into a GetDailySummaryVideoUrlResponse.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request;

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser.GetDailySummaryVideoUrlResponseParser;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryVideoUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks where the video of the highlights of the day daysBack days ago can be downloaded from.
 */
public class GetDailySummaryVideoUrlRequest extends BaseTokenRequest<GetDailySummaryVideoUrlResponse> {

    public GetDailySummaryVideoUrlRequest(int customerId, int daysBack) {
        super(customerId);
        // The offset is sent as its decimal text, so 3 becomes "3".
        setPostData("DaysBack", String.valueOf(daysBack));
    }

    @Override
    protected String getAction() {
        return "GetDailySummaryVideoUrl";
    }

    @Override
    protected GetDailySummaryVideoUrlResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetDailySummaryVideoUrlResponseParser().parse(parser);
    }
}
