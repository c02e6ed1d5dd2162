/*
 * Parses an XML pull stream into a GetReadersListResponse. doParse creates an empty response and
 * passes it, with the root element name "acrlr", to the base class's parseResponse. parseInnerNode
 * handles child element names: a "ril" element fills the reader list, and every other name is
 * handed back to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ReaderItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadersListResponseParser extends BaseResponseParser<GetReadersListResponse>
{
    @Override
    protected GetReadersListResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        GetReadersListResponse response = new GetReadersListResponse();

        // The response object is filled in place by the parsing calls, so it is complete only
        // after parseResponse returns.
        parseResponse("acrlr", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String innerNodeName, GetReadersListResponse response, XmlPullParser parser)
            throws IOException, XmlPullParserException{

        switch(innerNodeName)
        {
            case "ril":
                // A new ReaderItemListParser reads from the same pull parser, and its list
                // replaces any list stored earlier, so a second "ril" element would overwrite the
                // first.
                response.setReaderItems(new ReaderItemListParser().parse(parser));
                break;

            default:
                // Names other than "ril" go to the base class, which decides how to handle them.
                super.parseInnerNode(innerNodeName, response, parser);
                break;
        }
    }
}
