/*
 * Reads the irrigation details answer. doParse passes a new response, with the "gidr" root name,
 * to parseResponse. parseInnerNode hands the "icl" child to IrrigationControllerItemListParser,
 * and every other child goes to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gidr" response: the irrigation controllers are in its "icl" child, as on the
 * dashboard.
 */
public class GetIrrigationDetailsResponseParser extends BaseResponseParser<GetIrrigationDetailsResponse>
{
    @Override
    protected GetIrrigationDetailsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetIrrigationDetailsResponse response = new GetIrrigationDetailsResponse();
        parseResponse("gidr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetIrrigationDetailsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "icl":
                // The no-argument constructor makes the list parser expect each controller as an
                // "ic" element.
                response.setIrrigationControllerList(new IrrigationControllerItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }
}
