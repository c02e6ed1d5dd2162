/*
 * Sets or clears protection on saved clips by sending their ids and the wanted on/off state, then
 * parses the reply with ProtectSavedClipsResponseParser. Two constructors accept the ids as an
 * ArrayList or a Set and post the same two fields.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ProtectSavedClipsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProtectSavedClipsRequest extends BaseTokenRequest<ProtectSavedClipsResponse>
{

    public ProtectSavedClipsRequest(int customerId, ArrayList<Long> deviceIds, boolean desiredStatus)
    {
        super(customerId);

        // Although the parameter is named deviceIds, its values go out under EventIds as one
        // string from BaseStringUtils.buildLongList.
        setPostData("EventIds", BaseStringUtils.buildLongList(deviceIds));
        // true posts ProtectOn=true and false posts ProtectOn=false.
        setPostData("ProtectOn", Boolean.toString(desiredStatus));
    }

    public ProtectSavedClipsRequest(int customerId, Set<Long> deviceIds, boolean desiredStatus)
    {
        super(customerId);

        // The Set overload repeats both setPostData calls, so the two constructors must be kept in
        // step if a field is added.
        setPostData("EventIds", BaseStringUtils.buildLongList(deviceIds));
        setPostData("ProtectOn", Boolean.toString(desiredStatus));
    }

    @Override
    protected ProtectSavedClipsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ProtectSavedClipsResponseParser responseParser = new ProtectSavedClipsResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ProtectSavedClips";
    }

}
