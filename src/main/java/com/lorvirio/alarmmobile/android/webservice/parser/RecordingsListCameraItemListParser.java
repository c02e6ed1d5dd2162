/*
 * Reads the cameras of one recording schedule into a list. The ArrayListParser base learns the
 * item element name from getListElementName and reads one item through doParseListElement, which
 * hands each element to RecordingsListCameraItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListCameraItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the cameras of a recording schedule ("rlci" elements by default).
 */
public class RecordingsListCameraItemListParser extends ArrayListParser<RecordingsListCameraItem>
{
    /**
     * Item element name, fixed at construction; the no-argument constructor sets "rlci".
     */
    private final String mListElementName;

    public RecordingsListCameraItemListParser()
    {
        this("rlci");
    }

    public RecordingsListCameraItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected RecordingsListCameraItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser is made for each element, so no state carries over from one camera to
        // the next.
        return new RecordingsListCameraItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
