/*
 * Describes the token-based GetWellnessBehaviorData call. Only the customer id is passed to the
 * base request and no post data is added. The reply is parsed by WellnessBehaviorResponseParser
 * into a GetWellnessBehaviorResponse.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.request;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser.WellnessBehaviorResponseParser;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessBehaviorRequest extends BaseTokenRequest<GetWellnessBehaviorResponse> {

    public WellnessBehaviorRequest(int customerId) {
        // Unlike the activity request, this request posts no date.
        super(customerId);
    }

    @Override
    protected GetWellnessBehaviorResponse doParseXml(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        // A new parser is created for each reply, so no state is kept between calls.
        return new WellnessBehaviorResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "GetWellnessBehaviorData";
    }
}
