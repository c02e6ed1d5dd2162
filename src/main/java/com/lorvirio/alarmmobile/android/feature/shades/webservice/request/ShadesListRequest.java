/*
 * Requests a customer's shades list under the action GetShadesList and parses the reply with
 * ShadesListResponseParser into a GetShadesListResponse. It sets no post data of its own.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.request;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.ShadesListResponseParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadesListRequest extends BaseTokenRequest<GetShadesListResponse> {

    public ShadesListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetShadesList";
    }

    @Override
    protected GetShadesListResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        return new ShadesListResponseParser().parse(xmlPullParser);
    }

}
