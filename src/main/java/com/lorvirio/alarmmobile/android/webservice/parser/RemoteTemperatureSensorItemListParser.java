/*
 * Configures the generic ArrayListParser for a list of remote temperature sensors. Each element is
 * parsed by a new RemoteTemperatureSensorItemParser, and the tag name given through
 * getListElementName is fixed per instance: rts, unless another name is passed to the constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteTemperatureSensorItemListParser extends ArrayListParser<RemoteTemperatureSensorItem>
{

    private String mListElementName;

    public RemoteTemperatureSensorItemListParser()
    {
        mListElementName = "rts";
    }

    /**
     * Lets the same item parsing serve lists whose elements use another tag name; the name is not
     * checked, so a null is stored as given.
     */
    public RemoteTemperatureSensorItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }


    @Override
    protected RemoteTemperatureSensorItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new RemoteTemperatureSensorItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

}
