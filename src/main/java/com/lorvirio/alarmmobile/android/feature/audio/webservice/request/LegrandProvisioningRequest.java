package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ProvisioningOutcomeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One round of provisioning a Legrand controller: hands the server the controller's last reply
 * (empty on the first round) and gets the next command to relay, or the outcome.
 */
public class LegrandProvisioningRequest extends BaseTokenRequest<LegrandProvisioningResponse>
{
    public LegrandProvisioningRequest(int customerId, String encodedJsonMessage)
    {
        super(customerId);
        setPostData("EncodedJsonMessage", encodedJsonMessage == null ? "" : encodedJsonMessage);
    }

    @Override
    protected String getAction()
    {
        return "LegrandProvisioning";
    }

    @Override
    protected LegrandProvisioningResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ResponseParser().parse(parser);
    }

    /**
     * The outcome ("po"), the command to relay ("ejc") and the zone ids ("zids") are attributes of
     * the root element.
     */
    private static class ResponseParser extends BaseResponseParser<LegrandProvisioningResponse>
    {
        @Override
        protected LegrandProvisioningResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            LegrandProvisioningResponse response = new LegrandProvisioningResponse();
            while (parser.getEventType() != XmlPullParser.START_TAG
                    && parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                parser.next();
            }
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                parseResponse(parser.getName(), response, parser);
            }
            return response;
        }

        @Override
        protected void parseAttributes(LegrandProvisioningResponse response, XmlPullParser parser)
        {
            super.parseAttributes(response, parser);
            response.setProvisioningOutcome(ProvisioningOutcomeEnum.fromInt(getInteger(parser, "po", 0)));
            response.setEncodedJsonCommand(getString(parser, "ejc", ""));
            response.setZoneIdsList(getString(parser, "zids", ""));
        }
    }
}
