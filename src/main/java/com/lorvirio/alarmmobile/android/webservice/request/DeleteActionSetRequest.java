/*
 * Posts one action set id under the action "DeleteActionSet" and reads the reply with
 * DeleteActionSetResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteActionSetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Deletes an action set (scene).
 */
public class DeleteActionSetRequest extends BaseTokenRequest<DeleteActionSetResponse>
{
    public DeleteActionSetRequest(int customerId, long actionSetId)
    {
        super(customerId);
        // The id is a long and posted with Long.toString, so ids beyond the int range are sent
        // intact.
        setPostData("ActionSetId", Long.toString(actionSetId));
    }

    @Override
    protected DeleteActionSetResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new DeleteActionSetResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "DeleteActionSet";
    }
}
