/*
 * Builds the DismissUpsellOffer request from a customer id plus two post fields, the offer id and
 * the interest flag, and parses the reply with DismissUpsellOfferResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DismissUpsellOfferResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Dismisses an upgrade offer shown on the dashboard, telling whether the user was interested.
 */
public class DismissUpsellOfferRequest extends BaseTokenRequest<DismissUpsellOfferResponse>
{
    public DismissUpsellOfferRequest(int customerId, int upsellOfferId, boolean interested)
    {
        super(customerId);
        // Post values are strings, so an offer id of 42 is sent as "42".
        setPostData("UpsellOfferId", String.valueOf(upsellOfferId));
        // Boolean.toString gives "true" or "false", never a number.
        setPostData("Interested", Boolean.toString(interested));
    }

    @Override
    protected DismissUpsellOfferResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new DismissUpsellOfferResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "DismissUpsellOffer";
    }
}
