/*
 * Builds the daily summary web request for a customer by extending BaseTokenRequest with the
 * customer id. The constructor posts the look-back day count and the dark-mode flag as fields,
 * getAction names the service action, and doParseXml hands the response XML to
 * GetDailySummaryResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request;

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser.GetDailySummaryResponseParser;
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetDailySummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDailySummaryRequest extends BaseTokenRequest<GetDailySummaryResponse> {

    public GetDailySummaryRequest(int customerId, int daysBack, boolean darkMode) {
        super(customerId);
        // Both values are posted as strings, so daysBack 7 is sent as "7" and darkMode true as
        // "true".
        setPostData("DaysBack", String.valueOf(daysBack));
        setPostData("DarkMode", String.valueOf(darkMode));

    }

    @Override
    protected String getAction() {
        return "GetDailySummary";
    }

    @Override
    protected GetDailySummaryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is created for each response that is parsed.
        return new GetDailySummaryResponseParser().parse(parser);
    }
}
