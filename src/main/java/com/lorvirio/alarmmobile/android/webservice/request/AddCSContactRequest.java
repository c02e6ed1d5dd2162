/*
 * Sends one contact under the action "AddCSContact" and reads the reply with
 * AddCSContactResponseParser. The whole request body is built in the constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.webservice.parser.AddCSContactResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Adds a contact to the central station's call list, sent as the XML that CSContact.serialize writes.
 */
public class AddCSContactRequest extends BaseTokenRequest<AddCSContactResponse>
{
    public AddCSContactRequest(int customerId, CSContact contact)
    {
        super(customerId);
        // serialize runs once, here, so changes made to the contact after construction are not
        // sent. The contact must not be null.
        setPostData("ContactXml", contact.serialize());
    }

    @Override
    protected AddCSContactResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new AddCSContactResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "AddCSContact";
    }
}
