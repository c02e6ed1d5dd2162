package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gcslpnr" response: the location's phone numbers ("lpn", separated by ';'), how many
 * are required ("rnpn") and allowed ("mnpn"), and whether they can be deleted ("cdpn").
 */
public class GetCSLocationPhoneNumberResponseParser extends BaseCentralStationResponseParser<GetCSLocationPhoneNumberResponse>
{
    @Override
    protected GetCSLocationPhoneNumberResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetCSLocationPhoneNumberResponse response = new GetCSLocationPhoneNumberResponse();
        parseResponse("gcslpnr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetCSLocationPhoneNumberResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        response.setLocationPhoneNumbers(getString(parser, "lpn", ""));
        response.setRequiredNumberOfPhoneNumbers(getInteger(parser, "rnpn", 0));
        response.setMaxNumberOfPhoneNumbers(getInteger(parser, "mnpn", 0));
        response.setCanDeletePhoneNumbers(getBoolean(parser, "cdpn", false));
    }
}
