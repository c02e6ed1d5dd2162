/*
 * Describes the token-based GetWellnessActivityData call for one customer and date. The
 * constructor posts the date as "RequestedDate", and the reply XML is turned into a
 * GetWellnessActivityResponse by WellnessActivityResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.request;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser.WellnessActivityResponseParser;
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessActivityRequest extends BaseTokenRequest<GetWellnessActivityResponse> {

    public WellnessActivityRequest(int customerId, Date currentDate) {
        super(customerId);
        // The date is formatted in GMT, so the sent value does not depend on the device's time
        // zone.
        setPostData("RequestedDate", BaseStringUtils.getGmtDateFormatted(currentDate));
    }

    @Override
    protected GetWellnessActivityResponse doParseXml(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        // A new parser is created for each reply, so no parse state carries over between requests.
        return new WellnessActivityResponseParser().parse(xpp);
    }

    @Override
    protected String getAction() {
        return "GetWellnessActivityData";
    }
}
