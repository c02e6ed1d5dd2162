/*
 * Requests a playlist for the given saved clip event ids under the action name
 * "GetSavedClipsPlaylist" and parses the XML reply into a GetSavedClipsPlaylistResponse. Unlike
 * the donation request, the ids come in as a long array rather than an Iterable.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetSavedClipsPlaylistResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipsPlaylistResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSavedClipsPlaylistRequest extends BaseTokenRequest<GetSavedClipsPlaylistResponse>
{
    public GetSavedClipsPlaylistRequest(int customerId, long[] eventIds)
    {
        super(customerId);

        // Every id goes into the single EventIds post value built by
        // BaseStringUtils.buildLongList.
        setPostData("EventIds", String.valueOf(BaseStringUtils.buildLongList(eventIds)));
    }

    @Override
    protected GetSavedClipsPlaylistResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetSavedClipsPlaylistResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetSavedClipsPlaylist";
    }
}
