/*
 * Sends the GetSavedClipsHistoryFilters action through the token request base for the given
 * customer, with the clip type as post data, and parses the XML answer into a
 * GetSavedClipsHistoryFiltersResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.parser.GetSavedClipsHistoryFiltersResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the filters that saved clips of the given clip type can be filtered by.
 */
public class GetSavedClipsHistoryFiltersRequest extends BaseTokenRequest<GetSavedClipsHistoryFiltersResponse>
{
    public GetSavedClipsHistoryFiltersRequest(int customerId, int clipType)
    {
        super(customerId);
        // The clip type goes out as decimal text, so clip type 3 is sent as "3".
        setPostData("ClipType", Integer.toString(clipType));
    }

    @Override
    protected GetSavedClipsHistoryFiltersResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser is made for each response, so no parser state carries over between calls.
        return new GetSavedClipsHistoryFiltersResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetSavedClipsHistoryFilters";
    }
}
