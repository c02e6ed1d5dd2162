/*
 * Builds the EditCSContact request: the contact is serialized into the single ContactXml post
 * field while the request is constructed, and the reply is parsed by EditCSContactResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.webservice.parser.EditCSContactResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Saves the changes to a central station contact, sent as the XML that CSContact.serialize writes.
 */
public class EditCSContactRequest extends BaseTokenRequest<EditCSContactResponse>
{
    public EditCSContactRequest(int customerId, CSContact contact)
    {
        super(customerId);
        // The XML is produced when the request is built, and a null contact makes this line throw
        // NullPointerException, so no request object is created.
        setPostData("ContactXml", contact.serialize());
    }

    @Override
    protected EditCSContactResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new EditCSContactResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "EditCSContact";
    }
}
