/*
 * Deletes saved clips by event id through the DeleteSavedClips action and parses the reply with
 * DeleteSavedClipsResponseParser. Both constructors post the ids under EventIds through
 * BaseStringUtils.buildLongList and differ only in taking a list or a set.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteSavedClipsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteSavedClipsRequest extends BaseTokenRequest<DeleteSavedClipsResponse>
{

    /**
     * A list may carry duplicate ids, while a set cannot.
     */
    public DeleteSavedClipsRequest(int customerId, ArrayList<Long> eventIds)
    {
        super(customerId);

        setPostData("EventIds", BaseStringUtils.buildLongList(eventIds));
    }

    public DeleteSavedClipsRequest(int customerId, Set<Long> eventIds)
    {
        super(customerId);

        setPostData("EventIds", BaseStringUtils.buildLongList(eventIds));
    }

    @Override
    protected DeleteSavedClipsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        DeleteSavedClipsResponseParser responseParser = new DeleteSavedClipsResponseParser();
        return responseParser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "DeleteSavedClips";
    }
}
