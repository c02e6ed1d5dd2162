/*
 * Builds a BaseTokenRequest that asks for a shareable link to one day's highlights. The day offset
 * goes out as the DaysBack post field, and the XML reply is read into a
 * GetShareableLinkForDailySummaryResponse.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request;

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser.GetShareableLinkForDailySummaryResponseParser;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for a link to share the highlights of the day daysBack days ago.
 */
public class GetShareableLinkForDailySummaryRequest extends BaseTokenRequest<GetShareableLinkForDailySummaryResponse> {

    public GetShareableLinkForDailySummaryRequest(int customerId, int daysBack) {
        super(customerId);
        // The offset is sent as decimal text; 0 is sent as "0".
        setPostData("DaysBack", String.valueOf(daysBack));
    }

    @Override
    protected String getAction() {
        return "GetShareableLinkForDailySummary";
    }

    @Override
    protected GetShareableLinkForDailySummaryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each reply gets a new parser, so no parser state carries over between calls.
        return new GetShareableLinkForDailySummaryResponseParser().parse(parser);
    }
}
