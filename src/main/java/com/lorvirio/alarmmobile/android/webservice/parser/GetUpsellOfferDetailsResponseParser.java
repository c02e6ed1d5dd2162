package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.BaseMessageItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "guodr" response. The offer's id ("uoid"), header ("uoht") and body ("uobt") are
 * read from the response element, so the offer item always exists for the image bytes to go to.
 */
public class GetUpsellOfferDetailsResponseParser extends BaseResponseParser<GetUpsellOfferDetailsResponse>
{
    @Override
    protected GetUpsellOfferDetailsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetUpsellOfferDetailsResponse response = new GetUpsellOfferDetailsResponse();
        response.setUpsellOfferItem(new BaseMessageItem());
        parseResponse("guodr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetUpsellOfferDetailsResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        BaseMessageItem item = response.getUpsellOfferItem();
        item.setId(getInteger(parser, "uoid", -1));
        item.setHeaderText(getString(parser, "uoht", ""));
        item.setBodyText(getString(parser, "uobt", ""));
    }
}
