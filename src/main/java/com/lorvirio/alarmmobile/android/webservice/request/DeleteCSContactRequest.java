/*
 * Posts one contact id under the action "DeleteCSContact" and reads the reply with
 * DeleteCSContactResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteCSContactResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Deletes a contact from the central station's call list.
 */
public class DeleteCSContactRequest extends BaseTokenRequest<DeleteCSContactResponse>
{
    public DeleteCSContactRequest(int customerId, String contactId)
    {
        super(customerId);
        // The contact id is a string here and is posted exactly as given, with no conversion.
        setPostData("ContactId", contactId);
    }

    @Override
    protected DeleteCSContactResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new DeleteCSContactResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "DeleteCSContact";
    }
}
