/*
 * Builds the SaveActionSet request: the action set is turned into XML once, while the request is
 * constructed, and placed in the ActionSetXml post field, and the reply is parsed by
 * SaveActionSetResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SaveActionSetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Saves an action set (scene), new or edited, sent as the XML that ActionSet.serialize writes.
 */
public class SaveActionSetRequest extends BaseTokenRequest<SaveActionSetResponse>
{
    public SaveActionSetRequest(int customerId, ActionSet actionSet)
    {
        super(customerId);
        // A null action set throws NullPointerException on this line, so no request object is
        // made.
        setPostData("ActionSetXml", actionSet.serialize());
    }

    @Override
    protected SaveActionSetResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new SaveActionSetResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "SaveActionSet";
    }
}
