/*
 * Requests the details of one upsell offer by id and parses them from the XML. It then attaches
 * the raw response bytes to the parsed offer item as its image bytes, and the empty cacheRequest
 * stores nothing.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetUpsellOfferDetailsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetUpsellOfferDetailsRequest extends BaseRawBytesRequest<GetUpsellOfferDetailsResponse> {

    public GetUpsellOfferDetailsRequest(int customerId, int upsellOfferId) {
        super(customerId);
        setPostData("UpsellOfferId", Integer.toString(upsellOfferId));
    }

    @Override
    protected GetUpsellOfferDetailsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetUpsellOfferDetailsResponseParser responseParser = new GetUpsellOfferDetailsResponseParser();
        GetUpsellOfferDetailsResponse response = responseParser.parse(parser);

        // The image is taken from the raw bytes held by the base class, not from the XML, so this
        // step needs the parser to have returned a response with an offer item.
        response.getUpsellOfferItem().setImageBytes(getRawBytes());

        return response;
    }

    @Override
    protected String getAction() {
        return "GetUpsellOfferDetails";
    }

    @Override
    protected void cacheRequest(byte[] responseRawBytes) {

    }
}
