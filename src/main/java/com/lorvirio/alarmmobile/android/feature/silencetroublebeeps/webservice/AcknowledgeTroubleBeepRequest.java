/*
 * A token request that names the AcknowledgeTroubleBeeps action. It turns the XML reply into an
 * AcknowledgeTroubleBeepResponse by handing the pull parser to AcknowledgeTroubleBeepParser.
 */
package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcknowledgeTroubleBeepRequest extends BaseTokenRequest<AcknowledgeTroubleBeepResponse> {

    public AcknowledgeTroubleBeepRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected AcknowledgeTroubleBeepResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is created for each call, so no parse state carries over from one reply to
        // the next.
        return new AcknowledgeTroubleBeepParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "AcknowledgeTroubleBeeps";
    }
}
