/*
 * Builds the RenameSavedClip request on top of BaseSavedClipRequest, which is given the customer
 * id and event id, adds a Description post field, and parses the reply with
 * RenameSavedClipResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RenameSavedClipResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gives a saved clip a new description.
 */
public class RenameSavedClipRequest extends BaseSavedClipRequest<RenameSavedClipResponse>
{
    public RenameSavedClipRequest(int customerId, long eventId, String description)
    {
        super(customerId, eventId);
        // The description is added after the base constructor has run, as Java requires, and is
        // sent as given with no trimming.
        setPostData("Description", description);
    }

    @Override
    protected RenameSavedClipResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new RenameSavedClipResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "RenameSavedClip";
    }
}
