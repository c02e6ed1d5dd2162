/*
 * Sends a new order for action sets and parses the reply with ReorderActionSetsResponseParser. The
 * whole list travels as one ReorderActions value built by BaseStringUtils.buildLongList.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ReorderActionSetsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReorderActionSetsResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReorderActionSetsRequest extends BaseTokenRequest<ReorderActionSetsResponse>
{

    public ReorderActionSetsRequest(int customerId, ArrayList<Long> sequenceList)
    {
        super(customerId);
        // The caller's list goes straight to buildLongList without sorting or other changes here.
        setPostData("ReorderActions", BaseStringUtils.buildLongList(sequenceList));
    }

    @Override
    protected ReorderActionSetsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ReorderActionSetsResponseParser responseParser = new ReorderActionSetsResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ActionSetsReorder";
    }

}
