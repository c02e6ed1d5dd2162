/*
 * Reads the "acscr" response and adds the contact id to the attributes that the base parser reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "acscr" response:
 * contactId ("cid").
 */
public class AddCSContactResponseParser extends BaseResponseParser<AddCSContactResponse>
{
    @Override
    protected AddCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        AddCSContactResponse response = new AddCSContactResponse();
        parseResponse("acscr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(AddCSContactResponse response, XmlPullParser parser)
    {
        // The base attributes are read first, and the override only extends them.
        super.parseAttributes(response, parser);
        // The id is kept as a string and defaults to empty when "cid" is absent.
        response.setContactId(getString(parser, "cid", ""));
    }
}
